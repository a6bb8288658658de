/*
 * Tests AwsFpyService, which posts encrypted JSON bodies to the gateway whose url is configured
 * under dim_imc_config_fpy. Each test resets OutsideServer first, then registers client
 * credentials and saves config rows before calling the service. The first test checks that the
 * token is fetched once and reused, and it checks the envelope the gateway receives. The second
 * checks how getAwsConfig and getAwsConfigByTaxNo choose between the global config keys and
 * per-organisation er_bd_kdinvoicecloudcfg rows. It also checks how a gateway refusal is reported
 * and how replaceUrl rewrites file URLs.
 */
package kd.imc.bdm.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.AwsFpyConstant;
import kd.imc.bdm.common.dto.aws.AwsConfigDTO;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.util.ImcConfigUtil;
import standin.OutsideServer;

class AwsFpyServiceTest extends HostTestBase {

    /**
     * One server handle serves every test; the reset before each test lets the outbox and
     * token-request counts start from the current test's calls.
     */
    private final OutsideServer server = OutsideServer.get();

    @BeforeEach
    void gateway() {
        OutsideServer.reset();
    }

    /**
     * Saves an enabled er_bd_kdinvoicecloudcfg row that ties a client id, secret and encryption
     * key to a tax number; the service finds organisation credentials through these rows.
     */
    private static void cloudConfig(String clientId, String secret, String key, String taxNo) {
        DynamicObject cfg = BusinessDataServiceHelper.newDynamicObject("er_bd_kdinvoicecloudcfg");
        cfg.set("client_id", clientId);
        cfg.set("client_secret", secret);
        cfg.set("encrypt_key", key);
        cfg.set("taxregnum", taxNo);
        cfg.set("enable", true);
        ImcSaveServiceHelper.save(cfg);
    }

    @Test
    void postsAnEncryptedBodyWithACachedToken() {
        config("dim_imc_config_fpy", "url", server.gatewayUrl());
        // The same client id, secret and key are registered on the server and saved locally, so
        // the token request made with the local row succeeds.
        OutsideServer.registerClient("org-c", "org-s", "org-key-16bytes!");
        cloudConfig("org-c", "org-s", "org-key-16bytes!", "91110000MA01234567");
        OutsideServer.putSpbm("1090511", "螺纹钢", "0.13");
        Map<String, Object> body = new HashMap<>();
        body.put("goodsName", "螺纹钢");

        AwsFpyService service = AwsFpyService.newInstance();
        // Two identical calls on one service instance; the single token request asserted below
        // shows the token from the first call is reused by the second.
        JSONObject first = service.postAppJson(AwsFpyConstant.QUERY_SPBM, 7L, body, "org-c");
        JSONObject second = service.postAppJson(AwsFpyConstant.QUERY_SPBM, 7L, body, "org-c");
        assertEquals("0000", first.getString("errcode"));
        assertEquals("1090511", first.getJSONArray("data").getJSONObject(0).getString("goodsCode"));
        assertEquals("0000", second.getString("errcode"));
        assertEquals(1, server.received("/base/oauth/token").size());
        // The outbox holds the envelope as the gateway received it: encryptType GCM, the caller's
        // clientId and the goods name inside body.
        JSONObject sent = OutsideServer.gatewayOutbox().get(0);
        assertEquals("GCM", sent.getString("encryptType"));
        assertEquals("org-c", sent.getString("clientId"));
        assertEquals("螺纹钢", sent.getJSONObject("body").getString("goodsName"));
    }

    @Test
    void picksCredentialsAndReportsFailures() {
        // With no url configured yet, building the service throws KDBizException.
        assertThrows(KDBizException.class, AwsFpyService::newInstance);
        config("dim_imc_config_fpy", "url", server.gatewayUrl() + "/");
        config("dim_imc_config_fpy", "clientid", "global-c");
        config("dim_imc_config_fpy", "clientsecret", "global-s");
        config("dim_imc_config_fpy", "encryptkey", "global-k");
        // Evicts the cached config so newInstance sees the four keys just written.
        ImcConfigUtil.removeCache("dim_imc_config_fpy");
        AwsFpyService service = AwsFpyService.newInstance();

        // An empty client id throws, "use_tenant_clientid" selects the global credentials, and a
        // client id with no cfg row throws.
        assertThrows(KDBizException.class, () -> service.getAwsConfig(""));
        assertEquals("global-c", service.getAwsConfig("use_tenant_clientid").getClientId());
        assertThrows(KDBizException.class, () -> service.getAwsConfig("nobody"));
        cloudConfig("org-c", "org-s", "org-k", "91110000MA01234567");
        assertEquals("org-k", service.getAwsConfig("org-c").getEncryptKey());
        // A tax number with a cfg row yields that row's client id together with the global url,
        // trailing slash kept; any other tax number falls back to the global client.
        AwsConfigDTO byTaxNo = AwsFpyService.getAwsConfigByTaxNo("91110000MA01234567");
        assertEquals("org-c", byTaxNo.getClientId());
        assertEquals(server.gatewayUrl() + "/", byTaxNo.getUrl());
        assertEquals("global-c", AwsFpyService.getAwsConfigByTaxNo("other").getClientId());

        // org-c exists locally but was not registered on the server in this test, so the gateway
        // refuses it. The refusal comes back as errcode 0001 with a description naming client_id
        // instead of being thrown.
        JSONObject refused = service.postAppJson(AwsFpyConstant.QUERY_SPBM, 8L, new HashMap<>(), "org-c");
        assertEquals("0001", refused.getString("errcode"));
        assertTrue(refused.getString("description").contains("client_id"));

        // The default cloud host is swapped for the configured url; the url's trailing slash is
        // not doubled before /m5.
        assertEquals(server.gatewayUrl() + "/m5/x.pdf", AwsFpyService.replaceUrl("https://api.piaozone.com/m5/x.pdf"));

        config("dim_imc_config_fpy", "proxy", "127.0.0.1:3128"); // the proxy under its short key, as newInstance reads it
        ImcConfigUtil.removeCache("dim_imc_config_fpy");
        assertEquals("127.0.0.1:3128", AwsFpyService.getAwsConfigByTaxNo("91110000MA01234567").getProxyUrl());
        // Once replace_url_config defines a beReplaced and replaceTo pair, that prefix pair is
        // applied instead.
        config("replace_url_config", "beReplaced", "https://old.cn");
        config("replace_url_config", "replaceTo", "https://new.cn");
        ImcConfigUtil.removeCache("replace_url_config");
        assertEquals("https://new.cn/a", AwsFpyService.replaceUrl("https://old.cn/a"));
    }
}
