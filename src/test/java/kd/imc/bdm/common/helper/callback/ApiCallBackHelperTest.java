/*
 * Checks how ApiCallBackHelper delivers invoice callbacks. sendCallBack posts an invoice,
 * converted to an InvoiceVo, to the business system's URL with AES-encrypted data and Basic
 * authorisation, and records the attempt in the CallbackLogVo. sendCallBackRequest instead routes
 * by system code or service string to EAS, the XK cloud service or the dispatch service, and maps
 * each reply onto a code. The tests also cover how bill numbers are found behind red invoices and
 * reissued bills. The public helpers build shared fixtures from alternating field and value
 * arguments.
 */
package kd.imc.bdm.common.helper.callback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.openapi.BizControlVo;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.bdm.common.util.AesUtil;
import standin.OutsideServer;

public class ApiCallBackHelperTest extends HostTestBase {

    private final OutsideServer server = OutsideServer.get();

    @BeforeEach
    void servers() {
        OutsideServer.reset();
    }

    /**
     * Arguments alternate field name and value, so an odd count fails with an index out of bounds
     * at the last name.
     */
    public static DynamicObject save(String entity, Object... fieldValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        ImcSaveServiceHelper.save(row);
        return row;
    }

    /**
     * Saves an invoice with fixed defaults, then applies extra pairs that may override them, adds
     * one item line and saves again. batchbelong and fileurl are derived from the invoice number.
     */
    public static DynamicObject invoice(String invoiceNo, String issueType, Object... more) {
        DynamicObject invoice = save("sim_vatinvoice", "invoiceno", invoiceNo, "invoicecode", "0500", "invoicetype",
                "026", "issuetype", issueType, "issuesource", "1", "systemsource", "S1", "batchbelong", "BATCH-" + invoiceNo,
                "issuetime", new Date(), "fileurl", "http://f/" + invoiceNo + ".pdf");
        for (int i = 0; i < more.length; i += 2) {
            invoice.set((String) more[i], more[i + 1]);
        }
        invoice.getDynamicObjectCollection("items").addNew().set("goodsname", "螺纹钢");
        ImcSaveServiceHelper.save(invoice);
        return invoice;
    }

    public static CallbackLogVo log(String systemCode, String businessType) {
        CallbackLogVo log = new CallbackLogVo();
        log.setBusinessSystemCode(systemCode);
        log.setBusinessType(businessType);
        return log;
    }

    @Test
    void sendsTheEncryptedInvoiceWithItsBillNumbersToTheCallbackUrl() throws Exception {
        // Encryption type "2" with key k1 is what lets the data field be decrypted with AesUtil
        // and k1 below.
        DynamicObject system = save("invsm_app_access_config", "code", "S1", "enable", "1", "encryption_type", "2",
                "encrypt_key", "k1");
        DynamicObject invoice = invoice("N1", "0");
        // Two relation rows to the same invoice become billNo "BILL-1,BILL-2" in the sent data.
        save("sim_bill_inv_relation", "tbillid", invoice.getPkValue(), "sbillno", "BILL-1");
        save("sim_bill_inv_relation", "tbillid", invoice.getPkValue(), "sbillno", "BILL-2");
        CallbackLogVo log = log("S1", "INVOICE.OPEN");
        BizControlVo control = new BizControlVo();
        control.setBizControlType("X1");

        InvoiceVo vo = ApiCallBackHelper.invoiceDynamicConvert2InvoiceVo(invoice, "INVOICE.OPEN");
        // The userPassword query value becomes a Basic authorization header carrying only the
        // Base64 of "pw".
        CallbackResponseVo reply = ApiCallBackHelper.sendCallBack(server.url("/callback?userPassword=pw"), system, log,
                vo, invoice, control);
        assertEquals("0", reply.getCode());
        assertTrue(reply.getMessage().contains("received POST"));
        List<OutsideServer.Received> received = server.received("/callback");
        assertEquals(1, received.size());
        JSONObject body = JSONObject.parseObject(received.get(0).text());
        assertEquals("INVOICE.OPEN", body.getString("interfaceCode"));
        assertEquals("X1", body.getJSONObject("bizControl").getString("bizControlType"));
        JSONObject data = JSONObject.parseObject(AesUtil.decrypt(body.getString("data"), "k1"));
        assertEquals("BILL-1,BILL-2", data.getString("billNo"));
        assertEquals("N1", data.getString("invoiceNum"));
        assertEquals("0", data.getString("fileType"));
        // Detail rows are numbered from 1.
        assertEquals(1, data.getJSONArray("invoiceDetail").getJSONObject(0).getIntValue("detailRowNo"));
        assertEquals("Basic " + Base64.getEncoder().encodeToString("pw".getBytes(StandardCharsets.UTF_8)),
                received.get(0).headers.get("authorization"));
        // One send counts as one retry, and the log keeps the plain JSON rather than the encrypted
        // string.
        assertEquals(1, log.getRetryTimes());
        assertEquals(data, JSONObject.parseObject(log.getCallbackContent()));
    }

