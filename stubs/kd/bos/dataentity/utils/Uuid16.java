/* Stand-in for the host platform (kd.bos): a random 16-character id. */
package kd.bos.dataentity.utils;

import java.security.SecureRandom;

public final class Uuid16 {

    private static final char[] ALPHABET =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String id;

    private Uuid16(String id) {
        this.id = id;
    }

    public static Uuid16 create() {
        char[] chars = new char[16];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = ALPHABET[RANDOM.nextInt(ALPHABET.length)];
        }
        return new Uuid16(new String(chars));
    }

    @Override
    public String toString() {
        return id;
    }
}
