/*
 * Saves records of three entities under orgs 100 and 200, then checks which of them pass the org
 * filters from ImcBaseDataHelper. The enable flag, the org field and the ctrlstrategy value
 * together decide each result. Every assertion pairs the records that are kept against the ones
 * excluded.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;

class ImcBaseDataHelperTest extends HostTestBase {

    @Test
    void filtersGiveTheOrgsOwnAndSharedEnabledRecords() {
        // Only own and shared pass. own-off is disabled, and other belongs to org 200 with
        // ctrlstrategy 7, while shared belongs to org 200 with ctrlstrategy 5.
        save("bdm_mail", "createorg", "own", 100L, "7", "1");
        save("bdm_mail", "createorg", "own-off", 100L, "7", "0");
        save("bdm_mail", "createorg", "other", 200L, "7", "1");
        save("bdm_mail", "createorg", "shared", 200L, "5", "1");
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("id", 100L);
        assertEquals(set("own", "shared"), names("bdm_mail", ImcBaseDataHelper.getBdmMailFilter(org)));

        save("bdm_goods_info", "org", "goods", 100L, "7", "1");
        save("bdm_goods_info", "org", "goods-off", 100L, "7", "0");
        save("bdm_goods_info", "org", "goods-other", 200L, "6", "1");
        // The goods filter takes the org id directly and excludes the org-200 record, even with
        // ctrlstrategy 6.
        assertEquals(set("goods"), names("bdm_goods_info", ImcBaseDataHelper.getGoodsInfoFilter(100L)));

        save("sim_red_confirm_bill", "org", null, 100L, "7", null);
        save("sim_red_confirm_bill", "org", null, 200L, "7", null);
        // These bills carry no name or enable, so the org alone decides, and one of the two rows
        // loads.
        assertEquals(1, BusinessDataServiceHelper.load("sim_red_confirm_bill", "id",
                ImcBaseDataHelper.getRedConfirmFilter(org).toArray()).length);
    }

    /**
     * name and enable are left unset when null, so red confirm bill rows are saved without them.
     */
    private static void save(String entity, String orgField, String name, long org, String ctrl, String enable) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        if (name != null) {
            row.set("name", name);
        }
        if (enable != null) {
            row.set("enable", enable);
        }
        row.set(orgField, org);
        row.set("ctrlstrategy", ctrl);
        ImcSaveServiceHelper.save(row);
    }

    private static Set<String> names(String entity, QFilter filter) {
        // A TreeSet makes the comparison independent of load order and of duplicates.
        Set<String> names = new TreeSet<>();
        for (DynamicObject row : BusinessDataServiceHelper.load(entity, "name", filter.toArray())) {
            names.add(row.getString("name"));
        }
        return names;
    }

    private static Set<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }
}