    @Test
    void sendsThroughEasXkOrTheDispatchServiceAndReadsTheirReplies() {
        // With an empty service string, the request is routed by the log's system code to this
        // callback config.
        save("invsm_callback_config", "business_system_code", "EAS1", "url", server.easUrl() + "/",
                "username", "u", "password", "p", "datacenter", "dc");
        OutsideServer.registerEasUser("dc", "u", "p");
        CallbackResponseVo eas = ApiCallBackHelper.sendCallBackRequest("", null, log("EAS1", "INVOICE.OPEN"),
                "{\"billNo\":\"B9\"}", null);
        assertEquals("0", eas.getCode());
        assertEquals("INVOICE.OPEN", OutsideServer.easMessages().get(0).getString("interfaceCode"));
        // A refused bill comes back as code "2", carrying the refusal text.
        OutsideServer.refuseEasBill("B9", "单据已关闭");
        CallbackResponseVo refused = ApiCallBackHelper.sendCallBackRequest("", null, log("EAS1", "INVOICE.OPEN"),
                "{\"billNo\":\"B9\"}", null);
        assertEquals("2", refused.getCode());
        assertTrue(refused.getMessage().contains("单据已关闭"));
        // Without a username and password, the request fails with -10001 and a message naming the
        // password.
        save("invsm_callback_config", "business_system_code", "EAS2", "url", server.easUrl());
        CallbackResponseVo incomplete = ApiCallBackHelper.sendCallBackRequest("", null, log("EAS2", "INVOICE.OPEN"),
                "{}", null);
        assertEquals("-10001", incomplete.getCode());
        assertTrue(incomplete.getMessage().contains("密码"));

        // System code XKQJ is sent through the cloud settings under fpyiv_conifg, and the sent
        // message carries the interface code inside its body.
        config("fpyiv_conifg", "baseUrl", server.cloudUrl(OutsideServer.XK));
        config("fpyiv_conifg", "appId", "xk-app");
        config("fpyiv_conifg", "appSecret", "xs");
        config("fpyiv_conifg", "accountId", "acct");
        config("fpyiv_conifg", "user", "u1");
        OutsideServer.registerApp(OutsideServer.XK, "xk-app", "xs", "acct", "u1");
        assertEquals("0", ApiCallBackHelper.sendCallBackRequest("", null, log("XKQJ", "INVOICE.RED"), "{\"a\":1}", null)
                .getCode());
        assertEquals("INVOICE.RED", OutsideServer.xkMessages().get(0).getJSONObject("body").getString("interfaceCode"));

        // A four-part comma-separated service string is passed to DispatchServiceHelper. The first
        // argument the handler receives is a map holding interfaceCode.
        Object[] call = new Object[1];
        DispatchServiceHelper.register("kd.x", "sim", "CallbackService", "receive", args -> {
            call[0] = args[0];
            return "{\"success\":false,\"message\":\"拒收\"}";
        });
        try {
            CallbackResponseVo dispatched = ApiCallBackHelper.sendCallBackRequest("kd.x,sim,CallbackService,receive",
                    null, log("S2", "INVOICE.CANCEL"), "{\"a\":1}", null);
            // A reply with success false maps to code 9999.
            assertEquals("9999", dispatched.getCode());
            assertEquals("INVOICE.CANCEL", ((Map<?, ?>) call[0]).get("interfaceCode"));
        } finally {
            // Unregisters the handler so that later tests do not reach it.
            DispatchServiceHelper.register("kd.x", "sim", "CallbackService", "receive", null);
        }
    }

    @Test
    void findsTheBillNumbersBehindRedAndSpecialSourceInvoices() {
        DynamicObject blue = invoice("N2", "0");
        save("sim_bill_inv_relation", "tbillid", blue.getPkValue(), "sbillno", "BLUE-BILL");
        // The red invoice points at N2 by original code and number, so its bill number comes from
        // the blue invoice's relation.
        DynamicObject red = invoice("N3", "1", "originalinvoicecode", "0500", "originalinvoiceno", "N2");
        assertEquals("BLUE-BILL", ApiCallBackHelper.getOriBillNoByBillInvRelation(red));
        // The original invoice status is 3 for INVOICE.RED and 6 for INVOICE.CANCEL.
        assertEquals("3", ApiCallBackHelper.invoiceDynamicConvert2InvoiceVo(red, "INVOICE.RED").getOriginalInvoiceStatus());
        assertEquals("6", ApiCallBackHelper.setOriginalInvoiceStatusByBusinessType("INVOICE.CANCEL"));
        // Issue source 0 gives file type 1, whereas the default issue source 1 gave file type 0.
        assertEquals("1", ApiCallBackHelper.invoiceDynamicConvert2InvoiceVo(
                invoice("N4", "0", "issuesource", "0"), "INVOICE.OPEN").getFileType());

        // The reissued invoice relates to bill C-1 of source type C, which sim_bill_relation links
        // back to bill A-1. So getNormalOriginalBillNo returns A-1.
        DynamicObject normal = save("sim_original_bill", "billno", "A-1", "billsourcetype", "A");
        DynamicObject invalid = save("sim_original_bill", "billno", "C-1", "billsourcetype", "C");
        save("sim_bill_relation", "sbillid", normal.getPkValue(), "tbillid", invalid.getPkValue(), "relationtype", "0");
        DynamicObject reissued = invoice("N5", "0", "billno", "MERGED-1");
        save("sim_bill_inv_relation", "tbillid", reissued.getPkValue(), "sbillid", invalid.getPkValue(),
                "sbillno", "C-1", "tbillno", "MERGED-1");
        assertEquals("A-1", ApiCallBackHelper.getNormalOriginalBillNo(reissued));
        assertEquals("C-1", ApiCallBackHelper.getMergeOriBillRelation(reissued)[0].getString("sbillno"));
        // An invoice without such a chain gives an empty string.
        assertEquals("", ApiCallBackHelper.getNormalOriginalBillNo(blue));
    }
}
