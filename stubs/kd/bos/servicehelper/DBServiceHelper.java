/* Stand-in for the host platform (kd.bos): id generation (one increasing counter per JVM). */
package kd.bos.servicehelper;

import java.util.concurrent.atomic.AtomicLong;

public class DBServiceHelper {

    /** Starts from the start-up time so ids differ from run to run and stay far from small hand-made ids. */
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() << 12);

    private DBServiceHelper() {
    }

    /** A new id, greater than every id given before in this JVM. */
    public static long genGlobalLongId() {
        return NEXT_ID.incrementAndGet();
    }

    /** A new string id: the base-36 text of a new long id, cut by a '/' and ended by '='. */
    public static String genStringId() {
        String s = Long.toString(genGlobalLongId(), 36).toUpperCase();
        int cut = Math.min(4, s.length());
        return s.substring(0, cut) + '/' + s.substring(cut) + '=';
    }
}
