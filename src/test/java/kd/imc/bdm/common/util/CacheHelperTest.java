/*
 * Tests CacheHelper's tenant-scoped wrapper over the shared "imc" distributed cache, together with
 * its local cache layer. Keys are stored under the tenant id followed by "_1001_", so entries
 * written under one tenant can't be read after the request context switches tenant. The first test
 * also covers queue and set operations. The second shows that a local read keeps the first value
 * fetched until it is removed, and that the empty placeholder reads as "{}".
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.imc.bdm.common.HostTestBase;

class CacheHelperTest extends HostTestBase {

    /**
     * A direct handle on the same cache, used to read a raw prefixed key.
     */
    private static final DistributeSessionlessCache REDIS =
            CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("imc");

    @Test
    void keepsTenantScopedEntriesAndAFifoQueue() {
        String tenant = RequestContext.get().getTenantId();
        assertEquals(tenant + "_1001_", CacheHelper.getCachePrefix());

        CacheHelper.put("k", "v");
        assertEquals("v", CacheHelper.get("k"));
        assertEquals("v", REDIS.get(tenant + "_1001_k"));

        // lpush returns the new queue length, and rpop takes from the opposite end, so items come
        // out oldest first and null once the queue is empty.
        assertEquals(2L, CacheHelper.lpush("queue", "a", "b"));
        assertEquals(3L, CacheHelper.lpush("queue", "c"));
        assertEquals("a", CacheHelper.rpop("queue"));
        assertEquals("b", CacheHelper.rpop("queue"));
        assertEquals("c", CacheHelper.rpop("queue"));
        assertNull(CacheHelper.rpop("queue"));

        assertEquals(2, CacheHelper.addToSet("set", new String[] {"x", "y"}));
        // Adding a member already present counts 0.
        assertEquals(0, CacheHelper.addToSet("set", new String[] {"x"}));
        assertEquals(new HashSet<>(Arrays.asList("x", "y")), new HashSet<>(Arrays.asList(CacheHelper.getSetValues("set"))));

        // A different tenant id changes the prefix, so the key and set are not found; the tenant
        // is restored for the steps that follow.
        RequestContext.get().setTenantId(tenant + "other");
        assertNull(CacheHelper.get("k"));
        assertEquals(0, CacheHelper.getSetValues("set").length);
        RequestContext.get().setTenantId(tenant);

        CacheHelper.removeAllSetValues("set");
        assertArrayEquals(new String[0], CacheHelper.getSetValues("set"));
        // Clearing an already empty set does not throw.
        CacheHelper.removeAllSetValues("set");
        CacheHelper.remove("k");
        assertNull(CacheHelper.get("k"));
    }

    @Test
    void localReadCopiesRedisHitsAndReadsThePlaceholderAsEmptyJson() {
        CacheHelper.put("conf", "v1");
        // The first local read copies v1 into the local cache; later writes are seen only by
        // non-local reads until removeLocalCache drops the copy.
        assertEquals("v1", CacheHelper.get("conf", true));
        CacheHelper.put("conf", "v2");
        assertEquals("v1", CacheHelper.get("conf", true));
        assertEquals("v2", CacheHelper.get("conf", false));
        assertEquals("v1", CacheHelper.getLocalCache("conf"));

        CacheHelper.removeLocalCache("conf");
        assertEquals("v2", CacheHelper.get("conf", true));

        // The placeholder lives only in the local cache, so a local read returns "{}" and a
        // distributed read finds nothing.
        CacheHelper.putLocalCache("empty", CacheHelper.EMPTY_STR);
        assertEquals("{}", CacheHelper.get("empty", true));
        assertNull(CacheHelper.get("empty", false));
        assertNull(CacheHelper.get("missing", true));
        assertNull(CacheHelper.getLocalCache("missing"));
    }
}
