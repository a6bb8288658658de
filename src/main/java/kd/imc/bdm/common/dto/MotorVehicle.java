/*
 * Holds motor vehicle details for a bill as thirteen String fields declared together, each with a
 * plain getter and setter. It is Serializable, as BillNewVo is.
 */
package kd.imc.bdm.common.dto;

import java.io.Serializable;

/**
 * 机动车
 */
public class MotorVehicle implements Serializable {
    /**
     * chassisNo：车辆识别号/车架号
     * model:车辆型号
     * origin:产地
     * complianceNo:合格证号
     * importNo:进口证明书
     * businessNo:商检单号
     * engineNo:发动机号码
     * vehicleWeight:车辆吨位
     * vehicleCapacity:限乘人数/核定载客
     * taxationVoucher:完税凭证号码
     * vehicleType:车辆类型
     * manufacturer:厂商
     * vehicleUuid:车辆种类uuid
     */
    private String chassisNo,model,origin,complianceNo,importNo,businessNo,engineNo,vehicleWeight
            ,vehicleCapacity,taxationVoucher,vehicleType,manufacturer,vehicleUuid;

    /**
     * The chassis number is a free string; nothing here checks its length or its characters.
     */
    public String getChassisNo() {
        return chassisNo;
    }

    /**
     * Setters store the value as given, so null or blank values pass through unchanged.
     */
    public void setChassisNo(String chassisNo) {
        this.chassisNo = chassisNo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getComplianceNo() {
        return complianceNo;
    }

    public void setComplianceNo(String complianceNo) {
        this.complianceNo = complianceNo;
    }

    public String getImportNo() {
        return importNo;
    }

    public void setImportNo(String importNo) {
        this.importNo = importNo;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    /**
     * Vehicle weight is text, not a number, so no unit or format is enforced here and callers must
     * parse it themselves.
     */
    public String getVehicleWeight() {
        return vehicleWeight;
    }

    public void setVehicleWeight(String vehicleWeight) {
        this.vehicleWeight = vehicleWeight;
    }

    /**
     * Capacity is also kept as text, so a value such as "5" needs parsing before any arithmetic.
     */
    public String getVehicleCapacity() {
        return vehicleCapacity;
    }

    public void setVehicleCapacity(String vehicleCapacity) {
        this.vehicleCapacity = vehicleCapacity;
    }

    public String getTaxationVoucher() {
        return taxationVoucher;
    }

    public void setTaxationVoucher(String taxationVoucher) {
        this.taxationVoucher = taxationVoucher;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getVehicleUuid() {
        return vehicleUuid;
    }

    public void setVehicleUuid(String vehicleUuid) {
        this.vehicleUuid = vehicleUuid;
    }
}
