package kd.imc.bdm.common.dto.allelespecial;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 机动车及船舶服务信息
 */
public class BillVehicheVesselShipVo {

    /**
     * 保单号码
     */
    @BeanFieldAnnotation(dynamicFiled = "policyno")
    private String policyNo;

    /**
     * 车船税纳税单号码
     */
    @BeanFieldAnnotation(dynamicFiled = "shipsno")
    private String shipsNo;

    /**
     * 期缴费年月
     */
    @BeanFieldAnnotation(dynamicFiled = "perioddate")
    private String periodDate;

    /**
     * 车船税纳税单开始日期
     */
    @BeanFieldAnnotation(dynamicFiled = "periodstartdate")
    @JSONField(format = "yyyy-MM")
    private String periodStartDate;

    /**
     * 车船税纳税单结束日期
     */
    @BeanFieldAnnotation(dynamicFiled = "periodenddate")
    @JSONField(format = "yyyy-MM")
    private String periodEndDate;

    /**
     * 纳税人识别号
     */
    @BeanFieldAnnotation(dynamicFiled = "vehiclecode")
    private String vehicleCode;

    /**
     * 车船税
     */
    @BeanFieldAnnotation(dynamicFiled = "vehiclevesselamount")
    private BigDecimal vehicleVesselAmount;

    /**
     * 滞纳金
     */
    @BeanFieldAnnotation(dynamicFiled = "vehiclelateamount")
    private BigDecimal vehicleLateAmount;

    /**
     * 金额
     */
    @BeanFieldAnnotation(dynamicFiled = "vehicletotalamount")
    private BigDecimal vehicleTotalAmount;

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getShipsNo() {
        return shipsNo;
    }

    public void setShipsNo(String shipsNo) {
        this.shipsNo = shipsNo;
    }

    public String getPeriodDate() {
        return periodDate;
    }

    public void setPeriodDate(String periodDate) {
        this.periodDate = periodDate;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public BigDecimal getVehicleVesselAmount() {
        return vehicleVesselAmount;
    }

    public void setVehicleVesselAmount(BigDecimal vehicleVesselAmount) {
        this.vehicleVesselAmount = vehicleVesselAmount;
    }

    public BigDecimal getVehicleLateAmount() {
        return vehicleLateAmount;
    }

    public void setVehicleLateAmount(BigDecimal vehicleLateAmount) {
        this.vehicleLateAmount = vehicleLateAmount;
    }

    public BigDecimal getVehicleTotalAmount() {
        return vehicleTotalAmount;
    }

    public void setVehicleTotalAmount(BigDecimal vehicleTotalAmount) {
        this.vehicleTotalAmount = vehicleTotalAmount;
    }

    public String getPeriodStartDate() {
        return periodStartDate;
    }

    public void setPeriodStartDate(String periodStartDate) {
        this.periodStartDate = periodStartDate;
    }

    public String getPeriodEndDate() {
        return periodEndDate;
    }

    public void setPeriodEndDate(String periodEndDate) {
        this.periodEndDate = periodEndDate;
    }
}
