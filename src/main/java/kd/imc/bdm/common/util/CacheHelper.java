/*
 * Wraps a local memory cache and the distributed cache named "imc", and gives direct access to
 * Redis lists behind the distributed cache. Every key is first prefixed with the current request's
 * tenant and account ids, so the same key from two tenants or accounts maps to different entries.
 * get can read through the local cache to the distributed one and copy hits into the local cache.
 * lpush and rpop reach the underlying Jedis client by reflection on private members of the cache
 * classes. Used together, they form a queue: values pushed at the head are popped from the tail.
 */
package kd.imc.bdm.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.cache.redis.JedisClientWrapper;
import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.ReflectionUtils;
import kd.bos.redis.RedisTracker;
import kd.bos.redis.wrapper.ClusterJedisClient;
import kd.bos.redis.wrapper.CommonJedisClient;
import kd.bos.redis.wrapper.ShardedJedisClient;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang3.StringUtils;

public class CacheHelper {

    private static final Log LOG = LogFactory.getLog(CacheHelper.class);

    /**
     * Holds the local cache once a public method has stored the result of getLocalMemoryCache
     * there; the getter reads this field but never sets it.
     */
    private static LocalMemoryCache localcache = null;

    /**
     * This is a sentinel value: when get finds it in the local cache, it returns "{}" without
     * asking the distributed cache. Only the check is here; callers store the sentinel through
     * putLocalCache.
     */
    public static final String EMPTY_STR = "●◆■";



    private static LocalMemoryCache getLocalMemoryCache() {
        if (localcache != null) {
            return localcache;
        }

        CacheConfigInfo localConfig = new CacheConfigInfo();
        /* 缓存大小 */
        localConfig.setMaxItemSize(5000);
        /* 缓存超时（分钟） */
        localConfig.setTimeout(60 * 3);
        /* 是否自动更新缓存过期时间 */
        localConfig.setTimeToLive(true);

        return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache("imc_region", "bdm", localConfig);
    }

    /**
     * 从本地缓存获取值
     *
     * @param key
     * @param <T>
     * @return
     */
    public static <T> T getLocalCache(String key) {
        // Prefixes the key the same way as the other methods, so a key stored through
        // putLocalCache is found here and by get with loadLocal true.
        localcache = getLocalMemoryCache();
        return (T) localcache.get(getCachePrefix() + key);
    }

    /**
     * 放入本地缓存
     *
     * @param key
     * @param val
     */
    public static void putLocalCache(String key, Object val) {
        localcache = getLocalMemoryCache();
        localcache.put(getCachePrefix() + key, val);
    }

    /**
     * 删除缓存
     *
     * @param key
     */
    public static void removeLocalCache(String key) {
        localcache = getLocalMemoryCache();
        localcache.remove(getCachePrefix() + key);
    }

    /**
     * The distributed cache used by every method that does not go through the local cache; it is
     * obtained once, when the class loads.
     */
    private static DistributeSessionlessCache cache =
            CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("imc");


    public static String getCachePrefix() {
        // A tenant id t1 and an account id 100 give the prefix t1_100_. RequestContext.get() must
        // return the current request context for any method here to work.
        return RequestContext.get().getTenantId() + '_' + RequestContext.get().getAccountId() + '_';
    }

    /**
     * @param key 键名
     * @param content 内容
     * @param timeOut 超时时间
     */
    @SdkDeprecated
    public static void put(String key, String content, int timeOut) {
        cache.put(getCachePrefix() + key, content, timeOut);
    }

    /**
     * @param key 键名
     * @param content 内容
     */
    @SdkDeprecated
    public static void put(String key, String content) {
        cache.put(getCachePrefix() + key, content);
    }

    @SdkDeprecated
    public static String get(String key) {
        return get(key, false);
    }

    /**
     * @param key
     * @param loadLocal 是否加载到本地缓存
     * @return
     */
    public static String get(String key, boolean loadLocal) {
        // Without loadLocal, only the distributed cache is read and the local cache is never
        // touched.
        if (!loadLocal) {
            return (String)cache.get(getCachePrefix() + key);
        }
        String val;
        if (localcache == null) {
            localcache = getLocalMemoryCache();
        }
        key = getCachePrefix() + key;
        val = (String)localcache.get(key);
        if (EMPTY_STR.equals(val)) {
            return "{}";
        }
        // A blank local value counts as a miss and falls through to the distributed cache.
        if (StringUtils.isNotBlank(val)) {
            return val;
        }
        val = (String)cache.get(key);
        // Null or blank distributed values are returned as they are and never copied locally, so
        // each such call goes back to the distributed cache.
        if (StringUtils.isBlank(val)) {
            return val;
        }
        // After this copy, later calls with loadLocal true return the local value even if the
        // distributed entry changes or is removed, until the local entry expires.
        localcache.put(key, val);
        return val;
    }

    /**
     * @param key 键名
     */
    @SdkDeprecated
    public static void remove(String key) {
        cache.remove(getCachePrefix() + key);
    }

    /**
     * 向指定key增加数据
     *
     * @param key
     * @param arr
     */
    public static int addToSet(String key, String[] arr) {
        return cache.addToSet(getCachePrefix() + key, arr);
    }

    /**
     * 获取指定key的所有数据
     *
     * @param key
     * @return
     */
    public static String[] getSetValues(String key) {
        return cache.getSetValues(getCachePrefix() + key);
    }

