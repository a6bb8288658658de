/*
 * Binds three tax devices of one enterprise to an org, then checks how EquipmentUtil finds
 * devices, fills form drop-downs, validates an invoice's device and picks a device at random for
 * automatic issuing. The fixture is rebuilt before each test, so devices a test saves itself (the
 * S8 rows, D1, E1) do not leak into another. Lookup failures are checked either through refused
 * with the expected message or as a MsgException whose error message is compared.
 */
package kd.imc.bdm.common.util;

import static kd.imc.bdm.common.OrgDevFixture.dev;
import static kd.imc.bdm.common.OrgDevFixture.ep;
import static kd.imc.bdm.common.OrgDevFixture.org;
import static kd.imc.bdm.common.OrgDevFixture.refused;
import static kd.imc.bdm.common.OrgDevFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.model.BaseInvoice;

class EquipmentUtilTest extends HostTestBase {

    /**
     * Seller tax number shared by the enterprise. Lookups by device number and by terminal must
     * match it.
     */
    private static final String TAX = "91110000MA0001";

    private DynamicObject ep;
    private DynamicObject a;
    private DynamicObject b;
    private long orgId;

    /**
     * A1 is named as the org's default. B1 and C1 are bound too, but B1 fails the authorisation
     * check and C1 is left out of the org's default device list, as the assertions below show.
     */
    @BeforeEach
    void devices() {
        ep = ep(TAX, "甲公司");
        a = dev(ep, "A1", "0", "1", "1", "026,007");
        b = dev(ep, "B1", "3", "1", "0", "026");
        DynamicObject off = dev(ep, "C1", "2", "0", "1", "007");
        orgId = org("ORG-1", ep, true, "A1", a, b, off);
    }

    /**
     * Compares by equipment number as a set, so the order of the results doesn't matter.
     */
    private static Set<String> nos(DynamicObject... devs) {
        return Stream.of(devs).map(d -> d.getString("equipmentno")).collect(Collectors.toSet());
    }

    @Test
    void devicesOfAnOrgAreFoundByOrgNumberAndTerminal() {
        DynamicObject org = TaxUtils.getOrgDynamicObject(orgId);
        assertEquals(nos(a, b), nos(EquipmentUtil.getEquipmentDynamicObjectsByOrg(org)));
        // With false, the list is not narrowed and holds all three bound devices.
        assertEquals(3, EquipmentUtil.getEquipmentDynamicObjectsByOrg(org, false).length);
        // "ALL" yields only A1, the one device that is both in the default list and authorised.
        assertEquals(Collections.singleton("A1"), nos(EquipmentUtil.getActiveEquipmentDynamicObjectsByOrg(org, "ALL")));
        // B1 and C1 carry types 3 and 2, yet neither is active, so this type list selects nothing.
        assertEquals(0, EquipmentUtil.getActiveEquipmentDynamicObjectsByOrg(org, "2,3").length);
        // The key is the caption "dev-<no> | <no>" and the value is the device number. Only A1
        // qualifies for type 007, and no device does for 004.
        assertEquals(Collections.singletonMap("dev-A1 | A1", "A1"), EquipmentUtil.getBindDevList(org, "007"));
        assertEquals(Collections.emptyMap(), EquipmentUtil.getBindDevList(org, "004"));
        assertEquals("A1", EquipmentUtil.getDefaultDev(orgId).getString("equipmentno"));
        assertEquals("A1", EquipmentUtil.getDefaultDevNoByOrg(orgId));
        assertEquals("B1", EquipmentUtil.getEquipmentDynamicObject(orgId, "B1").getString("equipmentno"));
        // A blank device number falls back to the org's default device.
        assertEquals("A1", EquipmentUtil.getEquipmentDynamicObject(orgId, "").getString("equipmentno"));
        assertEquals("0", EquipmentUtil.getEquipmentDynamicObjectByDevNo("A1", TAX).getString("equipmenttype"));
        // Lookup by device number must also match the tax number, so another tax number gives
        // null.
        assertNull(EquipmentUtil.getEquipmentDynamicObjectByDevNo("A1", "OTHER"));
        assertEquals(b.getPkValue(), EquipmentUtil.getDevByCode(orgId, "B1").getPkValue());

        // An org with no bound devices and no default.
        long bare = org("ORG-2", ep, false, null);
        assertNull(EquipmentUtil.getDefaultDev(bare));
        assertEquals("", EquipmentUtil.getDefaultDevNoByOrg(bare));
        // Having no devices and asking for C1, which is bound but excluded, both give the same "no
        // device bound" message.
        refused("该企业还没有绑定设备", () -> EquipmentUtil.getEquipmentDynamicObject(bare, null));
        refused("该企业还没有绑定设备", () -> EquipmentUtil.getEquipmentDynamicObject(orgId, "C1"));
        // A blank code is refused before any lookup. An unknown code is named in the message.
        refused("设备不能为空", () -> EquipmentUtil.getDevByCode(orgId, " "));
        refused("设备Z1不存在", () -> EquipmentUtil.getDevByCode(orgId, "Z1"));
        long noDefault = org("ORG-3", ep, false, null, b, a);
        assertEquals("A1", EquipmentUtil.getDefaultDev(noDefault).getString("equipmentno"));

        // The two S8 rows differ only in terminal number. S8 must match the terminal, while A1 is
        // found whatever terminal is passed.
        save("bdm_tax_equipment", "epinfo", ep, "equipmentno", "S8", "equipmenttype", "8", "terminalno", "T1");
        save("bdm_tax_equipment", "epinfo", ep, "equipmentno", "S8", "equipmenttype", "8", "terminalno", "T2");
        assertEquals("T2", EquipmentUtil.getCommonEquipment("S8", TAX, "T2").getString("terminalno"));
        assertNull(EquipmentUtil.getCommonEquipment("S8", TAX, "T9"));
        assertEquals("A1", EquipmentUtil.getCommonEquipment("A1", TAX, "T9").getString("equipmentno"));
        assertNull(EquipmentUtil.getCommonEquipment("Z1", TAX, null));
    }

