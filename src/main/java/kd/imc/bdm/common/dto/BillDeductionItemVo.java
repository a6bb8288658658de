/*
 * Carries one deduction voucher line between a DynamicObject entry and JSON. Each field's
 * BeanFieldAnnotation names the entry property it maps to, and plain getters and setters hold the
 * values with no checks or defaults. Only invoiceDate has a JSON format, so it serializes as a
 * date without a time. The amounts stay BigDecimal, so no precision is lost.
 */
package kd.imc.bdm.common.dto;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.Date;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 扣除项目（抵扣凭证）明细
 */
public class BillDeductionItemVo {

    /**
     * 抵扣凭证类型
     */
    @BeanFieldAnnotation(dynamicFiled = "evidencetype")
    private String evidenceType;

    /**
     * 对应的蓝票全电号码
     */
    @BeanFieldAnnotation(dynamicFiled = "etaxinvoiceno")
    private String etaxInvoiceNo;

    /**
     * 抵扣发票代码
     */
    @BeanFieldAnnotation(dynamicFiled = "deductioninvoicecode")
    private String deductionInvoiceCode;

    /**
     * 抵扣发票号码
     */
    @BeanFieldAnnotation(dynamicFiled = "deductioninvoiceno")
    private String deductionInvoiceNo;

    /**
     * 抵扣凭证号
     */
    @BeanFieldAnnotation(dynamicFiled = "evidenceno")
    private String evidenceNo;

    /**
     * 抵扣凭证日期
     */
    @JSONField(format = "yyyy-MM-dd")
    @BeanFieldAnnotation(dynamicFiled = "invoicedate")
    private Date invoiceDate;

    /**
     * 抵扣凭证金额
     */
    @BeanFieldAnnotation(dynamicFiled = "evidenceamount")
    private BigDecimal evidenceAmount;

    /**
     * 抵扣金额
     */
    @BeanFieldAnnotation(dynamicFiled = "deductionamount")
    private BigDecimal deductionAmount;

    /**
     * 抵扣备注
     */
    @BeanFieldAnnotation(dynamicFiled = "deductionremark")
    private String deductionRemark;

    /**
     * 原抵扣凭证金额
     */
    @BeanFieldAnnotation(dynamicFiled = "orievidenceamount")
    private BigDecimal oriEvidenceAmount;

    public String getEvidenceType() {
        return evidenceType;
    }

    /**
     * The value is stored as given; it is not checked against any list of voucher types.
     */
    public void setEvidenceType(String evidenceType) {
        this.evidenceType = evidenceType;
    }

    public String getEtaxInvoiceNo() {
        return etaxInvoiceNo;
    }

    /**
     * Stored as given; this class does not verify that the number belongs to an existing invoice.
     */
    public void setEtaxInvoiceNo(String etaxInvoiceNo) {
        this.etaxInvoiceNo = etaxInvoiceNo;
    }

    public String getDeductionInvoiceCode() {
        return deductionInvoiceCode;
    }

    public void setDeductionInvoiceCode(String deductionInvoiceCode) {
        this.deductionInvoiceCode = deductionInvoiceCode;
    }

    public String getDeductionInvoiceNo() {
        return deductionInvoiceNo;
    }

    public void setDeductionInvoiceNo(String deductionInvoiceNo) {
        this.deductionInvoiceNo = deductionInvoiceNo;
    }

    public String getEvidenceNo() {
        return evidenceNo;
    }

    public void setEvidenceNo(String evidenceNo) {
        this.evidenceNo = evidenceNo;
    }

    /**
     * Returns the held Date itself, so mutating it changes this item's value.
     */
    public Date getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * Keeps the reference passed in; the time of day is dropped only when the field is written to
     * JSON through the yyyy-MM-dd format.
     */
    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public BigDecimal getEvidenceAmount() {
        return evidenceAmount;
    }

    /**
     * Null is accepted; nothing here relates this amount to deductionAmount or oriEvidenceAmount.
     */
    public void setEvidenceAmount(BigDecimal evidenceAmount) {
        this.evidenceAmount = evidenceAmount;
    }

    public BigDecimal getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(BigDecimal deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public String getDeductionRemark() {
        return deductionRemark;
    }

    /**
     * Free text, stored as given.
     */
    public void setDeductionRemark(String deductionRemark) {
        this.deductionRemark = deductionRemark;
    }

    public BigDecimal getOriEvidenceAmount() {
        return oriEvidenceAmount;
    }

    /**
     * Kept separate from evidenceAmount, and each maps to its own property.
     */
    public void setOriEvidenceAmount(BigDecimal oriEvidenceAmount) {
        this.oriEvidenceAmount = oriEvidenceAmount;
    }
}
