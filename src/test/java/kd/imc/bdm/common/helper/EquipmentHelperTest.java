/*
 * Checks the device helper: type lookups and the invoice types each type supports, enabled and
 * disabled checks, terminal number rules for server-type devices, the stock record that lists the
 * orgs using a device, and refusal of device queries when invoicing is not authorised. Before each
 * test a fresh enterprise gets device A1 with a paper quota, plus C1 and S8 added through the
 * fixture. Later assertions show C1 disabled and S8 enabled but needing a terminal number for some
 * invoice types.
 */
package kd.imc.bdm.common.helper;

import static kd.imc.bdm.common.OrgDevFixture.dev;
import static kd.imc.bdm.common.OrgDevFixture.ep;
import static kd.imc.bdm.common.OrgDevFixture.org;
import static kd.imc.bdm.common.OrgDevFixture.refused;
import static kd.imc.bdm.common.OrgDevFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.EquipmentType;
import kd.imc.bdm.common.dto.MoudleDataDTO;
import kd.imc.bdm.common.util.CacheHelper;

class EquipmentHelperTest extends HostTestBase {

    private static final String TAX = "91110000MA0001";
    /**
     * Message expected when the enterprise's invoice permission is not authorised.
     */
    private static final String UNAUTH = "税号" + TAX + "未开通开票服务授权，请先进行授权";

    /**
     * Enterprise recreated before each test; the org bindings below attach to it.
     */
    private DynamicObject ep;

    @BeforeEach
    void devices() {
        ep = ep(TAX, "甲公司");
        save("bdm_tax_equipment", "epinfo", ep, "equipmentno", "A1", "equipmenttype", "1", "disen", "1",
                "authstatus", "1", "paperzticketquota", new BigDecimal("10000.00"));
        dev(ep, "C1", "2", "0", "1", "007");
        dev(ep, "S8", "8", "1", "1", "007");
    }

    @Test
    void deviceTypeTellsInvoiceTypesAndCapabilities() {
        assertEquals("1", EquipmentHelper.getEquipmentTypeByNo("A1"));
        // An unknown device number gives an empty string, not null.
        assertEquals("", EquipmentHelper.getEquipmentTypeByNo("Z1"));
        // Type 2 supports 026, 007 and 004, type 3 supports 026 and 028, and type 8 supports none.
        assertEquals(new HashSet<>(Arrays.asList("026", "007", "004")), EquipmentHelper.getInvoiceTypeByEquipmentType("2"));
        assertEquals(new HashSet<>(Arrays.asList("026", "028")), EquipmentHelper.getInvoiceTypeByEquipmentType("3"));
        assertTrue(EquipmentHelper.getInvoiceTypeByEquipmentType("8").isEmpty());
        // Roll selection is allowed only for invoice type 007 on a type 2 device.
        assertTrue(EquipmentHelper.checkIsSupportSelectInvoiceRoll("007", "2"));
        assertFalse(EquipmentHelper.checkIsSupportSelectInvoiceRoll("004", "2"));
        assertFalse(EquipmentHelper.checkIsSupportSelectInvoiceRoll("007", "1"));
        // Each predicate is run over every known type key, so these assertions fix the exact sets,
        // not just single members.
        assertEquals(Stream.of("4", "6", "7").collect(Collectors.toSet()), types(EquipmentHelper::isHostModeDevice));
        assertEquals(Stream.of("0", "1", "2").collect(Collectors.toSet()), types(EquipmentHelper::isComponentDevice));
        assertEquals(Stream.of("9", "10", "11").collect(Collectors.toSet()), types(EquipmentType::isLyServer));
        assertEquals(Stream.of("0", "7", "10").collect(Collectors.toSet()), types(DeviceHelper::isOfdDevice));
        // Type 004 reads A1's paper quota of 10000; compareTo ignores the scale difference from
        // 10000.00, and type 026 yields zero.
        assertEquals(0, new BigDecimal("10000").compareTo(EquipmentHelper.getDevLimitAmountByInvoiceType("004", "A1")));
        assertEquals(0, BigDecimal.ZERO.compareTo(EquipmentHelper.getDevLimitAmountByInvoiceType("026", "A1")));
        refused("设备编号Z1不存在", () -> EquipmentHelper.getDevLimitAmountByInvoiceType("004", "Z1"));

        // A cached value under this key overrides the type stored on A1.
        CacheHelper.put("equipment_type_for_unit_test", "3");
        assertEquals("3", EquipmentHelper.getEquipmentTypeByNo("A1"));
    }

