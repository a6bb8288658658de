/*
 * Holds the seller details printed on an invoice: name, tax number, bank and account, and address
 * and phone, all as Strings. It can be filled through the four-argument constructor or through the
 * setters; the no-argument constructor leaves every field null.
 */
package kd.imc.bdm.common.dto;

import kd.sdk.annotation.SdkDeprecated;

public class SaleAddrAndPayeeDTO {
    // 开票销方名称
    private String saleName;
    // 开票销方税号
    private String saleTaxNo;
    // 开票销方开户行和账号
    private String openUserBank;
    // 开票销方地址和电话
    private String invoiceAddr;

    public SaleAddrAndPayeeDTO() {
    }

    /**
     * Arguments follow the field order, so swapping the bank and address strings still compiles
     * but stores each value in the other's field.
     */
    public SaleAddrAndPayeeDTO(String saleName, String saleTaxNo, String openUserBank, String invoiceAddr) {
        this.saleName = saleName;
        this.saleTaxNo = saleTaxNo;
        this.openUserBank = openUserBank;
        this.invoiceAddr = invoiceAddr;
    }

    /**
     * All four getters carry SdkDeprecated, while the setters and constructors do not.
     */
    @SdkDeprecated
    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    @SdkDeprecated
    public String getSaleTaxNo() {
        return saleTaxNo;
    }

    public void setSaleTaxNo(String saleTaxNo) {
        this.saleTaxNo = saleTaxNo;
    }

    @SdkDeprecated
    public String getOpenUserBank() {
        return openUserBank;
    }

    public void setOpenUserBank(String openUserBank) {
        this.openUserBank = openUserBank;
    }

    @SdkDeprecated
    public String getInvoiceAddr() {
        return invoiceAddr;
    }

    public void setInvoiceAddr(String invoiceAddr) {
        this.invoiceAddr = invoiceAddr;
    }
}
