/*
 * Checks how device invoice quotas are synchronised. checkAndOpenSyncQuota offers a confirm for a
 * device whose quotas are zero, and closedCallBack runs the sync only for the CLOSED_QUOTA
 * callback answered with Yes. saveQuota pulls limits for each device from the component server or
 * the cloud service, or returns a message saying why it could not. syncNowTaxQuotaNoByOrg does the
 * same work in the background for the current org. Every test shares the enterprise and the device
 * U1, which is registered on OutsideServer with three disk quotas.
 */
package kd.imc.bdm.common.helper;

import static kd.imc.bdm.common.OrgDevFixture.dev;
import static kd.imc.bdm.common.OrgDevFixture.ep;
import static kd.imc.bdm.common.OrgDevFixture.org;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.util.CacheHelper;
import standin.OutsideServer;

class SynchronizationQuotaHelperTest extends HostTestBase {

    private static final String TAX = "91110000MA0001";

    private String tenant;
    private DynamicObject ep;

    @BeforeEach
    void component() {
        // Resetting first keeps registered devices, limits and recorded messages from leaking
        // between tests.
        OutsideServer.reset();
        tenant = RequestContext.get().getTenantId();
        // Points the component URL at OutsideServer, which serves the disk quotas registered
        // below.
        config("dim_imc_config", "dim_imc_config_component_url", OutsideServer.get().componentUrl());
        ep = ep(TAX, "甲公司");
        JSONObject disk = new JSONObject();
        // After a sync, these three values appear as 10000, 20000 and 30000 in the first, second
        // and fourth of the fields read by quotas().
        disk.put("zyfpkpxe", "10000");
        disk.put("ptfpkpxe", "20000");
        disk.put("djdpfpkpxe", "30000");
        OutsideServer.registerDevice(tenant, "U1", disk);
    }

    /**
     * Reloads the device so that values written by the helper are seen. It renders the six quota
     * fields in a fixed order, each followed by a comma, with "-" for null.
     */
    private static String quotas(DynamicObject dev) {
        DynamicObject d = BusinessDataServiceHelper.loadSingle(dev.getPkValue(), "bdm_tax_equipment");
        StringBuilder s = new StringBuilder();
        for (String f : new String[] {"paperzticketquota", "paperpticketquota", "electzticketquota", "electpticketquota",
                "ticketquota", "motorticketquota"}) {
            BigDecimal v = d.getBigDecimal(f);
            // stripTrailingZeros alone would leave 10000 as 1E+4, so toPlainString keeps the plain
            // digits.
            s.append(v == null ? "-" : v.stripTrailingZeros().toPlainString()).append(',');
        }
        return s.toString();
    }

