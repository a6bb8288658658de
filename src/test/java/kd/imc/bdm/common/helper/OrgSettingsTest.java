/*
 * Checks per-org setting helpers for issuing, invoice items, phone checks and merge rules. Each
 * helper is called before any row exists to show its defaults, then again after a row is saved.
 * Two of the tests also show where a cached value outlives a change to the stored row until the
 * cache is cleared or bypassed.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.InvItemSettingConstant.BusTypeEnum;
import kd.imc.bdm.common.helper.cache.MsgAuthSettingCacheHelper;

class OrgSettingsTest extends HostTestBase {

    @Test
    void issueSettingBlanksTakeTheDefaults() {
        // With no row for org 100, the helper returns a filled object of defaults rather than
        // null.
        DynamicObject none = IssueInvSettingHelper.getIssueInvSetting(100L);
        assertEquals("0", none.getString("errcontinue"));
        assertEquals("billno", none.getString("issueinvoiceorder"));
        assertEquals("1", none.getString("fieldtolong"));
        assertEquals("1", none.getString("remarktolong"));
        assertEquals("2", none.getString("pricetolong"));

        // Only errcontinue and pricetolong are set; the fields left blank still read as the
        // defaults, while pricetolong "1" replaces the default "2".
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bdm_issue_inv_setting");
        row.set("org", 100L);
        row.set("errcontinue", "1");
        row.set("pricetolong", "1");
        ImcSaveServiceHelper.save(row);
        DynamicObject saved = IssueInvSettingHelper.getIssueInvSetting(100L);
        assertEquals("1", saved.getString("errcontinue"));
        assertEquals("billno", saved.getString("issueinvoiceorder"));
        assertEquals("1", saved.getString("fieldtolong"));
        assertEquals("1", saved.getString("pricetolong"));
    }

    @Test
    void itemConfigReadsTheRowOrDefaultsAndCachesOneBusType() {
        // Expected map with no row: accept_up_level_share is true and the five bus-type flags are
        // false.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("accept_up_level_share", true);
        for (String key : new String[] {"orginal_bill_new", "original_bill_import", "batch_invoice", "api_invoice", "savefrombill"}) {
            defaults.put(key, false);
        }
        assertEquals(defaults, InvItemConfigHelper.getInvItemConfig(100L));

        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bdm_inv_item_setting");
        row.set("org", 100L);
        row.set("batch_invoice", true);
        row.set("savefrombill", true);
        ImcSaveServiceHelper.save(row);
        // Once a row exists, its values are used in full, so accept_up_level_share, never set on
        // the row, reads false instead of the no-row default true.
        Map<String, Object> read = InvItemConfigHelper.getInvItemConfig(100L);
        assertEquals(true, read.get("batch_invoice"));
        assertEquals(true, read.get("savefrombill"));
        assertEquals(false, read.get("accept_up_level_share"));
        // Org 200 has no row, so the bus-type lookup falls back to false.
        assertEquals(false, InvItemConfigHelper.getInvItemConfig(200L, BusTypeEnum.BATCH_INVOICE).get("batch_invoice"));

        // The bus-type overload returns a map with just that one flag.
        assertEquals(1, InvItemConfigHelper.getInvItemConfig(100L, BusTypeEnum.BATCH_INVOICE).size());
        row.set("batch_invoice", false);
        ImcSaveServiceHelper.update(Arrays.asList(row));
        // After the row is updated to false, the bus-type lookup still returns true, which shows
        // its first result was cached, while the full lookup reads the updated row.
        assertEquals(true, InvItemConfigHelper.getInvItemConfig(100L, BusTypeEnum.BATCH_INVOICE).get("batch_invoice"));
        assertEquals(false, InvItemConfigHelper.getInvItemConfig(100L).get("batch_invoice"));
    }

    @Test
    void phoneCheckIsOnByDefaultAndCachedUntilDeleted() {
        // Phone checking is on when the org has no saved setting.
        assertTrue(MsgAuthSettingCacheHelper.isCheckPhone(100L));
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bdm_msg_auth_setting");
        row.set("orgid", 100L);
        row.set("checkphone", "1");
        ImcSaveServiceHelper.save(row);
        // Still true after saving checkphone "1", since the earlier result is still served.
        assertTrue(MsgAuthSettingCacheHelper.isCheckPhone(100L));

        // After the org's cache entry is deleted, the saved "1" is read, isCheckPhone turns false,
        // and the cached form is the row as JSON.
        MsgAuthSettingCacheHelper.deleteCacheByOry(100L);
        assertEquals("1", MsgAuthSettingCacheHelper.getCacheCheckPhoneByOrgId(100L));
        assertFalse(MsgAuthSettingCacheHelper.isCheckPhone(100L));
        assertEquals("{\"checkphone\":\"1\"}", MsgAuthSettingCacheHelper.getCacheByOrgId(100L));
    }

    @Test
    void defaultMergeRuleIsTheOrgsPrivateOneThenTheFixedFallback() {
        // Of the four org 100 rules, only the last is enabled, has ctrlstrategy "7" and is not
        // system preset, and it is the one returned.
        mergeRule(100L, "7", false, "0", null);
        mergeRule(100L, "5", false, "1", null);
        mergeRule(100L, "7", true, "1", null);
        long own = mergeRule(100L, "7", false, "1", null);
        assertEquals(own, SchemeHelper.getDefaultMergeRuleByOrg(100L));
        // With no rule for org 200 and no fallback row, the result is 0.
        assertEquals(0L, SchemeHelper.getDefaultMergeRuleByOrg(200L));

        // A preset, enabled rule saved under org 300 with this exact id becomes the result for org
        // 200, which has no rule of its own.
        long fallback = mergeRule(300L, "5", true, "1", 1610822718469790720L);
        assertEquals(fallback, SchemeHelper.getDefaultMergeRuleByOrg(200L));
    }

    /**
     * Saves one merge rule; an id is set only when given, otherwise the save assigns one, and the
     * primary key is returned.
     */
    private static long mergeRule(long org, String ctrl, boolean preset, String enable, Long id) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bdm_merge_rule_strategy");
        if (id != null) {
            row.set("id", id);
        }
        row.set("createorg", org);
        row.set("ctrlstrategy", ctrl);
        row.set("systempreset", preset);
        row.set("enable", enable);
        ImcSaveServiceHelper.save(row);
        return (Long) row.getPkValue();
    }
}
