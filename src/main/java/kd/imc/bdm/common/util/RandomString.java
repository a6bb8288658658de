/*
 * Builds random strings from a 36-character alphabet, using the SecureRandom that RandomSingleton
 * returns. nextString can limit output to digits and keep the first character from being zero, and
 * getRandom returns a string of decimal digits. main prints sample values.
 */
package kd.imc.bdm.common.util;

import java.security.SecureRandom;

import kd.sdk.annotation.SdkDeprecated;

/**
 * Random string generator
 */
@SdkDeprecated
public class RandomString {

    /**
     * Digits fill indexes 0 to 9 and lowercase letters fill 10 to 35. The digits-only mode depends
     * on the digits being the first ten entries.
     */
    private static final char[] symbols = new char[36];

    static {
        for (int idx = 0; idx < 10; ++idx) {
            symbols[idx] = (char) ('0' + idx);
        }
        for (int idx = 10; idx < 36; ++idx) {
            symbols[idx] = (char) ('a' + idx - 10);
        }
    }

    private RandomString() {

    }

    /**
     * 获取指定长度 随机数
     * @param length 长度
     * @param onlyNum 是否只要数字
     * @param noStartWithZero 首位不能为0
     * @return 随机字符串
     */
    @SdkDeprecated
    public static String nextString(int length, boolean onlyNum, boolean noStartWithZero) {
        if (length < 1) {
            throw new IllegalArgumentException("length < 1: " + length);
        }
        SecureRandom random = RandomSingleton.getInstance();
        char[] buf = new char[length];
        int symbolCount = symbols.length;
        if (onlyNum) {
            symbolCount = 10;
        }
        // With noStartWithZero, this first draw is replaced by one from 1 to symbolCount-1, so
        // index 0 ('0') cannot be chosen. In digits-only mode that gives 1 to 9.
        int index = random.nextInt(symbolCount);
        if (noStartWithZero) {
            index = random.nextInt(symbolCount - 1) + 1;
        }
        buf[0] = symbols[index];
        for (int idx = 1; idx < buf.length; ++idx) {
            buf[idx] = symbols[random.nextInt(symbolCount)];
        }

        return new String(buf);
    }


    /**
     * 获取指定长度 随机数
     */
    public static String getRandom(int length) {
        // Each of the length characters is a digit from 0 to 9, and a leading zero is allowed.
        // Length 0 returns an empty string, and a negative length throws when the array is
        // created.
        int[] values = new int[length];
        SecureRandom random = RandomSingleton.getInstance();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            values[i] = random.nextInt(10);
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static void main(String[] args) {
        // The length is a single nonzero digit, so it is 1 to 9. Each of the 1000 lines prints a
        // four-digit value from 1000 to 9999, that value modulo the length, and the array entry at
        // that index.
        int length = BigDecimalUtil.transDecimal(nextString(1, true, true)).intValue();
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = i;
        }
        for (int i = 0; i < 1000; i++) {
            int random = BigDecimalUtil.transDecimal(nextString(4, true, true)).intValue();
            int idx = random % array.length;
            System.out.println(length + "  " + random + "  " + idx + "  " + array[idx]);

        }
    }

}
