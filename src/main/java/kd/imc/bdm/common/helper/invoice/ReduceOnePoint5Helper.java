/*
 * Computes a tax amount rounded to two decimals, either from an amount without tax (BHS) or from
 * an amount with tax (HS). One fixed revenue code gets its own formula in each method.
 */
package kd.imc.bdm.common.helper.invoice;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ReduceOnePoint5Helper {

    public static BigDecimal getTaxAmountBHS(BigDecimal bhsAmount, BigDecimal taxRate, String revenueCode){
        if ("3040502020102000000".equals(revenueCode)) {
            // 该收入编码按1.5%计算税额
            BigDecimal denominator = BigDecimal.ONE.add(new BigDecimal("0.035"));
            // For this code taxRate is ignored, and rounding happens once, at the division: 1035 ×
            // 0.015 / 1.035 = 15.00.
            return bhsAmount.multiply(new BigDecimal("0.015")).divide(denominator,2,RoundingMode.HALF_UP);
        }

        // Any other code uses amount times rate, for example 100 × 0.13 = 13.00.
        return bhsAmount.multiply(taxRate).setScale(2, RoundingMode.HALF_UP);

    }

    public static BigDecimal getTaxAmountHS(BigDecimal hsAmount, BigDecimal taxRate, String revenueCode){

        if ("3040502020102000000".equals(revenueCode)){
            // For this code the net amount is always taken against a fixed 5% base, whatever
            // taxRate is, and taxRate is then applied to that net: 105 / 1.05 = 100.00, then ×
            // taxRate.
            return hsAmount.divide(BigDecimal.ONE.add(new BigDecimal("0.05")),2,RoundingMode.HALF_UP).multiply(taxRate).setScale(2, RoundingMode.HALF_UP);
        }

        // The net amount is rounded to cents before the rate is applied: 113 / 1.13 = 100.00, and
        // 100.00 × 0.13 = 13.00. Rounding twice can move the result by a cent.
        return hsAmount.divide(BigDecimal.ONE.add(taxRate),2,RoundingMode.HALF_UP)
                .multiply(taxRate).setScale(2, RoundingMode.HALF_UP);
    }
}
