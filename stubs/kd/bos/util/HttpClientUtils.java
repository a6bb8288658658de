/* Stand-in for the host platform (kd.bos): HTTP client helpers; a real POST over java.net.HttpURLConnection. */
package kd.bos.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpClientUtils {

    private HttpClientUtils() {
    }

    /**
     * POSTs the JSON body (UTF-8) to the URL with the headers (Content-Type application/json unless given) and
     * the time-outs in milliseconds; gives back the response body. IOException when the server cannot be reached
     * or answers with a status other than 2xx.
     */
    public static String postjson(String url, Map<String, String> headers, String body, int connectTimeout,
            int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            boolean contentType = false;
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                        contentType |= "Content-Type".equalsIgnoreCase(h.getKey());
                    }
                }
            }
            if (!contentType) {
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            }
            byte[] out = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(out.length);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(out);
            }
            int status = conn.getResponseCode();
            Charset charset = charset(conn.getContentType());
            // Any status outside 200 to 299 becomes an IOException that carries the error body, so
            // in this stub a refusal never comes back as a normal return value.
            if (status < 200 || status >= 300) {
                String error = read(conn.getErrorStream(), charset);
                throw new IOException("HTTP " + status + " from " + url + (error.isEmpty() ? "" : ": " + error));
            }
            return read(conn.getInputStream(), charset);
        } finally {
            conn.disconnect();
        }
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static String read(InputStream in, Charset charset) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream is = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1;) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), charset);
        }
    }
}
