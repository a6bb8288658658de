/*
 * Checks that messages sent through RequestUtils and MessageSendService reach the local ISMC app
 * on OutsideServer, that replies are decoded into MsgResponse, and that failed sends come back as
 * error code "0999" instead of throwing. Each test starts from a reset server with one app
 * registered. ismcConfig writes connection settings that match that app, so the login succeeds.
 * The second test then switches the deploy setting to private and checks that the same send goes
 * to a DispatchServiceHelper handler instead of over HTTP.
 */
package kd.imc.bdm.common.message.send;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.util.IsmcToken;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.RequestUtils;
import standin.OutsideServer;

public class MessageSendServiceTest extends HostTestBase {

    private final OutsideServer server = OutsideServer.get();

    /**
     * Resetting before registering clears apps and recorded traffic from earlier tests, so index-0
     * reads and login counts see only this test's calls.
     */
    @BeforeEach
    void cloud() {
        OutsideServer.reset();
        OutsideServer.registerApp(OutsideServer.ISMC, "ismc-app", "sec", "acct", "admin");
    }

    /**
     * Writes the five values the send path reads from the bdm_ismc_config group. App id, secret,
     * account and user match the app registered in cloud(), so a login with them is accepted.
     */
    public static void ismcConfig(String url) {
        config("bdm_ismc_config", IsmcToken.URL, url);
        config("bdm_ismc_config", IsmcToken.APPID, "ismc-app");
        config("bdm_ismc_config", IsmcToken.APP_SECURET, "sec");
        config("bdm_ismc_config", IsmcToken.ACCOUNTID, "acct");
        config("bdm_ismc_config", IsmcToken.USER, "admin");
    }

    private static JSONObject order(String orderNo) {
        JSONObject invoice = new JSONObject();
        invoice.put("orderno", orderNo);
        return invoice;
    }

    @Test
    void sendsEncodedMessagesAndDecodesTheReply() {
        ismcConfig(server.cloudUrl(OutsideServer.ISMC));
        JSONObject held = order("O1");
        held.put("invoiceno", "N1");
        held.put("fileurl", "http://f/1.pdf");
        // Only O1 is held on the server. O2 is sent but not held, so the reply splits the two
        // orders between the success list and the failure list.
        OutsideServer.putIsmcInvoice(held, new byte[] {1});

        JSONArray orders = new JSONArray();
        orders.add(order("O1"));
        orders.add(order("O2"));
        MsgResponse response = RequestUtils.doRequest("m1", RequestUtils.SYNC_INVOICE_STATUS, orders);
        assertEquals("0000", response.getErrorCode());
        JSONObject data = JSONObject.parseObject(response.getRespData());
        assertEquals("N1", data.getJSONArray("ofdStatusSuccessList").getJSONObject(0).getString("invoiceno"));
        assertEquals("O2", data.getJSONArray("ofdStatusFailList").getJSONObject(0).getString("orderno"));
        // The server records each decoded request, so the test can check that the tenant id and
        // the original order array travelled in the message.
        JSONObject received = OutsideServer.ismcMessages().get(0);
        assertEquals(RequestContext.get().getTenantId(), received.getString("tenantId"));
        assertEquals("O2", received.getJSONArray("reqData").getJSONObject(1).getString("orderno"));

        OutsideServer.putDeviceLimits("J1", Collections.singletonMap("026", "99999"));
        MsgResponse limits = RequestUtils.doRequestTrusteeship("LyServerOpenInvoice", "query_limit", "{\"jqbh\":\"J1\"}");
        assertEquals("0000", limits.getErrorCode());
        assertEquals("99999", JSONArray.parseArray(limits.getRespData()).getJSONObject(0).getString("limit"));
        // An unknown message type still yields a response carrying "0999", not an exception.
        MsgResponse unknown = RequestUtils.doRequest("m2", "NoSuchMsg", orders);
        assertEquals("0999", unknown.getErrorCode());
        // Only one login is recorded across all the calls above, so the later calls reuse the
        // token from the first login.
        assertEquals(1, server.received(OutsideServer.ISMC + "/api/login.do").size());
    }

    @Test
    void goesThroughTheDispatchServiceInPrivateDeploymentAndReportsFailures() throws Exception {
        // The dim_read_time setting is written before any send. The silent-socket case below
        // expects the send to give up in under five seconds.
        config("dim_read_time", "dim_read_time", "300");
        MsgRequest unconfigured = new MsgRequest();
        unconfigured.setMsgType("SimDownloadPdf");
        // No ISMC settings exist yet in this test, so send fails at once with "0999" and the
        // not-initialized message, without trying to connect.
        MsgResponse notReady = MessageSendService.send(unconfigured);
        assertEquals("0999", notReady.getErrorCode());
        assertTrue(notReady.getErrorMsg().contains("未初始化税控系统云"));

        // The socket listens but never answers. Port 0 lets the system pick a free port, and the
        // send must time out waiting for a reply.
        try (ServerSocket silent = new ServerSocket(0)) {
            ismcConfig("http://127.0.0.1:" + silent.getLocalPort());
            // The settings are cached, so the cache entry is removed for the new URL to be read.
            ImcConfigUtil.removeCache("bdm_ismc_config");
            MsgRequest request = new MsgRequest();
            request.setMsgType("SimDownloadPdf");
            long start = System.currentTimeMillis();
            // A cached token skips the login call, so the request goes straight to the silent port
            // and exercises the read timeout.
            CacheHelper.put("ISMC_APP_TOKEN", "token-1", 3600);
            MsgResponse timeout = MessageSendService.send(request);
            assertEquals("0999", timeout.getErrorCode());
            assertTrue(System.currentTimeMillis() - start < 5000);
        }

        // With the deploy setting changed to private, send goes through DispatchServiceHelper
        // instead of HTTP. The cache is cleared again so the change is seen.
        config("bdm_ismc_config", "bdm_ismc_config_deploy", "imc_deploy_private");
        ImcConfigUtil.removeCache("bdm_ismc_config");
        String[] sent = new String[1];
        // The handler keeps the outgoing message text. It returns a reply whose data is Base64 of
        // "done", which send must decode back into respData.
        DispatchServiceHelper.register("ismc", "dim", "MessageReceive", "messageReceive", args -> {
            sent[0] = (String) args[0];
            return "{\"errorCode\":\"0000\",\"message\":\"ok\",\"data\":\""
                    + Base64.getEncoder().encodeToString("done".getBytes(StandardCharsets.UTF_8)) + "\"}";
        });
        try {
            MsgRequest request = new MsgRequest();
            request.setMsgType("CaCreate");
            request.setReqData(Collections.singletonMap("taxNo", "T1"));
            MsgResponse response = MessageSendService.send(request);
            assertEquals("0000", response.getErrorCode());
            assertEquals("done", response.getRespData());
            JSONObject message = JSONObject.parseObject(sent[0]);
            // encryptType "1" goes with Base64-encoded reqData, shown by decoding it back to the
            // JSON of the request map.
            assertEquals("1", message.getString("encryptType"));
            assertEquals("{\"taxNo\":\"T1\"}", new String(Base64.getDecoder().decode(message.getString("reqData")),
                    StandardCharsets.UTF_8));
        } finally {
            // Registering null removes the handler, so later tests are not routed to it.
            DispatchServiceHelper.register("ismc", "dim", "MessageReceive", "messageReceive", null);
        }
    }
}
