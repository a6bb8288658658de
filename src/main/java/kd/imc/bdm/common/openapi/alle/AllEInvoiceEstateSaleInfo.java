package kd.imc.bdm.common.openapi.alle;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 全电发票不动产销售/租赁明细（estatesales 分录）
 */
public class AllEInvoiceEstateSaleInfo {
    @BeanFieldAnnotation(dynamicFiled = "specialindustrynumber")
    private String specialIndustryNumber;
    @JSONField(alternateNames = "saleestatecode")
    @BeanFieldAnnotation(dynamicFiled = "saleestatecode")
    private String estateCode;
    @BeanFieldAnnotation(dynamicFiled = "onlinecontracteno")
    private String onLineContracteNo;
    @BeanFieldAnnotation(dynamicFiled = "saleprincename")
    @JSONField(alternateNames = "saleprincename")
    private String provinceAdress;
    @BeanFieldAnnotation(dynamicFiled = "salecityname")
    @JSONField(alternateNames = "salecityname")
    private String cityAdreess;
    // 不动产地址：省份名称 + 城市名称
    private String simpleAddress;
    @BeanFieldAnnotation(dynamicFiled = "saledetailaddress")
    @JSONField(alternateNames = "saledetailaddress")
    private String detailAddress;
    @BeanFieldAnnotation(dynamicFiled = "salecrosscitysign")
    @JSONField(alternateNames = "salecrosscitysign")
    private String crossCitySign;
    @BeanFieldAnnotation(dynamicFiled = "salelandtaxno")
    @JSONField(alternateNames = "salelandtaxno")
    private String landTaxNo;
    @BeanFieldAnnotation(dynamicFiled = "assessmenttaxamount")
    @JSONField(alternateNames = "assessmenttaxamount")
    private BigDecimal approvedPrice;
    @BeanFieldAnnotation(dynamicFiled = "actualtotalamount")
    @JSONField(alternateNames = "actualtotalamount")
    private BigDecimal actualTurnover;
    @BeanFieldAnnotation(dynamicFiled = "saleunit")
    @JSONField(alternateNames = "saleunit")
    private String areaunit;
    @BeanFieldAnnotation(dynamicFiled = "saleestateid")
    @JSONField(alternateNames = "saleestateid")
    private String estateId;
    @BeanFieldAnnotation(dynamicFiled = "leasestartdate")
    @JSONField(alternateNames = "leasestartdate")
    private String startLeaseDate;
    @BeanFieldAnnotation(dynamicFiled = "leaseenddate")
    @JSONField(alternateNames = "leaseenddate")
    private String endLeaseDate;
    @BeanFieldAnnotation(dynamicFiled = "carbrandno")
    @JSONField(alternateNames = "carbrandno")
    private String carBrandNo;

    public String getSpecialIndustryNumber() {
        return specialIndustryNumber;
    }

    public void setSpecialIndustryNumber(String specialIndustryNumber) {
        this.specialIndustryNumber = specialIndustryNumber;
    }

    public String getEstateCode() {
        return estateCode;
    }

    public void setEstateCode(String estateCode) {
        this.estateCode = estateCode;
    }

    public String getOnLineContracteNo() {
        return onLineContracteNo;
    }

    public void setOnLineContracteNo(String onLineContracteNo) {
        this.onLineContracteNo = onLineContracteNo;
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

    public String getSimpleAddress() {
        return simpleAddress;
    }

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

    public void setCrossCitySign(String crossCitySign) {
        this.crossCitySign = crossCitySign;
    }

    public String getLandTaxNo() {
        return landTaxNo;
    }

    public void setLandTaxNo(String landTaxNo) {
        this.landTaxNo = landTaxNo;
    }

    public BigDecimal getApprovedPrice() {
        return approvedPrice;
    }

    public void setApprovedPrice(BigDecimal approvedPrice) {
        this.approvedPrice = approvedPrice;
    }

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

    public void setEstateId(String estateId) {
        this.estateId = estateId;
    }

    public String getStartLeaseDate() {
        return startLeaseDate;
    }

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

    public void setCarBrandNo(String carBrandNo) {
        this.carBrandNo = carBrandNo;
    }
}
