/*
 * Holds one row of the scan-to-invoice callback log: the linked invoice ids, the business code and
 * message returned by the callback, the business type, the callback target, the notice data and
 * the method code. Each field's BeanFieldAnnotation names its property in dynamicFiled, and the
 * class only stores and returns values.
 */
package kd.imc.bdm.common.dto;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 扫码开票回调日志（invsm_qr_callback_log 的一行）
 */
public class InvsmQrCallbackLogVo {

    /**
     * 日志id
     */
    @BeanFieldAnnotation(dynamicFiled = "id")
    private Long id;

    /**
     * 关联发票id
     */
    @BeanFieldAnnotation(dynamicFiled = "vat_invoice_ids")
    private String vatInvoiceIds;

    /**
     * 回调出参 业务码
     */
    @BeanFieldAnnotation(dynamicFiled = "callback_code")
    private String callbackCode;

    /**
     * 回调出参 业务消息
     */
    @BeanFieldAnnotation(dynamicFiled = "callback_msg")
    private String callbackMsg;

    /**
     * 业务类型 M-移动云 E-ERP
     */
    @BeanFieldAnnotation(dynamicFiled = "bus_type")
    private String busType;

    /**
     * 回调地址（ERP 时为业务系统编码）
     */
    @BeanFieldAnnotation(dynamicFiled = "callback_m_url")
    private String callbackMurl;

    /**
     * 通知数据
     */
    @BeanFieldAnnotation(dynamicFiled = "notice_data")
    private String noticeData;

    /**
     * 方法类型
     */
    @BeanFieldAnnotation(dynamicFiled = "method_code")
    private String methodCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Any number of invoice ids come packed in this single string rather than a list, so callers
     * must split it themselves.
     */
    public String getVatInvoiceIds() {
        return vatInvoiceIds;
    }

    public void setVatInvoiceIds(String vatInvoiceIds) {
        this.vatInvoiceIds = vatInvoiceIds;
    }

    public String getCallbackCode() {
        return callbackCode;
    }

    public void setCallbackCode(String callbackCode) {
        this.callbackCode = callbackCode;
    }

    public String getCallbackMsg() {
        return callbackMsg;
    }

    public void setCallbackMsg(String callbackMsg) {
        this.callbackMsg = callbackMsg;
    }

    /**
     * Compare the type code with equals; a null value matches neither M nor E.
     */
    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    /**
     * What this value holds depends on getBusType, so read the two together before using it as an
     * address.
     */
    public String getCallbackMurl() {
        return callbackMurl;
    }

    public void setCallbackMurl(String callbackMurl) {
        this.callbackMurl = callbackMurl;
    }

    public String getNoticeData() {
        return noticeData;
    }

    public void setNoticeData(String noticeData) {
        this.noticeData = noticeData;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public void setMethodCode(String methodCode) {
        this.methodCode = methodCode;
    }
}
