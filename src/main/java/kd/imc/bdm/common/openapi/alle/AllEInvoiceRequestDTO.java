/*
 * Carries a fully digital invoice between the open interface and the invoice record: header and
 * party data, totals, issue and cancel results, red-reversal references, line items and the
 * special-type attachments. Fields with a BeanFieldAnnotation name their key in dynamicFiled. The
 * rest carry none, including invoiceDate, the red confirmation fields, the agent fields, the line
 * list and most special-type fields. The date fields use fastjson patterns of different precision,
 * and the three totals start at zero rather than null.
 */
package kd.imc.bdm.common.openapi.alle;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;
import kd.imc.bdm.common.dto.allelespecial.BillTravlerInfoVo;
import kd.imc.bdm.common.dto.allelespecial.BillVehicheVesselShipVo;
import kd.imc.bdm.common.dto.invoicespecial.InvoiceFreightItemVo;

/**
 * 全电发票开放接口报文（sim_vatinvoice）
 */
public class AllEInvoiceRequestDTO {

    @BeanFieldAnnotation(dynamicFiled = "batchbelong")
    private String batch;// 批次所属

    /**
     * Written with date and time to the second. By contrast, cancelDate drops the time, and
     * originalIssueTime uses the compact yyyyMMdd form.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @BeanFieldAnnotation(dynamicFiled = "billdate")
    private Date billDate;// 单据日期

    @BeanFieldAnnotation(dynamicFiled = "orderno")
    private String orderNo;// 订单编号

    /**
     * Key systemsource; it has no default and is stored as given.
     */
    @BeanFieldAnnotation(dynamicFiled = "systemsource")
    private String systemSource;

    /**
     * serialNo takes the billno key, not a serial key, while orderNo is kept separately under
     * orderno.
     */
    @BeanFieldAnnotation(dynamicFiled = "billno")
    private String serialNo;

    @BeanFieldAnnotation(dynamicFiled = "invoicetype")
    private String invoiceType;// 发票类型

    @BeanFieldAnnotation(dynamicFiled = "salertaxno")
    private String sellerTaxpayerId;// 销售方纳税人识别号

    @BeanFieldAnnotation(dynamicFiled = "salername")
    private String sellerName;// 销售方名称

    @BeanFieldAnnotation(dynamicFiled = "saleraddr")
    private String sellerAddressAndTel;// 销售方地址及电话

    @BeanFieldAnnotation(dynamicFiled = "salerbank")
    private String sellerBankAndAccount;// 销售方银行及账号

    @BeanFieldAnnotation(dynamicFiled = "buyertaxno")
    private String buyerTaxpayerId;// 购方纳税人编号

    @BeanFieldAnnotation(dynamicFiled = "buyername")
    private String buyerName;// 购方名称

    @BeanFieldAnnotation(dynamicFiled = "buyeraddr")
    private String buyerAddressAndTel;// 购方地址及电话

    @BeanFieldAnnotation(dynamicFiled = "buyerbank")
    private String buyerBankAndAccount;// 购方银行及账号

    @BeanFieldAnnotation(dynamicFiled = "originalinvoicecode")
    private String originalInvoiceCode;// 原始发票的发票代码

    @BeanFieldAnnotation(dynamicFiled = "originalinvoiceno")
    private String originalInvoiceNumber;// 原始发票的发票号码

    /**
     * A primitive int, so a missing hsbz value reads as 0 rather than null. OrderDetailVo keeps
     * the same key as a String.
     */
    @BeanFieldAnnotation(dynamicFiled = "hsbz")
    private int includeTaxFlag;// 含税标志

    /**
     * Also an int and 0 when unset, which OrderDetailVo's field note gives as the blue-invoice
     * value.
     */
    @BeanFieldAnnotation(dynamicFiled = "issuetype")
    private int invoiceProperty;// 发票属性

    /**
     * An int that reads as 0 when unset.
     */
    @BeanFieldAnnotation(dynamicFiled = "buyerproperty")
    private int buyerProperty;// 购方属性

    @BeanFieldAnnotation(dynamicFiled = "buyerphone")
    private String buyerRecipientPhone;// 购方收方手机

    @BeanFieldAnnotation(dynamicFiled = "buyeremail")
    private String buyerRecipientMail;// 购方收方邮箱

    @BeanFieldAnnotation(dynamicFiled = "remark")
    private String remark;// 备注

    /**
     * Unlike the three totals below, deduction has no default and stays null until set.
     */
    @BeanFieldAnnotation(dynamicFiled = "deduction")
    private BigDecimal deduction;// 扣除额

    @BeanFieldAnnotation(dynamicFiled = "drawer")
    private String drawer;// 开票人

