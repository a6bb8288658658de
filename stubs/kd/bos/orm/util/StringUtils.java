/* Stand-in for the host platform (kd.bos): string helpers of the ORM layer. */
package kd.bos.orm.util;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
