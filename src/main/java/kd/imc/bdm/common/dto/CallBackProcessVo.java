/*
 * Bundles an invoice record with the business system code, business type and optional callback
 * details, so they can be handed on together. Each of the three constructors sets the invoice,
 * system code and business type; one adds a URL, and another adds both a URL and a callback type.
 * There is no no-argument constructor. The red-match batch number, red-match bill key and callback
 * number are set only through their setters and stay null otherwise.
 */
package kd.imc.bdm.common.dto;

import kd.bos.dataentity.entity.DynamicObject;

public class CallBackProcessVo {
    /**
     * The DynamicObject is kept by reference, so changes made to it elsewhere show through
     * getInvoice.
     */
    private DynamicObject invoice;

    private String businessSystemCode;

    private String businessType;

    private String batchNoFromRedMatchBill;

    /**
     * Boxed Long, so a missing bill key is null rather than 0.
     */
    private Long billPkFromRedMatchBill;

    private String url;

    // 回调编号
    private String callbackno;
    
    // 回调类型
    private String callbackType;
    
    
    /**
     * Leaves callbackType null; use the five-argument constructor or the setter when a type is
     * needed.
     */
    public CallBackProcessVo(DynamicObject invoice, String businessSystemCode, String businessType, String url) {
        this.invoice = invoice;
        this.businessSystemCode = businessSystemCode;
        this.businessType = businessType;
        this.url = url;
    }
    
    public CallBackProcessVo(DynamicObject invoice, String businessSystemCode, String businessType, String url,String callbackType) {
        this.invoice = invoice;
        this.businessSystemCode = businessSystemCode;
        this.businessType = businessType;
        this.url = url;
        this.callbackType = callbackType;
    }

    /**
     * Leaves both url and callbackType null until their setters are called.
     */
    public CallBackProcessVo(DynamicObject invoice, String businessSystemCode, String businessType) {
        this.invoice = invoice;
        this.businessSystemCode = businessSystemCode;
        this.businessType = businessType;
    }
    

    public DynamicObject getInvoice() {
        return invoice;
    }

    public void setInvoice(DynamicObject invoice) {
        this.invoice = invoice;
    }

    public String getBusinessSystemCode() {
        return businessSystemCode;
    }

    public void setBusinessSystemCode(String businessSystemCode) {
        this.businessSystemCode = businessSystemCode;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBatchNoFromRedMatchBill() {
        return batchNoFromRedMatchBill;
    }

    public void setBatchNoFromRedMatchBill(String batchNoFromRedMatchBill) {
        this.batchNoFromRedMatchBill = batchNoFromRedMatchBill;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getBillPkFromRedMatchBill() {
        return billPkFromRedMatchBill;
    }

    public void setBillPkFromRedMatchBill(Long billPkFromRedMatchBill) {
        this.billPkFromRedMatchBill = billPkFromRedMatchBill;
    }

    public String getCallbackno() {
        return callbackno;
    }

    public void setCallbackno(String callbackno) {
        this.callbackno = callbackno;
    }

    public String getCallbackType() {
        return callbackType;
    }

    public void setCallbackType(String callbackType) {
        this.callbackType = callbackType;
    }
}
