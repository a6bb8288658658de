/*
 * Describes one invoice in the result of an open-interface order query, built from either an
 * issued invoice or a red-letter information sheet. Most fields carry a BeanFieldAnnotation key.
 * billNo, serialNo, orgName, splitOrMergeFlag, invoiceSource, mergeDifferTaxAmount, result and
 * goods carry none. The class implements Cloneable; clone copies the goods list but not the line
 * objects inside it.
 */
package kd.imc.bdm.common.openapi;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 开放接口订单查询结果中的一张发票（由 sim_vatinvoice 或 sim_red_info 映射）
 */
public class OrderDetailVo implements Cloneable {

    /**
     * 原始单据编号
     */
    private String billNo;

    /**
     * 开票流水号（发票或红字信息表的单据编号）
     */
    private String serialNo;

    /**
     * 组织名称
     */
    private String orgName;

    /**
     * 拆分合并标记
     */
    private String splitOrMergeFlag;

    /**
     * 发票类型
     */
    @BeanFieldAnnotation(dynamicFiled = "invoicetype")
    private String invoiceType;

    /**
     * 发票代码
     */
    @BeanFieldAnnotation(dynamicFiled = "invoicecode")
    private String invoiceCode;

    /**
     * 发票号码
     */
    @BeanFieldAnnotation(dynamicFiled = "invoiceno")
    private String invoiceNumber;

    /**
     * 开票日期
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @BeanFieldAnnotation(dynamicFiled = "issuetime")
    private Date invoiceDate;

    /**
     * 发票状态
     */
    @BeanFieldAnnotation(dynamicFiled = "invoicestatus")
    private int invoiceStatus;

    /**
     * 开票状态
     */
    @BeanFieldAnnotation(dynamicFiled = "issuestatus")
    private String issueStatus;

    /**
     * 发票属性（0 蓝票，1 红票）
     */
    @BeanFieldAnnotation(dynamicFiled = "issuetype")
    private int invoiceProperty;

    /**
     * 购方属性
     */
    @BeanFieldAnnotation(dynamicFiled = "buyerproperty")
    private int buyerProperty;

    /**
     * 发票来源
     */
    private String invoiceSource;

    /**
     * 含税标志
     */
    @BeanFieldAnnotation(dynamicFiled = "hsbz")
    private String taxFlag;

    /**
     * 特殊票种
     */
    @BeanFieldAnnotation(dynamicFiled = "specialtype")
    private String specialType;

    /**
     * 销售方纳税人识别号
     */
    @BeanFieldAnnotation(dynamicFiled = "salertaxno")
    private String sellerTaxpayerId;

    /**
     * 销售方名称
     */
    @BeanFieldAnnotation(dynamicFiled = "salername")
    private String sellerName;

    /**
     * 购方纳税人识别号
     */
    @BeanFieldAnnotation(dynamicFiled = "buyertaxno")
    private String buyerTaxpayerId;

    /**
     * 购方名称
     */
    @BeanFieldAnnotation(dynamicFiled = "buyername")
    private String buyerName;

    /**
     * 价税合计
     */
    @BeanFieldAnnotation(dynamicFiled = "totalamount")
    private BigDecimal includeTaxAmount;

    /**
     * 不含税金额
     */
    @BeanFieldAnnotation(dynamicFiled = "invoiceamount")
    private BigDecimal totalAmount;

    /**
     * 税额
     */
    @BeanFieldAnnotation(dynamicFiled = "totaltax")
    private BigDecimal totalTaxAmount;

    /**
     * 剩余可冲红金额
     */
    @BeanFieldAnnotation(dynamicFiled = "remainredamount")
    private BigDecimal canRedAmount;

    /**
     * 合并开票分摊的税额差异
     */
    private BigDecimal mergeDifferTaxAmount;

    /**
     * 红字信息表编号 / 红字确认单编号
     */
    @BeanFieldAnnotation(dynamicFiled = "infocode")
    private String redInfoBillNo;

    /**
     * 原发票代码
     */
    @BeanFieldAnnotation(dynamicFiled = "originalinvoicecode")
    private String originalInvoiceCode;

    /**
     * 原发票号码
     */
    @BeanFieldAnnotation(dynamicFiled = "originalinvoiceno")
    private String originalInvoiceNumber;

    /**
     * 备注
     */
    @BeanFieldAnnotation(dynamicFiled = "remark")
    private String remark;

    /**
     * 文件链接地址
     */
    @BeanFieldAnnotation(dynamicFiled = "fileurl")
    private String invoiceFileUrl;

    /**
     * pdf文件地址
     */
    @BeanFieldAnnotation(dynamicFiled = "pdffileurl")
    private String invoicePdfFileUrl;

    /**
     * 快照链接地址
     */
    @BeanFieldAnnotation(dynamicFiled = "snapshoturl")
    private String invoiceImageUrl;

