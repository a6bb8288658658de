/*
 * Checks that InvTitleSettingHelper copies an invoice's buyer into a bdm_invice_title_strate
 * record only when the org has a bdm_inv_title_setting and the invoice passes its rules. The first
 * successful call caches the setting under INV_TITLE_SETTING_CACHE_KEY plus the org id. The second
 * test shows that a missing setting returns null and leaves the cache empty. It also shows that
 * dealInvTitleBySetting does nothing and throws nothing for null input, an org without a setting
 * or a record of another entity.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;

class InvTitleSettingHelperTest extends HostTestBase {

    @Test
    void issuedInvoiceOfAnAllowedSourceSavesTheBuyerTitle() {
        // A setting for org 100 with the batch and scan sources switched on.
        DynamicObject setting = BusinessDataServiceHelper.newDynamicObject("bdm_inv_title_setting");
        setting.set("org", 100L);
        setting.set("batch_invoice", true);
        setting.set("scan_invoice", true);
        ImcSaveServiceHelper.save(setting);

        // Source 1 with buyer property 2 is accepted, giving the one title checked below.
        InvTitleSettingHelper.dealInvTitleBySetting(invoice(100L, "1", "2", null));
        DynamicObject[] titles = titles();
        assertEquals(1, titles.length);
        DynamicObject title = titles[0];
        // Name, tax number and address are copied from buyername, buyertaxno and buyeraddr. The
        // helper sets buyertype 3, enable 1 and ctrlstrategy 7, none of which the invoice carries.
        assertEquals("某某学校", title.getString("name"));
        assertEquals("91110000123456789X", title.getString("taxno"));
        assertEquals("3", title.getString("buyertype"));
        assertEquals("addr 010-1", title.getString("addr"));
        assertEquals("1", title.getString("enable"));
        assertEquals("7", title.getString("ctrlstrategy"));
        assertEquals(100L, DynamicObjectUtil.getDynamicObjectLongValue(title.get("org")));
        // Bank, phone and mail go into the first items row, not the header.
        DynamicObject item = title.getDynamicObjectCollection("items").get(0);
        assertEquals("bank 6222", item.getString("itemopeningbank"));
        assertEquals("13812345678", item.getString("itemmobilephone"));
        assertEquals("a@b.cn", item.getString("itememail"));
        // The call above has cached the setting.
        assertNotNull(CacheHelper.get(InvTitleSettingHelper.INV_TITLE_SETTING_CACHE_KEY + 100L));

        // from the cached setting: API source not allowed, personal buyers skipped, scans allowed
        InvTitleSettingHelper.dealInvTitleBySetting(invoice(100L, "3", "0", null));
        InvTitleSettingHelper.dealInvTitleBySetting(invoice(100L, "1", "1", null));
        InvTitleSettingHelper.dealInvTitleBySetting(invoice(200L, "1", "0", null));
        // None of the three calls added a title, and org 200 has no setting at all.
        assertEquals(1, titles().length);
        // Source 7 with a wxid is accepted and adds the second title. That title is the only one
        // with buyertype 1.
        InvTitleSettingHelper.dealInvTitleBySetting(invoice(100L, "7", "0", "wx-1"));
        assertEquals(2, titles().length);
        assertEquals(1, BusinessDataServiceHelper.load("bdm_invice_title_strate", "id",
                new QFilter("buyertype", "=", "1").toArray()).length);
    }

    @Test
    void noSettingOrABadRecordSavesNothingAndNeverThrows() {
        // Org 0, null and an org without a setting all give null.
        assertNull(InvTitleSettingHelper.getInvTitleSetting(0L));
        assertNull(InvTitleSettingHelper.getInvTitleSetting(null));
        assertNull(InvTitleSettingHelper.getInvTitleSetting(100L));
        // A lookup that finds nothing is not cached.
        assertNull(CacheHelper.get(InvTitleSettingHelper.INV_TITLE_SETTING_CACHE_KEY + 100L));
        InvTitleSettingHelper.dealInvTitleBySetting(null);
        // Same invoice shape as one that succeeds in the other test, but no setting exists here.
        InvTitleSettingHelper.dealInvTitleBySetting(invoice(100L, "1", "0", "wx-1"));
        // A record of an unrelated entity is tolerated without an exception.
        InvTitleSettingHelper.dealInvTitleBySetting(BusinessDataServiceHelper.newDynamicObject("bd_currency"));
        assertEquals(0, titles().length);
    }

    /**
     * The source code is stored in the invoice's buyertype field and the buyer property
     * separately; all other buyer fields are fixed.
     */
    private static DynamicObject invoice(long org, String source, String buyerProperty, String wxid) {
        DynamicObject inv = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        inv.set("orgid", org);
        inv.set("buyertype", source);
        inv.set("buyerproperty", buyerProperty);
        inv.set("wxid", wxid);
        inv.set("buyername", "某某学校");
        inv.set("buyertaxno", "91110000123456789X");
        inv.set("buyerbank", "bank 6222");
        inv.set("buyeraddr", "addr 010-1");
        inv.set("buyerphone", "13812345678");
        inv.set("buyeremail", "a@b.cn");
        return inv;
    }

    /**
     * Loads every title, using an empty selector and no filter.
     */
    private static DynamicObject[] titles() {
        return BusinessDataServiceHelper.load("bdm_invice_title_strate", "", new QFilter[0]);
    }
}
