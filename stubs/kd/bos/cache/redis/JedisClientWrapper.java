/* Stand-in for the host platform (kd.bos): wrapper around the Redis client handed out by a cache region. */
package kd.bos.cache.redis;

public class JedisClientWrapper {

    /** The Redis client (read by reflection in util/CacheHelper). */
    private final Object jedis;

    JedisClientWrapper(Object jedis) {
        this.jedis = jedis;
    }
}
