/*
 * Holds the details of the original invoice that a red invoice reverses: its code, number,
 * electronic number, date and type, plus the red confirmation number, identifier and date, the red
 * reason and the applicant. All values are Strings that are stored and returned unchanged, with no
 * validation or conversion. The class implements Serializable, so instances can be written with
 * standard Java serialization.
 */
package kd.imc.bdm.common.dto;

import java.io.Serializable;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * @ClassName: OriginInvoiceInfoVo
 * @Description:原始发票信息对象
 */
public class OriginInvoiceInfoVo implements Serializable {

    // 原票发票代码
    private String originalInvoiceCode;
    // 原票发票号码
    private String originalInvoiceNo;
    // 原票开票日期
    private String originalInvoiceDate;
    // 原票发票类型
    private String originalInvoiceType;
    // 原票电子发票号码
    private String originalEtaxInvoiceNo;
    // 红字确认单号码
    private String redConfirmNo;
    // 红字发票原因
    private String redReason;
    // 申请人
    public String applicant;
    // 红字发票确认编号
    @BeanFieldAnnotation(dynamicFiled = "redconfirmuuid")
    private String redConfirmUUID;
    // 红字发票确认日期
    @BeanFieldAnnotation(dynamicFiled = "redconfirmdate")
    private String redConfirmDate;

    public String getOriginalInvoiceCode() {
        return originalInvoiceCode;
    }

    public void setOriginalInvoiceCode(String originalInvoiceCode) {
        this.originalInvoiceCode = originalInvoiceCode;
    }

    public String getOriginalInvoiceNo() {
        return originalInvoiceNo;
    }

    public void setOriginalInvoiceNo(String originalInvoiceNo) {
        this.originalInvoiceNo = originalInvoiceNo;
    }

    /**
     * The date is a plain String, so no format is checked or parsed here.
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

    public String getOriginalEtaxInvoiceNo() {
        return originalEtaxInvoiceNo;
    }

    public void setOriginalEtaxInvoiceNo(String originalEtaxInvoiceNo) {
        this.originalEtaxInvoiceNo = originalEtaxInvoiceNo;
    }

    public String getRedConfirmNo() {
        return redConfirmNo;
    }

    public void setRedConfirmNo(String redConfirmNo) {
        this.redConfirmNo = redConfirmNo;
    }

    /**
     * Only redConfirmUUID and redConfirmDate carry a BeanFieldAnnotation key (redconfirmuuid and
     * redconfirmdate); the other fields have none.
     */
    public String getRedConfirmUUID() {
        return redConfirmUUID;
    }

    public void setRedConfirmUUID(String redConfirmUUID) {
        this.redConfirmUUID = redConfirmUUID;
    }

    public String getRedConfirmDate() {
        return redConfirmDate;
    }

    public void setRedConfirmDate(String redConfirmDate) {
        this.redConfirmDate = redConfirmDate;
    }

    /**
     * Unlike the red reason in BillMatchVo, this one has no default and stays null until set.
     */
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
}
