/*
 * Checks InvoiceUtils switches that are read through ImcConfigUtil, and the repair of a volume
 * invoice's file through the cloud settings in bdm_ismc_config served by OutsideServer. Config
 * rows are written with the inherited config helper. Invoices are saved with ImcSaveServiceHelper
 * and reloaded to read the ofdstatus that was actually stored.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import standin.OutsideServer;

class VolumeInvoiceTest extends HostTestBase {

    @Test
    void volumeSwitchesAreReadFromConfig() {
        DynamicObject volume = invoice("025", "3", "V1");
        assertTrue(InvoiceUtils.normalRowCheck());
        assertFalse(InvoiceUtils.isVolumeInvCreatePdf(volume));
        assertTrue(InvoiceUtils.isExecuteInvoiceRule("025"));

        config("sim_discount_row_check", "sim_discount_row_check", "1");
        config("volumeInvoiceCreate", "volumeInvoiceCreate", "1");
        config("paperVolumeInvoice", "paperVolumeInvoice", "paperVolumeInvoice");
        // The values read above would otherwise stay cached, so each type is cleared to make the
        // next reads see the new rows.
        for (String type : new String[] {"sim_discount_row_check", "volumeInvoiceCreate", "paperVolumeInvoice"}) {
            ImcConfigUtil.removeCache(type);
        }
        assertFalse(InvoiceUtils.normalRowCheck());
        assertTrue(InvoiceUtils.isVolumeInvCreatePdf(volume));
        // After the writes, only the 025 invoice is expected to get a PDF, and the rule switch
        // flips: 025 is no longer run and 026 is.
        assertFalse(InvoiceUtils.isVolumeInvCreatePdf(invoice("026", "3", "E1")));
        assertFalse(InvoiceUtils.isExecuteInvoiceRule("025"));
        assertTrue(InvoiceUtils.isExecuteInvoiceRule("026"));
    }

    @Test
    void aVirtualUkeyVolumeInvoiceIsRepairedInTheTaxControlCloud() {
        OutsideServer.reset();
        OutsideServer server = OutsideServer.get();
        // The app id, secret, account and user registered here must equal those written to
        // bdm_ismc_config below, and the URL comes from the same server.
        OutsideServer.registerApp(OutsideServer.ISMC, "app-1", "secret-1", "acct-1", "ismc-user");
        config("bdm_ismc_config", "bdm_ismc_config_cloud_url", server.cloudUrl(OutsideServer.ISMC));
        config("bdm_ismc_config", "bdm_ismc_config_cloud_appid", "app-1");
        config("bdm_ismc_config", "bdm_ismc_config_cloud_appsecuret", "secret-1");
        config("bdm_ismc_config", "bdm_ismc_config_cloud_accountid", "acct-1");
        config("bdm_ismc_config", "bdm_ismc_config_cloud_user", "ismc-user");
        config("volumeInvoiceCreate", "volumeInvoiceCreate", "1");
        JSONObject held = new JSONObject();
        held.put("orderno", "ORD-1");
        OutsideServer.putIsmcInvoice(held, null);

        // Issue source "3" with a held order is expected to succeed. The stored ofdstatus becomes
        // "2", one RepairInvoice message carries the order number as msgId, and the held invoice's
        // repaircount reaches 1.
        DynamicObject repaired = saved(invoice("025", "3", "ORD-1"));
        assertTrue(InvoiceUtils.reCreateVolumeInvoicePdf(repaired));
        assertEquals("2", stored(repaired).getString("ofdstatus"));
        List<JSONObject> messages = OutsideServer.ismcMessages();
        assertEquals(1, messages.size());
        assertEquals("RepairInvoice", messages.get(0).getString("msgType"));
        assertEquals("ORD-1", messages.get(0).getString("msgId"));
        assertEquals(1, OutsideServer.ismcInvoice("ORD-1").getIntValue("repaircount"));

        // ORD-2 is not held, so repair is expected to fail and store ofdstatus "0".
        DynamicObject unknown = saved(invoice("025", "3", "ORD-2"));
        assertFalse(InvoiceUtils.reCreateVolumeInvoicePdf(unknown));
        assertEquals("0", stored(unknown).getString("ofdstatus"));

        // Issue source "0" is expected to leave the "1" set by invoice(), while the two calls
        // above add one more message between them.
        DynamicObject ukey = saved(invoice("025", "0", "ORD-1"));
        assertFalse(InvoiceUtils.reCreateVolumeInvoicePdf(ukey));
        assertEquals("1", stored(ukey).getString("ofdstatus"));
        assertEquals(2, OutsideServer.ismcMessages().size());
    }

    /**
     * Starts every invoice at ofdstatus "1", so a different stored value shows that the repair
     * call wrote it.
     */
    private static DynamicObject invoice(String type, String issueSource, String orderNo) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("invoicetype", type);
        invoice.set("issuesource", issueSource);
        invoice.set("orderno", orderNo);
        invoice.set("ofdstatus", "1");
        return invoice;
    }

    private static DynamicObject saved(DynamicObject invoice) {
        ImcSaveServiceHelper.save(invoice);
        return invoice;
    }

    /**
     * Reloads by primary key so the assertions see what was saved, not the object in memory.
     */
    private static DynamicObject stored(DynamicObject invoice) {
        return BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
    }
}