    @BeanFieldAnnotation(dynamicFiled = "reviewer")
    private String reviewer;// 复核人

    @BeanFieldAnnotation(dynamicFiled = "payee")
    private String payee;// 收款人

    @BeanFieldAnnotation(dynamicFiled = "infocode")
    private String redInfoBillNo;// 信息表编号

    /**
     * Starts at zero, so an invoice whose amounts were never set still reports 0 instead of null.
     * Calling the setter with null replaces that default.
     */
    @BeanFieldAnnotation(dynamicFiled = "totalamount")
    private BigDecimal includeTaxAmount = new BigDecimal("0");// 价税合计

    /**
     * Uses the invoiceamount key, which OrderDetailVo labels as the amount before tax. The
     * tax-inclusive total is includeTaxAmount, above.
     */
    @BeanFieldAnnotation(dynamicFiled = "invoiceamount")
    private BigDecimal totalAmount = new BigDecimal("0");// 开票总金额

    /**
     * Also zero by default. Nothing in this class links the three totals: an amount of 100 with
     * tax of 13 gives a tax-inclusive total of 113 only if the caller sets all three that way.
     */
    @BeanFieldAnnotation(dynamicFiled = "totaltax")
    private BigDecimal totalTaxAmount = new BigDecimal("0");// 总税额

    // 发票开具日期，已开具（有发票号码）时才设置
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date invoiceDate;

    /**
     * The JSON pattern holds the day only, so the time part of the stored Date is not written.
     */
    @JSONField(format = "yyyy-MM-dd")
    @BeanFieldAnnotation(dynamicFiled = "invaliddate")
    private Date cancelDate;// 作废时间

    @BeanFieldAnnotation(dynamicFiled = "invalider")
    private String canceler;// 作废人

    @BeanFieldAnnotation(dynamicFiled = "abolishreason")
    private String abolishReason;// 作废原因

    @BeanFieldAnnotation(dynamicFiled = "invoicecode")
    private String invoiceCode;// 发票代码

    /**
     * The invoiceno key is held in invoiceNum here, not in invoiceNumber as in OrderDetailVo.
     */
    @BeanFieldAnnotation(dynamicFiled = "invoiceno")
    private String invoiceNum;// 发票号码

    /**
     * The four addresses (fileurl, pdffileurl, xmlfileurl and snapshoturl) parallel fileUrl,
     * pdfUrl, xmlUrl and snapshotUrl in InvoiceFileUrlInfo.
     */
    @BeanFieldAnnotation(dynamicFiled = "fileurl")
    private String invoiceFileUrl;// 文件链接地址

    @BeanFieldAnnotation(dynamicFiled = "pdffileurl")
    private String invoicePdfFileUrl;// pdf文件地址

    @BeanFieldAnnotation(dynamicFiled = "xmlfileurl")
    private String invoiceXmlFileUrl;// xml文件地址

    @BeanFieldAnnotation(dynamicFiled = "snapshoturl")
    private String invoiceImageUrl;// 快照链接地址

    /**
     * An int, so an unset type reads as 0.
     */
    @BeanFieldAnnotation(dynamicFiled = "taxedtype")
    private int taxedType;// 征税类型

    /**
     * The special-type fields at the end are labelled with these codes: E03 build info, E04
     * freight, E05 sale items and co-buyers, E06 lease, E07 vehicle and vessel tax, and E09
     * travelers.
     */
    @BeanFieldAnnotation(dynamicFiled = "specialtype")
    private String specialType;// 特殊票种

    /**
     * A String here, while OrderDetailVo stores the invoicestatus key as an int.
     */
    @BeanFieldAnnotation(dynamicFiled = "invoicestatus")
    private String invoiceStatus; // 发票状态

    /**
     * Written as yyyyMMdd, eight digits with no separators, and read back in the same form.
     */
    @JSONField(format = "yyyyMMdd")
    @BeanFieldAnnotation(dynamicFiled = "originalissuetime")
    private Date originalIssueTime;// 被冲红的原票日期

    @BeanFieldAnnotation(dynamicFiled = "originalinvoicetype")
    private String originalInvoiceType;// 被冲红的原票类型

    @BeanFieldAnnotation(dynamicFiled = "redreason")
    private String redReason;// 红冲原因

    /**
     * Filled from the result key, whereas OrderDetailVo has its own result field with no
     * annotation.
     */
    @BeanFieldAnnotation(dynamicFiled = "result")
    private String issueErrorMessage;// 发票开具失败的失败信息

    @BeanFieldAnnotation(dynamicFiled = "account")
    private String account;// 所属账号

