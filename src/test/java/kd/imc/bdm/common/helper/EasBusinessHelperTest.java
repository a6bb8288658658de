/*
 * Checks how messages are sent to an EAS system and how its replies are read, and when a red
 * invoice may be cancelled. The first test registers a user and a refused bill on a local
 * OutsideServer, points a business system code at it, then checks both what the server recorded
 * and the result codes returned to the sender. The second test links an original bill to a blue
 * invoice and shows the bill's close status blocking cancellation of the red invoice that reverses
 * it.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.util.SendMsg2Erp;
import standin.OutsideServer;

class EasBusinessHelperTest extends HostTestBase {

    /**
     * Fields come as alternating name and value pairs; an odd count fails with an index error on
     * the last name.
     */
    private static DynamicObject save(String entity, Object... fields) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            obj.set((String) fields[i], fields[i + 1]);
        }
        ImcSaveServiceHelper.save(obj);
        return obj;
    }

    @Test
    void easGetsTheEnvelopeAndItsPartialFailureComesBack() {
        // Clears messages and registrations left by earlier tests so the message count starts at
        // zero.
        OutsideServer.reset();
        OutsideServer.registerEasUser("dc01", "imc", "pwd");
        OutsideServer.refuseEasBill("B2", "单据B2已关闭");
        save("invsm_app_access_config", "code", "EAS1", "enable", "1", "callback_url", "http://unused/callback");
        // The URL and the credentials must match the user registered above for the server to
        // accept the calls.
        save("invsm_callback_config", "business_system_code", "EAS1", "url", OutsideServer.get().easUrl() + "/",
                "username", "imc", "password", "pwd", "datacenter", "dc01");

        CallbackResponseVo ok = SendMsg2Erp.send("EAS1", "INVOICE.OPEN", "[{\"billNo\":\"B1\"}]");
        // The second message names B1 and B2, and B2 was set to be refused, giving a partial
        // failure.
        CallbackResponseVo partial = SendMsg2Erp.send("EAS1", "INVOICE.OPEN", "[{\"billNo\":\"B1,B2\"}]");

        List<JSONObject> messages = OutsideServer.easMessages();
        // One recorded message per send, each carrying the api, system code, interface code and
        // raw data.
        assertEquals(2, messages.size());
        assertEquals("IMWebServiceFacade-messageReceived", messages.get(0).getString("api"));
        assertEquals("003", messages.get(0).getString("system"));
        assertEquals("INVOICE.OPEN", messages.get(0).getString("interfaceCode"));
        assertEquals("[{\"billNo\":\"B1\"}]", messages.get(0).getString("data"));
        // "0" means every bill was accepted; "2" means partial failure, with the refusal text as
        // the message.
        assertEquals("0", ok.getCode());
        assertEquals("2", partial.getCode());
        assertEquals("单据B2已关闭", partial.getMessage());

        // Reply shape: data.result holds errorCode and a list of billErrors, each with its own
        // errorMsgs.
        JSONObject reply = JSON.parseObject("{\"data\":{\"result\":{\"errorCode\":\"2\",\"billErrors\":["
                + "{\"errorMsgs\":[\"B1失败\"]},{\"errorMsgs\":[\"B2失败\",\"x\"]}]}}}");
        EasBusinessHelper.handleEasResponse(reply);
        assertEquals("2", reply.getString("errorCode"));
        // errorCode is lifted to the top level and only the first message of each bill error is
        // joined with commas, so "x" is dropped.
        assertEquals("B1失败,B2失败", reply.getString("message"));
    }

    @Test
    void redInvoiceCannotBeCancelledWhenTheBlueInvoicesBillIsClosed() {
        // Original bill B9 starts open, with closestatus 0.
        DynamicObject bill = save("sim_original_bill", "billno", "B9", "closestatus", "0");
        DynamicObject blue = save("sim_vatinvoice", "invoicetype", "026", "invoicecode", "044001",
                "invoiceno", "60001", "salertaxno", "91110000TEST0001X", "issuetype", "0");
        // Non-deleted relation from bill B9 to the blue invoice; cancellation follows this link.
        save("sim_bill_inv_relation", "sbillid", bill.getPkValue(), "sbillno", "B9", "tbillid", blue.getPkValue(),
                "isdelete", "N");
        // The red invoice points back to the blue one through its original invoice code and
        // number.
        DynamicObject red = save("sim_vatinvoice", "invoicetype", "026", "invoiceno", "60002", "issuetype", "1",
                "salertaxno", "91110000TEST0001X", "originalinvoicecode", "044001", "originalinvoiceno", "60001",
                "buyertype", "1");

        assertTrue(EasBusinessHelper.billCanCancel(red));
        bill.set("closestatus", "1");
        ImcSaveServiceHelper.update(bill);
        // Closing the bill blocks the red invoice, while the blue invoice itself is still
        // cancellable.
        assertFalse(EasBusinessHelper.billCanCancel(red));
        assertTrue(EasBusinessHelper.billCanCancel(blue));
        red.set("buyertype", "4");
        // Buyer type 4 skips the closed-bill check.
        assertTrue(EasBusinessHelper.billCanCancel(red));
        red.set("buyertype", "1");
        red.set("originalinvoiceno", "69999");
        // When the original number matches no blue invoice, no bill is found and cancelling is
        // allowed.
        assertTrue(EasBusinessHelper.billCanCancel(red));
    }
}
