/*
 * Holds the base-currency code; the private constructor blocks instantiation.
 */
package kd.imc.bdm.common.constant;

/**
 * 币别常量
 */
public class CurrencyConstant {

    /**
     * 本位币（人民币）编码，与币别的 number 比较时不区分大小写
     */
    public static final String CHW = "CNY";

    private CurrencyConstant() {
    }
}
