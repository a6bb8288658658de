/*
 * Carries one bill's header data for invoicing, extending BillVo with seller and buyer identity
 * and contact details, issuing options, distribution settings and the bill's line list. Each
 * getter returns its field as stored and each setter replaces it, with no checks or copies.
 * Special-goods data hangs off the bill as nested objects: agricultural goods, a real estate sale,
 * a list of motor vehicles and a tractor. Each of these is tagged with BeanFieldAnnotation, so
 * code that reads that annotation can link the field to a named key and class. Two seller display
 * fields also accept older JSON key spellings through fastjson alternateNames.
 */
package kd.imc.bdm.common.dto;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * Implements Serializable itself as well; Java serialization of an instance also walks the nested
 * objects and lists, so each of their runtime types must be serializable too.
 */
public class BillNewVo extends BillVo implements Serializable {
    private String businessSystemCode;
    private String billType;
    private String applyOrgCode;
    private String sellerTaxNo;
    /**
     * Being a primitive int, an unset flag reads as 0 and so as non-personal; "not given" cannot
     * be told apart from 0.
     */
    private int personFlag;     //是否使用个人账户开票，1个人，0非个人
    private String issuer;
    private String cashier;
    /**
     * Held as BigDecimal and left null until set, so callers must tell a missing total apart from
     * zero before doing arithmetic with it.
     */
    private BigDecimal totalDeduction;//抵扣总额
    private String specialBussinessFlag;
    private String taxMethod;
    private String etaxationIssueInvAccount;
    /**
     * Primitive int, so it is 0 whenever the caller or the incoming JSON leaves it out.
     */
    private int autoIssue;
    private String taxcodeMatchRules;
    private String goodsDiscriptMatchRules;
    private String sellerAddress;
    private String sellerTelephone;
    private String sellerBankAccount;
    private String sellerAccountNumber;
    private String buyerAddress;
    private String buyerTaxNo;
    private String buyerTelephone;
    private String buyerBankAccount;
    private String buyerAccountNumber;
    private OriginInvoiceInfoVo originInvoiceInfo;
    private String invoiceOrgCode;
    private String billStatus;
    /**
     * Integer rather than int, so an unset row count stays null instead of becoming 0.
     */
    private Integer totalRows;
    private String billCurrency;
    private String auditType;
    /**
     * 人员配置消息提醒  参数
     */
    private String billDistributSetId;
    private String billDistributUrl;
    /**
     * 处理结果、蓝票或无法处理 返回页面id
     */
    private String billResultSetid;
    
    
    /**
     * 销方地址、电话
     */
    @JSONField(alternateNames = "showSalerAddressTel")
    private String showSellerAddressTel;
    /**
     * 销售方法人证件号
     */
    @JSONField(alternateNames = "showSalerCard")
    private String showSellerCard;
    /**
     * 购方地址和电话
     */
    private String showBuyerAddressTel;
    /**
     * 购方法人证件号
     */
    private String showBuyerCard;
    
    /**
     * 购方国籍
     */
    private String buyerNationality;
    
    /**
     * 销方国籍
     */
    private String sellerNationality;
    
    
    /**
     * Line items of the bill; the getter hands out this very list, so adding or removing through
     * it changes the bill itself.
     */
    private List<BillDetailNewVo> billLineDetail;
    
    /**
     * 农产品
     */
    @BeanFieldAnnotation(dynamicFiled = "sim_original_bill_agricul", classType = AgriculGoodsInfoVo.class)
    private AgriculGoodsInfoVo agriculGoodsInfo;
    
    /**
     * 不动产
     */
    @BeanFieldAnnotation(dynamicFiled = "sim_original_bill_estatesale",classType = EstateSaleInfo.class)
    private EstateSaleInfo estateSaleInfoV2;
    /**
     * 机动车
     */
    @BeanFieldAnnotation(dynamicFiled = "sim_original_bill_motor",classType = MotorVehicle.class)
    private List<MotorVehicle> motorVehicleList;
    /**
     * 拖拉机
     */
    @BeanFieldAnnotation(dynamicFiled = "sim_original_bill_tractor",classType = TractorInfo.class)
    private TractorInfo tractorInfo;
    
   
    /** *****************   下面为get  set****************************************  */
    public String getBusinessSystemCode() {
        return businessSystemCode;
    }

    public void setBusinessSystemCode(String businessSystemCode) {
        this.businessSystemCode = businessSystemCode;
    }

    /**
     * Overrides BillVo's accessor, so reads through a BillVo reference return this class's own
     * billType field.
     */
    @Override
    public String getBillType() {
        return billType;
    }

