/*
 * Carries an invoice's code, number, status and issue date to callback handling. It also holds the
 * original blue invoice's code, number and status, and the list of AR bills involved. All fields
 * are plain and mutable. The getters for invoice code, invoice number and the AR list carry
 * SdkDeprecated, but their setters do not.
 */
package kd.imc.bdm.common.dto;

import java.util.Date;
import java.util.List;

import kd.sdk.annotation.SdkDeprecated;

public class FiBotpCallBackVo {

    /**
     * 发票代码
     */
    private String invoiceCode;
    /**
     * 发票号码
     */
    private String invoiceNo;
    /**
     * 发票状态 ：正常、红冲、作废、换开
     */
    private String invoiceStatus;
    /**
     * 蓝票发票代码
     */
    private String oriInvoiceCode;
    /**
     * 蓝票发票号码
     */
    private String oriInvoiceNo;
    /**
     * 蓝票发票状态 ：正常、红冲、作废、换开
     */
    private String oriInvoiceStatus;

    /**
     * 清单标志
     */
    private String mergeLable;

    /**
     * 开票时间
     */
    private Date issueDate;
    /**
     * 是否放款配送环节 true:放款 false:配送
     */
    private Boolean isFrom;

    /**
     * The capitalised field Ars is reached through getArs and setArs, so its bean property is ars.
     */
    private List<FiBotpCallBackArBillVo> Ars;

    /**
     * SdkDeprecated is on the getter only; setInvoiceCode remains unmarked.
     */
    @SdkDeprecated
    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }
    @SdkDeprecated
    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }
    @SdkDeprecated
    public List<FiBotpCallBackArBillVo> getArs() {
        return Ars;
    }

    public void setArs(List<FiBotpCallBackArBillVo> ars) {
        Ars = ars;
    }

    public String getOriInvoiceCode() {
        return oriInvoiceCode;
    }

    public void setOriInvoiceCode(String oriInvoiceCode) {
        this.oriInvoiceCode = oriInvoiceCode;
    }

    public String getOriInvoiceNo() {
        return oriInvoiceNo;
    }

    public void setOriInvoiceNo(String oriInvoiceNo) {
        this.oriInvoiceNo = oriInvoiceNo;
    }

    public String getOriInvoiceStatus() {
        return oriInvoiceStatus;
    }

    public void setOriInvoiceStatus(String oriInvoiceStatus) {
        this.oriInvoiceStatus = oriInvoiceStatus;
    }

    public String getMergeLable() {
        return mergeLable;
    }

    public void setMergeLable(String mergeLable) {
        this.mergeLable = mergeLable;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * A Boolean wrapper with getFrom and setFrom, so bean tools see a property named from, not
     * isFrom; it is null when not set.
     */
    public Boolean getFrom() {
        return isFrom;
    }

    public void setFrom(Boolean from) {
        isFrom = from;
    }
}
