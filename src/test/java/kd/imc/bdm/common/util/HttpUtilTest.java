/*
 * Sends real HTTP requests to the local OutsideServer to check HttpUtil's upload form fields,
 * fetching the uploaded file, JSON posts with headers from configuration, and how each call
 * reports failure. config(...) writes the parameter rows HttpUtil reads: request_header_config
 * maps a path to extra headers, and bdm_http_proxy gives a proxy setting.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.message.exception.MsgException;
import standin.OutsideServer;

class HttpUtilTest extends HostTestBase {

    private final OutsideServer server = OutsideServer.get();

    @Test
    void uploadsToTheFileServiceAndPostsWithConfiguredHeaders() throws Exception {
        // Headers for /callback come from this JSON, and the recorded header map is read under the
        // key x-tenant.
        config("request_header_config", "/callback", "{\"X-Tenant\":\"t1\"}");
        byte[] pdf = "%PDF-1.4 invoice".getBytes(StandardCharsets.UTF_8);
        // The upload form carries the fixed appGroup "imc", the given client id and the snapshot
        // flag from the last argument.
        JSONObject answer = HttpUtil.uploadZipFile(server.url("/fileservice/upload"), null,
                new ByteArrayInputStream(pdf), "dzfp_1.pdf", null, "client-7", true);
        OutsideServer.Received upload = last("/fileservice/upload");
        assertEquals("imc", upload.fields.get("appGroup"));
        assertEquals("client-7", upload.fields.get("clientId"));
        assertEquals("133920", upload.fields.get("delayDelMinuteTime"));
        assertEquals("true", upload.fields.get("snapshotFlag"));
        // The reply's data.url points at the stored file, and a GET returns its body as text.
        String fileUrl = answer.getJSONObject("data").getString("url");
        assertEquals("%PDF-1.4 invoice", HttpUtil.doGet(fileUrl, null));

        String reply = HttpUtil.doPostJson(server.url("/callback"), null, null, "{\"a\":1}");
        assertEquals("{\"a\":1}", JSONObject.parseObject(reply).getString("received"));
        assertEquals("t1", last("/callback").headers.get("x-tenant"));
    }

    @Test
    void failuresAreReportedByKind() throws Exception {
        // Binding port 0 and then closing the socket leaves a local port with nothing listening on
        // it.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        config("bdm_http_proxy", "127.0.0.1:" + closed, "no-port");
        // A GET for a missing file returns "" rather than throwing.
        assertEquals("", HttpUtil.doGet(server.url("/fileservice/download/none"), Collections.emptyMap()));
        assertThrows(Exception.class, () -> HttpUtil.uploadInvoiceFile2S3(server.url("/callback"), null,
                new ByteArrayInputStream(new byte[] {1}), "a.ofd"));
        // A post to the closed port is reported as MsgException.
        assertThrows(MsgException.class,
                () -> HttpUtil.doPostJson("http://localhost:" + closed + "/x", null, null, "{}"));

        // A GET to the closed port is reported as KDBizException with a message about the proxy
        // configuration format.
        KDBizException e = assertThrows(KDBizException.class,
                () -> HttpUtil.doGet("http://127.0.0.1:" + closed + "/x", null));
        assertTrue(e.getMessage().contains("代理配置格式错误"));
    }

    private OutsideServer.Received last(String path) {
        List<OutsideServer.Received> received = server.received(path);
        return received.get(received.size() - 1);
    }
}
