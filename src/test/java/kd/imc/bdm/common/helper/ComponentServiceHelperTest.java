/*
 * Checks ComponentServiceHelper's posts to a device component, and EquipmentHelper's device-state
 * and paper-roll queries, against OutsideServer, which is reset before each test with device D1
 * registered for the current tenant. A device url is the configured component base, then the
 * tenant id, then the device number. doPost adds the request context's trace id and the configured
 * read time to the sent body. For an unreachable host the typed form returns errcode 9999 while
 * the untyped form throws MsgException. Roll info is cached under CACHE_KEY_EQUIPMENT_VOLUMN_INFO
 * plus the device number, and an offline device makes the roll query throw KDBizException.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.dto.ComponentResponse;
import kd.imc.bdm.common.dto.MoudleDataDTO;
import kd.imc.bdm.common.dto.PaperInvoiceRollInfoDTO;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.CacheHelper;
import standin.OutsideServer;

class ComponentServiceHelperTest extends HostTestBase {

    /**
     * Kept for each test so urls and OutsideServer keys can be built the same way the helper
     * builds them.
     */
    private String tenant;
    private String base;

    @BeforeEach
    void component() {
        OutsideServer.reset();
        tenant = RequestContext.get().getTenantId();
        base = OutsideServer.get().componentUrl();
        // Pointing the component url config at OutsideServer sends the helper's device calls in
        // these tests there.
        config("dim_imc_config", "dim_imc_config_component_url", base);
        JSONObject disk = new JSONObject();
        disk.put("djdpfpsyfs", "12");
        disk.put("zyfpsyfs", "3");
        OutsideServer.registerDevice(tenant, "D1", disk);
    }

    /**
     * Minimal roll record; fpdm is the only field the tests read back.
     */
    private static JSONObject roll(String code) {
        JSONObject roll = new JSONObject();
        roll.put("fpdm", code);
        return roll;
    }

    @Test
    void devicePostCarriesTraceAndReadTimeAndWrapsTheReply() throws Exception {
        // The configured read time replaces the 120000 default seen in the second test.
        config("component", "component_read_time", "5000");
        RequestContext.get().setTraceId("trace-1");
        assertEquals(5000, ComponentServiceHelper.getReadTime());
        String url = ComponentServiceHelper.getComponentRequestUrl("D1");
        // No separator is placed between base, tenant and device; the three parts are simply
        // joined.
        assertEquals(base + tenant + "D1", url);
        assertEquals(base + tenant + "D2", ComponentServiceHelper.getComponentUrl("D2"));

        // The reply's response part is turned into a MoudleDataDTO holding the disk values
        // registered in setup.
        ComponentResponse<MoudleDataDTO> reply = ComponentServiceHelper.doPost(url, "{\"czlx\":\"7\"}", MoudleDataDTO.class);
        assertTrue(reply.isSucess());
        assertEquals("12", reply.getResponse().getDjdpfpsyfs());
        assertEquals("3", reply.getResponse().getZyfpsyfs());
        // The sent request is found by its trace id, because other requests are also recorded on
        // the server.
        JSONObject sent = OutsideServer.componentRequests().stream()
                .filter(r -> "trace-1".equals(r.getJSONObject("request").getString("traceId"))).findFirst().get();
        assertEquals(tenant + "D1", sent.getString("device"));
        assertEquals(5000, sent.getJSONObject("request").getIntValue("readTime"));

        // Nothing listens on port 1 of localhost, so the typed post turns the connection failure
        // into errcode 9999 while the untyped post throws.
        ComponentResponse<MoudleDataDTO> down = ComponentServiceHelper.doPost("http://127.0.0.1:1/x", "{}", MoudleDataDTO.class);
        assertEquals("9999", down.getErrcode());
        assertFalse(down.isSucess());
        assertThrows(MsgException.class, () -> ComponentServiceHelper.doPost("http://127.0.0.1:1/x", "{}"));
        // Unknown device D9 answers errcode 7001, and the typed form exposes the server's text
        // through getDescription.
        assertEquals("7001", ComponentServiceHelper.doPost(base + tenant + "D9", "{\"czlx\":\"7\"}").getString("errcode"));
        assertEquals("设备不存在：" + tenant + "D9",
                ComponentServiceHelper.doPost(base + tenant + "D9", "{\"czlx\":\"7\"}", MoudleDataDTO.class).getDescription());

        // The cache entry appears in the background, so this polls for up to five seconds; the
        // stored value equals its own key.
        for (long end = System.currentTimeMillis() + 5000; CacheHelper.get("queryEquipemntDataD1") == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("queryEquipemntDataD1", CacheHelper.get("queryEquipemntDataD1"));
    }

    @Test
    void deviceStateAndPaperRollsAreAskedFromTheComponent() {
        // Without a component_read_time config the read time is 120000.
        assertEquals(120000, ComponentServiceHelper.getReadTime());
        assertTrue(EquipmentHelper.isDevOnline("D1"));
        assertEquals("0", EquipmentHelper.getComponentDevInfo("D1").getString("errcode"));
        OutsideServer.setDeviceState(tenant, "D1", "busy");
        // A busy device still counts as online, while an offline device and the unknown D9 do not.
        assertTrue(EquipmentHelper.isDevOnline("D1"));
        OutsideServer.setDeviceState(tenant, "D1", "offline");
        assertFalse(EquipmentHelper.isDevOnline("D1"));
        assertFalse(EquipmentHelper.isDevOnline("D9"));
        // The failure message starts with a fixed prefix and includes the reason given by the
        // component.
        KDBizException failed = assertThrows(KDBizException.class, () -> EquipmentHelper.queryPaperInvoiceRollInfo("007", "D1"));
        assertTrue(failed.getMessage().startsWith("获取发票卷信息失败:"), failed.getMessage());
        assertTrue(failed.getMessage().contains("设备未连接"), failed.getMessage());

        OutsideServer.setDeviceState(tenant, "D1", "online");
        OutsideServer.addInvoiceRoll(tenant, "D1", "2", roll("R1"));
        OutsideServer.addInvoiceRoll(tenant, "D1", "0", roll("S1"));
        // At this point the roll query returns null and caches nothing, while the direct equipment
        // query with 0 already returns R1.
        assertNull(EquipmentHelper.queryPaperInvoiceRollInfo("007", "D1"));
        assertNull(CacheHelper.get(EquipmentHelper.CACHE_KEY_EQUIPMENT_VOLUMN_INFO + "D1"));
        PaperInvoiceRollInfoDTO one = EquipmentHelper.queryComponentEquipmentInfo("007", "D1", 0);
        assertEquals("R1", one.getVolumn().get(0).getString("fpdm"));
        OutsideServer.addInvoiceRoll(tenant, "D1", "2", roll("R2"));
        // Once R2 is added, the roll query returns both rolls in the order they were added and
        // caches a text containing R2.
        List<JSONObject> rolls = EquipmentHelper.queryPaperInvoiceRollInfo("007", "D1").getVolumn();
        assertEquals("R1,R2", rolls.get(0).getString("fpdm") + "," + rolls.get(1).getString("fpdm"));
        assertTrue(CacheHelper.get(EquipmentHelper.CACHE_KEY_EQUIPMENT_VOLUMN_INFO + "D1").contains("R2"));
        // An empty device number gives null.
        assertNull(EquipmentHelper.queryComponentEquipmentInfo("007", "", 0));
    }
}
