/*
 * Tests how failed SMS and email pushes of issued invoices are logged in bdm_fail_push_sms_email
 * and retried. Before each test a gateway client is registered on OutsideServer and stored as the
 * global dim_imc_config_fpy credentials, so retries can reach the gateway. saveFailMsgEmail logs
 * one open row per invoice, channel and recipient for a failing response. getNeedPushRecordArray
 * lists open rows, rePushMsgEmail retries one and counts the attempt, and updateInvoicePushStatus
 * sets the invoice's pushstatus from its rows. clearMoreDataByMonth removes rows older than the
 * given number of months.
 */
package kd.imc.bdm.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.VatInvoicePushRecord;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.DateUtils;
import standin.OutsideServer;

class PushFailMsgEmailServiceTest extends HostTestBase {

    private static final String FAIL = "bdm_fail_push_sms_email";

    @BeforeEach
    void gateway() {
        OutsideServer.reset();
        OutsideServer.registerClient("c1", "s1", "1234567890abcdef");
        config("dim_imc_config_fpy", "url", OutsideServer.get().gatewayUrl());
        config("dim_imc_config_fpy", "clientid", "c1");
        config("dim_imc_config_fpy", "clientsecret", "s1");
        config("dim_imc_config_fpy", "encryptkey", "1234567890abcdef");
    }

