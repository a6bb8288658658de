/*
 * Tests InvoiceCallBackServiceImpl, which sends one invoice's result to the business system
 * configured for the log's system code, using the save, log and invoice helpers from
 * ApiCallBackHelperTest. The first test covers supported systems and holding a push until every
 * configured file type exists. The second covers red invoices held back by configuration and a
 * volume invoice held until ISMC has its file. The third covers how the record is loaded and how a
 * cancel waits for a successful issue callback. Requests are counted on the OutsideServer
 * /callback path.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import static kd.imc.bdm.common.helper.callback.ApiCallBackHelperTest.invoice;
import static kd.imc.bdm.common.helper.callback.ApiCallBackHelperTest.log;
import static kd.imc.bdm.common.helper.callback.ApiCallBackHelperTest.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.send.MessageSendServiceTest;
import standin.OutsideServer;

class InvoiceCallBackServiceImplTest extends HostTestBase {

    /**
     * The URLs this server hands out are written into access configurations, so pushes land on it
     * and callbacks() can count them.
     */
    private final OutsideServer server = OutsideServer.get();
    private final InvoiceCallBackServiceImpl service = new InvoiceCallBackServiceImpl();

    @BeforeEach
    void servers() {
        OutsideServer.reset();
    }

    private int callbacks() {
        return server.received("/callback").size();
    }

    /**
     * Builds a log for system S1 tied to the invoice's id and number, with callback type invoice.
     */
    private static CallbackLogVo forInvoice(DynamicObject invoice, String businessType) {
        CallbackLogVo log = log("S1", businessType);
        log.setBusinessFid(invoice.getLong("id"));
        log.setCallbackType("invoice");
        log.setInvoiceNo(invoice.getString("invoiceno"));
        return log;
    }

    @Test
    void pushesTheInvoiceResultToTheBusinessSystemOnceItsFilesExist() {
        // S1 has only callback_url_two, S2 is disabled and S3 has no URL at all.
        save("invsm_app_access_config", "code", "S1", "enable", "1", "encryption_type", "1",
                "callback_url_two", server.url("/callback"));
        save("invsm_app_access_config", "code", "S2", "enable", "0", "callback_url", server.url("/callback"));
        save("invsm_app_access_config", "code", "S3", "enable", "1");
        assertTrue(service.support(log("S1", "INVOICE.OPEN")));
        // XKQJ is supported without any configuration row, unlike NONE.
        assertTrue(service.support(log("XKQJ", "INVOICE.OPEN")));
        assertFalse(service.support(log("NONE", "INVOICE.OPEN")));

        // Both pdf and ofd files are required; the ofd row starts with localfilestatus -1, so the
        // first push is held back.
        config("invoicefile_config", "file", "pdf,ofd");
        Date issued = new Date();
        DynamicObject invoice = invoice("N1", "0", "invoicetype", "10xdp");
        save("sim_vatinvoice_file", "invoiceno", "N1", "issuetime", issued, "filetype", "pdf", "localfilestatus", "1");
        DynamicObject ofd = save("sim_vatinvoice_file", "invoiceno", "N1", "issuetime", issued, "filetype", "ofd",
                "localfilestatus", "-1");
        DynamicObject logRow = save("invsm_callback_log", "business_fid", invoice.getPkValue());
        CallbackLogVo log = forInvoice(invoice, "INVOICE.OPEN");
        log.setId(logRow.getLong("id"));
        // A held push returns null, sends nothing and writes the file-not-generated text into the
        // saved log row, which is why the log carries logRow's id.
        assertNull(service.callBack(log, invoice));
        assertEquals(0, callbacks());
        assertTrue(BusinessDataServiceHelper.loadSingle(logRow.getPkValue(), "invsm_callback_log")
                .getString("callback_message").contains("文件未生成"));

        // Once the ofd status is 1 the push goes out with invoiceNum N1, and the log's callbackUrl
        // is filled from S1's callback_url_two.
        ofd.set("localfilestatus", "1");
        ImcSaveServiceHelper.save(ofd);
        service.callBack(log, invoice);
        assertEquals(1, callbacks());
        JSONObject body = JSONObject.parseObject(server.received("/callback").get(0).text());
        assertEquals("N1", JSONObject.parseObject(body.getString("data")).getString("invoiceNum"));
        assertEquals(server.url("/callback"), log.getCallbackUrl());

        // checkCallBackForBusinessSystem throws MsgException for a disabled system, for a system
        // with no URL and for a code with no row.
        assertThrows(MsgException.class, () -> service.checkCallBackForBusinessSystem(log("S2", "INVOICE.OPEN")));
        assertThrows(MsgException.class, () -> service.checkCallBackForBusinessSystem(log("S3", "INVOICE.OPEN")));
        assertThrows(MsgException.class, () -> service.checkCallBackForBusinessSystem(log("NONE", "INVOICE.OPEN")));
    }

    @Test
    void holdsBackRedAndVolumeCallbacksUntilTheyAreReady() {
        save("invsm_app_access_config", "code", "S1", "enable", "1", "callback_url", server.url("/callback"));
        // With red_not_callback 1, a red invoice whose confirm bill R1 exists returns code 0 with
        // the no-push text as its content and sends nothing.
        config("sim_invoice_callback_config", "red_not_callback", "1");
        config("volumeInvoiceCreate", "volumeInvoiceCreate", "1");
        save("sim_red_confirm_bill", "number", "R1");
        DynamicObject red = invoice("N2", "1", "infocode", "R1");
        CallbackLogVo redLog = forInvoice(red, "INVOICE.RED");
        assertEquals("0", service.callBack(redLog, red).getCode());
        assertEquals("不推送", redLog.getCallbackContent());
        assertEquals(0, callbacks());
        // A red invoice whose infocode has no confirm bill also returns code 0 without sending.
        DynamicObject noConfirm = invoice("N4", "1", "infocode", "R404");
        assertEquals("0", service.callBack(forInvoice(noConfirm, "INVOICE.RED"), noConfirm).getCode());
        assertEquals(0, callbacks());

        // Points the message configuration at the server's ISMC path and registers an app there,
        // so the service can query ISMC for the volume invoice below.
        MessageSendServiceTest.ismcConfig(server.cloudUrl(OutsideServer.ISMC));
        OutsideServer.registerApp(OutsideServer.ISMC, "ismc-app", "sec", "acct", "admin");
        // Invoice type 025 with order V1 and ofdstatus 2, under volumeInvoiceCreate 1, is held:
        // the cancel push returns null until ISMC holds an invoice for V1.
        DynamicObject volume = invoice("N3", "0", "invoicetype", "025", "orderno", "V1", "ofdstatus", "2",
                "invoicestatus", "6");
        CallbackLogVo cancel = forInvoice(volume, "INVOICE.CANCEL");
        assertNull(service.callBack(cancel, volume));
        assertEquals(0, callbacks());
        JSONObject held = new JSONObject();
        held.put("orderno", "V1");
        held.put("fileurl", "http://f/V1.pdf");
        // After the ISMC record is put, the next push goes out, the invoice is saved with
        // ofdstatus 1 and the record's file URL, and two ISMC messages have been recorded.
        OutsideServer.putIsmcInvoice(held, new byte[] {1});
        service.callBack(cancel, volume);
        assertEquals(1, callbacks());
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(volume.getPkValue(), "sim_vatinvoice");
        assertEquals("1", saved.getString("ofdstatus"));
        assertEquals("http://f/V1.pdf", saved.getString("fileurl"));
        assertEquals(2, OutsideServer.ismcMessages().size());
    }

    @Test
    void loadsTheRecordAndHoldsCancelCallbacksUntilTheIssueCallbackSucceeded() {
        DynamicObject invoice = invoice("N4", "0");
        CallbackLogVo missing = log("S1", "INVOICE.OPEN");
        // An id of -1 matches no invoice, and the thrown MsgException carries error code 0.
        missing.setBusinessFid(-1L);
        assertEquals("0", assertThrows(MsgException.class, () -> service.getInvoiceForCallBack(missing)).getErrorCode());
        assertEquals(invoice.getPkValue(), service.getInvoiceForCallBack(forInvoice(invoice, "INVOICE.OPEN")).getPkValue());
        DynamicObject bill = save("sim_original_bill", "billno", "A-1");
        CallbackLogVo billLog = log("S1", "INVOICE.OPEN");
        billLog.setBusinessFid(bill.getLong("id"));
        // With callback type bill the fid is loaded as an original bill instead of an invoice.
        billLog.setCallbackType("bill");
        assertEquals("A-1", service.getInvoiceForCallBack(billLog).getString("billno"));

        // A cancel with no issue log for the same invoice and URL fails with the not-found text; a
        // matching log with status 1 fails naming N4, and only status 0 lets the invoice load.
        CallbackLogVo cancel = forInvoice(invoice, "INVOICE.CANCEL");
        cancel.setCallbackUrl("http://erp/cb");
        assertTrue(assertThrows(MsgException.class, () -> service.getInvoiceForCallBack(cancel)).getErrorMsg()
                .contains("未找到开票业务类型记录"));
        DynamicObject issued = save("invsm_callback_log", "business_fid", invoice.getPkValue(), "business_type",
                "INVOICE.OPEN", "callback_url", "http://erp/cb", "callback_status", "1");
        assertTrue(assertThrows(MsgException.class, () -> service.getInvoiceForCallBack(cancel)).getErrorMsg()
                .contains("N4"));
        issued.set("callback_status", "0");
        ImcSaveServiceHelper.save(issued);
        assertEquals(invoice.getPkValue(), service.getInvoiceForCallBack(cancel).getPkValue());
    }
}
