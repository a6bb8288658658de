/*
 * Converts an amount between currencies at a given exchange rate, where the quotation type decides
 * whether the rate multiplies or divides. calFromAmount swaps the two branches of calToAmount, so
 * each undoes the other up to rounding. Both round half-up to two decimals and reject any other
 * type with a localized error. isFrom tests whether a currency object's number differs from the
 * CHW constant.
 */
package kd.imc.bdm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.constant.CurrencyConstant;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class CurrencyHelper {

    public static String DIRECT = "0";

    public static String INDIRECT = "1";

    public static boolean isFrom(Object oriCurrency) {
        if (!(oriCurrency instanceof DynamicObject)) {
            return false;
        }
        // Null or non-DynamicObject input returns false above; a currency whose number is null
        // returns true, because equalsIgnoreCase(null) is false.
        return !CurrencyConstant.CHW.equalsIgnoreCase(((DynamicObject) oriCurrency).getString("number"));
    }


    /**
     * 按标价方式换算，保留2位小数
     */
    @SdkDeprecated
    public static BigDecimal calToAmount(String quotationType, BigDecimal exRate, BigDecimal oriAmount) {

        BigDecimal currencyAmount = BigDecimal.ZERO;
        if (DIRECT.equals(quotationType)) {
            // With oriAmount 100 and exRate 3, DIRECT gives 300.00 and INDIRECT gives 33.33; a
            // zero rate makes the INDIRECT divide throw ArithmeticException.
            currencyAmount = oriAmount.multiply(exRate).setScale(2, RoundingMode.HALF_UP);
        } else if (INDIRECT.equals(quotationType)) {
            currencyAmount = oriAmount.divide(exRate, 2, RoundingMode.HALF_UP);
        } else {
            throw new KDBizException(ResManager.loadKDString("\u6362\u7b97\u65b9\u5f0f\u6709\u8bef", "CurrencyHelper_0", "imc-bdm-common", new Object[0]));
        }
        return currencyAmount;
    }

    /**
     * 按标价方式反向换算，保留2位小数
     */
    public static BigDecimal calFromAmount(String quotationType, BigDecimal exRate, BigDecimal oriAmount) {

        BigDecimal currencyAmount = BigDecimal.ZERO;
        if (INDIRECT.equals(quotationType)) {
            // Rounding is not undone: INDIRECT 33.33 at rate 3 returns 99.99, not the original
            // 100.
            currencyAmount = oriAmount.multiply(exRate).setScale(2, RoundingMode.HALF_UP);
        } else if (DIRECT.equals(quotationType)) {
            currencyAmount = oriAmount.divide(exRate, 2, RoundingMode.HALF_UP);
        } else {
            throw new KDBizException(ResManager.loadKDString("\u6362\u7b97\u65b9\u5f0f\u6709\u8bef", "CurrencyHelper_0", "imc-bdm-common", new Object[0]));
        }
        return currencyAmount;
    }

}
