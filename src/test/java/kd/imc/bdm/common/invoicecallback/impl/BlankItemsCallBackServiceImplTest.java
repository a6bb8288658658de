/*
 * Tests BlankItemsCallBackServiceImpl, which pushes an invoice's result to a business system's
 * service reached through DispatchServiceHelper. Setup maps system AR01 to the fi/ar
 * InvoiceService callBack method and registers a handler that records each parameter and answers
 * with the JSON in answer, so a test can change the reply between calls. The tests check which
 * systems are supported, what the pushed parameter holds for an invoice with status 6, how an
 * error reply comes back, and that an invoice without bill relations is never pushed.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.openapi.CallbackResponseVo;

class BlankItemsCallBackServiceImplTest extends HostTestBase {

    private final BlankItemsCallBackServiceImpl service = new BlankItemsCallBackServiceImpl();
    /**
     * Every parameter the registered handler received, in call order; the tests read it to see
     * what was pushed.
     */
    private final List<JSONObject> calls = new ArrayList<>();
    /**
     * Reply the handler parses and returns on each call; reassigning it changes the answer for
     * later calls.
     */
    private String answer;

    @BeforeEach
    void app() {
        DispatchServiceHelper.clear();
        BFTrackerServiceHelper.clear();
        // Maps system code AR01 to the same cloud, app, service and method names the register call
        // below uses, so a push for AR01 ends up in the handler.
        config("sim_auto_botp_system", "AR01",
                "{\"cloudid\":\"fi\",\"appid\":\"ar\",\"servicename\":\"InvoiceService\",\"methodname\":\"callBack\"}");
        answer = "{\"errorCode\":\"0000\"}";
        DispatchServiceHelper.register("fi", "ar", "InvoiceService", "callBack", args -> {
            calls.add((JSONObject) args[0]);
            return JSONObject.parseObject(answer);
        });
    }

    private static DynamicObject save(String entity, Object... fields) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            obj.set((String) fields[i], fields[i + 1]);
        }
        ImcSaveServiceHelper.save(obj);
        return obj;
    }

    private static CallbackLogVo vo(String system, String type) {
        CallbackLogVo vo = new CallbackLogVo();
        vo.setBusinessSystemCode(system);
        vo.setCallbackType(type);
        return vo;
    }

    @Test
    void cancelledInvoiceIsPushedWithReversedRelationsAndItsSourceBill() {
        // AR01 has a configuration row and is supported; ERP9 has none in this test and is
        // refused.
        assertTrue(service.support(vo("AR01", "invoice")));
        assertFalse(service.support(vo("ERP9", "invoice")));

        DynamicObject bill = save("sim_original_bill", "billno", "B100");
        DynamicObject invoice = save("sim_vatinvoice", "invoicecode", "044001", "invoiceno", "10001",
                "invoicestatus", "6", "issuetype", "0", "systemsource", "AR01", "invoicetype", "026");
        // The relation stores positive amount 100 and tax 13 against source detail 11 of bill
        // B100.
        save("sim_bill_inv_relation", "sbillid", bill.getPkValue(), "sbillno", "B100", "sdetailid", 11L,
                "tbillid", invoice.getPkValue(), "amount", new BigDecimal("100"), "tax", new BigDecimal("13"),
                "num", new BigDecimal("2"), "price", new BigDecimal("50"), "isdelete", "N");
        // Links the original bill to downstream ar_finarbill id 777; the pushed relation carries
        // 777 as sBillId rather than the original bill's id.
        BFTrackerServiceHelper.addLink("sim_original_bill", (Long) bill.getPkValue(), null, "ar_finarbill", 777L, null);

        CallbackResponseVo response = service.callBack(vo("AR01", "invoice"), invoice);

        assertEquals("0", response.getCode());
        assertEquals(1, calls.size());
        JSONObject param = calls.get(0);
        // The 0000 reply yields response code 0, and the parameter itself carries errorcode 0000.
        assertEquals("0000", param.getString("errorcode"));
        assertEquals("6", param.getString("invoicestatus"));
        JSONObject relation = param.getJSONArray("relation").getJSONObject(0);
        // For this invoice, with status 6, the relation amounts go out negated: 100 becomes -100
        // and tax 13 becomes -13.
        assertEquals(0, new BigDecimal("-100").compareTo(relation.getBigDecimal("amount")));
        assertEquals(0, new BigDecimal("-13").compareTo(relation.getBigDecimal("tax")));
        assertEquals(777L, relation.getLongValue("sBillId"));
        // The original bill number B100 goes out under tBillNo, while the downstream id sits in
        // sBillId.
        assertEquals("B100", relation.getString("tBillNo"));

        // The second push uses callback type 3 and its parameter carries errorcode 0999 instead of
        // 0000; the 9999 reply then gives a non-zero response code and passes its errorMessage
        // through as the message.
        answer = "{\"errorCode\":\"9999\",\"errorMessage\":\"应收单已审核\"}";
        response = service.callBack(vo("AR01", "3"), invoice);
        assertEquals("0999", calls.get(1).getString("errorcode"));
        assertEquals("应收单已审核", response.getMessage());
        assertFalse("0".equals(response.getCode()));
    }

    @Test
    void invoiceWithoutRelationsIsNotPushed() {
        DynamicObject invoice = save("sim_vatinvoice", "invoicecode", "044001", "invoiceno", "10002",
                "invoicestatus", "0", "issuetype", "0", "systemsource", "AR01", "invoicetype", "026");

        CallbackResponseVo response = service.callBack(vo("AR01", "invoice"), invoice);

        assertFalse("0".equals(response.getCode()));
        // The failure message names invoice number 10002 and says no relation was found in the
        // relation table, and the handler is never called.
        assertTrue(response.getMessage().contains("10002在关系表未查询到关系"), response.getMessage());
        assertTrue(calls.isEmpty());
    }
}
