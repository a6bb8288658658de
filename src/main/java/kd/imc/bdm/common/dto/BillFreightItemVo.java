/*
 * Holds one freight service line of an invoice, with each field mapped through BeanFieldAnnotation
 * to the entry property it names. All five values are plain strings with no checks, so any of them
 * may be null or empty.
 */
package kd.imc.bdm.common.dto;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 货物运输服务信息
 */
public class BillFreightItemVo {

    /**
     * 起始地
     */
    @BeanFieldAnnotation(dynamicFiled = "startplace")
    private String startPlace;

    /**
     * 目的地
     */
    @BeanFieldAnnotation(dynamicFiled = "endplace")
    private String endPlace;

    /**
     * 运输工具种类
     */
    @BeanFieldAnnotation(dynamicFiled = "transporttype")
    private String transportType;

    /**
     * 车牌号
     */
    @BeanFieldAnnotation(dynamicFiled = "licenseplate")
    private String licensePlate;

    /**
     * 运输货物名称
     */
    @BeanFieldAnnotation(dynamicFiled = "transportgoods")
    private String transportGoods;

    public String getStartPlace() {
        return startPlace;
    }

    /**
     * Stored as given; the start and end places are not compared.
     */
    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public String getTransportType() {
        return transportType;
    }

    /**
     * Takes the kind as a string; nothing here restricts it to a set of codes.
     */
    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    /**
     * Stored as given, with no format check on the plate text.
     */
    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getTransportGoods() {
        return transportGoods;
    }

    public void setTransportGoods(String transportGoods) {
        this.transportGoods = transportGoods;
    }
}
