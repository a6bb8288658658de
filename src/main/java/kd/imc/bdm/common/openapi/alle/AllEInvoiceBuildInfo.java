package kd.imc.bdm.common.openapi.alle;

/**
 * 全电发票建筑服务信息（特殊票种 E03）
 */
public class AllEInvoiceBuildInfo {

    /**
     * 建筑项目名称
     */
    private String buildingName;

    /**
     * 建筑服务发生地（省市区）
     */
    private String simpleAddress;

    /**
     * 详细地址
     */
    private String detailAddress;

    /**
     * 跨地(市)标志
     */
    private String crossCitySign;

    /**
     * 土地增值税项目编号
     */
    private String landTaxNo;

    /**
     * 跨区域涉税事项报验管理编号
     */
    private String crossCityTaxVerifyNo;

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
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

    public String getCrossCityTaxVerifyNo() {
        return crossCityTaxVerifyNo;
    }

    public void setCrossCityTaxVerifyNo(String crossCityTaxVerifyNo) {
        this.crossCityTaxVerifyNo = crossCityTaxVerifyNo;
    }
}