    /**
     * Paired with the getter override: a write through a BillVo reference lands in this class's
     * billType field, so the two stay consistent.
     */
    @Override
    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getApplyOrgCode() {
        return applyOrgCode;
    }

    public void setApplyOrgCode(String applyOrgCode) {
        this.applyOrgCode = applyOrgCode;
    }

    public String getSellerTaxNo() {
        return sellerTaxNo;
    }

    public void setSellerTaxNo(String sellerTaxNo) {
        this.sellerTaxNo = sellerTaxNo;
    }

    public int getPersonFlag() {
        return personFlag;
    }

    public void setPersonFlag(int personFlag) {
        this.personFlag = personFlag;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getCashier() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public BigDecimal getTotalDeduction() {
        return totalDeduction;
    }

    public void setTotalDeduction(BigDecimal totalDeduction) {
        this.totalDeduction = totalDeduction;
    }

    public String getSpecialBussinessFlag() {
        return specialBussinessFlag;
    }

    public void setSpecialBussinessFlag(String specialBussinessFlag) {
        this.specialBussinessFlag = specialBussinessFlag;
    }

    public String getTaxMethod() {
        return taxMethod;
    }

    public void setTaxMethod(String taxMethod) {
        this.taxMethod = taxMethod;
    }

    public String getEtaxationIssueInvAccount() {
        return etaxationIssueInvAccount;
    }

    public void setEtaxationIssueInvAccount(String etaxationIssueInvAccount) {
        this.etaxationIssueInvAccount = etaxationIssueInvAccount;
    }

    public int getAutoIssue() {
        return autoIssue;
    }

    public void setAutoIssue(int autoIssue) {
        this.autoIssue = autoIssue;
    }

    public String getTaxcodeMatchRules() {
        return taxcodeMatchRules;
    }

    public void setTaxcodeMatchRules(String taxcodeMatchRules) {
        this.taxcodeMatchRules = taxcodeMatchRules;
    }

    public String getGoodsDiscriptMatchRules() {
        return goodsDiscriptMatchRules;
    }

    public void setGoodsDiscriptMatchRules(String goodsDiscriptMatchRules) {
        this.goodsDiscriptMatchRules = goodsDiscriptMatchRules;
    }

    public String getSellerAddress() {
        return sellerAddress;
    }

    public void setSellerAddress(String sellerAddress) {
        this.sellerAddress = sellerAddress;
    }

    public String getSellerTelephone() {
        return sellerTelephone;
    }

    public void setSellerTelephone(String sellerTelephone) {
        this.sellerTelephone = sellerTelephone;
    }

    public String getSellerBankAccount() {
        return sellerBankAccount;
    }

    public void setSellerBankAccount(String sellerBankAccount) {
        this.sellerBankAccount = sellerBankAccount;
    }

    public String getSellerAccountNumber() {
        return sellerAccountNumber;
    }

    public void setSellerAccountNumber(String sellerAccountNumber) {
        this.sellerAccountNumber = sellerAccountNumber;
    }

    public String getBuyerAddress() {
        return buyerAddress;
    }

    public void setBuyerAddress(String buyerAddress) {
        this.buyerAddress = buyerAddress;
    }


    public String getBuyerTelephone() {
        return buyerTelephone;
    }

    public void setBuyerTelephone(String buyerTelephone) {
        this.buyerTelephone = buyerTelephone;
    }

    public String getBuyerBankAccount() {
        return buyerBankAccount;
    }

    public void setBuyerBankAccount(String buyerBankAccount) {
        this.buyerBankAccount = buyerBankAccount;
    }

    public String getBuyerAccountNumber() {
        return buyerAccountNumber;
    }

    public void setBuyerAccountNumber(String buyerAccountNumber) {
        this.buyerAccountNumber = buyerAccountNumber;
    }

    public OriginInvoiceInfoVo getOriginInvoiceInfo() {
        return originInvoiceInfo;
    }

    public void setOriginInvoiceInfo(OriginInvoiceInfoVo originInvoiceInfo) {
        this.originInvoiceInfo = originInvoiceInfo;
    }

    public String getInvoiceOrgCode() {
        return invoiceOrgCode;
    }

    public void setInvoiceOrgCode(String invoiceOrgCode) {
        this.invoiceOrgCode = invoiceOrgCode;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public Integer getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(Integer totalRows) {
        this.totalRows = totalRows;
    }

    public String getBillCurrency() {
        return billCurrency;
    }

    public void setBillCurrency(String billCurrency) {
        this.billCurrency = billCurrency;
    }

    public String getAuditType() {
        return auditType;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    public String getBillDistributSetId() {
        return billDistributSetId;
    }

    public void setBillDistributSetId(String billDistributSetId) {
        this.billDistributSetId = billDistributSetId;
    }

    public String getBillDistributUrl() {
        return billDistributUrl;
    }

    public void setBillDistributUrl(String billDistributUrl) {
        this.billDistributUrl = billDistributUrl;
    }

    public String getBillResultSetid() {
        return billResultSetid;
    }

    public void setBillResultSetid(String billResultSetid) {
        this.billResultSetid = billResultSetid;
    }

    /**
     * On fastjson deserialization this is filled from showSellerAddressTel or the alternate key
     * showSalerAddressTel; serialization through the getter writes the showSellerAddressTel
     * spelling.
     */
    public String getShowSellerAddressTel() {
        return showSellerAddressTel;
    }

    public void setShowSellerAddressTel(String showSellerAddressTel) {
        this.showSellerAddressTel = showSellerAddressTel;
    }

    /**
     * Same as the address field: the key showSalerCard is also accepted on input, while output
     * uses showSellerCard.
     */
    public String getShowSellerCard() {
        return showSellerCard;
    }

    public void setShowSellerCard(String showSellerCard) {
        this.showSellerCard = showSellerCard;
    }

    /**
     * Overrides BillVo's accessor, so the buyer address and telephone is read from this class's
     * field even through a BillVo reference.
     */
    @Override
    public String getShowBuyerAddressTel() {
        return showBuyerAddressTel;
    }

    /**
     * Paired override, so writes through a BillVo reference reach the same field the getter reads.
     */
    @Override
    public void setShowBuyerAddressTel(String showBuyerAddressTel) {
        this.showBuyerAddressTel = showBuyerAddressTel;
    }

    /**
     * This field declares no alternate JSON name, unlike the two seller display fields.
     */
    public String getShowBuyerCard() {
        return showBuyerCard;
    }

    public void setShowBuyerCard(String showBuyerCard) {
        this.showBuyerCard = showBuyerCard;
    }

    public String getBuyerNationality() {
        return buyerNationality;
    }

    public void setBuyerNationality(String buyerNationality) {
        this.buyerNationality = buyerNationality;
    }

    public String getSellerNationality() {
        return sellerNationality;
    }

    public void setSellerNationality(String sellerNationality) {
        this.sellerNationality = sellerNationality;
    }

    public List<BillDetailNewVo> getBillLineDetail() {
        return billLineDetail;
    }

    public void setBillLineDetail(List<BillDetailNewVo> billLineDetail) {
        this.billLineDetail = billLineDetail;
    }

    /**
     * Null until set; the sim_original_bill_agricul key sits in the annotation on the field, not
     * on this accessor.
     */
    public AgriculGoodsInfoVo getAgriculGoodsInfo() {
        return agriculGoodsInfo;
    }
    
    public void setAgriculGoodsInfo(AgriculGoodsInfoVo agriculGoodsInfo) {
        this.agriculGoodsInfo = agriculGoodsInfo;
    }
    
    /**
     * The field carries a V2 suffix, so the bean property, and any JSON key derived from this
     * getter, is estateSaleInfoV2.
     */
    public EstateSaleInfo getEstateSaleInfoV2() {
        return estateSaleInfoV2;
    }
    
    public void setEstateSaleInfoV2(EstateSaleInfo estateSaleInfoV2) {
        this.estateSaleInfoV2 = estateSaleInfoV2;
    }
    
    /**
     * Returns the vehicle list as stored; the field's BeanFieldAnnotation gives MotorVehicle, the
     * element type, as classType rather than List.
     */
    public List<MotorVehicle> getMotorVehicleList() {
        return motorVehicleList;
    }
    
    public void setMotorVehicleList(List<MotorVehicle> motorVehicleList) {
        this.motorVehicleList = motorVehicleList;
    }
    
    /**
     * A single TractorInfo, where motor vehicles come as a list; null until set.
     */
    public TractorInfo getTractorInfo() {
        return tractorInfo;
    }
    
    public void setTractorInfo(TractorInfo tractorInfo) {
        this.tractorInfo = tractorInfo;
    }
    /**
     * The buyerTaxNo accessors sit apart from the other buyer fields but behave the same way.
     */
    public String getBuyerTaxNo() {
        return buyerTaxNo;
    }

    public void setBuyerTaxNo(String buyerTaxNo) {
        this.buyerTaxNo = buyerTaxNo;
    }
}
