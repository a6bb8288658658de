/* Stand-in for the host platform (kd.bos): the in-memory cache factory behind CacheFactory.getCommonCacheFactory(). */
package kd.bos.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import kd.bos.cache.redis.RedisSessionlessCache;

final class CommonCacheFactory extends CacheFactory {

    private final ConcurrentMap<String, LocalMemoryCache> localCaches = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, DistributeSessionlessCache> distributedCaches = new ConcurrentHashMap<>();

    @Override
    public LocalMemoryCache $getOrCreateLocalMemoryCache(String region, String type, CacheConfigInfo config) {
        final CacheConfigInfo cfg = config == null ? new CacheConfigInfo() : config;
        return localCaches.computeIfAbsent(region + '\u0000' + type,
                k -> new MemoryLocalCache(cfg.maxItemSize, cfg.timeout, cfg.timeToLive));
    }

    @Override
    public DistributeSessionlessCache getDistributeSessionlessCache(String region) {
        return distributedCaches.computeIfAbsent(region, RedisSessionlessCache::new);
    }
}
