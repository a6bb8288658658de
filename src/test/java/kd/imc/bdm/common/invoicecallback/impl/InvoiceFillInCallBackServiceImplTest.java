/*
 * Both services push to system ERP1, which setup points at the OutsideServer /callback path:
 * InvoiceFillInCallBackServiceImpl for fill-in bills and InvoiceEVehicleCallBackServiceImpl for
 * vehicle invoice types. Each test checks support by callback type, business type and invoice
 * type, calls callBack, then reads the last received request to check the pushed data.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import standin.OutsideServer;

/** Fill-in and electronic vehicle / used-car invoice callbacks. */
class InvoiceFillInCallBackServiceImplTest extends HostTestBase {

    @BeforeEach
    void system() {
        OutsideServer.reset();
        save("invsm_app_access_config", "code", "ERP1", "enable", "1", "encryption_type", "1",
                "callback_url", OutsideServer.get().url("/callback"));
    }

    private static DynamicObject save(String entity, Object... fields) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            obj.set((String) fields[i], fields[i + 1]);
        }
        ImcSaveServiceHelper.save(obj);
        return obj;
    }

    /**
     * The fid is cast to Long, so null passes through and any other boxed type throws
     * ClassCastException.
     */
    private static CallbackLogVo vo(String type, String businessType, String invoiceType, Object fid) {
        CallbackLogVo vo = new CallbackLogVo();
        vo.setBusinessSystemCode("ERP1");
        vo.setCallbackType(type);
        vo.setBusinessType(businessType);
        vo.setInvoiceType(invoiceType);
        vo.setBusinessFid((Long) fid);
        return vo;
    }

    /**
     * Reads only the most recent request and throws IndexOutOfBoundsException when nothing was
     * received.
     */
    private static JSONObject lastCallback() {
        java.util.List<OutsideServer.Received> received = OutsideServer.get().received("/callback");
        return JSON.parseObject(received.get(received.size() - 1).text());
    }

    @Test
    void filledInInvoiceIsPushedWithItsFillInBillNumbers() {
        InvoiceFillInCallBackServiceImpl service = new InvoiceFillInCallBackServiceImpl();
        DynamicObject invoice = save("sim_vatinvoice", "invoicetype", "026", "invoicecode", "044001",
                "invoiceno", "20001", "issuetype", "0");
        // Three fill-in rows point at the invoice, F1 twice; the pushed billNo is F1,F2, so
        // duplicates are dropped.
        save("sim_bill_add_invoice", "billno", "F1", "invoiceid", invoice.getPkValue());
        save("sim_bill_add_invoice", "billno", "F2", "invoiceid", invoice.getPkValue());
        save("sim_bill_add_invoice", "billno", "F1", "invoiceid", invoice.getPkValue());
        CallbackLogVo vo = vo("fillin", "INVOICE.CANCEL.FILLIN", "026", (Long) invoice.getPkValue());
        // Support needs callback type fillin and a fill-in business type; type invoice, or
        // business type INVOICE.OPEN, is refused.
        assertTrue(service.support(vo));
        assertFalse(service.support(vo("invoice", "INVOICE.FILLIN", "026", null)));
        assertFalse(service.support(vo("fillin", "INVOICE.OPEN", "026", null)));

        service.callBack(vo, invoice);

        JSONObject request = lastCallback();
        assertEquals("INVOICE.CANCEL.FILLIN", request.getString("interfaceCode"));
        JSONObject data = JSON.parseObject(request.getString("data"));
        assertEquals("F1,F2", data.getString("billNo"));
        assertEquals("20001", data.getString("invoiceNum"));
        assertEquals(OutsideServer.get().url("/callback"), vo.getCallbackUrl());
        // After one push the passed log holds retryTimes 1 and the callback URL taken from ERP1's
        // configuration.
        assertEquals(1, vo.getRetryTimes());
    }

    @Test
    void usedCarInvoiceIsPushedWithTheIssuerAsSeller() {
        InvoiceEVehicleCallBackServiceImpl service = new InvoiceEVehicleCallBackServiceImpl();
        // The salername and salertaxno fields hold the person selling the car, while issuename and
        // issuetaxno hold the party issuing the invoice.
        DynamicObject car = save("sim_vatinvoice_vehicles", "invoicetype", "84xdp", "invoiceno", "30001",
                "salername", "张三", "salertaxno", "110101199001011234", "issuename", "某二手车市场",
                "issuetaxno", "91110000MA01ABCD1X", "licenseplatenumber", "京A12345");
        CallbackLogVo vo = vo("invoice", "INVOICE.OPEN", "84xdp", car.getPkValue());
        assertTrue(service.support(vo));
        // Invoice types 84xdp and 83xdp are supported, 026 is not.
        assertTrue(service.support(vo("invoice", "INVOICE.OPEN", "83xdp", null)));
        assertFalse(service.support(vo("invoice", "INVOICE.OPEN", "026", null)));

        service.callBack(vo, car);

        JSONObject data = JSON.parseObject(lastCallback().getString("data"));
        assertEquals("30001", data.getString("invoiceNo"));
        // For 84xdp the issuer goes out as the seller, and the stored seller moves into
        // usedCarInfo with the plate number.
        assertEquals("某二手车市场", data.getString("salerName"));
        assertEquals("91110000MA01ABCD1X", data.getString("salerTaxNo"));
        JSONObject usedCar = data.getJSONObject("usedCarInfo");
        assertEquals("张三", usedCar.getString("sellerName"));
        assertEquals("110101199001011234", usedCar.getString("sellerTaxNo"));
        assertEquals("京A12345", usedCar.getString("licensePlateNumber"));

        // For 83xdp the same record goes out without usedCarInfo and with the stored seller as
        // salerName.
        CallbackLogVo electric = vo("invoice", "INVOICE.OPEN", "83xdp", car.getPkValue());
        service.callBack(electric, car);
        assertEquals(null, JSON.parseObject(lastCallback().getString("data")).get("usedCarInfo"));
        assertEquals("张三", JSON.parseObject(lastCallback().getString("data")).getString("salerName"));

        // A fid of 404 that matches no record makes callBack throw with the no-such-invoice
        // message, even though a record object is passed in.
        MsgException missing = assertThrows(MsgException.class,
                () -> service.callBack(vo("invoice", "INVOICE.OPEN", "84xdp", 404L), car));
        assertEquals("无此发票信息，结束任务", missing.getErrorMsg());
    }
}
