/*
 * Stand-in for the outside servers the product calls: one local HTTP server (JDK com.sun.net.httpserver) on
 * 127.0.0.1 with a free port, with one handler per endpoint a job calls. Settings rows point the product's code
 * here; each handler works on what it is sent and keeps it for the caller to read:
 *  - /fileservice/upload: the file service's multipart upload; stores the part "file" and answers its URL;
 *    /fileservice/download/<id> gives the stored bytes back.
 *  - /callback: a business system's plain callback URL; keeps each request and acknowledges it.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OutsideServer {

    /** One request as the server received it. */
    public static class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;
        /** The text fields and file parts of a multipart body, by name. */
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        Received(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static OutsideServer instance;

    private final HttpServer server;
    private final List<Received> inbox = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> stored = Collections.synchronizedMap(new HashMap<>());
    private final AtomicInteger fileIds = new AtomicInteger();

    private OutsideServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fileservice/upload", this::upload);
        server.createContext("/fileservice/download/", this::download);
        server.createContext("/callback", this::callback);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "outside-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Stops the server (its dispatcher thread would keep the JVM alive). */
    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    /** The running server, started on first use. */
    public static synchronized OutsideServer get() {
        if (instance == null) {
            try {
                instance = new OutsideServer();
            } catch (IOException e) {
                throw new IllegalStateException("local server failed to start", e);
            }
        }
        return instance;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** What the server has received on this path, oldest first. */
    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        synchronized (inbox) {
            for (Received r : inbox) {
                if (r.path.equals(path)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    private Received receive(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        Received r = new Received(exchange, out.toByteArray());
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(r, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim());
        }
        inbox.add(r);
        return r;
    }

    private static void parseMultipart(Received r, String boundary) {
        String raw = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                r.files.put(name, bytes);
                r.fileNames.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8));
            } else if (name != null) {
                r.fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf(' ' + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private void upload(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        JSONObject answer = new JSONObject();
        byte[] file = r.files.get("file");
        if (file == null) {
            answer.put("errcode", "1001");
            answer.put("description", "no file part");
        } else {
            String id = String.valueOf(fileIds.incrementAndGet());
            stored.put(id, file);
            JSONObject data = new JSONObject();
            data.put("url", url("/fileservice/download/" + id));
            data.put("fileName", r.fileNames.get("file"));
            data.put("size", file.length);
            answer.put("errcode", "0000");
            answer.put("description", "success");
            answer.put("data", data);
        }
        reply(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        receive(exchange);
        String path = exchange.getRequestURI().getPath();
        byte[] file = stored.get(path.substring(path.lastIndexOf('/') + 1));
        reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
    }

    private void callback(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        JSONObject answer = new JSONObject();
        answer.put("code", "0");
        answer.put("message", "received " + r.method + " of " + r.body.length + " bytes");
        answer.put("received", r.method.equals("GET") ? r.query : r.text());
        reply(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
