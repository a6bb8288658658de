/*
 * Encrypts and decrypts strings with AES, using a key built from the UTF-8 bytes of a password
 * string, and returns the ciphertext as Base64 text. encrypt and decrypt are one pair: they use
 * GCM with a fresh 12-byte IV that is placed in front of the ciphertext and tag. ecbEncrypt and
 * ECBDecrypt are a second pair: they use ECB mode with a 16-character password. Text produced by
 * one pair can only be read by the other method of that same pair, and no method keeps state
 * beyond the logger.
 */
package kd.imc.bdm.common.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * aes加密解密工具类
 */
public class AES128 {

    private static final String ENCODING = "UTF-8";
    private static final Log LOGGER = LogFactory.getLog(AES128.class);

    /**
     * Null or empty content is returned unchanged. The key bytes must be a valid AES key length
     * (16, 24 or 32 bytes), otherwise init throws InvalidKeyException.
     */
    public static String encrypt(String content, String passwd) throws GeneralSecurityException, UnsupportedEncodingException {
        if (StringUtils.isEmpty(content)) {
            return content;
        }
        SecretKey key = new SecretKeySpec(passwd.getBytes(ENCODING), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/PKCS5Padding");
        // No IV is passed, so the cipher makes a random one on each call, and two calls with the
        // same input give different output.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV(); // 12 byte
        assert iv.length == 12;
        byte[] contentByte = content.getBytes(ENCODING);
        byte[] encryptData = cipher.doFinal(contentByte);
        assert encryptData.length == contentByte.length + 16; // 16 bytes is appended
        // The layout is the 12-byte IV, then the ciphertext, then the 16-byte tag that doFinal
        // appended. For example, 5 content bytes give 21 encrypted bytes, a 33-byte message and 44
        // Base64 characters.
        byte[] message = new byte[12 + contentByte.length + 16];
        System.arraycopy(iv, 0, message, 0, 12);
        System.arraycopy(encryptData, 0, message, 12, encryptData.length);
        return Base64.encodeBase64String(message);
    }

    public static String decrypt(String content, String passwd) throws GeneralSecurityException, UnsupportedEncodingException {
        if (StringUtils.isEmpty(content)) {
            return content;
        }
        byte[] message = Base64.decodeBase64(content);
        // The IV and the tag must both be present. 28 bytes is what empty plaintext would give,
        // and encrypt never writes that because it returns empty content unchanged.
        if (message.length < 12 + 16) {
            throw new IllegalArgumentException();
        }

        SecretKey key = new SecretKeySpec(passwd.getBytes(ENCODING), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The first 12 bytes are read back as the IV with a 128-bit tag, matching what encrypt
        // wrote. A wrong key or any altered byte fails the tag check in doFinal, which throws
        // AEADBadTagException.
        GCMParameterSpec params = new GCMParameterSpec(128, message, 0, 12);
        cipher.init(Cipher.DECRYPT_MODE, key, params);
        byte[] decryptData = cipher.doFinal(message, 12, message.length - 12);
        return new String(decryptData, StandardCharsets.UTF_8);
    }

    @SdkDeprecated
    public static String ecbEncrypt(String content, String password) throws Exception {

        // Unlike encrypt, blank input, including whitespace only, gives an empty string and an
        // error log instead of the input.
        if (StringUtils.isBlank(content)) {
            LOGGER.error("发票云请求参数加密内容为空");
            return "";
        }
        // The check counts characters, but the key is the UTF-8 bytes, so only 16 single-byte
        // characters give a 16-byte key. ECBDecrypt checks the same length.
        if (StringUtils.isBlank(password) || password.length() != 16) {
            LOGGER.error("发票云请求参数加密错误");
            return "";
        }

        byte[] raw = password.getBytes(StandardCharsets.UTF_8.name());
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        // These characters spell the mode and padding suffix that follows "AES/", naming the same
        // transformation getAESInstance builds. ECB uses no IV, so the same content and password
        // always give the same output.
        char[] cs2 = new char[] { 'E', 'C', 'B', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g' };
        Cipher cipher = Cipher.getInstance("AES/" + String.valueOf(cs2));
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8.name()));

        return new Base64().encodeToString(encrypted);
    }

    public static String ECBDecrypt(String content, String password) throws Exception {

        // Every failure, whether bad Base64, a wrong key or bad padding, lands in the catch and
        // yields an empty string, so callers cannot tell an error from empty plaintext.
        try {
            // Appending an empty string turns a null password into the text "null", which then
            // fails the length check instead of throwing.
            password = password + "";
            if (password.length() != 16) {
                return "";
            }
            byte[] raw = password.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(AES128.getAESInstance());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // 先用base64解密
            byte[] encrypted1 = new Base64().decode(content);
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Builds the transformation name by joining the pieces and removing every "&&" separator,
     * which gives the name in the comment below.
     */
    private static String getAESInstance() {
        // AES/ECB/PKCS5Padding
        StringBuilder sb = new StringBuilder();
        sb.append("AE");
        sb.append("&&");
        sb.append("S/E");
        sb.append("&&");
        sb.append("C&&B/PK");
        sb.append("&&");
        sb.append("CS5");
        sb.append("&&");
        sb.append("Padding");
        String winAesInstance = sb.toString();
        return winAesInstance.replace("&&", "");
    }
}
