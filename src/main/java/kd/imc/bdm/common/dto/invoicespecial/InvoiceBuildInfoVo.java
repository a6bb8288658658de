/*
 * Carries the construction-service details of an invoice as six string fields. Each field is
 * tagged with a BeanFieldAnnotation whose key is the field name in lower case, for example
 * crossCityTaxVerifyNo maps to crosscitytaxverifyno. The accessors only read and write the fields,
 * so nothing is checked or defaulted, and any unset field reads back as null.
 */
package kd.imc.bdm.common.dto.invoicespecial;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 建筑服务信息
 */
public class InvoiceBuildInfoVo {

    /**
     * 简易计税
     */
    @BeanFieldAnnotation(dynamicFiled = "simpleaddress")
    private String simpleAddress;

    /**
     * 详细地址
     */
    @BeanFieldAnnotation(dynamicFiled = "detailaddress")
    private String detailAddress;

    /**
     * 跨地(市)标志
     */
    @BeanFieldAnnotation(dynamicFiled = "crosscitysign")
    private String crossCitySign;

    /**
     * 楼盘名称
     */
    @BeanFieldAnnotation(dynamicFiled = "buildingname")
    private String buildingName;

    /**
     * 土地税证号
     */
    @BeanFieldAnnotation(dynamicFiled = "landtaxno")
    private String landTaxNo;

    /**
     * 跨地(市)预征缴款书号码
     */
    @BeanFieldAnnotation(dynamicFiled = "crosscitytaxverifyno")
    private String crossCityTaxVerifyNo;

    public String getSimpleAddress() {
        return simpleAddress;
    }

    /**
     * Any string, including null or empty, is kept as given; the setter neither compares it with
     * detailAddress nor derives one from the other.
     */
    public void setSimpleAddress(String simpleAddress) {
        this.simpleAddress = simpleAddress;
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

    /**
     * The cross-city sign is a free-form String rather than a boolean or enum, so whatever marker
     * the caller uses passes through unchanged.
     */
    public void setCrossCitySign(String crossCitySign) {
        this.crossCitySign = crossCitySign;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getLandTaxNo() {
        return landTaxNo;
    }

    public void setLandTaxNo(String landTaxNo) {
        this.landTaxNo = landTaxNo;
    }

    public String getCrossCityTaxVerifyNo() {
        return crossCityTaxVerifyNo;
    }

    /**
     * Stores the prepayment receipt number without checking it against crossCitySign, so the two
     * can be set independently and may disagree.
     */
    public void setCrossCityTaxVerifyNo(String crossCityTaxVerifyNo) {
        this.crossCityTaxVerifyNo = crossCityTaxVerifyNo;
    }
}