    /**
     * This field and redConfirmBillStatus carry no annotation key.
     */
    private String govRedConfirmBillUuid;// 红字确认单唯一标识

    private String redConfirmBillStatus;// 红冲确认单状态

    /**
     * The flag is a String, and the co-buyer list itself, coBuyerItems, has no key.
     */
    @BeanFieldAnnotation(dynamicFiled = "cobuyerflag")
    private String coBuyerFlag;// 共同购买方标识

    /** 发票明细 */
    private List<AllEInvoiceDetailDTO> invoiceDetail;

    /** 经办人姓名 */
    private String agentUser;

    /** 经办人证件类型 */
    private String agentCardType;

    /** 经办人证件号码 */
    private String agentCardNo;

    /** 经办人国籍（地区） */
    private String agentCountry;

    /** 经办人纳税人识别号 */
    private String agentTaxNo;

    /****************** 特殊票种信息 *****************************/

    /** 不动产销售明细（E05） */
    private List<AllEInvoiceEstateSaleInfo> estateSaleItems;

    /** 不动产销售信息 */
    private AllEInvoiceEstateSaleInfo estateSaleInfo;

    /** 不动产租赁明细（E06） */
    @BeanFieldAnnotation(dynamicFiled = "estatesales", classType = AllEInvoiceEstateSaleInfo.class)
    private List<AllEInvoiceEstateSaleInfo> estateLeaseItems;

    /** 不动产租赁信息（E06） */
    private AllEInvoiceEstateLeaseInfo estateLeaseInfo;

    /** 共同购买方列表（E05） */
    private List<AllEInvoiceCoBuyerInfo> coBuyerItems;

    /** 建筑服务信息（E03） */
    private AllEInvoiceBuildInfo buildInfo;

    /** 货物运输明细（E04） */
    @JSONField(alternateNames = { "freights" })
    @BeanFieldAnnotation(dynamicFiled = "freights", classType = InvoiceFreightItemVo.class)
    private List<InvoiceFreightItemVo> eleFreightItems;

    /** 旅客运输明细（E09） */
    private List<BillTravlerInfoVo> travelerList;

    /** 车船税明细（E07） */
    private List<BillVehicheVesselShipVo> vehicheVesselShipList;

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public Date getBillDate() {
        return billDate;
    }

