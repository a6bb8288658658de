/*
 * Maps each supported tax rate to a decimal string, a lowercase label and a BigDecimal, and adds
 * static lookups that walk the constants in declaration order. getRateStr finds the string form of
 * a numeric rate by numeric comparison, isStandardTaxRateStr checks a string by exact text match,
 * and standardTaxRateDescription lists every string form in brackets.
 */
package kd.imc.bdm.common.constant;

import java.math.BigDecimal;

import kd.bos.dataentity.utils.StringUtils;

public enum TaxRate {

    /**
     * 0税率
     */
    ZERO_PERCENT("0", "zeropercent", new BigDecimal("0")), ONE_PERCENT("0.01", "onepercent", new BigDecimal("0.01")),
    /**
     * Each constant's string and BigDecimal are written with the same digits, so the string
     * getRateStr returns is the text isStandardTaxRateStr accepts.
     */
    ONE_POINT_FIVE_PERCENT("0.015", "onepointfivepercent", new BigDecimal("0.015")), TWO_PERCENT("0.02", "twopercent", new BigDecimal("0.02")), THREE_PERCENT("0.03", "threepercent", new BigDecimal("0.03")), FOUR_PERCENT("0.04", "fourpercent", new BigDecimal("0.04")),
    FIVE_PERCENT("0.05", "fivepercent", new BigDecimal("0.05")), SIX_PERCENT("0.06", "sixpercent", new BigDecimal("0.06")), NINE_PERCENT("0.09", "ninepercent", new BigDecimal("0.09")), TEN_PERCENT("0.10", "tenpercent", new BigDecimal("0.10")),
    ELEVEN_PERCENT("0.11", "elevenpercent", new BigDecimal("0.11")), THIRTEEN_PERCENT("0.13", "thirteenpercent", new BigDecimal("0.13")), SIXTEEN_PERCENT("0.16", "sixteenpercent", new BigDecimal("0.16")),
    SEVENTEEN_PERCENT("0.17", "seventeenpercent", new BigDecimal("0.17"));

    private String rateValue;
    private String description;
    private BigDecimal numValue;

    TaxRate(String rate, String description, BigDecimal numValue) {
        this.rateValue = rate;
        this.description = description;
        this.numValue = numValue;
    }

    public static String getRateStr(BigDecimal rate) {
        // A null rate and an unmatched rate both give an empty string, so a caller can't tell the
        // two apart from the result.
        if (null == rate) {
            return "";
        }
        for (TaxRate value : TaxRate.values()) {
            // compareTo ignores scale, so 0.1 and 0.100 both match TEN_PERCENT and return "0.10";
            // BigDecimal.equals would reject them.
            if (value.getNumValue().compareTo(rate) == 0) {
                return value.getRateValue();
            }
        }
        return "";
    }

    public static boolean isStandardTaxRateStr(String inputTaxRate) {
        if (StringUtils.isBlank(inputTaxRate)) {
            return false;
        }

        for (TaxRate value : TaxRate.values()) {
            // Text must match exactly, so "0.10" passes but "0.1" or "0.100" does not, and "0"
            // passes but "0.00" does not.
            if (inputTaxRate.equals(value.getRateValue())) {
                return true;
            }
        }

        return false;
    }

    public static String standardTaxRateDescription() {
        StringBuilder stringBuilder = new StringBuilder();
        for (TaxRate value : TaxRate.values()) {
            // Output begins "[0][0.01][0.015][0.02]" and follows declaration order.
            stringBuilder.append('[').append(value.getRateValue()).append(']');
        }

        return stringBuilder.toString();
    }

    public String getRateValue() {
        return rateValue;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getNumValue() {
        return numValue;
    }
}
