/*
 * Checks AES128 in GCM and ECB modes, Base64Util and MD5 against the JDK's Base64 and a published
 * MD5 digest, then how each behaves on empty input, bad keys and malformed data. GCM output
 * changes on every call and a wrong key or a cut-short message makes it throw. ECB output is
 * repeatable, and the ECB and Base64 helpers return "" or null on error.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import org.junit.jupiter.api.Test;

import kd.imc.bdm.common.HostTestBase;

class CryptoTest extends HostTestBase {

    /**
     * Sixteen ASCII characters encode to 16 bytes, which is a 128-bit AES key.
     */
    private static final String KEY = "0123456789abcdef";

    @Test
    void encryptsEncodesAndHashesText() throws Exception {
        String plain = "发票 invoice 123";

        String gcm = AES128.encrypt(plain, KEY);
        // Base64 of 12-byte IV + cipher text + 16-byte tag; a fresh IV each time
        assertEquals(12 + plain.getBytes(StandardCharsets.UTF_8).length + 16, java.util.Base64.getDecoder().decode(gcm).length);
        // Encrypting the same plain text twice gives different output, because of the fresh IV.
        assertNotEquals(gcm, AES128.encrypt(plain, KEY));
        assertEquals(plain, AES128.decrypt(gcm, KEY));

        String ecb = AES128.ecbEncrypt(plain, KEY);
        // ECB uses no IV, so the same text and key always produce the same cipher text.
        assertEquals(ecb, AES128.ecbEncrypt(plain, KEY));
        assertEquals(plain, AES128.ECBDecrypt(ecb, KEY));

        String b64 = Base64Util.encode(plain, "UTF-8");
        assertEquals(java.util.Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8)), b64);
        assertEquals(b64, Base64Util.encode(plain.getBytes(StandardCharsets.UTF_8)));
        assertEquals(plain, Base64Util.decodeToString(b64, "UTF-8"));
        assertArrayEquals(plain.getBytes(StandardCharsets.UTF_8), Base64Util.decode(b64, "UTF-8"));

        // The well-known MD5 digest of "abc", which checks that the helper returns lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5Hex("abc"));
    }

    @Test
    void emptyInputComesBackAndErrorsGiveEmptyResults() throws Exception {
        // Empty input comes back as empty and null as null, with no exception.
        assertEquals("", AES128.encrypt("", KEY));
        assertNull(AES128.encrypt(null, KEY));
        assertEquals("", AES128.decrypt("", KEY));
        // A blank string is handled like an empty one.
        assertEquals("", AES128.ecbEncrypt(" ", KEY));
        // A five-character key is not a valid AES key length. The error is caught and "" is
        // returned.
        assertEquals("", AES128.ecbEncrypt("x", "short"));
        assertEquals("", AES128.ECBDecrypt(AES128.ecbEncrypt("x", KEY), "short"));
        assertEquals("", AES128.ECBDecrypt("not a cipher text", KEY));

        assertEquals("", Base64Util.encode(new byte[0]));
        // An unknown charset gives "" when encoding and null when decoding. Text that is not valid
        // Base64 decodes to "".
        assertEquals("", Base64Util.encode("abc", "no-such-charset"));
        assertEquals("", Base64Util.decodeToString("%%%", "UTF-8"));
        assertNull(Base64Util.decode("", "UTF-8"));
        assertNull(Base64Util.decode("YWJj", "no-such-charset"));
    }

    @Test
    void gcmRejectsForeignKeysAndTruncatedMessages() throws Exception {
        String gcm = AES128.encrypt("secret", KEY);
        // A different 16-byte key fails the GCM tag check and throws, instead of returning "" as
        // the ECB path does.
        assertThrows(GeneralSecurityException.class, () -> AES128.decrypt(gcm, "fedcba9876543210"));
        // "AAAA" decodes to only three bytes, too few to hold the 12-byte IV and 16-byte tag, and
        // this shows up as IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> AES128.decrypt("AAAA", KEY));
    }
}
