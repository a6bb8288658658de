/* Stand-in for the host platform (kd.bos): base of the Redis-backed caches; owns the region's key space. */
package kd.bos.cache.redis;

import kd.bos.redis.wrapper.CommonJedisClient;

public abstract class AbstractRedisCache {

    protected final String region;
    protected final RedisStore store;

    protected AbstractRedisCache(String region) {
        this.region = region;
        this.store = new RedisStore(region);
    }

    /** A client on this region's key space (reached by reflection in util/CacheHelper). */
    protected JedisClientWrapper getJedis() {
        return new JedisClientWrapper(new CommonJedisClient(store));
    }
}
