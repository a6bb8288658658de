/* Stand-in for the host platform (kd.bos): factory of the local, distributed and temp-file caches. */
package kd.bos.cache;

public abstract class CacheFactory {

    private static final CacheFactory COMMON = new CommonCacheFactory();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    /** The local cache of the region and type, created with the configuration on first use. */
    public abstract LocalMemoryCache $getOrCreateLocalMemoryCache(String region, String type, CacheConfigInfo config);

    /** The distributed cache of the region (one instance per region). */
    public abstract DistributeSessionlessCache getDistributeSessionlessCache(String region);

    /** The temp-file cache: contents kept for a while behind a download URL (one instance). */
    public TempFileCache getTempFileCache() {
        return LocalTempFileCache.INSTANCE;
    }
}
