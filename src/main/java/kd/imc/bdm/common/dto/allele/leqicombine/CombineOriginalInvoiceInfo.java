/*
 * Carries the original-invoice and red-confirmation data attached to an invoice being combined, as
 * nine independent String properties with plain getters and setters. Nothing is validated, parsed
 * or defaulted: codes, numbers and both dates stay as the raw text a caller supplies, and an unset
 * property reads back as null.
 */
package kd.imc.bdm.common.dto.allele.leqicombine;

/**
 * 被整合发票的原始发票信息
 */
public class CombineOriginalInvoiceInfo {
    //原发票类型
    private String originalGovInvoiceType;
    //原发票代码
    private String originalInvoiceCode;
    //原发票号码
    private String originalInvoiceNo;
    //原发票电子税务局号码
    private String originalEtaxInvoiceNo;
    //原发票开票日期
    private String originalInvoiceDate;
    //原销方确认单uuid
    private String govRedConfirmBillUuid;
    //红字确认原因
    private String redReason;
    //红字确认单号
    private String redConfirmBillNo;
    //确认录入时间
    private String redConfirmEnterDate;

    /**
     * Each getter returns the stored reference unchanged, so null means the value was never set or
     * was set to null.
     */
    public String getOriginalGovInvoiceType() {
        return originalGovInvoiceType;
    }

    public void setOriginalGovInvoiceType(String originalGovInvoiceType) {
        this.originalGovInvoiceType = originalGovInvoiceType;
    }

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

    public String getOriginalEtaxInvoiceNo() {
        return originalEtaxInvoiceNo;
    }

    public void setOriginalEtaxInvoiceNo(String originalEtaxInvoiceNo) {
        this.originalEtaxInvoiceNo = originalEtaxInvoiceNo;
    }

    public String getOriginalInvoiceDate() {
        return originalInvoiceDate;
    }

    public void setOriginalInvoiceDate(String originalInvoiceDate) {
        this.originalInvoiceDate = originalInvoiceDate;
    }

    /**
     * The red-confirmation fields are independent of the invoice identity fields; setting one
     * group never clears or checks the other.
     */
    public String getGovRedConfirmBillUuid() {
        return govRedConfirmBillUuid;
    }

    public void setGovRedConfirmBillUuid(String govRedConfirmBillUuid) {
        this.govRedConfirmBillUuid = govRedConfirmBillUuid;
    }

    public String getRedReason() {
        return redReason;
    }

    public void setRedReason(String redReason) {
        this.redReason = redReason;
    }

    public String getRedConfirmBillNo() {
        return redConfirmBillNo;
    }

    public void setRedConfirmBillNo(String redConfirmBillNo) {
        this.redConfirmBillNo = redConfirmBillNo;
    }

    /**
     * The entry date is kept as text, so its format is whatever the producer wrote; compare or
     * parse it only after agreeing on that format.
     */
    public String getRedConfirmEnterDate() {
        return redConfirmEnterDate;
    }

    public void setRedConfirmEnterDate(String redConfirmEnterDate) {
        this.redConfirmEnterDate = redConfirmEnterDate;
    }
}