    @Test
    void zeroQuotaDeviceIsOfferedAndSyncedFromTheDisk() {
        DynamicObject u1 = dev(ep, "U1", "0", "1", "1", "026");
        dev(ep, "V3", "3", "1", "1", "026");
        FormView view = new FormView(BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice"));
        AbstractFormPlugin form = new AbstractFormPlugin() { };
        view.addPlugin(form);

        // None of these four calls offers a confirm. They pass, in turn, a tax number of "0", a
        // device number of "0", a null form, and a tax number that does not own U1.
        SynchronizationQuotaHelper.checkAndOpenSyncQuota(form, "0", "V3");
        SynchronizationQuotaHelper.checkAndOpenSyncQuota(form, TAX, "0");
        SynchronizationQuotaHelper.checkAndOpenSyncQuota(null, TAX, "U1");
        SynchronizationQuotaHelper.checkAndOpenSyncQuota(form, "OTHER", "U1");
        assertEquals(0, view.getConfirms().size());
        // U1 has zero quotas, so one confirm appears. It names the device in brackets and uses
        // CLOSED_QUOTA as its callback id.
        SynchronizationQuotaHelper.checkAndOpenSyncQuota(form, TAX, "U1");
        assertEquals(1, view.getConfirms().size());
        FormView.Confirm confirm = view.getConfirms().get(0);
        assertTrue(confirm.getMsg().contains("(U1)"), confirm.getMsg());
        assertEquals("同步", confirm.getButtonCaptions().get(MessageBoxResult.Yes.getValue()));
        assertEquals(SynchronizationQuotaHelper.CLOSED_QUOTA, confirm.getListener().getCallBackId());

        // A foreign callback id and a No answer are both ignored, so the quotas stay at zero.
        SynchronizationQuotaHelper.closedCallBack(new MessageBoxClosedEvent(form, "OTHER", MessageBoxResult.Yes), form, TAX, "U1");
        SynchronizationQuotaHelper.closedCallBack(new MessageBoxClosedEvent(form, SynchronizationQuotaHelper.CLOSED_QUOTA,
                MessageBoxResult.No), form, TAX, "U1");
        assertEquals("0,0,0,0,0,0,", quotas(u1));
        // Yes on CLOSED_QUOTA syncs from the disk. electzticketquota becomes 0, while the last two
        // fields stay null.
        SynchronizationQuotaHelper.closedCallBack(new MessageBoxClosedEvent(form, SynchronizationQuotaHelper.CLOSED_QUOTA,
                MessageBoxResult.Yes), form, TAX, "U1");
        assertEquals("同步成功", view.getNotifications("success").get(0));
        assertEquals("10000,20000,0,30000,-,-,", quotas(u1));
        // The quotas are no longer zero, so no second confirm is added.
        SynchronizationQuotaHelper.checkAndOpenSyncQuota(form, TAX, "U1");
        assertEquals(1, view.getConfirms().size());
    }

    @Test
    void eachDeviceKindSyncsFromItsSourceOrSaysWhy() {
        // Cloud settings for the ISMC service, with credentials matching those registered on
        // OutsideServer in the next lines.
        config("bdm_ismc_config", "bdm_ismc_config_cloud_url", OutsideServer.get().cloudUrl(OutsideServer.ISMC));
        config("bdm_ismc_config", "bdm_ismc_config_cloud_appid", "app-1");
        config("bdm_ismc_config", "bdm_ismc_config_cloud_appsecuret", "secret-1");
        config("bdm_ismc_config", "bdm_ismc_config_cloud_accountid", "acc-1");
        config("bdm_ismc_config", "bdm_ismc_config_cloud_user", "13800000000");
        OutsideServer.registerApp(OutsideServer.ISMC, "app-1", "secret-1", "acc-1", "13800000000");
        DynamicObject offline = dev(ep, "U2", "2", "1", "1", "004");
        // An offline device fails with a message asking to check the disk or UKEY connection.
        assertEquals("同步失败，请检查盘或UKEY是否连接正常！",
                SynchronizationQuotaHelper.saveQuota(offline.getPkValue().toString(), TAX, "U2", "2"));
        String v3 = dev(ep, "V3", "3", "1", "1", "026").getPkValue().toString();
        // A virtual UKEY is refused. An id with no device gives "error", and an empty id gives the
        // parameter-error message.
        assertEquals("暂不支持虚拟UKEY同步限额", SynchronizationQuotaHelper.saveQuota(v3, TAX, "V3", "3"));
        assertEquals("error", SynchronizationQuotaHelper.saveQuota("404", TAX, "V3", "3"));
        assertEquals("传入参数异常！", SynchronizationQuotaHelper.saveQuota("", TAX, "U1", "0"));

        Map<String, String> limits = new LinkedHashMap<>();
        // Going by the expected quotas, these limits land as follows: code 004 in
        // paperzticketquota, 028 in electzticketquota, 025 in ticketquota and 005 in
        // motorticketquota. paperpticketquota and electpticketquota stay at 0.
        limits.put("004", "500");
        limits.put("028", "600");
        limits.put("025", "700");
        limits.put("005", "800");
        OutsideServer.putDeviceLimits("L9", limits);
        DynamicObject ly = dev(ep, "L9", "9", "1", "1", "004");
        assertEquals("success", SynchronizationQuotaHelper.saveQuota(ly.getPkValue().toString(), TAX, "L9", "9"));
        assertEquals("500,0,600,0,700,800,", quotas(ly));
        // The cloud request is an LyServerOpenInvoice message whose reqData has operateMethod
        // query_limit.
        JSONObject sent = OutsideServer.ismcMessages().get(0);
        assertEquals("LyServerOpenInvoice", sent.getString("msgType"));
        assertEquals("query_limit", sent.getJSONObject("reqData").getString("operateMethod"));
        // The L10 device fails with a message pointing at the cloud configuration.
        DynamicObject unknown = dev(ep, "L10", "10", "1", "1", "004");
        assertEquals("同步联云设备限额信息失败，请检查税控系统云配置！",
                SynchronizationQuotaHelper.saveQuota(unknown.getPkValue().toString(), TAX, "L10", "10"));
    }

    @Test
    void currentOrgRunSyncsItsDevicesInTheBackgroundOnce() throws Exception {
        DynamicObject u1 = dev(ep, "U1", "1", "1", "1", "026");
        // Makes an org tied to the enterprise and to U1 the current org, which is what
        // syncNowTaxQuotaNoByOrg works from.
        RequestContext.get().setOrgId(org("O1", ep, true, "U1", u1));
        SynchronizationQuotaHelper.syncNowTaxQuotaNoByOrg();
        // The cache entry keyed by the enterprise tax number already exists when the call returns,
        // while the quota update itself lands later.
        assertNotNull(CacheHelper.get("IMC_BDM_DEV_QUOTA_" + TAX));
        // Polls every 20 ms for up to five seconds until the first quota is no longer zero, since
        // the background sync finishes at an unknown time.
        for (long end = System.currentTimeMillis() + 5000; quotas(u1).startsWith("0,") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("10000,20000,0,30000,-,-,", quotas(u1));
    }
}
