/*
 * Checks ImcLicenseServiceHelper when no licence can be obtained: every total is zero, the date
 * range is empty and the product number is blank. The second test points the dim_imc_config_fpy
 * settings at OutsideServer. It confirms that exactly one token request goes out before the
 * refusal counts as zero.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.imc.bdm.common.HostTestBase;
import standin.OutsideServer;

class ImcLicenseServiceHelperTest extends HostTestBase {

    @Test
    void hostLicencesAreRefusedSoEveryCountIsZero() {
        for (String type : new String[] {"0", "1", "2"}) {
            assertEquals(0, ImcLicenseServiceHelper.getLicenseTotalNumber(type));
        }
        assertTrue(ImcLicenseServiceHelper.getDateRange(436L).isEmpty());
        assertEquals("", ImcLicenseServiceHelper.getProductNum(true));
        // Without licences, isShowPop is still true and getInvoiceMsgAuth returns 1.
        assertTrue(ImcLicenseServiceHelper.isShowPop(true));
        assertEquals(1, ImcLicenseServiceHelper.getInvoiceMsgAuth());
        assertEquals("", ImcLicenseServiceHelper.getProductNum(false));
        assertTrue(ImcLicenseServiceHelper.isShowPop(false));
    }

    @Test
    void theCloudIsAskedAndItsRefusalCountsZero() throws Exception {
        OutsideServer server = OutsideServer.get();
        String tenant = RequestContext.get().getTenantId();
        // The token endpoint sits under the tenant-scoped callback base configured below.
        String tokenPath = "/callback/" + tenant + "/base/oauth/token";
        config("dim_imc_config_fpy", "url", server.url("/callback/" + tenant));
        config("dim_imc_config_fpy", "clientid", "client-1");
        config("dim_imc_config_fpy", "clientsecret", "secret-1");
        config("dim_imc_config_fpy", "encryptkey", "1234567890abcdef");

        assertEquals(0, ImcLicenseServiceHelper.getLicenseTotalNumber("0"));
        // One token request only; its JSON body carries the configured client id and a
        // 32-character sign.
        assertEquals(1, server.received(tokenPath).size());
        JSONObject tokenRequest = JSONObject.parseObject(server.received(tokenPath).get(0).text());
        assertEquals("client-1", tokenRequest.getString("client_id"));
        assertEquals(32, tokenRequest.getString("sign").length());
    }
}
