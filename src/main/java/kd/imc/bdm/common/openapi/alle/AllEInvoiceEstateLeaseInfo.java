/*
 * Holds the property details of a real-estate operating-lease invoice (special type E06): the
 * property certificate number, a short and a detailed address, the cross-city sign, the area unit,
 * and the lease start and end dates. All fields are strings, and none carries an annotation key.
 */
package kd.imc.bdm.common.openapi.alle;

/**
 * 全电发票不动产经营租赁信息（特殊票种 E06）
 */
public class AllEInvoiceEstateLeaseInfo {

    /**
     * 房屋产权证书/不动产权证号码
     */
    private String estateId;

    /**
     * 不动产地址（省市区）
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
     * 面积单位
     */
    private String areaUnit;

    /**
     * 租赁开始日期 yyyyMMdd
     */
    private String startLeaseDate;

    /**
     * 租赁结束日期 yyyyMMdd
     */
    private String endLeaseDate;

    public String getEstateId() {
        return estateId;
    }

    public void setEstateId(String estateId) {
        this.estateId = estateId;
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

    /**
     * Stored as given; the class does not limit it to particular values.
     */
    public String getCrossCitySign() {
        return crossCitySign;
    }

    public void setCrossCitySign(String crossCitySign) {
        this.crossCitySign = crossCitySign;
    }

    public String getAreaUnit() {
        return areaUnit;
    }

    public void setAreaUnit(String areaUnit) {
        this.areaUnit = areaUnit;
    }

    /**
     * Dates are kept as yyyyMMdd text rather than as Date, so nothing here parses them or checks
     * their order. A start date after the end date is stored unchanged.
     */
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
}
