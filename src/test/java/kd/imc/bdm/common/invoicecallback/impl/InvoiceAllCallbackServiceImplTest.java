/*
 * Tests a callback service that posts a bill's invoice results, as JSON, to the callback URL of an
 * enabled access config entry. A callback for a valid bill is sent only once every linked invoice
 * is issued, while a bill with validstate "2" is reported at once with the log's failure message.
 * Each test builds a bill, its invoices and their relation rows, and a callback log converted to a
 * CallbackLogVo. It then passes getInvoiceForCallBack's result to callBack and checks what the
 * local OutsideServer received.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import standin.OutsideServer;

class InvoiceAllCallbackServiceImplTest extends HostTestBase {

    private final InvoiceAllCallbackServiceImpl service = new InvoiceAllCallbackServiceImpl();

    @BeforeEach
    void system() {
        // Resetting first means received() lists only this test's requests, so the exact counts
        // asserted below hold.
        OutsideServer.reset();
        DynamicObject system = BusinessDataServiceHelper.newDynamicObject("invsm_app_access_config");
        // This code matches the business_system_code written by logVo, which support() requires.
        system.set("code", "3std1erp");
        system.set("enable", "1");
        system.set("encryption_type", "1");
        system.set("callback_url", OutsideServer.get().url("/callback"));
        ImcSaveServiceHelper.save(system);
    }

    /**
     * Fields alternate name and value, so save("x", "a", 1, "b", 2) sets a=1 and b=2; an
     * odd-length list throws at fields[i + 1].
     */
    private static DynamicObject save(String entity, Object... fields) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            obj.set((String) fields[i], fields[i + 1]);
        }
        ImcSaveServiceHelper.save(obj);
        return obj;
    }

    private static CallbackLogVo logVo(DynamicObject bill, String message) {
        // Callback type "5" with business type INVOICE.OPEN and retry_times 0 is the case
        // support() accepts; a null message is used for successful issues.
        DynamicObject log = save("invsm_callback_log", "callbacktype", "5", "business_system_code", "3std1erp",
                "business_type", "INVOICE.OPEN", "business_fid", bill.getPkValue(), "retry_times", 0,
                "invoicetype", "026", "issuetype", "0", "callback_message", message);
        return DynamicObjectUtil.dynamicObject2Bean(CallbackLogVo.class, log);
    }

    private static DynamicObject invoiceOf(DynamicObject bill, String invoiceNo, String issueStatus) {
        DynamicObject invoice = save("sim_vatinvoice", "invoicetype", "026", "invoicecode", "",
                "invoiceno", invoiceNo, "issuestatus", issueStatus, "issuetype", "0");
        // The relation row with isdelete "N" is what ties the invoice to the bill for
        // getInvoiceForCallBack.
        save("sim_bill_inv_relation", "sbillid", bill.getPkValue(), "sbillno", bill.getString("billno"),
                "tbillid", invoice.getPkValue(), "isdelete", "N");
        return invoice;
    }

    @Test
    void billIsCalledBackOnceWhenAllItsInvoicesAreIssued() {
        DynamicObject bill = save("sim_original_bill", "billno", "B001", "validstate", "1");
        invoiceOf(bill, "24001", "0");
        DynamicObject second = invoiceOf(bill, "", "1");
        CallbackLogVo vo = logVo(bill, null);
        assertTrue(service.support(vo));

        // The second invoice still has status "1" and no number, so callBack returns null and
        // nothing is posted.
        assertNull(service.callBack(vo, service.getInvoiceForCallBack(vo)));
        assertTrue(OutsideServer.get().received("/callback").isEmpty());

        // Once the second invoice is issued, one POST carries both invoices, each tagged with bill
        // number B001.
        second.set("invoiceno", "24002");
        second.set("issuestatus", "0");
        ImcSaveServiceHelper.update(second);
        CallbackResponseVo response = service.callBack(vo, service.getInvoiceForCallBack(vo));

        assertEquals("0", response.getCode());
        List<OutsideServer.Received> received = OutsideServer.get().received("/callback");
        assertEquals(1, received.size());
        JSONObject request = JSON.parseObject(received.get(0).text());
        assertEquals("INVOICE.OPEN", request.getString("interfaceCode"));
        assertEquals("0", request.getString("returnCode"));
        JSONArray invoices = JSON.parseArray(request.getString("data"));
        assertEquals(2, invoices.size());
        for (Object invoice : invoices) {
            assertEquals("B001", ((JSONObject) invoice).getString("billNo"));
        }
        // retry_times started at 0, and the response data reports 1 after this send.
        assertEquals(1, JSON.parseObject(response.getData()).getIntValue("retryTimes"));
    }

    @Test
    void withdrawnBillIsCalledBackAtOnceWithTheFailureAndOnlyKnownSystemsAreSupported() {
        // With validstate "2" and an invoice in status "3", the callback goes out at once, with
        // returnCode "1" and the log's message as returnMsg.
        DynamicObject bill = save("sim_original_bill", "billno", "B002", "validstate", "2");
        invoiceOf(bill, "", "3");
        CallbackLogVo vo = logVo(bill, "开票失败：额度不足");

        assertEquals("0", service.callBack(vo, service.getInvoiceForCallBack(vo)).getCode());
        JSONObject request = JSON.parseObject(OutsideServer.get().received("/callback").get(0).text());
        assertEquals("1", request.getString("returnCode"));
        assertEquals("开票失败：额度不足", request.getString("returnMsg"));

        // support() rejects other system codes, including the reversed "erp3std1", and any
        // callback type other than "5".
        vo.setBusinessSystemCode("3std1other");
        assertFalse(service.support(vo));
        vo.setBusinessSystemCode("erp3std1");
        assertFalse(service.support(vo));
        vo.setBusinessSystemCode("3std1erp");
        vo.setCallbackType("invoice");
        assertFalse(service.support(vo));
    }

    @Test
    void fullyElectronicIssueIsCalledBackLikeAnIssueAndABillWithoutInvoicesSendsNothing() {
        DynamicObject bill = save("sim_original_bill", "billno", "B003", "validstate", "1");
        invoiceOf(bill, "24003", "0");
        CallbackLogVo vo = logVo(bill, null);
        // The all-electronic issue business type still triggers one callback, like INVOICE.OPEN.
        vo.setBusinessType(OpenApiCallbackInterfaceCodeEnum.ALLE_INVOICE_OPEN.getCode());

        assertEquals("0", service.callBack(vo, service.getInvoiceForCallBack(vo)).getCode());
        assertEquals(1, OutsideServer.get().received("/callback").size());

        // A bill with no relation rows makes callBack return null, and the received count stays at
        // 1.
        DynamicObject empty = save("sim_original_bill", "billno", "B004", "validstate", "1");
        CallbackLogVo emptyVo = logVo(empty, null);
        assertNull(service.callBack(emptyVo, service.getInvoiceForCallBack(emptyVo)));
        assertEquals(1, OutsideServer.get().received("/callback").size());

        DynamicObject redBill = save("sim_original_bill", "billno", "B005", "validstate", "1");
        // A red confirm bill in status "3" linked to a bill, for a red all-electronic issue, also
        // returns null.
        DynamicObject redConfirm = save("sim_red_confirm_bill", "issuestatus", "3", "orderno", "R005");
        save("sim_bill_inv_relation", "sbillid", redBill.getPkValue(), "tbillid", redConfirm.getPkValue());
        CallbackLogVo redVo = logVo(redBill, null);
        redVo.setBusinessType(OpenApiCallbackInterfaceCodeEnum.ALLE_INVOICE_OPEN.getCode());
        redVo.setInvoiceType(InvoiceType.ALL_E_NORMAL.getTypeCode());
        redVo.setIssueType(IssueType.RED_INVOICE.getTypeCode());
        assertNull(service.callBack(redVo, service.getInvoiceForCallBack(redVo)));
    }
}
