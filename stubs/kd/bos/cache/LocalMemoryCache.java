/* Stand-in for the host platform (kd.bos): per-node object cache. */
package kd.bos.cache;

public interface LocalMemoryCache {

    Object get(String key);

    void put(String key, Object value);

    void remove(String key);
}
