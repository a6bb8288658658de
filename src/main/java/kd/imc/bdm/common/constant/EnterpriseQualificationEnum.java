/*
 * Pairs each qualification with the two-digit code stored for it; there is no lookup from a code
 * back to a constant.
 */
package kd.imc.bdm.common.constant;

/**
 * 企业资质（保存在企业信息 tobaccomark 字段）
 */
public enum EnterpriseQualificationEnum {

    /**
     * 烟草生产企业
     */
    TOBACCO_PRODUCE("01"),
    /**
     * 烟草批发企业
     */
    TOBACCO_WHOLESALE("02"),
    /**
     * 成品油批发企业
     */
    OIL_WHOLESALE("03"),
    /**
     * 成品油仓储企业
     */
    OIL_STORAGE("04"),
    /**
     * 原油仓储企业
     */
    CRUDE_OIL_STORAGE("05"),
    /**
     * 原油销售企业
     */
    CRUDE_OIL_SALE("06"),
    /**
     * 收购企业
     */
    PURCHASE("07");

    /**
     * Fixed per constant, from "01" for TOBACCO_PRODUCE to "07" for PURCHASE.
     */
    private final String code;

    EnterpriseQualificationEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
