/*
 * Holds one vehicle and vessel tax line of an insurance combination as seven String properties
 * with plain accessors, and no logic ties them together.
 */
package kd.imc.bdm.common.dto.allele.leqicombine;

/**
 * 保险类车船税整合明细
 */
public class CombineVehicleVesselInfo {
    //保单号
    private String insuranceNo;
    //号牌号码
    private String registerNo;
    //税款所属期
    private String taxPeriod;
    //车船税
    private String amount;
    //滞纳金
    private String lateFeeAmount;
    //合计（元）
    private String totalAmount;
    //识别号
    private String identifyNo;

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public void setRegisterNo(String registerNo) {
        this.registerNo = registerNo;
    }

    /**
     * The tax period is free text, and no format is enforced on it.
     */
    public String getTaxPeriod() {
        return taxPeriod;
    }

    public void setTaxPeriod(String taxPeriod) {
        this.taxPeriod = taxPeriod;
    }

    /**
     * Amounts are stored as text, so nothing here checks that the tax plus the late fee equals the
     * total; any such rule is up to the code that fills or reads this object.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLateFeeAmount() {
        return lateFeeAmount;
    }

    public void setLateFeeAmount(String lateFeeAmount) {
        this.lateFeeAmount = lateFeeAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getIdentifyNo() {
        return identifyNo;
    }

    public void setIdentifyNo(String identifyNo) {
        this.identifyNo = identifyNo;
    }
}
