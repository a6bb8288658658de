/*
 * Describes one real-estate sale line of an invoice: estate code and ID, address parts, land-tax
 * number, area unit, an online contract number and two BigDecimal amounts. Most fields pair a
 * BeanFieldAnnotation key with an identical fastjson alternate name, so JSON input may use either
 * the Java property name or that key. onLineContracteNo has only the BeanFieldAnnotation, and the
 * deprecated simpleAddress has neither annotation. Several keys match those in
 * InvoiceEstateLeaseItemVo. No accessor validates or converts its value.
 */
package kd.imc.bdm.common.dto.invoicespecial;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 不动产销售
 */
public class InvoiceEstateSaleItemVo {

    /**
     * 不动产单元代码
     */
    @JSONField(alternateNames = "saleestatecode")
    @BeanFieldAnnotation(dynamicFiled = "saleestatecode")
    private String estateCode;

    /**
     * 简易信息
     */
    @Deprecated
    private String simpleAddress;

    /**
     * 详细地址
     */
    @BeanFieldAnnotation(dynamicFiled = "saledetailaddress")
    @JSONField(alternateNames = "saledetailaddress")
    private String detailAddress;

    /**
     * 跨地(市)标志
     */
    @BeanFieldAnnotation(dynamicFiled = "salecrosscitysign")
    @JSONField(alternateNames = "salecrosscitysign")
    private String crossCitySign;

    /**
     * 土地增值税完税凭证号
     */
    @BeanFieldAnnotation(dynamicFiled = "salelandtaxno")
    @JSONField(alternateNames = "salelandtaxno")
    private String landTaxNo;

    /**
     * 评估价格
     */
    @BeanFieldAnnotation(dynamicFiled = "assessmenttaxamount")
    @JSONField(alternateNames = "assessmenttaxamount")
    private BigDecimal approvedPrice;

    /**
     * 本次实际成交含税金额(元)
     */
    @BeanFieldAnnotation(dynamicFiled = "actualtotalamount")
    @JSONField(alternateNames = "actualtotalamount")
    private BigDecimal actualTurnover;

    /**
     * 不动产编号
     */
    @BeanFieldAnnotation(dynamicFiled = "saleestateid")
    @JSONField(alternateNames = "saleestateid")
    private String estateId;

    /**
     * 单位
     */
    @BeanFieldAnnotation(dynamicFiled = "saleunit")
    @JSONField(alternateNames = "saleunit")
    private String areaunit;

    /**
     * These accessors appear before the onLineContracteNo field declaration, which Java allows.
     * The field has no JSONField alternate name, so the key "onlinecontracteno" is not registered
     * as a JSON alias for it.
     */
    public String getOnLineContracteNo() {
        return onLineContracteNo;
    }

    public void setOnLineContracteNo(String onLineContracteNo) {
        this.onLineContracteNo = onLineContracteNo;
    }

    /**
     * 省份名称
     */
    @BeanFieldAnnotation(dynamicFiled = "saleprincename")
    @JSONField(alternateNames = "saleprincename")
    private String provinceAdress;


    /**
     * 城市名称
     */
    @BeanFieldAnnotation(dynamicFiled = "salecityname")
    @JSONField(alternateNames = "salecityname")
    private String cityAdreess;

    /**
     * 联机合同编号
     */

    @BeanFieldAnnotation(dynamicFiled = "onlinecontracteno")
    private String onLineContracteNo;



    public String getEstateCode() {
        return estateCode;
    }

    public void setEstateCode(String estateCode) {
        this.estateCode = estateCode;
    }


    public String getProvinceAdress() {
        return provinceAdress;
    }

    public void setProvinceAdress(String provinceAdress) {
        this.provinceAdress = provinceAdress;
    }

    public String getCityAdreess() {
        return cityAdreess;
    }

    public void setCityAdreess(String cityAdreess) {
        this.cityAdreess = cityAdreess;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getCrossCitySign() {
        return crossCitySign;
    }

    public void setCrossCitySign(String crossCitySign) {
        this.crossCitySign = crossCitySign;
    }

    public String getLandTaxNo() {
        return landTaxNo;
    }

    public void setLandTaxNo(String landTaxNo) {
        this.landTaxNo = landTaxNo;
    }

    /**
     * approvedPrice is bound to the assessmenttaxamount key, so the mapped and JSON name differs
     * from the Java property name.
     */
    public BigDecimal getApprovedPrice() {
        return approvedPrice;
    }

    public void setApprovedPrice(BigDecimal approvedPrice) {
        this.approvedPrice = approvedPrice;
    }

    /**
     * actualTurnover maps to actualtotalamount. No rounding, scale or sign check is applied, and
     * the value is not compared with approvedPrice.
     */
    public BigDecimal getActualTurnover() {
        return actualTurnover;
    }

    public void setActualTurnover(BigDecimal actualTurnover) {
        this.actualTurnover = actualTurnover;
    }

    public String getAreaunit() {
        return areaunit;
    }

    public void setAreaunit(String areaunit) {
        this.areaunit = areaunit;
    }

    public String getEstateId() {
        return estateId;
    }

    /**
     * estateId and estateCode are independent fields with distinct keys, saleestateid and
     * saleestatecode, so setting one leaves the other untouched.
     */
    public void setEstateId(String estateId) {
        this.estateId = estateId;
    }

    public String getSimpleAddress() {
        return simpleAddress;
    }

    public void setSimpleAddress(String simpleAddress) {
        this.simpleAddress = simpleAddress;
    }
}
