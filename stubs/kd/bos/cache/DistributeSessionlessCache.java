/* Stand-in for the host platform (kd.bos): the distributed (Redis) cache region, holding strings. */
package kd.bos.cache;

public interface DistributeSessionlessCache {

    Object get(String key);

    void put(String key, String value);

    /** Stores the value for {@code timeout} seconds (0 or less: no time-out). */
    void put(String key, String value, int timeout);

    void remove(String key);

    /** Adds the values to the set under the key; returns how many were not there yet. */
    int addToSet(String key, String[] values);

    /** The members of the set under the key; an empty array when there is none. */
    String[] getSetValues(String key);

    void removeSetValues(String key, String[] values);

    /** Increments the counter under the key (absent counts as 0) and returns the new value. */
    long inc(String key);
}
