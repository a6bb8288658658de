/*
 * Checks that an enterprise whose bdm_invoice_permission has authstate 0 is not counted as
 * authorised. It also checks that ImcLicenseServiceHelper.syncPermssion2Aws reports failures as
 * returned text rather than exceptions. The data chain runs country, enterprise, bdm_org,
 * permission, and each record is saved before the next one refers to its key. With the gateway
 * configured on OutsideServer, the test decrypts the captured sync body with the shared AES key to
 * check the company fields. It then sends type 1, which goes to the cancel path.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.util.AES128;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.TaxUtils;
import standin.OutsideServer;

class InvoicePermissionSyncTest extends HostTestBase {

    /**
     * A 16-character key, used both as the configured encryptkey and by OutsideServer for the
     * AES128 bodies.
     */
    private static final String KEY = "1234567890abcdef";

    @Test
    void unauthorisedEnterprisesAreNotListedAndTheCloudRefusesTheirSync() throws Exception {
        // Country code HK must come back as countryAndArea in the sync body.
        DynamicObject country = BusinessDataServiceHelper.newDynamicObject("bd_country");
        country.set("twocountrycode", "HK");
        ImcSaveServiceHelper.save(country);
        DynamicObject ep = BusinessDataServiceHelper.newDynamicObject("bdm_enterprise_baseinfo");
        ep.set("number", "91440300PERM001");
        ep.set("name", "甲公司");
        ep.set("country_area", country.getPkValue());
        ImcSaveServiceHelper.save(ep);
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bdm_org");
        org.set("epinfo", ep.getPkValue());
        ImcSaveServiceHelper.save(org);
        DynamicObject permission = BusinessDataServiceHelper.newDynamicObject("bdm_invoice_permission");
        permission.set("epinfo", ep.getPkValue());
        permission.set("authstate", "0");
        permission.set("servergroup", "0");
        ImcSaveServiceHelper.save(permission);

        assertTrue(InvoiceUtils.getAllAuthedOrgs().isEmpty());
        assertFalse(TaxUtils.isEnterpriseAuth(ep.getPkValue()));

        // An empty array sends nothing and returns the empty string.
        assertEquals("", ImcLicenseServiceHelper.syncPermssion2Aws(new DynamicObject[0], "0"));
        // no cloud configured: the error text comes back, nothing is thrown
        assertTrue(ImcLicenseServiceHelper.syncPermssion2Aws(new DynamicObject[] {permission}, "0").startsWith("同步失败"));

        OutsideServer.reset();
        // Registers the client that the gateway will accept, then configures the same id, secret
        // and key.
        OutsideServer.registerClient("client-1", "secret-1", KEY);
        config("dim_imc_config_fpy", "url", OutsideServer.get().gatewayUrl());
        config("dim_imc_config_fpy", "clientid", "client-1");
        config("dim_imc_config_fpy", "clientsecret", "secret-1");
        config("dim_imc_config_fpy", "encryptkey", KEY);
        ImcConfigUtil.removeCache("dim_imc_config_fpy");
        String path = "/m3/bill/firmament/auth/sync/license";
        // The permission is reloaded from storage before it is synced.
        DynamicObject loaded = BusinessDataServiceHelper.loadSingle(permission.getPkValue(), "bdm_invoice_permission");
        String error = ImcLicenseServiceHelper.syncPermssion2Aws(new DynamicObject[] {loaded}, "0");
        // The gateway refuses with its licence message, which ends up in the returned text after
        // the failure prefix.
        assertTrue(error.startsWith("同步失败") && error.contains("未开通发票云许可服务"), error);
        assertEquals(1, OutsideServer.get().received(path).size());
        // The body is AES-ECB encrypted with KEY. Decrypted, it carries rightsType 01 and the
        // enterprise's tax number, name and country code.
        JSONObject sent = JSONObject.parseObject(AES128.ECBDecrypt(OutsideServer.get().received(path).get(0).text(), KEY));
        assertEquals("01", sent.getString("rightsType"));
        JSONObject company = sent.getJSONArray("companyInfos").getJSONObject(0);
        assertEquals("91440300PERM001", company.getString("taxNo"));
        assertEquals("甲公司", company.getString("companyName"));
        assertEquals("HK", company.getString("countryAndArea"));
        // syncstatus stays empty after a refused sync.
        assertEquals("", BusinessDataServiceHelper.loadSingle(permission.getPkValue(), "bdm_invoice_permission").getString("syncstatus"));

        // Type 1 goes to the cancel path, is refused too, and still leaves no authorised org.
        assertTrue(ImcLicenseServiceHelper.syncPermssion2Aws(new DynamicObject[] {loaded}, "1").startsWith("同步失败"));
        assertEquals(1, OutsideServer.get().received("/m3/bill/firmament/auth/cancel/license").size());
        assertTrue(InvoiceUtils.getAllAuthedOrgs().isEmpty());
    }
}
