/*
 * Small BigDecimal helpers: lenient conversion of any object to BigDecimal, a null-tolerant
 * negativity test and HALF_UP rounding to a given scale.
 */
package kd.imc.bdm.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.utils.StringUtils;

public class BigDecimalUtil {

    /**
     * 数字或数字字符串转 BigDecimal，空值为 0
     */
    public static BigDecimal transDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (StringUtils.isBlank(value)) {
            return BigDecimal.ZERO;
        }
        // Any other value is parsed from its trimmed text, so the Integer 5 becomes 5 and
        // non-numeric text throws NumberFormatException.
        return new BigDecimal(value.toString().trim());
    }

    public static boolean lessZero(BigDecimal value) {
        return value != null && value.compareTo(BigDecimal.ZERO) < 0;
    }

    /**
     * 数量或单价按位数四舍五入
     */
    public static BigDecimal formatNumOrUnitPrice(BigDecimal value, int scale) {
        // value must not be null; HALF_UP turns 2.345 at scale 2 into 2.35.
        return value.setScale(scale, RoundingMode.HALF_UP);
    }
}
