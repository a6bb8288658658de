/* Stand-in for the host platform (kd.bos): the in-memory key space of one Redis cache region. */
package kd.bos.cache.redis;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kd.bos.exception.KDBizException;

/**
 * One key space per region, as in Redis: a key holds a string (counters are strings of digits), a set or a list,
 * with an optional expiry.
 */
public final class RedisStore {

    private static final class Entry {
        Object value;
        long expireAt;

        Entry(Object value, long expireAt) {
            this.value = value;
            this.expireAt = expireAt;
        }
    }

    private final String region;
    private final Map<String, Entry> data = new HashMap<>();

    public RedisStore(String region) {
        this.region = region;
    }

    public synchronized String get(String key) {
        Entry e = live(key);
        return e == null ? null : typed(e, String.class, key);
    }

    public synchronized void set(String key, String value, int timeoutSeconds) {
        Objects.requireNonNull(value, "value");
        // A timeout of zero or less stores the value with no expiry, where Redis itself refuses an
        // expire time that is not positive.
        long expireAt = timeoutSeconds > 0 ? deadline(TimeUnit.SECONDS.toNanos(timeoutSeconds)) : 0L;
        data.put(key, new Entry(value, expireAt));
    }

    public synchronized void remove(String key) {
        data.remove(key);
    }

    public synchronized long inc(String key) {
        Entry e = live(key);
        if (e == null) {
            data.put(key, new Entry("1", 0L));
            return 1L;
        }
        String current = typed(e, String.class, key);
        long next;
        try {
            next = Math.addExact(Long.parseLong(current), 1L);
        } catch (NumberFormatException | ArithmeticException ex) {
            throw new KDBizException("value is not an integer or out of range: " + region + '/' + key);
        }
        e.value = Long.toString(next);
        return next;
    }

    @SuppressWarnings("unchecked")
    public synchronized int addToSet(String key, String[] values) {
        Entry e = live(key);
        Set<String> set;
        if (e == null) {
            set = new LinkedHashSet<>();
            e = new Entry(set, 0L);
        } else {
            set = typed(e, Set.class, key);
        }
        int added = 0;
        // With a null or empty array nothing is added, 0 comes back and no key is made, where
        // Redis itself rejects SADD without a member.
        if (values != null) {
            for (String v : values) {
                if (set.add(Objects.requireNonNull(v, "value"))) {
                    added++;
                }
            }
        }
        if (!set.isEmpty()) {
            data.put(key, e);
        }
        return added;
    }

    @SuppressWarnings("unchecked")
    public synchronized String[] getSetValues(String key) {
        Entry e = live(key);
        Set<String> set = e == null ? Collections.<String>emptySet() : typed(e, Set.class, key);
        return set.toArray(new String[0]);
    }

    @SuppressWarnings("unchecked")
    public synchronized int removeSetValues(String key, String[] values) {
        Entry e = live(key);
        if (e == null || values == null) {
            return 0;
        }
        Set<String> set = typed(e, Set.class, key);
        int removed = 0;
        for (String v : values) {
            if (set.remove(v)) {
                removed++;
            }
        }
        if (set.isEmpty()) {
            data.remove(key);
        }
        return removed;
    }

    /** Pushes each value in turn to the head of the list; returns the new length. */
    @SuppressWarnings("unchecked")
    public synchronized long lpush(String key, String... values) {
        Entry e = live(key);
        Deque<String> list;
        if (e == null) {
            list = new ArrayDeque<>();
            e = new Entry(list, 0L);
        } else {
            list = typed(e, Deque.class, key);
        }
        // With a null or empty array the list is left as it was and its length comes back, where
        // Redis itself rejects LPUSH without a value.
        if (values != null) {
            for (String v : values) {
                list.addFirst(Objects.requireNonNull(v, "value"));
            }
        }
        if (!list.isEmpty()) {
            data.put(key, e);
        }
        return list.size();
    }

    /** Removes and returns the tail of the list, or null when there is none. */
    @SuppressWarnings("unchecked")
    public synchronized String rpop(String key) {
        Entry e = live(key);
        if (e == null) {
            return null;
        }
        Deque<String> list = typed(e, Deque.class, key);
        String value = list.pollLast();
        if (list.isEmpty()) {
            data.remove(key);
        }
        return value;
    }

    private Entry live(String key) {
        Entry e = data.get(key);
        if (e != null && e.expireAt != 0L && System.nanoTime() - e.expireAt >= 0) {
            data.remove(key);
            return null;
        }
        return e;
    }

    private static long deadline(long nanos) {
        long d = System.nanoTime() + nanos;
        return d == 0L ? 1L : d;
    }

    private <T> T typed(Entry e, Class<T> type, String key) {
        if (!type.isInstance(e.value)) {
            throw new KDBizException("WRONGTYPE Operation against a key holding the wrong kind of value: "
                    + region + '/' + key);
        }
        return type.cast(e.value);
    }
}
