package kd.imc.bdm.common.dto;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 出行行程信息（发票分录 travelers 的一行，回调业务系统时使用）
 */
public class BillTravelerItemVo {

    /**
     * 出行人
     */
    @BeanFieldAnnotation(dynamicFiled = "traveler")
    private String traveler;

    /**
     * 证件类型
     */
    @BeanFieldAnnotation(dynamicFiled = "travelercardtype")
    private String travelerCardType;

    /**
     * 证件号码
     */
    @BeanFieldAnnotation(dynamicFiled = "travelercardno")
    private String travelerCardNo;

    /**
     * 出行日期
     */
    @BeanFieldAnnotation(dynamicFiled = "traveldate")
    private String travelDate;

    /**
     * 出发地
     */
    @BeanFieldAnnotation(dynamicFiled = "travelerstartplace")
    private String travelerStartPlace;

    /**
     * 到达地
     */
    @BeanFieldAnnotation(dynamicFiled = "travelerendplace")
    private String travelerEndPlace;

    /**
     * 交通工具类型
     */
    @BeanFieldAnnotation(dynamicFiled = "travelertransporttype")
    private String travelerTransportType;

    /**
     * 座位等级
     */
    @BeanFieldAnnotation(dynamicFiled = "travelerseatclass")
    private String travelerSeatClass;

    public String getTraveler() {
        return traveler;
    }

    public void setTraveler(String traveler) {
        this.traveler = traveler;
    }

    public String getTravelerCardType() {
        return travelerCardType;
    }

    public void setTravelerCardType(String travelerCardType) {
        this.travelerCardType = travelerCardType;
    }

    public String getTravelerCardNo() {
        return travelerCardNo;
    }

    public void setTravelerCardNo(String travelerCardNo) {
        this.travelerCardNo = travelerCardNo;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public String getTravelerStartPlace() {
        return travelerStartPlace;
    }

    public void setTravelerStartPlace(String travelerStartPlace) {
        this.travelerStartPlace = travelerStartPlace;
    }

    public String getTravelerEndPlace() {
        return travelerEndPlace;
    }

    public void setTravelerEndPlace(String travelerEndPlace) {
        this.travelerEndPlace = travelerEndPlace;
    }

    public String getTravelerTransportType() {
        return travelerTransportType;
    }

    public void setTravelerTransportType(String travelerTransportType) {
        this.travelerTransportType = travelerTransportType;
    }

    public String getTravelerSeatClass() {
        return travelerSeatClass;
    }

    public void setTravelerSeatClass(String travelerSeatClass) {
        this.travelerSeatClass = travelerSeatClass;
    }
}