    private static Set<String> types(Predicate<String> test) {
        // Filters the keys of the type map, so a type added there is tested automatically.
        return EquipmentType.EQUIPMENT_MAP.keySet().stream().filter(test).collect(Collectors.toSet());
    }

    @Test
    void billsAndInvoicesNeedAnEnabledDeviceAndABwTerminal() {
        assertTrue(EquipmentHelper.isEnable(TAX, "A1"));
        // A1 is enabled only under its own tax number.
        assertFalse(EquipmentHelper.isEnable("OTHER", "A1"));
        assertTrue(EquipmentHelper.isDisable(TAX, "C1"));
        assertFalse(EquipmentHelper.isDisable(TAX, "A1"));
        assertTrue(EquipmentHelper.isDisableJQBH(TAX, "C1"));
        // An unknown device counts as disabled, but a blank number returns false.
        assertTrue(EquipmentHelper.isDisableJQBH(TAX, "Z1"));
        assertFalse(EquipmentHelper.isDisableJQBH(TAX, " "));

        // A non-server device needs no terminal number; S8 passes once one is given.
        EquipmentHelper.checkTerminalNo("A1", TAX, null);
        EquipmentHelper.checkTerminalNo("S8", TAX, "T1");
        refused("请选择设备编号", () -> EquipmentHelper.checkTerminalNo("", TAX, "T1"));
        refused("百望服务器开票类型，终端号必填", () -> EquipmentHelper.checkTerminalNo("S8", TAX, ""));
        refused("税号:" + TAX + "对应的组织未找到设备编号为Z1的设备", () -> EquipmentHelper.checkTerminalNo("Z1", TAX, "T1"));
        // The four-argument form needs a terminal on S8 only for paper type 004, not for 026.
        EquipmentHelper.checkTerminalNo("S8", TAX, null, "026");
        refused("百望服务器开纸票，终端号必填", () -> EquipmentHelper.checkTerminalNo("S8", TAX, null, "004"));
        refused("税号:" + TAX + "对应的组织未找到设备编号为Z1的设备", () -> EquipmentHelper.checkTerminalNo("Z1", TAX, "T1", "007"));
        // Row form takes a device type code, a terminal and a zero-based row index; index 2 is
        // reported as row 3.
        EquipmentHelper.checkTerminalNo("2", null, 0);
        refused("第3行是百望服务器开票类型，终端号必填", () -> EquipmentHelper.checkTerminalNo("8", "", 2));

        // The first answer for batch B-1 is cached, so disabling A1 does not change it, while a
        // new batch B-2 sees A1 disabled.
        assertTrue(EquipmentHelper.isBatchEnablefromCache(TAX, "A1", "B-1"));
        DynamicObject a1 = BusinessDataServiceHelper.loadSingle("bdm_tax_equipment", "disen",
                new QFilter("equipmentno", "=", "A1").toArray());
        a1.set("disen", "0");
        ImcSaveServiceHelper.save(a1);
        assertTrue(EquipmentHelper.isBatchEnablefromCache(TAX, "A1", "B-1"));
        assertFalse(EquipmentHelper.isBatchEnablefromCache(TAX, "A1", "B-2"));
        refused("batchNo不能为空", () -> EquipmentHelper.isBatchEnablefromCache(TAX, "A1", ""));

        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
        bill.set("invoicetype", "007");
        bill.set("salertaxno", TAX);
        bill.set("jqbh", "S8");
        // S8 is enabled and passes; disabled C1 is refused, with different wording for the
        // issue-time check.
        EquipmentHelper.checkOriginalBillJQBH(bill);
        bill.set("jqbh", "C1");
        refused("税号：" + TAX + "下不存在启用的设备：C1，请重新选择设备", () -> EquipmentHelper.checkOriginalBillJQBH(bill));
        refused("税号：" + TAX + "下不存在启用的设备C1，无法开票。请启用该设备或重新选择设备后再下推单据开票。",
                () -> EquipmentHelper.checkIssueOriginalBillJQBH(bill));
        // Invoice type 10xdp skips the device check even on disabled C1.
        bill.set("invoicetype", "10xdp");
        EquipmentHelper.checkOriginalBillJQBH(bill);
    }

