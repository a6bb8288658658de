/*
 * Converts between bytes or strings and standard Base64 text with java.util.Base64, taking a
 * charset name for the string conversions. Most failures are logged and turned into an empty
 * string or null instead of being thrown.
 */
package kd.imc.bdm.common.util;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.annotation.SdkDeprecated;

public class Base64Util {
    private static final Log log = LogFactory.getLog(Base64Util.class);
    /**
     * This is a charset name callers can pass as the code argument; each method takes its charset
     * explicitly and does not fall back to this value.
     */
    public static final String DEFAULT_CODE = "UTF-8";

    /**
     * base64加密
     *
     * @param contentBytes 待加密的数据
     * @return
     */
    public static String encode(byte[] contentBytes) {
        String value = "";
        try {
            // Null and empty arrays both give an empty string, the same text that encoding zero
            // bytes would give.
            if (null == contentBytes || contentBytes.length == 0) {
                return value;
            }
            value = Base64.getEncoder().encodeToString(contentBytes);
        } catch (Exception e) {
            log.error("base64加密失败" + e.getMessage(), e);
        }
        return value;
    }

    /**
     * base64加密
     *
     * @param content 待加密的数据
     * @param code 字符集
     * @return
     */
    public static String encode(String content, String code) {
        String value = "";
        try {
            // An unknown charset name makes getBytes throw UnsupportedEncodingException, which is
            // logged and leaves the empty result.
            if (StringUtils.isEmpty(content) || StringUtils.isEmpty(code)) {
                return value;
            }
            value = Base64.getEncoder().encodeToString(content.getBytes(code));
        } catch (UnsupportedEncodingException e) {
            log.error("base64加密失败" + e.getMessage(), e);
        }
        return value;
    }

    /**
     * base64 解码
     *
     * @param content
     * @param code
     * @return
     */
    @SdkDeprecated
    public static String decodeToString(String content, String code) {
        String value = "";
        try {
            // The broad catch also covers the IllegalArgumentException the decoder throws for text
            // outside the Base64 alphabet, such as line breaks, so bad input yields an empty
            // string.
            if (StringUtils.isEmpty(content) || StringUtils.isEmpty(code)) {
                return value;
            }

            value = new String(Base64.getDecoder().decode(content), code);
        } catch (Exception e) {
            log.error("base64解密失败" + e.getMessage(), e);
        }
        return value;
    }

    /**
     * base64 解码
     *
     * @param content
     * @param code
     * @return
     */
    public static byte[] decode(String content, String code) {
        byte[] b = null;
        try {
            // Returns null, not an empty array, for empty content or an empty charset.
            if (StringUtils.isEmpty(content) || StringUtils.isEmpty(code)) {
                return b;
            }

            // Only the charset error is caught, so malformed Base64 reaches the caller as an
            // IllegalArgumentException from the decoder.
            b = Base64.getDecoder().decode(content.getBytes(code));
        } catch (UnsupportedEncodingException e) {
            log.error("base64解密失败" + e.getMessage(), e);
        }

        return b;
    }

}
