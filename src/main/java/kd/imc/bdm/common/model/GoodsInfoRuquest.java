/*
 * Mutable, all-string input for a goods lookup; no field is checked or defaulted, so unset values
 * read as null.
 */
package kd.imc.bdm.common.model;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

public class GoodsInfoRuquest {

    /**
     * Uses the same goodsname dynamic key as GoodsInfo.goodsName, so both classes map their name
     * to one field; the other four fields here carry no such mapping.
     */
    @BeanFieldAnnotation(dynamicFiled = "goodsname")
    private String goodsName;

    private String taxRate;

    private String spbm;

    private String orgNumber;

    private String taxClassCode;


    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getSpbm() {
        return spbm;
    }

    public void setSpbm(String spbm) {
        this.spbm = spbm;
    }

    public String getOrgNumber() {
        return orgNumber;
    }

    public void setOrgNumber(String orgNumber) {
        this.orgNumber = orgNumber;
    }

    public String getTaxClassCode() {
        return taxClassCode;
    }

    public void setTaxClassCode(String taxClassCode) {
        this.taxClassCode = taxClassCode;
    }
}
