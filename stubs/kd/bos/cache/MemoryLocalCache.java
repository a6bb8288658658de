/* Stand-in for the host platform (kd.bos): a local memory cache, a bounded map with a time-out. */
package kd.bos.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class MemoryLocalCache implements LocalMemoryCache {

    private static final class Item {
        final Object value;
        long expireAt;

        Item(Object value, long expireAt) {
            this.value = value;
            this.expireAt = expireAt;
        }
    }

    private final int maxItems;
    private final long timeoutNanos;
    private final boolean refreshOnAccess;
    /** In access order when entries are refreshed on access, else in insertion order: the head is the oldest. */
    private final LinkedHashMap<String, Item> items;

    MemoryLocalCache(int maxItems, int timeoutMinutes, boolean refreshOnAccess) {
        this.maxItems = maxItems;
        this.timeoutNanos = timeoutMinutes > 0 ? TimeUnit.MINUTES.toNanos(timeoutMinutes) : 0L;
        this.refreshOnAccess = refreshOnAccess;
        this.items = new LinkedHashMap<>(16, 0.75f, refreshOnAccess);
    }

    @Override
    public synchronized Object get(String key) {
        Item item = items.get(key);
        if (item == null) {
            return null;
        }
        long now = System.nanoTime();
        if (expired(item, now)) {
            items.remove(key);
            return null;
        }
        if (refreshOnAccess && timeoutNanos > 0) {
            item.expireAt = now + timeoutNanos;
        }
        return item.value;
    }

    @Override
    public synchronized void put(String key, Object value) {
        long now = System.nanoTime();
        items.remove(key);
        items.put(key, new Item(value, timeoutNanos > 0 ? now + timeoutNanos : 0L));
        purgeExpired(now);
        if (maxItems > 0) {
            Iterator<Map.Entry<String, Item>> it = items.entrySet().iterator();
            while (items.size() > maxItems && it.hasNext()) {
                it.next();
                it.remove();
            }
        }
    }

    @Override
    public synchronized void remove(String key) {
        items.remove(key);
    }

    private boolean expired(Item item, long now) {
        return item.expireAt != 0L && now - item.expireAt >= 0;
    }

    private void purgeExpired(long now) {
        items.values().removeIf(item -> expired(item, now));
    }
}
