/* Stand-in for the host platform (kd.bos): single-node Redis client over a region's in-memory key space. */
package kd.bos.redis.wrapper;

import kd.bos.cache.redis.RedisStore;

public class CommonJedisClient implements AutoCloseable {

    private final RedisStore store;

    public CommonJedisClient(RedisStore store) {
        this.store = store;
    }

    /** Pushes the values to the head of the list; returns its new length. */
    public Long lpush(String key, String... values) {
        return store.lpush(key, values);
    }

    /** Removes and returns the tail of the list, or null. */
    public String rpop(String key) {
        return store.rpop(key);
    }

    /** Gives the client back; the key space stays. */
    @Override
    public void close() {
    }
}