    /**
     * Saves a sim_vatinvoice with the fields the push record and retry read, including a file URL
     * derived from the invoice number.
     */
    static DynamicObject invoice(String invoiceNo) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("orderno", "ORD" + invoiceNo);
        invoice.set("invoicetype", "026");
        invoice.set("invoicecode", "050001900111");
        invoice.set("invoiceno", invoiceNo);
        invoice.set("issuesource", "1");
        invoice.set("issuetime", new Date());
        invoice.set("salertaxno", "91110000MA01234567");
        invoice.set("fileurl", "http://files/" + invoiceNo + ".pdf");
        ImcSaveServiceHelper.save(invoice);
        return invoice;
    }

    private static MsgResponse response(String code) {
        MsgResponse response = new MsgResponse();
        response.setErrorCode(code);
        response.setErrorMsg("x");
        return response;
    }

    /**
     * Sorting by sendobj gives a stable order, so indexes below pick known rows.
     */
    private static DynamicObject[] failures(Object invoiceId) {
        return BusinessDataServiceHelper.load(FAIL, "invoiceid,invoiceno,type,sendobj,sendtimes,status,createtime",
                new QFilter("invoiceid", "=", invoiceId).toArray(), "sendobj");
    }

    @Test
    void keepsThePushRecordAndLogsEachFailedPushOnce() {
        DynamicObject invoice = invoice("10000001");
        // The first call builds a record carrying the invoice's id and number; after it is saved,
        // a second call returns the same record with its phone entry.
        DynamicObject record = VatInvoicePushRecord.getPushRecord(invoice);
        assertEquals(invoice.getLong("id"), record.getLong("invoiceid"));
        assertEquals("10000001", record.getString("invoiceno"));
        record.getDynamicObjectCollection("entryentity1").addNew().set("phone", "13800000000");
        ImcSaveServiceHelper.save(record);
        DynamicObject again = VatInvoicePushRecord.getPushRecord(invoice);
        assertEquals(record.getPkValue(), again.getPkValue());
        assertEquals("13800000000", again.getDynamicObjectCollection("entryentity1").get(0).getString("phone"));
        // getCutString keeps the first n characters and leaves a shorter string unchanged.
        assertEquals("abc", VatInvoicePushRecord.getCutString(3, "abcdef"));
        assertEquals("ab", VatInvoicePushRecord.getCutString(3, "ab"));

        // The repeated SMS to the same phone adds no row, and the email to that phone is a
        // separate row. The 0000 response and the null response log nothing, which leaves two
        // rows.
        PushFailMsgEmailService.saveFailMsgEmail(response("0005"), invoice, "13800000000", "sms");
        PushFailMsgEmailService.saveFailMsgEmail(response("0005"), invoice, "13800000000", "sms");
        PushFailMsgEmailService.saveFailMsgEmail(response("0005"), invoice, "13800000000", "email");
        PushFailMsgEmailService.saveFailMsgEmail(response("0000"), invoice, "a@b.cn", "email");
        PushFailMsgEmailService.saveFailMsgEmail(null, invoice, "b@b.cn", "email");
        DynamicObject[] rows = failures(invoice.getPkValue());
        assertEquals(2, rows.length);
        assertEquals("10000001", rows[0].getString("invoiceno"));
        // New rows start with status "0" and sendtimes 0.
        assertEquals("0", rows[0].getString("status"));
        assertEquals(0, rows[0].getInt("sendtimes"));
    }

    @Test
    void retriesOpenFailuresSetsThePushStatusAndPurgesOldOnes() {
        DynamicObject invoice = invoice("10000002");
        PushFailMsgEmailService.saveFailMsgEmail(response("0005"), invoice, "13800000000", "sms");
        PushFailMsgEmailService.saveFailMsgEmail(response("0005"), invoice, "123", "sms");
        // "123" sorts before "13800000000", so this is the "123" row; setting sendtimes to 9
        // leaves it one attempt from 10.
        DynamicObject lastTry = failures(invoice.getPkValue())[0];
        lastTry.set("sendtimes", 9);
        ImcSaveServiceHelper.save(lastTry);

        // Both rows are open, including the one with nine attempts.
        DynamicObject[] open = PushFailMsgEmailService.getNeedPushRecordArray(null);
        assertEquals(2, open.length);
        for (DynamicObject record : open) {
            PushFailMsgEmailService.rePushMsgEmail(record);
        }
        DynamicObject[] rows = failures(invoice.getPkValue());
        // The "123" row ends at status "2" with sendtimes 10, while the phone row ends at status
        // "1" after one attempt.
        assertEquals("123", rows[0].getString("sendobj"));
        assertEquals("2", rows[0].getString("status"));
        assertEquals(10, rows[0].getInt("sendtimes"));
        assertEquals("1", rows[1].getString("status"));
        assertEquals(1, rows[1].getInt("sendtimes"));
        List<JSONObject> sent = OutsideServer.gatewayOutbox();
        // Only one gateway request was made, for 13800000000, and it carried the invoice data.
        assertEquals(1, sent.size());
        assertEquals("13800000000", sent.get(0).getJSONObject("body").getString("phone"));
        assertEquals("10000002", sent.get(0).getJSONObject("body").getJSONObject("data").getString("invoiceno"));
        // After these retries the invoice's pushstatus is "6", and no open rows remain.
        assertEquals("6", BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice").getString("pushstatus"));
        assertEquals(0, PushFailMsgEmailService.getNeedPushRecordArray(null).length);

        DynamicObject failedOnly = invoice("10000003");
        PushFailMsgEmailService.saveFailMsgEmail(response("0005"), failedOnly, "c@b.cn", "email");
        // An invoice whose only row is an open failure gets pushstatus "3".
        PushFailMsgEmailService.updateInvoicePushStatus(failedOnly);
        assertEquals("3", BusinessDataServiceHelper.loadSingle(failedOnly.getPkValue(), "sim_vatinvoice").getString("pushstatus"));

        // Backdating the sent row by two months makes it older than the one-month cutoff, so only
        // it is removed; the "123" row and the fresh failedOnly row stay.
        rows[1].set("createtime", DateUtils.addMonth(new Date(), -2));
        ImcSaveServiceHelper.save(rows[1]);
        PushFailMsgEmailService.clearMoreDataByMonth(1);
        assertEquals(1, failures(invoice.getPkValue()).length);
        assertEquals(1, failures(failedOnly.getPkValue()).length);
    }

    @Test
    void retriesAVehicleInvoiceFailureFromTheVehicleInvoices() {
        // The invoice is saved as a sim_vatinvoice_vehicles row, and the retry reads it and writes
        // its pushstatus there.
        DynamicObject vehicle = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice_vehicles");
        vehicle.set("invoicetype", InvoiceType.ALL_E_VEHICLE_NORMAL_ELE.getTypeCode());
        vehicle.set("invoiceno", "24110000000000000001");
        ImcSaveServiceHelper.save(vehicle);
        PushFailMsgEmailService.saveFailMsgEmail(response("0005"), vehicle, "123", "sms");

        PushFailMsgEmailService.rePushMsgEmail(failures(vehicle.getPkValue())[0]);
        assertEquals(1, failures(vehicle.getPkValue())[0].getInt("sendtimes"));
        // Retrying to "123" counts one attempt and leaves the vehicle invoice at pushstatus "3".
        assertEquals("3", BusinessDataServiceHelper.loadSingle(vehicle.getPkValue(), "sim_vatinvoice_vehicles").getString("pushstatus"));
    }
}