    /**
     * 删除指定key的所有数据
     *
     * @param key
     */
    public static void removeAllSetValues(String key) {
        key = getCachePrefix() + key;
        // The current members are read first because removal takes explicit values; a missing or
        // empty set returns here without a remove call.
        String[] setValues = cache.getSetValues(key);
        if (setValues == null || setValues.length == 0) {
            return;
        }
        cache.removeSetValues(key, setValues);
    }

    // region 工具缓存客户端获取

    private static AutoCloseable getJedisClient(String cacheKey) {
        String className = null;
        try {
            Class<?> classType = cache.getClass();
            className = classType.getName();
            // When the distributed cache is this wrapper, its private chooseCache method picks the
            // cache that serves the given key, and the client is taken from that cache instead.
            if (isXCacheWhiteListCacheWrapper(className)) {
                Method chooseCache = classType.getDeclaredMethod("chooseCache", String.class);
                ReflectionUtils.makeAccessible(chooseCache);
                DistributeSessionlessCache distributeSessionlessCache =
                        (DistributeSessionlessCache)chooseCache.invoke(cache, cacheKey);

                return getJedisClient(distributeSessionlessCache);

            } else {
                return getJedisClient(cache);
            }
        } catch (Exception e) {
            // Any reflection or invocation failure is logged at info level and gives a null
            // client, which lpush and rpop then treat as no client.
            LOG.info("客户端获取失败{},{}", className, e);
        }
        return null;
    }

    private static boolean isXCacheWhiteListCacheWrapper(String className) {
        return "kd.bos.cache.XCacheWhiteListCacheWrapper".equals(className);
    }

    private static AutoCloseable getJedisClient(DistributeSessionlessCache distributeSessionlessCache) {
        String className = null;
        try {
            Class<?> classType = distributeSessionlessCache.getClass();
            className = classType.getName();

            // getJedis is looked up on the direct superclass of the concrete cache class. If that
            // class does not declare it, the NoSuchMethodException is caught and null is returned.
            Class<?> superclassType = classType.getSuperclass();
            Method method = superclassType.getDeclaredMethod("getJedis");
            ReflectionUtils.makeAccessible(method);
            Object client = method.invoke(distributeSessionlessCache);
            if (!(client instanceof JedisClientWrapper)) {
               return null;
            }

            JedisClientWrapper jedisClientWrapper = (JedisClientWrapper)client;
            Class<?> jedisClientWrapperClass = JedisClientWrapper.class;

            // The wrapper's private jedis field holds the client object.
            // RedisTracker.getOriginalObject is applied to it before the type checks, which accept
            // only the three client classes.
            Field field = jedisClientWrapperClass.getDeclaredField("jedis");
            ReflectionUtils.makeAccessible(field);

            Object jedis = field.get(jedisClientWrapper);

            Object originalObject = RedisTracker.getOriginalObject(jedis);

            if (originalObject instanceof CommonJedisClient) {
                return (CommonJedisClient)originalObject;
            } else if (originalObject instanceof ShardedJedisClient) {
                return (ShardedJedisClient)originalObject;
            } else if (originalObject instanceof ClusterJedisClient) {
                return (ClusterJedisClient)originalObject;
            }

            // Any other type is logged and yields null, the same as a failed lookup.
            LOG.info("客户端类型错误{}", originalObject);

        } catch (Exception e) {
            LOG.info("客户端获取失败{},{}", className, e);
        }
        return null;
    }

    // endregion

    public static Long lpush(String cachekey, String... string) {
        // try-with-resources calls close on the client after the push and tolerates a null client.
        // The return value is the Redis LPUSH reply, which is the list length after the push, or
        // -1 when no client is found or any exception occurs, including one thrown by close.
        try (AutoCloseable jedisClient = getJedisClient(cachekey)) {
            if (jedisClient != null) {
                cachekey = getCachePrefix() + cachekey;
                if (jedisClient instanceof CommonJedisClient) {
                    return ((CommonJedisClient)jedisClient).lpush(cachekey, string);
                } else if (jedisClient instanceof ShardedJedisClient) {
                    return ((ShardedJedisClient)jedisClient).lpush(cachekey, string);
                } else if (jedisClient instanceof ClusterJedisClient) {
                    return ((ClusterJedisClient)jedisClient).lpush(cachekey, string);
                } else {
                    LOG.info("客户端获取失败{}", jedisClient.getClass().getName());
                }
            } else {
                LOG.info("客户端获取为空");
            }
        } catch (Exception e) {
            LOG.info("客户端获取失败" + e);
        }
        return -1L;
    }

    public static String rpop(String cachekey) {
        // Pops from the tail, so with lpush the oldest pushed value comes out first. Returns null
        // for an empty list, a missing or unknown client, or any exception.
        try (AutoCloseable jedisClient = getJedisClient(cachekey)) {
            if (jedisClient != null) {
                cachekey = getCachePrefix() + cachekey;
                if (jedisClient instanceof CommonJedisClient) {
                    return ((CommonJedisClient)jedisClient).rpop(cachekey);
                } else if (jedisClient instanceof ShardedJedisClient) {
                    return ((ShardedJedisClient)jedisClient).rpop(cachekey);
                } else if (jedisClient instanceof ClusterJedisClient) {
                    return ((ClusterJedisClient)jedisClient).rpop(cachekey);
                }
            }
        } catch (Exception e) {
            LOG.info("客户端获取失败" + e);
        }
        return null;
    }
}
