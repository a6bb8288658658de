/*
 * Checks that ApiLogService writes a bdm_api_log_new row only while the bdm_api_log "save" switch
 * is on, and that the row appears some time after saveLog returns. The test first logs with the
 * switch at "0". It then flips the stored config row to "1" and evicts ImcConfigUtil's cached
 * copy, logs again, and polls until a row shows up. The assertions cover the fields copied into
 * that row, the removal of the access_token query parameter from the URL, and the recorded elapsed
 * time.
 */
package kd.imc.bdm.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.util.ImcConfigUtil;

class ApiLogServiceTest extends HostTestBase {

    @Test
    void callIsLoggedInTheBackgroundUnlessSwitchedOff() throws Exception {
        // With the switch at "0" this call must leave no row; the later count of exactly one row
        // depends on it.
        config("bdm_api_log", "save", "0");
        new ApiLogService("off", "http://cloud/api", "{}").saveLog("{}");

        DynamicObject switchRow = BusinessDataServiceHelper.loadSingle("invsm_param_configuration", "",
                new QFilter("config_type", "=", "bdm_api_log").toArray());
        switchRow.set("config_value", "1");
        ImcSaveServiceHelper.update(Arrays.asList(switchRow));
        // Without evicting the cached value the service would keep reading the old "0" and skip
        // logging.
        ImcConfigUtil.removeCache("bdm_api_log");

        ApiLogService service = new ApiLogService("issueInvoice",
                "http://cloud/api?access_token=abc123&taxNo=91", "{\"req\":1}");
        // The pause between construction and saveLog is what makes taketime at least 20 ms in the
        // final assertion.
        Thread.sleep(20);
        service.saveLog("{\"errcode\":\"0000\"}");

        DynamicObject[] logs = new DynamicObject[0];
        // The row is written in the background, so this polls every 20 ms for up to 5 seconds and
        // stops as soon as any row exists.
        for (long end = System.currentTimeMillis() + 5000; logs.length == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            logs = BusinessDataServiceHelper.load("bdm_api_log_new", "", new QFilter[0]);
        }
        assertEquals(1, logs.length);
        DynamicObject log = logs[0];
        assertEquals("issueInvoice", log.getString("opname"));
        // Only the access_token pair is dropped from the URL; taxNo=91 is kept.
        assertEquals("http://cloud/api?taxNo=91", log.getString("opdesc"));
        assertEquals("{\"req\":1}", log.getString("request_tag"));
        assertEquals("{\"errcode\":\"0000\"}", log.getString("response_tag"));
        assertEquals("tester", log.getString("username"));
        assertTrue(log.getLong("taketime") >= 20);
    }
}
