/*
 * Tests ImcConfigUtil reads of configuration rows grouped by type: as a whole map, by key, as a
 * split set, and by CacheKeyEnum with defaults. A type's values are cached after the first read,
 * so database changes show only after removeCache. A type with no rows is cached as
 * CacheHelper.EMPTY_STR in the local cache only.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;

class ImcConfigUtilTest extends HostTestBase {

    @Test
    void readsConfigurationByTypeKeyAndEnum() {
        config("bdm_lqpt", "gzip", "gzip");
        config("bdm_lqpt", "list", "a,b,a");
        config("sim_originalbill_config", "submit_limit_count", "100");

        Map<String, String> expected = new HashMap<>();
        expected.put("gzip", "gzip");
        expected.put("list", "a,b,a");
        assertEquals(expected, ImcConfigUtil.getValue("bdm_lqpt"));
        assertEquals("gzip", ImcConfigUtil.getValue("bdm_lqpt", "gzip"));
        assertNull(ImcConfigUtil.getValue("bdm_lqpt", "absent"));
        // The comma list is split into a set, so "a,b,a" becomes {a, b}; an absent key gives an
        // empty set, not null.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), ImcConfigUtil.getConfigStringArray("bdm_lqpt", "list"));
        assertTrue(ImcConfigUtil.getConfigStringArray("bdm_lqpt", "absent").isEmpty());

        assertEquals("100", ImcConfigUtil.getValue(CacheKeyEnum.SIM_ORIGINAL_BILL_SUBMIT_LIMIT));
        // No row exists for the batch issue limit, so the enum's default "10" is returned.
        assertEquals("10", ImcConfigUtil.getValue(CacheKeyEnum.SIM_BATCH_INVOICE_ISSUE_LIMIT));
        // The enum size is pinned, so adding or removing a key makes this assertion fail until it
        // is updated.
        assertEquals(92, CacheKeyEnum.values().length);

        // Keys are tried in order: "none" is absent, so "list" supplies the value; when no key is
        // present the result is "".
        assertEquals("a,b,a", ImcConfigUtil.getValue(expected, "none", "list", "gzip"));
        assertEquals("", ImcConfigUtil.getValue(expected, "none"));
    }

    @Test
    void secondReadComesFromTheCacheUntilRemoved() {
        config("t_cached", "k", "old");
        assertEquals("old", ImcConfigUtil.getValue("t_cached", "k"));
        // The shared cache holds the type's map serialised as JSON.
        assertEquals("{\"k\":\"old\"}", CacheHelper.get("t_cached"));

        DynamicObject row = BusinessDataServiceHelper.loadSingle("invsm_param_configuration", "",
                new QFilter[] {new QFilter("config_type", "=", "t_cached")});
        row.set("config_value", "new");
        ImcSaveServiceHelper.update(Arrays.asList(row));
        // The database now holds "new", but the cached map still answers "old".
        assertEquals("old", ImcConfigUtil.getValue("t_cached", "k"));

        ImcConfigUtil.removeCache("t_cached");
        assertEquals("new", ImcConfigUtil.getValue("t_cached", "k"));
    }

    @Test
    void emptyTypeIsCachedOnlyLocallyAndEnumFallsBackToDefault() {
        // An unknown type reads as empty and is kept only in the local cache, as EMPTY_STR.
        assertTrue(ImcConfigUtil.getValue("t_empty").isEmpty());
        assertNull(CacheHelper.get("t_empty"));
        assertEquals(CacheHelper.EMPTY_STR, CacheHelper.getLocalCache("t_empty"));

        config("t_empty", "k", "v");
        // The local empty marker hides the newly saved row until removeCache clears it.
        assertTrue(ImcConfigUtil.getValue("t_empty").isEmpty());
        ImcConfigUtil.removeCache("t_empty");
        assertEquals("v", ImcConfigUtil.getValue("t_empty", "k"));

        // A blank value counts as unset, so the enum's default "100" is used.
        config("sim_red_info_config", "download_pagesize", " ");
        assertEquals("100", ImcConfigUtil.getValue(CacheKeyEnum.SIM_RED_INFO_DOWNLOAD_PAGESIZE));

        config("bdm_match_ori_inv_setting", "bdm_match_ori_inv_setting_head_field", "buyername");
        assertEquals("buyername", ImcConfigUtil.getValue(CacheKeyEnum.BDM_MATCH_BILL_HEAD_FIELD));
        // With no row and this result, the enum's default for this key is "".
        assertEquals("", ImcConfigUtil.getValue(CacheKeyEnum.BDM_MATCH_RED_CONFIRM_DETAIL_FIELD));
    }
}
