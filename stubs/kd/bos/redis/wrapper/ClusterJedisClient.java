/* Stand-in for the host platform (kd.bos): cluster Redis client type (no stand-in cache hands one out). */
package kd.bos.redis.wrapper;

public interface ClusterJedisClient extends AutoCloseable {

    Long lpush(String key, String... values);

    String rpop(String key);

    @Override
    void close();
}