    @Test
    void formDropDownListsAuthorisedDevicesAndPresetsTheDefault() {
        FormView view = new FormView(new DataModel("sim_vatinvoice"));
        ComboEdit jqbh = view.register(new ComboEdit("jqbh"));
        ComboEdit terminal = view.register(new ComboEdit("terminalno"));
        AbstractFormPlugin plugin = new AbstractFormPlugin() { };
        view.addPlugin(plugin);

        // Fills the combo with the devices that allow 007, presets the default A1 and leaves the
        // field enabled.
        EquipmentUtil.bindDevNoByOrg(plugin, "jqbh", orgId, "007");
        assertEquals("A1", jqbh.getComboItems().get(0).getValue());
        assertEquals("dev-A1 | A1", jqbh.getComboItems().get(0).getCaption().getLocaleValue());
        assertEquals("A1", view.getModel().getValue("jqbh"));
        assertEquals(Boolean.TRUE, view.getEnable("jqbh"));
        // With no device for 004, the items are cleared and so is the field's value.
        EquipmentUtil.bindDevNoByOrg(plugin, "jqbh", orgId, "004");
        assertEquals(0, jqbh.getComboItems().size());
        assertNull(view.getModel().getValue("jqbh"));
        // Restores the default value without rebuilding the item list.
        EquipmentUtil.bindDefaultDev(plugin, "jqbh", orgId, null);
        assertEquals("A1", view.getModel().getValue("jqbh"));
        // An unknown org id, checked only to show the call doesn't throw.
        EquipmentUtil.bindDevNoByOrg(plugin, "jqbh", 404L, "007");

        save("bdm_tax_equipment", "epinfo", ep, "equipmentno", "S8", "equipmenttype", "8", "terminalno", "T1");
        DynamicObject t2 = save("bdm_tax_equipment", "epinfo", ep, "equipmentno", "S8", "equipmenttype", "8", "terminalno", "T2");
        // S8 has two terminals, so the field is shown with both and left blank for the user to
        // choose. A1 has no terminal rows, so the field is hidden.
        EquipmentUtil.showTerminalNo(plugin, "S8", TAX, "terminalno", false);
        assertEquals(2, terminal.getComboItems().size());
        assertEquals(Boolean.TRUE, view.getVisible("terminalno"));
        assertEquals("", view.getModel().getValue("terminalno"));
        EquipmentUtil.showTerminalNo(plugin, "A1", TAX, "terminalno", false);
        assertEquals(Boolean.FALSE, view.getVisible("terminalno"));

        // The branch org is bound only to the T2 row, so its edit list holds T2 alone. An empty
        // device number hides the field.
        DynamicObject branch = BusinessDataServiceHelper.loadSingle(org("ORG-2", ep, false, null, t2), "bdm_org");
        EquipmentUtil.showOrgEditTerminalNo(plugin, "S8", TAX, "terminalno", branch, false);
        assertEquals("T2", terminal.getComboItems().get(0).getValue());
        assertEquals(1, terminal.getComboItems().size());
        EquipmentUtil.showOrgEditTerminalNo(plugin, "", TAX, "terminalno", branch, false);
        assertEquals(Boolean.FALSE, view.getVisible("terminalno"));

        // When the form already holds A1 and a terminal, both are kept. Switching to S8 clears the
        // terminal.
        view.getModel().setValue("jqbh", "A1");
        view.getModel().setValue("terminalno", "T0");
        EquipmentUtil.initEquipmentAndTerminal(plugin, orgId, TAX, "jqbh", "terminalno", false);
        assertEquals("A1", view.getModel().getValue("jqbh"));
        assertEquals("T0", view.getModel().getValue("terminalno"));
        assertEquals(1, jqbh.getComboItems().size());
        view.getModel().setValue("jqbh", "S8");
        EquipmentUtil.initEquipmentAndTerminal(plugin, orgId, TAX, "jqbh", "terminalno", false);
        assertEquals("", view.getModel().getValue("terminalno"));

        view.getModel().setValue("jqbh", null);
        // A permission row with authstate "0" makes the call with true fail with the
        // unauthorised-tax-number message.
        save("bdm_invoice_permission", "epinfo", ep, "authstate", "0", "servergroup", "0");
        refused("税号" + TAX + "未开通开票服务授权，请先进行授权",
                () -> EquipmentUtil.initEquipmentAndTerminal(plugin, orgId, TAX, "jqbh", "terminalno", true));
    }

