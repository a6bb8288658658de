/*
 * Checks the mobile cloud (IMAC) client: registering an app, syncing a QR key, pushing a scan
 * invoice and its retry logging, and refusing to work without settings. Before each test the
 * server is reset and one IMAC app is registered. The settings written under the
 * bdm_ismc_config_move group must match that app for login to succeed. Failed invoice pushes are
 * kept in invsm_qr_callback_log, and qrLog reads them back by invoice id.
 */
package kd.imc.bdm.common.message.send;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.util.CallbackMcloudUtil;
import standin.OutsideServer;

class SendMsg2ImacTest extends HostTestBase {

    /**
     * Shared prefix of every move-cloud setting key. Each key is this prefix plus a suffix such as
     * "_url" or "_appid".
     */
    private static final String MOVE = "bdm_ismc_config_move_cloud";

    @BeforeEach
    void cloud() {
        OutsideServer.reset();
        OutsideServer.registerApp(OutsideServer.IMAC, "imac-app", "sec", "acct", "register");
    }

    /**
     * Finds the callback log row whose vat_invoice_ids equals the invoice id as text. It returns
     * null once no row is left.
     */
    private static DynamicObject qrLog(Object invoiceId) {
        return BusinessDataServiceHelper.loadSingle("invsm_qr_callback_log", "retry_times,callback_code,bus_type",
                new QFilter("vat_invoice_ids", "=", String.valueOf(invoiceId)).toArray());
    }

    @Test
    void registersAndPushesScanInvoicesToTheMobileCloud() {
        config("bdm_ismc_config_move", MOVE + "_url", OutsideServer.get().cloudUrl(OutsideServer.IMAC));
        config("bdm_ismc_config_move", MOVE + "_appid", "imac-app");
        config("bdm_ismc_config_move", MOVE + "_appsecuret", "sec");
        config("bdm_ismc_config_move", MOVE + "_accountid", "acct");
        Map<String, String> params = new HashMap<>();
        params.put(MOVE + "_open3app", "imc-app");
        params.put(MOVE + "_tenantname", "发票云A");
        assertEquals("0000", SendMsg2Imac.registerImc(params).getErrorCode());
        assertEquals("0000", SendMsg2Imac.syncQrKey(Collections.singletonMap("qrKey", "k1")).getErrorCode());

        DynamicObject setting = BusinessDataServiceHelper.newDynamicObject("bdm_scaninvoice_setting");
        setting.set("eqinfono", "J1");
        setting.set("eqinfotaxno", "T1");
        setting.set("address", "北京路1号");
        setting.set("phone", "010-1");
        ImcSaveServiceHelper.save(setting);
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("invoiceno", "N1");
        invoice.set("salertaxno", "T1");
        invoice.set("jqbh", "J1");
        invoice.set("batchbelong", "B1");
        ImcSaveServiceHelper.save(invoice);

        // Revoking the server's tokens makes the next pushes fail, so each failure is recorded in
        // the callback log.
        OutsideServer.revokeTokens();
        CallbackMcloudUtil.dealInvoice2Mcloud(invoice);
        CallbackMcloudUtil.dealInvoice2Mcloud(invoice);
        DynamicObject log = qrLog(invoice.getPkValue());
        // Two failed pushes of the same invoice update one log row: retry_times 2, callback_code
        // "0401" and bus_type "M".
        assertEquals(2, log.getInt("retry_times"));
        assertEquals("0401", log.getString("callback_code"));
        assertEquals("M", log.getString("bus_type"));

        // A fresh login gets a valid token. The next push succeeds and its log row is removed, so
        // qrLog returns null.
        SendMsg2Imac.loginImac();
        CallbackMcloudUtil.dealInvoice2Mcloud(invoice);
        assertNull(qrLog(invoice.getPkValue()));
        List<JSONObject> messages = OutsideServer.imacMessages();
        JSONObject push = messages.get(messages.size() - 1);
        assertEquals("imcInvoiceCallIn", push.getString("msgType"));
        // The push joins the setting's address and phone with ">>", matched through the invoice's
        // jqbh and salertaxno. billno comes from batchbelong.
        assertEquals("北京路1号>>010-1", push.getJSONObject("reqData").getString("invreciveaddrphne"));
        assertEquals("B1", push.getJSONObject("reqData").getString("billno"));
        // The first recorded message is the registration, which sent the "_open3app" parameter as
        // appId.
        assertEquals("imc-app", messages.get(0).getJSONObject("reqData").getString("appId"));
        // With an empty second argument, getInvAddr returns an empty string.
        assertEquals("", CallbackMcloudUtil.getInvAddr("T1", ""));
    }

    @Test
    void refusesWithoutMobileCloudSettings() {
        // No move settings are written in this test. So loginImac throws, and send reports the
        // same not-initialized message in its response instead of throwing.
        MsgException e = assertThrows(MsgException.class, SendMsg2Imac::loginImac);
        assertTrue(e.getErrorMsg().contains("未初始化移动云"));
        MsgRequest request = new MsgRequest();
        request.setMsgType("syncQrKey");
        assertTrue(SendMsg2Imac.send(request, SendMsg2Imac.IMAC_ADDRESS + SendMsg2Imac.TOKEN_STR)
                .getErrorMsg().contains("未初始化移动云"));
    }
}
