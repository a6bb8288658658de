/* Stand-in for the host platform (kd.bos): the distributed cache of one region, kept in memory. */
package kd.bos.cache.redis;

import kd.bos.cache.DistributeSessionlessCache;

public class RedisSessionlessCache extends AbstractRedisCache implements DistributeSessionlessCache {

    public RedisSessionlessCache(String region) {
        super(region);
    }

    @Override
    public Object get(String key) {
        return store.get(key);
    }

    @Override
    public void put(String key, String value) {
        store.set(key, value, 0);
    }

    @Override
    public void put(String key, String value, int timeout) {
        store.set(key, value, timeout);
    }

    @Override
    public void remove(String key) {
        store.remove(key);
    }

    @Override
    public int addToSet(String key, String[] values) {
        return store.addToSet(key, values);
    }

    @Override
    public String[] getSetValues(String key) {
        return store.getSetValues(key);
    }

    @Override
    public void removeSetValues(String key, String[] values) {
        store.removeSetValues(key, values);
    }

    @Override
    public long inc(String key) {
        return store.inc(key);
    }
}
