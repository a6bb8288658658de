/*
 * Measures strings in two ways, by their GBK byte count and by a per-character display width, and
 * cuts strings so they fit a GBK byte budget without splitting a character. Both length helpers
 * treat null as 0.
 */
package kd.imc.bdm.common.util;

import java.nio.charset.Charset;

/**
 * 按 GBK 编码计算长度（一个汉字计 2 个字节）的工具类
 */
public class GBKUtils {

    private static final Charset GBK = Charset.forName("GBK");

    /** 规格型号显示宽度：汉字等宽字符 */
    private static final int WIDTH_WIDE = 20;
    /** 规格型号显示宽度：大写字母、较宽的小写字母 m/w */
    private static final int WIDTH_MIDDLE = 15;
    /** 规格型号显示宽度：其他字符 */
    private static final int WIDTH_NARROW = 10;

    private GBKUtils() {
    }

    /**
     * 字符串的 GBK 字节长度，null 为 0
     */
    public static Integer getGBKLength(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        // Each character counts as its GBK byte length, e.g. "a中" is 1 + 2 = 3.
        return value.getBytes(GBK).length;
    }

    /**
     * 规格型号的显示宽度（与 InvoiceUtils.cutGGXH 的切分宽度一致：汉字及 M、W 计 20，
     * 其他大写字母及 m、w 计 15，其余字符计 10），null 为 0
     */
    public static int getImageLength(String value) {
        if (value == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            length += charWidth(value.charAt(i));
        }
        return length;
    }

    private static int charWidth(char ch) {
        // Every character above U+0100 counts as wide, along with M and W; e.g. "Mx中" measures 20
        // + 10 + 20 = 50.
        if (ch > '\u0100' || ch == 'M' || ch == 'W') {
            return WIDTH_WIDE;
        } else if ((ch >= 'A' && ch <= 'Z') || ch == 'm' || ch == 'w') {
            return WIDTH_MIDDLE;
        }
        return WIDTH_NARROW;
    }

    /**
     * 截取字符串，使其 GBK 字节长度不超过 maxBytes，不截断半个字符
     *
     * @param value    字符串
     * @param maxBytes 最大字节数
     * @return 截取后的字符串
     */
    public static String cutGBKString(String value, int maxBytes) {
        if (value == null) {
            return null;
        }
        if (maxBytes <= 0) {
            return "";
        }
        // If the whole string already fits, it is returned unchanged without walking it.
        if (getGBKLength(value) <= maxBytes) {
            return value;
        }
        int bytes = 0;
        int end = 0;
        while (end < value.length()) {
            // The walk steps by code point, so a surrogate pair is encoded and kept or dropped as
            // one unit.
            int cp = value.codePointAt(end);
            int next = end + Character.charCount(cp);
            int len = value.substring(end, next).getBytes(GBK).length;
            // The cut stops at the first character that would overflow; e.g. "ab中" with maxBytes 3
            // keeps a and b (2 bytes), since 中 would make 4, and returns "ab".
            if (bytes + len > maxBytes) {
                break;
            }
            bytes += len;
            end = next;
        }
        return value.substring(0, end);
    }
}
