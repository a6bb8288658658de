/*
 * Checks how drawer, payee and reviewer names are chosen for invoicing from the names a caller
 * passes in, from the device record, or from a saved strategy row. Before each test one
 * enterprise, one enabled and authorised device A1 carrying its own three names, and an org bound
 * to both are created. Strategy rows saved part-way through a test change what later calls return,
 * so each assertion depends on the rows saved above it. Where several rows apply, the observed
 * results show the lowest priority number winning.
 */
package kd.imc.bdm.common.helper;

import static kd.imc.bdm.common.OrgDevFixture.ep;
import static kd.imc.bdm.common.OrgDevFixture.org;
import static kd.imc.bdm.common.OrgDevFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.model.DrawerInfo;
import kd.imc.bdm.common.model.DrawerStrategyDTO;

class DrawerStrategyHelperTest extends HostTestBase {

    /**
     * Id of the org created in setup; every strategy row and lookup here is keyed on it.
     */
    private long orgId;

    @BeforeEach
    void device() {
        DynamicObject ep = ep("91110000MA0001", "甲公司");
        // These device names are returned only when a strategy code of 2 selects the device.
        DynamicObject dev = save("bdm_tax_equipment", "epinfo", ep, "equipmentno", "A1", "disen", "1", "authstatus", "1",
                "drawer", "设备开票人", "payee", "设备收款人", "reviewer", "设备复核人");
        orgId = org("ORG-1", ep, true, "A1", dev);
    }

    /**
     * Saves a strategy row for orgId; code holds comma-separated drawer, payee and reviewer codes,
     * and the priority is appended to each name so an assertion shows which row won.
     */
    private void strategy(String code, int priority) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bdm_drawer_strategy");
        row.set("drawerstrategy", code);
        row.set("priority", priority);
        row.set("drawer", "指定开票人" + priority);
        row.set("payee", "指定收款人" + priority);
        row.set("reviewer", "指定复核人" + priority);
        row.getDynamicObjectCollection("item").addNew().set("useorg", orgId);
        ImcSaveServiceHelper.save(row);
    }

    private static String info(DrawerInfo info) {
        // Null names print as "null", which is how the assertions check for fields left unset.
        return info.getDrawer() + "|" + info.getPayee() + "|" + info.getReviewer();
    }

    private String nonOriginal(Object jqbh) {
        // Passes fixed business-side names, so a result equal to them shows that code 1 (use the
        // input) applied.
        return info(DrawerStrategyHelper.getDrawerInfoNonOriginalBill("业务开票人", "业务收款人", "业务复核人", orgId, jqbh));
    }

    @Test
    void strategyCodesPickDrawerPayeeAndReviewer() {
        assertEquals("业务开票人|业务收款人|业务复核人", nonOriginal("A1"));
        // A blank drawer falls back to "tester", while null payee and reviewer stay null.
        assertEquals("tester|null|null", info(DrawerStrategyHelper.getDrawerInfoNonOriginalBill(" ", null, null, orgId, null)));
        DrawerStrategyDTO none = DrawerStrategyHelper.getDrawerStrategyMethod(orgId);
        // With no strategy row saved, all three codes default to 1.
        assertEquals("111", none.getDrawerStrategy() + none.getPayeeStrategy() + none.getReviewerStrategy());
        // The LeQi red variant fills only the drawer; payee and reviewer stay null.
        assertEquals("tester|null|null", info(DrawerStrategyHelper.getLeQiRedDrawerInfo(orgId)));

        strategy("2,2,2", 5);
        // Code 2 on all three fields reads the names stored on device A1.
        assertEquals("设备开票人|设备收款人|设备复核人", nonOriginal("A1"));
        // With an empty device number the business names come back even under code 2.
        assertEquals("业务开票人|业务收款人|业务复核人", nonOriginal(""));
        // An unknown device number under code 2 raises an error instead of falling back.
        assertEquals("该企业还没有绑定设备", assertThrows(KDBizException.class, () -> nonOriginal("Z1")).getMessage());
        assertEquals("tester|null|null", info(DrawerStrategyHelper.getLeQiRedDrawerInfo(orgId)));

        strategy("3,4,3", 2);
        // Priority 2 outranks the earlier priority 5 row, and code 4 also yields the specified
        // payee name.
        assertEquals("指定开票人2|指定收款人2|指定复核人2", nonOriginal("A1"));
        assertEquals("指定开票人2|null|null", info(DrawerStrategyHelper.getLeQiRedDrawerInfo(orgId)));
        DrawerStrategyDTO dto = DrawerStrategyHelper.getDrawerStrategyMethod(orgId);
        assertEquals("343", dto.getDrawerStrategy() + dto.getPayeeStrategy() + dto.getReviewerStrategy());

        // Mixed codes 0, 1 and 2 give tester, the business payee and the device reviewer
        // respectively.
        strategy("0,1,2", 1);
        assertEquals("tester|业务收款人|设备复核人", nonOriginal("A1"));
        // A row with only two codes and the lowest priority, 0, wins and is rejected as
        // incomplete.
        strategy("0,1", 0);
        assertEquals("请在发票云配置开票人策略，或则删除不完整的开票人策略",
                assertThrows(KDBizException.class, () -> nonOriginal("A1")).getMessage());
    }

    @Test
    void billDrawersFollowTheStrategyOfTheBillsOrg() {
        strategy("2,1,3", 1);
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
        bill.set("orgid", orgId);
        bill.set("jqbh", "A1");
        bill.set("drawer", "业务开票人");
        bill.set("payee", "业务收款人");
        bill.set("reviewer", "业务复核人");
        // A bill that has not been saved yet is refused with MsgException before any strategy
        // lookup.
        assertEquals("原始单据没有保存，不能获取获取开票人策略",
                assertThrows(MsgException.class, () -> DrawerStrategyHelper.getOriginalBillDrawerStrategy("", bill)).getMessage());
        ImcSaveServiceHelper.save(bill);
        // With codes 2,1,3 the drawer comes from the device, the payee from the bill and the
        // reviewer from the priority 1 row.
        assertEquals("设备开票人|业务收款人|指定复核人1", info(DrawerStrategyHelper.getOriginalBillDrawerStrategy("", bill)));
        // Writes the chosen names back into the bill's own drawer, payee and reviewer fields.
        DrawerStrategyHelper.setOtherObjDrawers(bill);
        assertEquals("设备开票人|业务收款人|指定复核人1",
                bill.getString("drawer") + "|" + bill.getString("payee") + "|" + bill.getString("reviewer"));
    }
}
