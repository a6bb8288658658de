/*
 * Checks that CallbackMcloudUtil.dealInfo2ThirdSys keeps a notice it cannot deliver as a row in
 * invsm_qr_callback_log, and deletes that row once a later call carrying the row's id gets
 * through. The first call runs with no invsm_app_access_config entry for the code. The test then
 * saves an enabled entry whose callback_url points at OutsideServer and retries. It ends by
 * reading what the server received.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import standin.OutsideServer;

class CallbackMcloudUtilTest extends HostTestBase {

    /**
     * Clearing the server before each test makes received("/callback").get(0) the post sent by
     * this test and not one left from an earlier test.
     */
    @BeforeEach
    void server() {
        OutsideServer.reset();
    }

    /**
     * An empty filter array loads every log row in the store, so the count assertions cover all
     * rows, not only those this test wrote.
     */
    private static DynamicObject[] logs() {
        return BusinessDataServiceHelper.load("invsm_qr_callback_log",
                "bus_type,callback_code,callback_msg,callback_m_url,notice_data,method_code,retry_times",
                new kd.bos.orm.query.QFilter[0]);
    }

    @Test
    void failedErpNoticeIsKeptForRetryAndDroppedOnceDelivered() {
        // A null log id marks a first attempt. With no access config for "ERP1" the notice can't
        // be sent, so a log row is written with the failure message.
        CallbackMcloudUtil.dealInfo2ThirdSys("ERP1", "{\"orderNo\":\"Q1\"}", "QR.INVOICE", null);

        DynamicObject[] kept = logs();
        assertEquals(1, kept.length);
        DynamicObject log = kept[0];
        assertEquals("E", log.getString("bus_type"));
        assertEquals("ERP1", log.getString("callback_m_url"));
        assertEquals("{\"orderNo\":\"Q1\"}", log.getString("notice_data"));
        assertEquals("QR.INVOICE", log.getString("method_code"));
        assertEquals("无此业务系统", log.getString("callback_msg"));
        // The first failed attempt already counts as one try.
        assertEquals(1, log.getInt("retry_times"));

        DynamicObject system = BusinessDataServiceHelper.newDynamicObject("invsm_app_access_config");
        system.set("code", "ERP1");
        system.set("enable", "1");
        system.set("callback_url", OutsideServer.get().url("/callback"));
        ImcSaveServiceHelper.save(system);
        // Passing the saved row's primary key ties this attempt to the existing log row, so
        // success removes that row and no new one is added.
        CallbackMcloudUtil.dealInfo2ThirdSys("ERP1", "{\"orderNo\":\"Q1\"}", "QR.INVOICE", (Long) log.getPkValue());

        assertEquals(0, logs().length);
        JSONObject request = JSON.parseObject(OutsideServer.get().received("/callback").get(0).text());
        assertEquals("QR.INVOICE", request.getString("interfaceCode"));
        assertEquals("{\"orderNo\":\"Q1\"}", request.getString("data"));
    }
}
