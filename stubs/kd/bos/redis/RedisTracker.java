/* Stand-in for the host platform (kd.bos): Redis call tracking; clients here are never proxied. */
package kd.bos.redis;

public class RedisTracker {

    private RedisTracker() {
    }

    /** The object behind a tracking proxy; the stand-in hands out no proxies, so it is the object itself. */
    public static Object getOriginalObject(Object proxy) {
        return proxy;
    }
}