    public void setBillDate(Date billDate) {
        this.billDate = billDate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSystemSource() {
        return systemSource;
    }

    public void setSystemSource(String systemSource) {
        this.systemSource = systemSource;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getSellerTaxpayerId() {
        return sellerTaxpayerId;
    }

    public void setSellerTaxpayerId(String sellerTaxpayerId) {
        this.sellerTaxpayerId = sellerTaxpayerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerAddressAndTel() {
        return sellerAddressAndTel;
    }

    public void setSellerAddressAndTel(String sellerAddressAndTel) {
        this.sellerAddressAndTel = sellerAddressAndTel;
    }

    public String getSellerBankAndAccount() {
        return sellerBankAndAccount;
    }

    public void setSellerBankAndAccount(String sellerBankAndAccount) {
        this.sellerBankAndAccount = sellerBankAndAccount;
    }

    public String getBuyerTaxpayerId() {
        return buyerTaxpayerId;
    }

    public void setBuyerTaxpayerId(String buyerTaxpayerId) {
        this.buyerTaxpayerId = buyerTaxpayerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerAddressAndTel() {
        return buyerAddressAndTel;
    }

    public void setBuyerAddressAndTel(String buyerAddressAndTel) {
        this.buyerAddressAndTel = buyerAddressAndTel;
    }

    public String getBuyerBankAndAccount() {
        return buyerBankAndAccount;
    }

    public void setBuyerBankAndAccount(String buyerBankAndAccount) {
        this.buyerBankAndAccount = buyerBankAndAccount;
    }

    public String getOriginalInvoiceCode() {
        return originalInvoiceCode;
    }

    public void setOriginalInvoiceCode(String originalInvoiceCode) {
        this.originalInvoiceCode = originalInvoiceCode;
    }

    public String getOriginalInvoiceNumber() {
        return originalInvoiceNumber;
    }

    public void setOriginalInvoiceNumber(String originalInvoiceNumber) {
        this.originalInvoiceNumber = originalInvoiceNumber;
    }

    public int getIncludeTaxFlag() {
        return includeTaxFlag;
    }

    public void setIncludeTaxFlag(int includeTaxFlag) {
        this.includeTaxFlag = includeTaxFlag;
    }

    public int getInvoiceProperty() {
        return invoiceProperty;
    }

    public void setInvoiceProperty(int invoiceProperty) {
        this.invoiceProperty = invoiceProperty;
    }

    public int getBuyerProperty() {
        return buyerProperty;
    }

    public void setBuyerProperty(int buyerProperty) {
        this.buyerProperty = buyerProperty;
    }

    public String getBuyerRecipientPhone() {
        return buyerRecipientPhone;
    }

    public void setBuyerRecipientPhone(String buyerRecipientPhone) {
        this.buyerRecipientPhone = buyerRecipientPhone;
    }

    public String getBuyerRecipientMail() {
        return buyerRecipientMail;
    }

    public void setBuyerRecipientMail(String buyerRecipientMail) {
        this.buyerRecipientMail = buyerRecipientMail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getDeduction() {
        return deduction;
    }

    public void setDeduction(BigDecimal deduction) {
        this.deduction = deduction;
    }

    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getRedInfoBillNo() {
        return redInfoBillNo;
    }

    public void setRedInfoBillNo(String redInfoBillNo) {
        this.redInfoBillNo = redInfoBillNo;
    }

    /**
     * Until a setter replaces the default, this getter and the two below return zero, not null.
     */
    public BigDecimal getIncludeTaxAmount() {
        return includeTaxAmount;
    }

    public void setIncludeTaxAmount(BigDecimal includeTaxAmount) {
        this.includeTaxAmount = includeTaxAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setTotalTaxAmount(BigDecimal totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    /**
     * invoiceDate carries no annotation key, unlike cancelDate and originalIssueTime, and is
     * written with date and time to the second.
     */
    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public Date getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(Date cancelDate) {
        this.cancelDate = cancelDate;
    }

    public String getCanceler() {
        return canceler;
    }

    public void setCanceler(String canceler) {
        this.canceler = canceler;
    }

    public String getAbolishReason() {
        return abolishReason;
    }

    public void setAbolishReason(String abolishReason) {
        this.abolishReason = abolishReason;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public String getInvoiceFileUrl() {
        return invoiceFileUrl;
    }

    public void setInvoiceFileUrl(String invoiceFileUrl) {
        this.invoiceFileUrl = invoiceFileUrl;
    }

    public String getInvoicePdfFileUrl() {
        return invoicePdfFileUrl;
    }

    public void setInvoicePdfFileUrl(String invoicePdfFileUrl) {
        this.invoicePdfFileUrl = invoicePdfFileUrl;
    }

    public String getInvoiceXmlFileUrl() {
        return invoiceXmlFileUrl;
    }

    public void setInvoiceXmlFileUrl(String invoiceXmlFileUrl) {
        this.invoiceXmlFileUrl = invoiceXmlFileUrl;
    }

    public String getInvoiceImageUrl() {
        return invoiceImageUrl;
    }

    public void setInvoiceImageUrl(String invoiceImageUrl) {
        this.invoiceImageUrl = invoiceImageUrl;
    }

    public int getTaxedType() {
        return taxedType;
    }

    public void setTaxedType(int taxedType) {
        this.taxedType = taxedType;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public Date getOriginalIssueTime() {
        return originalIssueTime;
    }

    public void setOriginalIssueTime(Date originalIssueTime) {
        this.originalIssueTime = originalIssueTime;
    }

    public String getOriginalInvoiceType() {
        return originalInvoiceType;
    }

    public void setOriginalInvoiceType(String originalInvoiceType) {
        this.originalInvoiceType = originalInvoiceType;
    }

    public String getRedReason() {
        return redReason;
    }

    public void setRedReason(String redReason) {
        this.redReason = redReason;
    }

    public String getIssueErrorMessage() {
        return issueErrorMessage;
    }

    public void setIssueErrorMessage(String issueErrorMessage) {
        this.issueErrorMessage = issueErrorMessage;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getGovRedConfirmBillUuid() {
        return govRedConfirmBillUuid;
    }

    public void setGovRedConfirmBillUuid(String govRedConfirmBillUuid) {
        this.govRedConfirmBillUuid = govRedConfirmBillUuid;
    }

    public String getRedConfirmBillStatus() {
        return redConfirmBillStatus;
    }

    public void setRedConfirmBillStatus(String redConfirmBillStatus) {
        this.redConfirmBillStatus = redConfirmBillStatus;
    }

    public String getCoBuyerFlag() {
        return coBuyerFlag;
    }

    public void setCoBuyerFlag(String coBuyerFlag) {
        this.coBuyerFlag = coBuyerFlag;
    }

    /**
     * Returns the stored list itself, or null when never set. The list field has no key, but each
     * element's own fields carry keys.
     */
    public List<AllEInvoiceDetailDTO> getInvoiceDetail() {
        return invoiceDetail;
    }

    public void setInvoiceDetail(List<AllEInvoiceDetailDTO> invoiceDetail) {
        this.invoiceDetail = invoiceDetail;
    }

    /**
     * The five agent fields are plain strings without annotation keys.
     */
    public String getAgentUser() {
        return agentUser;
    }

    public void setAgentUser(String agentUser) {
        this.agentUser = agentUser;
    }

    public String getAgentCardType() {
        return agentCardType;
    }

    public void setAgentCardType(String agentCardType) {
        this.agentCardType = agentCardType;
    }

    public String getAgentCardNo() {
        return agentCardNo;
    }

    public void setAgentCardNo(String agentCardNo) {
        this.agentCardNo = agentCardNo;
    }

    public String getAgentCountry() {
        return agentCountry;
    }

    public void setAgentCountry(String agentCountry) {
        this.agentCountry = agentCountry;
    }

    public String getAgentTaxNo() {
        return agentTaxNo;
    }

    public void setAgentTaxNo(String agentTaxNo) {
        this.agentTaxNo = agentTaxNo;
    }

    /**
     * estateSaleItems and estateSaleInfo carry no key, and they share the element class
     * AllEInvoiceEstateSaleInfo with estateLeaseItems.
     */
    public List<AllEInvoiceEstateSaleInfo> getEstateSaleItems() {
        return estateSaleItems;
    }

    public void setEstateSaleItems(List<AllEInvoiceEstateSaleInfo> estateSaleItems) {
        this.estateSaleItems = estateSaleItems;
    }

    public AllEInvoiceEstateSaleInfo getEstateSaleInfo() {
        return estateSaleInfo;
    }

    public void setEstateSaleInfo(AllEInvoiceEstateSaleInfo estateSaleInfo) {
        this.estateSaleInfo = estateSaleInfo;
    }

    /**
     * Carries the estatesales key with element class AllEInvoiceEstateSaleInfo. The single lease
     * description is the separate estateLeaseInfo, of type AllEInvoiceEstateLeaseInfo.
     */
    public List<AllEInvoiceEstateSaleInfo> getEstateLeaseItems() {
        return estateLeaseItems;
    }

    public void setEstateLeaseItems(List<AllEInvoiceEstateSaleInfo> estateLeaseItems) {
        this.estateLeaseItems = estateLeaseItems;
    }

    public AllEInvoiceEstateLeaseInfo getEstateLeaseInfo() {
        return estateLeaseInfo;
    }

    public void setEstateLeaseInfo(AllEInvoiceEstateLeaseInfo estateLeaseInfo) {
        this.estateLeaseInfo = estateLeaseInfo;
    }

    public List<AllEInvoiceCoBuyerInfo> getCoBuyerItems() {
        return coBuyerItems;
    }

    public void setCoBuyerItems(List<AllEInvoiceCoBuyerInfo> coBuyerItems) {
        this.coBuyerItems = coBuyerItems;
    }

    /**
     * The build info is a single object, not a list, and has no key.
     */
    public AllEInvoiceBuildInfo getBuildInfo() {
        return buildInfo;
    }

    public void setBuildInfo(AllEInvoiceBuildInfo buildInfo) {
        this.buildInfo = buildInfo;
    }

    /**
     * Through alternateNames, fastjson also accepts the JSON key "freights" when it reads this
     * list, besides eleFreightItems, while output keeps the property name. The annotation uses the
     * same freights key, with InvoiceFreightItemVo elements.
     */
    public List<InvoiceFreightItemVo> getEleFreightItems() {
        return eleFreightItems;
    }

    public void setEleFreightItems(List<InvoiceFreightItemVo> eleFreightItems) {
        this.eleFreightItems = eleFreightItems;
    }

    /**
     * The elements are BillTravlerInfoVo, a different class from the BillTravelerItemVo used by
     * InvoiceVo's travelerList, and nothing here converts one into the other.
     */
    public List<BillTravlerInfoVo> getTravelerList() {
        return travelerList;
    }

    public void setTravelerList(List<BillTravlerInfoVo> travelerList) {
        this.travelerList = travelerList;
    }

    /**
     * Named vehicheVesselShipList here but vehicheVesselShipVoList in InvoiceVo. Both use
     * BillVehicheVesselShipVo elements, and only InvoiceVo's field carries a key.
     */
    public List<BillVehicheVesselShipVo> getVehicheVesselShipList() {
        return vehicheVesselShipList;
    }

    public void setVehicheVesselShipList(List<BillVehicheVesselShipVo> vehicheVesselShipList) {
        this.vehicheVesselShipList = vehicheVesselShipList;
    }
}
