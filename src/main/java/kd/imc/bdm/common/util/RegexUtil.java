/*
 * Checks mobile numbers, email addresses and taxpayer numbers against precompiled patterns. Every
 * check returns false for null and trims the input before matching.
 */
package kd.imc.bdm.common.util;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱、纳税人识别号的格式校验
 */
public class RegexUtil {

    /** 手机号：1 开头的 11 位数字，第二位 3-9 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 邮箱 */
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9_%+-]+(\\.[A-Za-z0-9_%+-]+)*@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?"
                    + "(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}$");

    /** 销方纳税人识别号：15、17、18 或 20 位数字或大写字母 */
    private static final Pattern SALER_TAX_NO = Pattern.compile(
            "^([0-9A-Z]{15}|[0-9A-Z]{17}|[0-9A-Z]{18}|[0-9A-Z]{20})$");

    /** 购方纳税人识别号（含证件号码）：15 至 20 位数字或大写字母 */
    private static final Pattern BUYER_TAX_NO = Pattern.compile("^[0-9A-Z]{15,20}$");

    private RegexUtil() {
    }

    public static boolean isMobile(String mobile) {
        // Because of the trim, surrounding spaces do not fail a value that otherwise matches.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 纳税人识别号格式校验
     *
     * @param taxNo   纳税人识别号
     * @param isBuyer 是否购方（购方可为 15 至 20 位任意长度）
     * @return 格式是否正确
     */
    public static boolean isNsrsbh(String taxNo, boolean isBuyer) {
        if (taxNo == null) {
            return false;
        }
        String value = taxNo.trim();
        // Sellers need exactly 15, 17, 18 or 20 characters, while buyers take any length from 15
        // to 20, so a 16-character value passes only as a buyer. Lowercase letters fail both,
        // since nothing is uppercased.
        return isBuyer ? BUYER_TAX_NO.matcher(value).matches() : SALER_TAX_NO.matcher(value).matches();
    }
}
