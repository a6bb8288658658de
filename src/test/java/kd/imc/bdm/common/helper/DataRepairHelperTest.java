/*
 * Checks DataRepairHelper repairing an issued invoice from two sources: the device that issued it,
 * reached through the component url, and the tax control cloud configured under IsmcToken's keys,
 * both served by OutsideServer. A repair reads the device's copy of the invoice, writes checkcode
 * and skm back onto the local invoice, then sends a RepairInvoice message to the cloud, which
 * counts repairs per order. If the cloud does not know the order, the sim_repair_invoice row is
 * deleted and 3333 comes back. A device failure gives 0999 before any cloud message, and
 * repairIsmcInvoiceData refuses issue source 3 with 0001.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.util.IsmcToken;
import standin.OutsideServer;

class DataRepairHelperTest extends HostTestBase {

    @BeforeEach
    void cloud() {
        OutsideServer.reset();
        OutsideServer.registerApp(OutsideServer.ISMC, "imc-app", "secret", "acct", "imcuser");
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.URL, OutsideServer.get().cloudUrl(OutsideServer.ISMC));
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.APPID, "imc-app");
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.APP_SECURET, "secret");
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.ACCOUNTID, "acct");
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.USER, "imcuser");
        config("dim_imc_config", "dim_imc_config_component_url", OutsideServer.get().componentUrl());
    }

    /**
     * Saves an invoice and a sim_repair_invoice row with the same order, code and number; the
     * number is the order with ORD replaced by 8, so ORD001 gives 8001, which the device records
     * use as fphm.
     */
    private static DynamicObject invoice(String orderNo, String issueSource) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("orderno", orderNo);
        invoice.set("invoicetype", "026");
        invoice.set("invoicecode", "044001");
        invoice.set("invoiceno", orderNo.replace("ORD", "8"));
        invoice.set("issuesource", issueSource);
        invoice.set("jqbh", "661234567890");
        ImcSaveServiceHelper.save(invoice);
        DynamicObject repair = BusinessDataServiceHelper.newDynamicObject("sim_repair_invoice");
        repair.set("orderno", orderNo);
        repair.set("invoicecode", "044001");
        repair.set("invoiceno", invoice.getString("invoiceno"));
        ImcSaveServiceHelper.save(repair);
        return invoice;
    }

    /**
     * Counts the repair rows for an order, which shows whether the repair record was dropped.
     */
    private static int repairRows(String orderNo) {
        return BusinessDataServiceHelper.load("sim_repair_invoice", "id", new QFilter("orderno", "=", orderNo).toArray()).length;
    }

    @Test
    void issuedInvoiceIsRepairedInTheTaxControlCloud() throws Exception {
        DynamicObject invoice = invoice("ORD001", "1");
        String tenant = RequestContext.get().getTenantId();
        // The device is registered under the invoice's jqbh, the device number the helper posts
        // to, as the failure test below also shows.
        OutsideServer.registerDevice(tenant, "661234567890", null);
        OutsideServer.addDeviceInvoice(tenant, "661234567890", JSONObject.parseObject(
                "{\"fpdm\":\"044001\",\"fphm\":\"8001\",\"checkcode\":\"12345678901234567890\",\"secret\":\"skm-1\"}"));
        // The cloud must hold ORD001 for the repair to succeed; an order the cloud lacks gives
        // 3333, as shown further down.
        OutsideServer.putIsmcInvoice(JSONObject.parseObject("{\"orderno\":\"ORD001\",\"buyername\":\"旧名称\"}"), null);

        MsgResponse response = DataRepairHelper.repairImcAndIsmcData(invoice);

        assertEquals("0000", response.getErrorCode());
        DynamicObject repaired = BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
        // The device record's checkcode and secret are copied onto the local invoice as checkcode
        // and skm.
        assertEquals("12345678901234567890", repaired.getString("checkcode"));
        assertEquals("skm-1", repaired.getString("skm"));
        List<JSONObject> messages = OutsideServer.ismcMessages();
        assertEquals("RepairInvoice", messages.get(0).getString("msgType"));
        assertEquals("ORD001", messages.get(0).getString("msgId"));
        // Each successful repair raises the cloud's repaircount by one.
        assertEquals(1, OutsideServer.ismcInvoice("ORD001").getIntValue("repaircount"));

        // The async form returns before the repair is done, so the test polls for up to five
        // seconds until the count reaches 2.
        DataRepairHelper.asyncRepairImcAndIsmcData(invoice);
        for (long end = System.currentTimeMillis() + 5000;
             OutsideServer.ismcInvoice("ORD001").getIntValue("repaircount") < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(2, OutsideServer.ismcInvoice("ORD001").getIntValue("repaircount"));

        // the cloud does not know the invoice: its repair record is dropped and 3333 comes back
        DynamicObject lost = invoice("ORD006", "1");
        OutsideServer.addDeviceInvoice(tenant, "661234567890", JSONObject.parseObject(
                "{\"fpdm\":\"044001\",\"fphm\":\"8006\",\"checkcode\":\"1\",\"secret\":\"s\"}"));
        // The device holds a record for 8006, so this failure comes from the cloud side.
        assertEquals("3333", DataRepairHelper.repairImcAndIsmcData(lost).getErrorCode());
        assertEquals(0, repairRows("ORD006"));
    }

    @Test
    void repairStopsOnADeviceFailureAndVirtualUkeyInvoices() {
        DynamicObject invoice = invoice("ORD002", "1");
        // No device is registered in this test, so the device step cannot succeed.
        OutsideServer.putIsmcInvoice(JSONObject.parseObject("{\"orderno\":\"ORD002\"}"), null);

        // The device step fails first with 0999: the request went to the jqbh device with czlx 5,
        // no cloud message was sent and the repair row is kept.
        assertEquals("0999", DataRepairHelper.repairImcAndIsmcData(invoice).getErrorCode());
        assertTrue(OutsideServer.componentRequests().stream().anyMatch(r -> r.getString("device").endsWith("661234567890")
                && "5".equals(r.getJSONObject("request").getString("czlx"))));
        assertTrue(OutsideServer.ismcMessages().isEmpty());
        assertEquals(1, repairRows("ORD002"));

        // An invoice with issue source 3 is refused up front with 0001, and nothing is sent to the
        // cloud.
        MsgResponse virtual = DataRepairHelper.repairIsmcInvoiceData(invoice("ORD003", "3"));
        assertEquals("0001", virtual.getErrorCode());
        assertEquals("虚拟ukey所开发票不支持修复", virtual.getErrorMsg());
        assertTrue(OutsideServer.ismcMessages().isEmpty());
    }

    @Test
    void fileRecreationForAnInvoiceUnknownToTheCloudDropsTheRepairRecord() {
        DynamicObject known = invoice("ORD004", "1");
        OutsideServer.putIsmcInvoice(JSONObject.parseObject("{\"orderno\":\"ORD004\"}"), null);
        // File recreation succeeds for an order the cloud knows, even with no device registered,
        // and keeps the repair row.
        assertEquals("0000", DataRepairHelper.recreateInvoiceFile(known).getErrorCode());
        assertEquals(1, repairRows("ORD004"));

        DynamicObject unknown = invoice("ORD005", "1");
        // For an order the cloud lacks, 3333 comes back and the repair row is removed, as in the
        // repair path.
        assertEquals("3333", DataRepairHelper.recreateInvoiceFile(unknown).getErrorCode());
        assertEquals(0, repairRows("ORD005"));
    }
}
