/*
 * Mirrors one callback log row: each field's BeanFieldAnnotation names the row property it maps
 * to, and the getters and setters store values with no checks. The ids are Long and may be null,
 * while retryTimes is a primitive int that reads 0 when never set. The type fields hold raw code
 * strings, such as an OpenApiCallbackInterfaceCodeEnum code, rather than enum constants.
 */
package kd.imc.bdm.common.dto;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 发票回调日志（invsm_callback_log 的一行）
 */
public class CallbackLogVo {

    /**
     * 回调日志id
     */
    @BeanFieldAnnotation(dynamicFiled = "id")
    private Long id;

    /**
     * 回调对象（单据或发票）id
     */
    @BeanFieldAnnotation(dynamicFiled = "business_fid")
    private Long businessFid;

    /**
     * 回调类型，见 CallBackLogTypeEnum
     */
    @BeanFieldAnnotation(dynamicFiled = "callbacktype")
    private String callbackType;

    /**
     * 业务类型（接口编码），见 OpenApiCallbackInterfaceCodeEnum
     */
    @BeanFieldAnnotation(dynamicFiled = "business_type")
    private String businessType;

    /**
     * 业务系统编码
     */
    @BeanFieldAnnotation(dynamicFiled = "business_system_code")
    private String businessSystemCode;

    /**
     * 回调地址
     */
    @BeanFieldAnnotation(dynamicFiled = "callback_url")
    private String callbackUrl;

    /**
     * 回调单据编号
     */
    @BeanFieldAnnotation(dynamicFiled = "callbackbillno")
    private String callbackBillNo;

    /**
     * 发票类型
     */
    @BeanFieldAnnotation(dynamicFiled = "invoicetype")
    private String invoiceType;

    /**
     * 发票号码
     */
    @BeanFieldAnnotation(dynamicFiled = "invoiceno")
    private String invoiceNo;

    /**
     * 开票类型
     */
    @BeanFieldAnnotation(dynamicFiled = "issuetype")
    private String issueType;

    /**
     * 回调信息
     */
    @BeanFieldAnnotation(dynamicFiled = "callback_message")
    private String callbackMessage;

    /**
     * 回调内容（推送给业务系统的报文）
     */
    @BeanFieldAnnotation(dynamicFiled = "callback_content")
    private String callbackContent;

    /**
     * 回调次数
     */
    @BeanFieldAnnotation(dynamicFiled = "retry_times")
    private int retryTimes;

    public Long getId() {
        return id;
    }

    /**
     * Accepts null; unlike retryTimes, this field has no zero default.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getBusinessFid() {
        return businessFid;
    }

    public void setBusinessFid(Long businessFid) {
        this.businessFid = businessFid;
    }

    public String getCallbackType() {
        return callbackType;
    }

    /**
     * Stores the raw code; it is not checked against CallBackLogTypeEnum here.
     */
    public void setCallbackType(String callbackType) {
        this.callbackType = callbackType;
    }

    public String getBusinessType() {
        return businessType;
    }

    /**
     * Expects a code such as "INVOICE.RED" from OpenApiCallbackInterfaceCodeEnum.getCode, but any
     * string is accepted.
     */
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBusinessSystemCode() {
        return businessSystemCode;
    }

    public void setBusinessSystemCode(String businessSystemCode) {
        this.businessSystemCode = businessSystemCode;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * The address is kept as text, with no format check.
     */
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackBillNo() {
        return callbackBillNo;
    }

    /**
     * Stored as given; it is not tied to businessFid here.
     */
    public void setCallbackBillNo(String callbackBillNo) {
        this.callbackBillNo = callbackBillNo;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getIssueType() {
        return issueType;
    }

    /**
     * Stored as a raw string; for a red invoice, IssueType gives "1".
     */
    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public String getCallbackMessage() {
        return callbackMessage;
    }

    /**
     * Free text, stored as given and kept separate from callbackContent.
     */
    public void setCallbackMessage(String callbackMessage) {
        this.callbackMessage = callbackMessage;
    }

    public String getCallbackContent() {
        return callbackContent;
    }

    /**
     * Keeps the whole payload text as given, with no length limit applied here.
     */
    public void setCallbackContent(String callbackContent) {
        this.callbackContent = callbackContent;
    }

    /**
     * Primitive int, so an unset count reads 0 rather than null.
     */
    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * Replaces the count outright; there is no increment helper, so callers read the count, add
     * one and set it back.
     */
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }
}