    @Test
    void stockKeepsTheOrgsUsingTheDeviceAndItsQueryIsLicensed() throws Exception {
        // o1 uses A1 as its default device, o2 lists C1 and A1, and o3 lists only S8, so A1
        // relates to o1 and o2.
        long o1 = org("O1", ep, true, "A1", load("A1"));
        long o2 = org("O2", ep, false, null, load("C1"), load("A1"));
        org("O3", ep, false, null, load("S8"));
        assertEquals(set(o1, o2), ids(EquipmentHelper.queryEquipmentRelateOrgs("A1")));
        assertEquals(0, EquipmentHelper.queryEquipmentRelateOrgs("Z1").length);

        // Blank and unknown numbers in the batch do not make the refresh return false; A1's stock
        // row gets tax number, name, type and status C.
        assertTrue(EquipmentHelper.refreshEquipmentRelateOrg(new Object[] {"A1", "", "Z1"}));
        DynamicObject stock = stock("A1");
        assertEquals(TAX + "|甲公司|1|C", String.join("|", stock.getString("taxno"), stock.getString("epname"),
                stock.getString("equipmenttype"), stock.getString("billstatus")));
        long o4 = org("O4", ep, false, null, load("A1"));
        // Refreshing after O4 binds to A1 adds it to the same row; the single stock record shows
        // no duplicate row is created.
        assertTrue(EquipmentHelper.refreshEquipmentRelateOrg(new Object[] {"A1"}));
        assertEquals(set(o1, o2, o4), stock("A1").getDynamicObjectCollection("items").stream()
                .map(i -> i.getDynamicObject("useorg").getPkValue()).collect(Collectors.toSet()));
        assertEquals(1, BusinessDataServiceHelper.load("bdm_stock_manage", "id", new QFilter[0]).length);

        MoudleDataDTO disk = new MoudleDataDTO();
        disk.setDjdpfpsyfs("5");
        disk.setPtfpsyfs("7");
        // djdpfpsyfs maps to einvoicestock and ptfpsyfs to invoicestock; the special stock counts
        // are 0.
        DynamicObject counted = EquipmentHelper.dealStock("S8", disk);
        assertEquals("5|0|7|0", counted.getString("einvoicestock") + "|" + counted.getString("especialinvoicestock")
                + "|" + counted.getString("invoicestock") + "|" + counted.getString("specialinvoicestock"));

        // Permission with authstate 0 makes the device queries below refuse with UNAUTH for the
        // current org o1.
        save("bdm_invoice_permission", "epinfo", ep, "authstate", "0", "servergroup", "0");
        RequestContext.get().setOrgId(o1);
        String url = "http://127.0.0.1:1/component/A1";
        refused(UNAUTH, () -> EquipmentHelper.queryEquipemntDataWithoutCache(url));
        // The save variants report false instead of throwing, and the stock count stays 0.
        assertFalse(EquipmentHelper.saveDeviceStockDataWithoutCache(url, "A1"));
        refused(UNAUTH, () -> EquipmentHelper.queryEquipemntData(url, "A1"));
        // The same call repeated returns null instead of throwing again.
        assertNull(EquipmentHelper.queryEquipemntData(url, "A1"));
        assertFalse(EquipmentHelper.saveDeviceStockData(url, "C1"));
        assertEquals(0, stock("A1").getInt("einvoicestock"));
    }

    private static DynamicObject load(String no) {
        // Loads only the id, enough to bind the device to an org.
        return BusinessDataServiceHelper.loadSingle("bdm_tax_equipment", "id", new QFilter("equipmentno", "=", no).toArray());
    }

    private static DynamicObject stock(String no) {
        // First stock row for the device; an index error if none exists.
        return BusinessDataServiceHelper.load("bdm_stock_manage", "", new QFilter("equipmentno", "=", no).toArray())[0];
    }

    private static Set<Object> set(Object... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    private static Set<Object> ids(DynamicObject[] rows) {
        return Stream.of(rows).map(DynamicObject::getPkValue).collect(Collectors.toSet());
    }
}
