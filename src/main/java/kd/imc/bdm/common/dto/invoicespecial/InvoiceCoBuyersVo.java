/*
 * Holds one co-buyer's name, ID-card type and ID-card number as strings, each tied by a
 * BeanFieldAnnotation to a key that starts with "cobuyer". The accessors neither validate nor
 * default their values, so any field may be null.
 */
package kd.imc.bdm.common.dto.invoicespecial;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 共同购买方信息
 */
public class InvoiceCoBuyersVo {

    /**
     * 共同购买方名称
     */
    @BeanFieldAnnotation(dynamicFiled = "cobuyer")
    private String coBuyer;

    /**
     * 证件类型
     */
    @BeanFieldAnnotation(dynamicFiled = "cobuyercardtype")
    private String coBuyerCardType;

    /**
     * 证件号码
     */
    @BeanFieldAnnotation(dynamicFiled = "cobuyercardno")
    private String coBuyerCardNo;

    public String getCoBuyer() {
        return coBuyer;
    }

    public void setCoBuyer(String coBuyer) {
        this.coBuyer = coBuyer;
    }

    public String getCoBuyerCardType() {
        return coBuyerCardType;
    }

    /**
     * The card type is kept as a raw String, so nothing ties it to the format of coBuyerCardNo.
     */
    public void setCoBuyerCardType(String coBuyerCardType) {
        this.coBuyerCardType = coBuyerCardType;
    }

    public String getCoBuyerCardNo() {
        return coBuyerCardNo;
    }

    public void setCoBuyerCardNo(String coBuyerCardNo) {
        this.coBuyerCardNo = coBuyerCardNo;
    }
}
