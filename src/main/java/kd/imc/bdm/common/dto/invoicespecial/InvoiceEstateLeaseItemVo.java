/*
 * Describes one real-estate lease line of an invoice: estate ID, address parts, lease start and
 * end dates, area unit and a car plate number, all held as strings. Most fields carry both a
 * BeanFieldAnnotation key and a fastjson alternate name with the same value. Several of these keys
 * use the "sale" prefix that InvoiceEstateSaleItemVo also uses. The deprecated simpleAddress field
 * has neither annotation. The accessors only store and return the fields.
 */
package kd.imc.bdm.common.dto.invoicespecial;

import com.alibaba.fastjson.annotation.JSONField;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 不动产租赁服务信息
 */
public class InvoiceEstateLeaseItemVo {

    /**
     * 不动产编号
     */
    @BeanFieldAnnotation(dynamicFiled = "saleestateid")
    @JSONField(alternateNames = "saleestateid")
    private String estateId;

    /**
     * 简易计税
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
     * 租赁开始日期
     */
    @BeanFieldAnnotation(dynamicFiled = "leasestartdate")
    @JSONField(alternateNames = "leasestartdate")
    private String startLeaseDate;


    /**
     * 租赁结束日期
     */
    @BeanFieldAnnotation(dynamicFiled = "leaseenddate")
    @JSONField(alternateNames = "leaseenddate")
    private String endLeaseDate;

    /**
     * 跨地(市)标志
     */
    @BeanFieldAnnotation(dynamicFiled = "salecrosscitysign")
    @JSONField(alternateNames = "salecrosscitysign")
    private String crossCitySign;


    /**
     * 单位
     */
    @BeanFieldAnnotation(dynamicFiled = "saleunit")
    @JSONField(alternateNames = "saleunit")
    private String areaunit;

    /**
     * 车牌号
     */
    @BeanFieldAnnotation(dynamicFiled = "carbrandno")
    @JSONField(alternateNames = "carbrandno")
    private String carBrandNo;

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
     * Through its alternate name, fastjson also fills this field from a "saleprincename" key when
     * parsing JSON, in addition to the Java property name.
     */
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

    public String getAreaunit() {
        return areaunit;
    }

    public void setAreaunit(String areaunit) {
        this.areaunit = areaunit;
    }

    public String getEstateId() {
        return estateId;
    }

    public void setEstateId(String estateId) {
        this.estateId = estateId;
    }

    public String getStartLeaseDate() {
        return startLeaseDate;
    }

    /**
     * The dates are plain Strings, so no format is enforced and nothing checks that the start date
     * falls before endLeaseDate.
     */
    public void setStartLeaseDate(String startLeaseDate) {
        this.startLeaseDate = startLeaseDate;
    }

    public String getEndLeaseDate() {
        return endLeaseDate;
    }

    public void setEndLeaseDate(String endLeaseDate) {
        this.endLeaseDate = endLeaseDate;
    }

    public String getCarBrandNo() {
        return carBrandNo;
    }

    /**
     * carBrandNo is mapped by its own lowercased name rather than by a "sale"-prefixed key like
     * the address fields.
     */
    public void setCarBrandNo(String carBrandNo) {
        this.carBrandNo = carBrandNo;
    }

    public String getSimpleAddress() {
        return simpleAddress;
    }

    /**
     * simpleAddress has no BeanFieldAnnotation and no JSONField alternate name, so only its Java
     * property name identifies it. The setter keeps the value as given.
     */
    public void setSimpleAddress(String simpleAddress) {
        this.simpleAddress = simpleAddress;
    }
}
