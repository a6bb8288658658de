/*
 * Mutable, all-string record of one goods item, carried in lists by GoodsInfoResponse. Only
 * goodsName carries a BeanFieldAnnotation mapping, and the tax rate stays a string, so no numeric
 * format is checked here.
 */
package kd.imc.bdm.common.model;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

public class GoodsInfo {

    private String goodsCode;

    /**
     * Maps this field to the dynamic key goodsname, the same key GoodsInfoRuquest uses for its own
     * goodsName.
     */
    @BeanFieldAnnotation(dynamicFiled = "goodsname")
    private String goodsName;

    private String taxRate;

    private String shortName;

    private String goodsDesc;

    private String goodsKey;

    private String zzstsgl;

    private String availableState;

    private String versionNum;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsKey() {
        return goodsKey;
    }

    public void setGoodsKey(String goodsKey) {
        this.goodsKey = goodsKey;
    }

    public String getZzstsgl() {
        return zzstsgl;
    }

    public void setZzstsgl(String zzstsgl) {
        this.zzstsgl = zzstsgl;
    }

    public String getAvailableState() {
        return availableState;
    }

    public void setAvailableState(String availableState) {
        this.availableState = availableState;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    /**
     * Fills only taxRate and zzstsgl and leaves every other field null; for example, new
     * GoodsInfo("0.13", x) has a null goodsName and goodsCode.
     */
    public GoodsInfo(String taxRate, String zzstsgl) {
        this.taxRate = taxRate;
        this.zzstsgl = zzstsgl;
    }

    /**
     * Declaring the two-argument constructor removes Java's implicit default one, so this empty
     * constructor is what keeps new GoodsInfo() and reflective no-arg instantiation possible.
     */
    public GoodsInfo() {
    }

}