    @Test
    void invoiceDeviceMustExistBeAuthorisedAndHaveATerminal() {
        BaseInvoice invoice = new BaseInvoice();
        invoice.setInvoicetype("007");
        invoice.setJqbh("A1");
        // A1 passes for 007 and its type "0" is copied into issuesource.
        EquipmentUtil.checkEquipment(invoice, TAX);
        assertEquals("0", invoice.getIssuesource());

        invoice.setJqbh("B1");
        assertEquals("设备编号B1还未授权", assertThrows(MsgException.class,
                () -> EquipmentUtil.checkEquipment(invoice, TAX)).getErrorMsg());
        invoice.setJqbh("Z1");
        assertEquals("销方税号" + TAX + "不存在设备编号Z1", assertThrows(MsgException.class,
                () -> EquipmentUtil.checkEquipment(invoice, TAX)).getErrorMsg());
        // S8 has type 8. For 007 it is refused without a terminal, for 026 it passes, and with
        // terminal T1 it passes and sets issuesource to "8".
        dev(ep, "S8", "8", "1", "1", "007");
        invoice.setJqbh("S8");
        assertEquals("百望服务器开票类型，终端号必填", assertThrows(MsgException.class,
                () -> EquipmentUtil.checkEquipment(invoice, TAX)).getErrorMsg());
        invoice.setInvoicetype("026");
        EquipmentUtil.checkEquipment(invoice, TAX);
        invoice.setInvoicetype("007");
        invoice.setTerminalno("T1");
        EquipmentUtil.checkEquipment(invoice, TAX);
        assertEquals("8", invoice.getIssuesource());
    }

    @Test
    void automaticIssuingPicksAnActiveAuthorisedDevice() {
        DynamicObject d = dev(ep, "D1", "2", "1", "1", "026");
        DynamicObject e = dev(ep, "E1", "3", "1", "1", "026");
        DynamicObject org = TaxUtils.getOrgDynamicObject(org("ORG-2", ep, false, null, b, a, d, e));
        Set<String> picked = new HashSet<>();
        // Sixty draws make it very unlikely that any of the three eligible devices is never
        // picked. B1 must never appear.
        for (int i = 0; i < 60; i++) {
            picked.add(EquipmentUtil.getRandomActiveEquipmentByOrgDynamicObject(org).getString("equipmentno"));
        }
        assertEquals(nos(a, d, e), picked);
        // A type filter narrows the pick: "2" leaves only D1, and "8" matches no device, so the
        // result is null.
        assertEquals("D1", EquipmentUtil.getRandomActiveEquipmentByOrgDynamicObject(org, "2").getString("equipmentno"));
        assertNull(EquipmentUtil.getRandomActiveEquipmentByOrgDynamicObject(org, "8"));
        assertEquals("A1", EquipmentUtil.randomGetEquipmentByOrg(org).getString("equipmentno"));
        // An org with no devices gives null rather than throwing.
        assertNull(EquipmentUtil.getRandomActiveEquipmentByOrgDynamicObject(TaxUtils.getOrgDynamicObject(org("ORG-3", ep, false, null))));
    }
}
