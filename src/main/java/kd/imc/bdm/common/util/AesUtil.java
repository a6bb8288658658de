/*
 * Encrypts and decrypts text with AES-GCM, and applies either one to a message according to a
 * business system's access configuration. getData reads the encryption type and key from that
 * configuration and calls encrypt or decrypt. Both derive the AES key through toKey. encrypt
 * writes a fresh random IV before the ciphertext, and decrypt reads it back from the same place.
 * The only shared state is one SecureRandom used for IVs.
 */
package kd.imc.bdm.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * AES-GCM 加解密（发票云网关 encry_type=GCM）。
 * 密文为 Base64(12 字节 IV + 密文 + 16 字节认证标签)，与 {@link AES128#encrypt} 格式相同；
 * 密钥可为任意长度：UTF-8 字节为 16/24/32 位时原样使用，否则补 0 到下一个合法长度，超过 32 位时截取前 32 位。
 */
public class AesUtil {

    /** 加密 */
    public static final int MODE_ENCRYPT = 0;
    /** 解密 */
    public static final int MODE_DECRYPT = 1;

    /** 接入配置：加密方式字段，1 为不加密 */
    private static final String ENCRYPTION_TYPE = "encryption_type";
    /** 接入配置：加密方式“不加密” */
    private static final String ENCRYPTION_NONE = "1";
    /** 接入配置：加密密钥字段（依次取存在的一个） */
    private static final String[] ENCRYPTION_KEY_FIELDS = {"encrypt_key", "encryption_key"};

    /**
     * No padding is needed because GCM works as a stream mode; Cipher appends the tag to the
     * ciphertext on encrypt and expects it at the end on decrypt.
     */
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * With a 12-byte IV and a 128-bit tag, decrypt needs at least IV_LENGTH + TAG_LENGTH = 28
     * bytes.
     */
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final int TAG_LENGTH = TAG_BITS / 8;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AesUtil() {
    }

    /**
     * 加密，明文为空时原样返回
     *
     * @param plain 明文
     * @param key   密钥（任意长度）
     * @return Base64 密文
     * @throws GeneralSecurityException 加密失败
     */
    public static String encrypt(String plain, String key) throws GeneralSecurityException {
        if (StringUtils.isEmpty(plain)) {
            return plain;
        }
        // A new IV on each call keeps one key from reusing an IV, as GCM requires, so the same
        // text encrypts to different output each time.
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, toKey(key), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // For a 5-byte plaintext, doFinal gives 5 + 16 = 21 bytes, the message is 12 + 21 = 33
        // bytes, and Base64 yields 44 characters.
        byte[] message = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, message, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, message, IV_LENGTH, encrypted.length);
        return Base64.encodeBase64String(message);
    }

    /**
     * 解密，密文为空时原样返回
     *
     * @param data Base64 密文
     * @param key  密钥（任意长度）
     * @return 明文
     * @throws GeneralSecurityException 密文或密钥不对
     */
    public static String decrypt(String data, String key) throws GeneralSecurityException {
        if (StringUtils.isEmpty(data)) {
            return data;
        }
        // Surrounding whitespace is trimmed before decoding.
        byte[] message = Base64.decodeBase64(data.trim());
        if (message.length < IV_LENGTH + TAG_LENGTH) {
            throw new GeneralSecurityException("AES-GCM message too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is the first 12 bytes; doFinal gets the rest, ciphertext plus tag, and throws a
        // GeneralSecurityException subclass when the tag fails to verify, as with a wrong key or
        // altered data.
        cipher.init(Cipher.DECRYPT_MODE, toKey(key), new GCMParameterSpec(TAG_BITS, message, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(message, IV_LENGTH, message.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * 按业务系统接入配置（invsm_app_access_config）的加密方式处理报文：
     * 无接入配置或加密方式为空、“1”（不加密）时原样返回，否则用配置的密钥做 AES-GCM 加密（mode 0）或解密（mode 1）
     *
     * @param accessConfig 接入配置，可为 null
     * @param mode         0 加密，1 解密
     * @param data         报文
     * @return 处理后的报文
     * @throws Exception 配置了加密但没有密钥，或加解密失败
     */
    public static Object getData(DynamicObject accessConfig, int mode, String data) throws Exception {
        // A missing configuration, empty data or no encryption_type field returns the data
        // unchanged before mode is looked at, so an unknown mode fails only when encryption is
        // configured.
        if (accessConfig == null || StringUtils.isEmpty(data)
                || !DynamicObjectUtil.checkDynamicObjectHasField(accessConfig, ENCRYPTION_TYPE)) {
            return data;
        }
        String encryptionType = accessConfig.getString(ENCRYPTION_TYPE);
        if (StringUtils.isBlank(encryptionType) || ENCRYPTION_NONE.equals(encryptionType.trim())) {
            return data;
        }
        String key = getEncryptionKey(accessConfig);
        if (StringUtils.isBlank(key)) {
            throw new KDBizException(String.format(ResManager.loadKDString("业务系统%s配置了加密方式，但未配置加密密钥",
                    "AesUtil_0", "imc-bdm-common"), getCode(accessConfig)));
        }
        if (mode == MODE_ENCRYPT) {
            return encrypt(data, key);
        } else if (mode == MODE_DECRYPT) {
            return decrypt(data, key);
        }
        throw new IllegalArgumentException("unsupported mode " + mode);
    }

    private static String getEncryptionKey(DynamicObject accessConfig) {
        // The first field that exists is used even if its value is blank; a blank value then leads
        // to the KDBizException in getData.
        for (String field : ENCRYPTION_KEY_FIELDS) {
            if (DynamicObjectUtil.checkDynamicObjectHasField(accessConfig, field)) {
                return accessConfig.getString(field);
            }
        }
        return null;
    }

    /**
     * Returns empty text when the configuration has no code field, so the error message can still
     * be built.
     */
    private static String getCode(DynamicObject accessConfig) {
        return DynamicObjectUtil.checkDynamicObjectHasField(accessConfig, "code") ? accessConfig.getString("code") : "";
    }

    /**
     * 任意长度的密钥转为 AES 密钥：16/24/32 字节原样使用，否则补 0 到下一个合法长度，超过 32 字节截取前 32 字节
     */
    private static SecretKeySpec toKey(String key) throws GeneralSecurityException {
        if (key == null || key.isEmpty()) {
            throw new GeneralSecurityException("AES key is empty");
        }
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        int length;
        // Worked cases: 3 bytes are padded with zeros to 16, 20 bytes to 24, 32 bytes stay as they
        // are, and 40 bytes are cut to the first 32; a common CJK character counts as 3 bytes.
        if (raw.length <= 16) {
            length = 16;
        } else if (raw.length <= 24) {
            length = 24;
        } else {
            length = 32;
        }
        // Arrays.copyOf pads with zero bytes when length is larger and truncates when it is
        // smaller.
        return new SecretKeySpec(raw.length == length ? raw : Arrays.copyOf(raw, length), "AES");
    }
}
