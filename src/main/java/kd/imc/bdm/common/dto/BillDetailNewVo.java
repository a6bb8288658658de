/*
 * Extends the invoice detail line with a line id, project and goods naming, a tax code, a line
 * amount, a tax-free mark, the original invoice a line refers to, and red-letter confirmation
 * data. Only the fields from taxFreeType onward carry a BeanFieldAnnotation with a dynamic field
 * key; the nine fields before it have none. Every member is a plain getter or setter with no
 * checks, so nulls and any text pass through unchanged.
 */
package kd.imc.bdm.common.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 发票明细
 */
public class BillDetailNewVo extends BillDetailVo implements Serializable {

    /**
     * 行唯一标识
     */
    private String lineid;
    /**
     * 项目名称
     */
    private String stockName;
    /**
     * 项目代码
     */
    private String stockCode;
    /**
     * 商品名称
     */
    private String goodsCategoryName;

    /**
     * 货物编码
     */
    private String goodsCategoryCode;


    /**
     * 品名号
     */
    private String goodsDiscriptCode;

    /**
     * 品名
     */
    private String goodsDiscript;

    /**
     * 税收分类编码
     */
    private String taxCode;

    /**
     * 行金额
     */
    private BigDecimal lineAmount;

    /**
     * 免税标识
     */
    @BeanFieldAnnotation(dynamicFiled = "taxfreetype")
    private String taxFreeType;

    /**
     * 原发票代码
     */
    @BeanFieldAnnotation(dynamicFiled = "originalinvoicecode")
    private String originalInvoiceCode;
    /**
     * 原发票号码
     */
    @BeanFieldAnnotation(dynamicFiled = "originalinvoiceno")
    private String originalInvoiceNo;
    /**
     * 原发票开票日期
     */
    @BeanFieldAnnotation(dynamicFiled = "originalinvoicedate")
    private String originalInvoiceDate;

    /**
     * 原发票类型
     */
    @BeanFieldAnnotation(dynamicFiled = "originalinvoicetype")
    private String originalInvoiceType;

    /**
     * 原电子票号码
     */
    @BeanFieldAnnotation(dynamicFiled = "originalinvoiceno")
    private String originalEtaxInvoiceNo;


    /**
     * 红冲确认单号
     */
    @BeanFieldAnnotation(dynamicFiled = "itemredconfirmno")
    private String redConfirmNo;

    /**
     * 红字原因
     */
    @BeanFieldAnnotation(dynamicFiled = "itemredreason")
    private String redReason;

    /**
     * 申请方
     */
    @BeanFieldAnnotation(dynamicFiled = "itemapplicant")
    private String applicant;

    /**
     * 红字签名唯一标志
     */
    @BeanFieldAnnotation(dynamicFiled = "itemredconfirmuuid")
    private String redConfirmUUID;

    /**
     * 红字签名确认日期
     */
    @BeanFieldAnnotation(dynamicFiled = "itemredconfirmdate")
    private String redConfirmDate;

    public String getLineid() {
        return lineid;
    }

    /**
     * Nothing checks the id, so a null or a lineid repeated on another line is stored as given.
     */
    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getGoodsCategoryName() {
        return goodsCategoryName;
    }

    public void setGoodsCategoryName(String goodsCategoryName) {
        this.goodsCategoryName = goodsCategoryName;
    }

    public String getGoodsCategoryCode() {
        return goodsCategoryCode;
    }

    public void setGoodsCategoryCode(String goodsCategoryCode) {
        this.goodsCategoryCode = goodsCategoryCode;
    }

    public String getGoodsDiscriptCode() {
        return goodsDiscriptCode;
    }

    public void setGoodsDiscriptCode(String goodsDiscriptCode) {
        this.goodsDiscriptCode = goodsDiscriptCode;
    }

    public String getGoodsDiscript() {
        return goodsDiscript;
    }

    public void setGoodsDiscript(String goodsDiscript) {
        this.goodsDiscript = goodsDiscript;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    /**
     * Unlike the other fields here, the line amount is a BigDecimal, so it keeps exact decimal
     * digits; it stays null until set.
     */
    public BigDecimal getLineAmount() {
        return lineAmount;
    }

    public void setLineAmount(BigDecimal lineAmount) {
        this.lineAmount = lineAmount;
    }

    public String getTaxFreeType() {
        return taxFreeType;
    }

    public void setTaxFreeType(String taxFreeType) {
        this.taxFreeType = taxFreeType;
    }

    public String getOriginalInvoiceCode() {
        return originalInvoiceCode;
    }

    public void setOriginalInvoiceCode(String originalInvoiceCode) {
        this.originalInvoiceCode = originalInvoiceCode;
    }

    /**
     * This field and originalEtaxInvoiceNo both carry the key originalinvoiceno, yet each has its
     * own storage, so setting one leaves the other as it was.
     */
    public String getOriginalInvoiceNo() {
        return originalInvoiceNo;
    }

    public void setOriginalInvoiceNo(String originalInvoiceNo) {
        this.originalInvoiceNo = originalInvoiceNo;
    }

    /**
     * The original invoice date is kept as text, not as a date type, so its format is whatever the
     * caller stored.
     */
    public String getOriginalInvoiceDate() {
        return originalInvoiceDate;
    }

    public void setOriginalInvoiceDate(String originalInvoiceDate) {
        this.originalInvoiceDate = originalInvoiceDate;
    }

    public String getOriginalInvoiceType() {
        return originalInvoiceType;
    }

    public void setOriginalInvoiceType(String originalInvoiceType) {
        this.originalInvoiceType = originalInvoiceType;
    }

    /**
     * Shares the originalinvoiceno key with originalInvoiceNo, but this getter returns only what
     * was set through setOriginalEtaxInvoiceNo.
     */
    public String getOriginalEtaxInvoiceNo() {
        return originalEtaxInvoiceNo;
    }

    public void setOriginalEtaxInvoiceNo(String originalEtaxInvoiceNo) {
        this.originalEtaxInvoiceNo = originalEtaxInvoiceNo;
    }

    /**
     * The five red-letter fields from here onward map to keys prefixed with item, e.g.
     * redConfirmNo to itemredconfirmno and applicant to itemapplicant.
     */
    public String getRedConfirmNo() {
        return redConfirmNo;
    }

    public void setRedConfirmNo(String redConfirmNo) {
        this.redConfirmNo = redConfirmNo;
    }

    public String getRedReason() {
        return redReason;
    }

    public void setRedReason(String redReason) {
        this.redReason = redReason;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    /**
     * The UUID is held as a plain String, so nothing checks its shape or uniqueness.
     */
    public String getRedConfirmUUID() {
        return redConfirmUUID;
    }

    public void setRedConfirmUUID(String redConfirmUUID) {
        this.redConfirmUUID = redConfirmUUID;
    }

    /**
     * Like the original invoice date, the confirmation date is a String with no format check.
     */
    public String getRedConfirmDate() {
        return redConfirmDate;
    }

    public void setRedConfirmDate(String redConfirmDate) {
        this.redConfirmDate = redConfirmDate;
    }
}