    /**
     * 开票结果信息
     */
    private String result;

    /**
     * 发票明细
     */
    private List<InvoiceDetailVo> goods;

    /**
     * Returns a shallow copy with its own goods list. Adding or removing lines on the copy leaves
     * the original list alone, but the InvoiceDetailVo objects inside are shared, so changing a
     * line's price through the copy also changes it in the original. The Date in invoiceDate is
     * shared in the same way. The BigDecimal amounts are immutable, so sharing them cannot change
     * either object.
     */
    @Override
    public OrderDetailVo clone() {
        try {
            OrderDetailVo copy = (OrderDetailVo) super.clone();
            // A null goods list stays null in the copy rather than becoming an empty list.
            if (goods != null) {
                copy.goods = new ArrayList<>(goods);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * In FindOrderOpenVo, serialNo holds original bill numbers. Here the original bill number is
     * in billNo, and serialNo is the issuing serial of the invoice or red-info sheet.
     */
    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getSplitOrMergeFlag() {
        return splitOrMergeFlag;
    }

    public void setSplitOrMergeFlag(String splitOrMergeFlag) {
        this.splitOrMergeFlag = splitOrMergeFlag;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * fastjson writes this Date with the pattern yyyy-MM-dd HH:mm:ss. The getter returns the
     * stored object itself, so modifying it changes this object and any clone that shares it.
     */
    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    /**
     * A primitive int, so an unset status reads as 0. AllEInvoiceRequestDTO keeps the same
     * invoicestatus key as a String.
     */
    public int getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(int invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatus(String issueStatus) {
        this.issueStatus = issueStatus;
    }

    /**
     * Read from the issuetype key. An unset value reads as 0, which the field note gives as the
     * blue-invoice code, so a missing value looks the same as a blue invoice.
     */
    public int getInvoiceProperty() {
        return invoiceProperty;
    }

    public void setInvoiceProperty(int invoiceProperty) {
        this.invoiceProperty = invoiceProperty;
    }

    /**
     * Also an int that reads as 0 when unset.
     */
    public int getBuyerProperty() {
        return buyerProperty;
    }

    public void setBuyerProperty(int buyerProperty) {
        this.buyerProperty = buyerProperty;
    }

    public String getInvoiceSource() {
        return invoiceSource;
    }

    public void setInvoiceSource(String invoiceSource) {
        this.invoiceSource = invoiceSource;
    }

    /**
     * Stores the hsbz key as a String here, while AllEInvoiceRequestDTO reads the same key into an
     * int.
     */
    public String getTaxFlag() {
        return taxFlag;
    }

    public void setTaxFlag(String taxFlag) {
        this.taxFlag = taxFlag;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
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

    /**
     * includeTaxAmount holds the tax-inclusive total from the totalamount key, while totalAmount
     * holds the amount before tax from invoiceamount. The names cross over, so check the key
     * before swapping them.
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

    /**
     * All three amounts are null until set, unlike in AllEInvoiceRequestDTO, where they start at
     * zero.
     */
    public BigDecimal getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setTotalTaxAmount(BigDecimal totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    public BigDecimal getCanRedAmount() {
        return canRedAmount;
    }

    public void setCanRedAmount(BigDecimal canRedAmount) {
        this.canRedAmount = canRedAmount;
    }

    /**
     * Carries no annotation key, unlike the other amounts.
     */
    public BigDecimal getMergeDifferTaxAmount() {
        return mergeDifferTaxAmount;
    }

    public void setMergeDifferTaxAmount(BigDecimal mergeDifferTaxAmount) {
        this.mergeDifferTaxAmount = mergeDifferTaxAmount;
    }

    public String getRedInfoBillNo() {
        return redInfoBillNo;
    }

    public void setRedInfoBillNo(String redInfoBillNo) {
        this.redInfoBillNo = redInfoBillNo;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The fileurl, pdffileurl and snapshoturl keys are the same as in AllEInvoiceRequestDTO. There
     * is no XML address here, although InvoiceFileUrlInfo and AllEInvoiceRequestDTO both have one.
     */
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

    public String getInvoiceImageUrl() {
        return invoiceImageUrl;
    }

    public void setInvoiceImageUrl(String invoiceImageUrl) {
        this.invoiceImageUrl = invoiceImageUrl;
    }

    /**
     * Has no annotation key here, while AllEInvoiceRequestDTO maps the result key to
     * issueErrorMessage.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns the live list. clone gives each copy its own list, holding the same line objects.
     */
    public List<InvoiceDetailVo> getGoods() {
        return goods;
    }

    /**
     * Stores the given list itself, without copying it.
     */
    public void setGoods(List<InvoiceDetailVo> goods) {
        this.goods = goods;
    }
}
