/*
 * Returns the lowercase hexadecimal MD5 digest of a string via Commons Codec.
 */
package kd.imc.bdm.common.util;

import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {
    @SdkDeprecated
    public static String md5Hex(String s){
        return DigestUtils.md5Hex(s);
    }
}
