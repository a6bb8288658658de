/*
 * Stand-in for the outside servers the product calls: one local HTTP server (JDK com.sun.net.httpserver) on
 * 127.0.0.1 with a free port, with one handler per endpoint a job calls. Settings rows point the product's code
 * here; each handler works on what it is sent and keeps it for the caller to read:
 *  - /fileservice/upload: the file service's multipart upload; stores the part "file" and answers its URL;
 *    /fileservice/download/<id> gives the stored bytes back.
 *  - /callback: a business system's plain callback URL; keeps each request and acknowledges it.
 *  - the invoice-cloud gateway, at the root ({@link #gatewayUrl()}): /base/oauth/token checks the md5 sign of a
 *    registered client ({@link #registerClient}) and issues a token; the send endpoints (SMS, e-mail, zip e-mail,
 *    smart tax coding, all-electric account apply and query) check the token, decrypt the body with the client's
 *    key (AES-GCM when the query says encry_type=GCM, else AES-ECB) and keep it in an outbox
 *    ({@link #gatewayOutbox()}); the licence endpoints /m3/bill/firmament/auth/... always refuse.
 *  - Kingdee clouds reached through the platform's OpenAPI login (/api/getAppToken.do, /api/login.do, apps
 *    registered with {@link #registerApp}): the tax-control cloud under /ismc (/kapi/app/dim/msgreceive decodes the
 *    message and answers from the invoices, device limits and CA records it holds), the mobile cloud under /imac
 *    (/kapi/app/imasm/imacWebService) and the XK flagship system under /xk (/kapi/oauth2/getToken and the invoice
 *    callback /kapi/v2/fpy/fpy_iv/fpyiv/imccallback/doBusiness).
 *  - Kingdee EAS under /eas: /api/login for a registered user ({@link #registerEasUser}), /api/openapi takes the
 *    IMWebServiceFacade-messageReceived envelope, decodes it and answers its result (bill errors a test put in).
 *  - the tax-control component (a device) under /component/<tenant id><device no>: answers the operation codes
 *    czlx 5 (issued invoices), 7 (disk state) and 30 (paper invoice rolls) from the state a test gave the device ({@link #registerDevice}).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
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
            // Header names are lower-cased, so the handlers look up "content-type" or
            // "accesstoken" whatever case the client sent; repeated values are joined with commas.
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

    // ------------------------------------------------------------------ mount points

    /** Mount point of the tax-control cloud (ISMC): its base URL is {@code cloudUrl(ISMC)}. */
    public static final String ISMC = "/ismc";
    /** Mount point of the mobile cloud (IMAC). */
    public static final String IMAC = "/imac";
    /** Mount point of the XK flagship system. */
    public static final String XK = "/xk";
    /** Mount point of Kingdee EAS. */
    public static final String EAS = "/eas";
    /** Mount point of the tax-control component; a device's URL is this + tenant id + device number. */
    public static final String COMPONENT = "/component/";

    /** The gateway's send endpoints the product calls (body encrypted with the client's key). */
    public static final String SMS_PATH = "/m5/ismc/bill/send/sms";
    public static final String EMAIL_PATH = "/m5/ismc/bill/send/email";
    public static final String ZIP_EMAIL_PATH = "/m5/bill/invoice/email/and/message/send/invoicedownloadurl";
    public static final String SPBM_PATH = "/m7/bill/invoice/spbm";
    public static final String ETAX_ACCOUNT_APPLY_PATH = "/etax-bill/fpdk/multi/update/account/info/apply";
    public static final String ETAX_ACCOUNT_QUERY_PATH = "/etax-bill/fpdk/multi/update/account/info/query";
    private static final String[] GATEWAY_SEND_PATHS = {SMS_PATH, EMAIL_PATH, ZIP_EMAIL_PATH, SPBM_PATH,
            ETAX_ACCOUNT_APPLY_PATH, ETAX_ACCOUNT_QUERY_PATH};

    // ------------------------------------------------------------------ what tests put in and what was kept

    /** A client of the invoice-cloud gateway. */
    private static final class Client {
        final String secret;
        final String key;

        Client(String secret, String key) {
            this.secret = secret;
            this.key = key;
        }
    }

    /** An app of a Kingdee cloud (OpenAPI login). */
    private static final class App {
        final String secret;
        final String accountId;
        final Set<String> users;

        App(String secret, String accountId, String... users) {
            this.secret = secret;
            this.accountId = accountId;
            this.users = Collections.synchronizedSet(new HashSet<>(Arrays.asList(users)));
        }
    }

    /** A tax-control device behind the component. */
    private static final class Device {
        volatile String state = "online";
        final JSONObject disk;
        final Map<String, List<JSONObject>> rolls = new ConcurrentHashMap<>();
        final Map<String, JSONObject> invoices = new ConcurrentHashMap<>();

        Device(JSONObject disk) {
            this.disk = disk == null ? new JSONObject() : disk;
        }
    }

    private static final Map<String, Client> CLIENTS = new ConcurrentHashMap<>();
    private static final Map<String, String> GATEWAY_TOKENS = new ConcurrentHashMap<>();
    private static final List<JSONObject> GATEWAY_OUTBOX = Collections.synchronizedList(new ArrayList<>());
    private static final List<JSONObject> SPBM_CATALOGUE = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, JSONObject> ETAX_BATCHES = new ConcurrentHashMap<>();
    private static final Map<String, String> ETAX_REFUSALS = new ConcurrentHashMap<>();

    private static final Map<String, App> APPS = new ConcurrentHashMap<>();
    /** app token -> cloud + "|" + appId */
    private static final Map<String, String> APP_TOKENS = new ConcurrentHashMap<>();
    /** access token -> cloud */
    private static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<>();

    private static final Map<String, JSONObject> ISMC_INVOICES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> ISMC_FILES = new ConcurrentHashMap<>();
    private static final Map<String, JSONArray> ISMC_LIMITS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> ISMC_CA = new ConcurrentHashMap<>();
    private static final List<JSONObject> ISMC_MESSAGES = Collections.synchronizedList(new ArrayList<>());
    private static final List<JSONObject> IMAC_MESSAGES = Collections.synchronizedList(new ArrayList<>());
    private static final List<JSONObject> XK_MESSAGES = Collections.synchronizedList(new ArrayList<>());

    private static final Map<String, String> EAS_USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> EAS_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> EAS_BILL_ERRORS = new ConcurrentHashMap<>();
    private static final List<JSONObject> EAS_MESSAGES = Collections.synchronizedList(new ArrayList<>());

    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    private static final List<JSONObject> COMPONENT_REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private static final AtomicInteger BATCH_NOS = new AtomicInteger();

    private OutsideServer() throws IOException {
        // Port 0 lets the system pick a free port on each start, so every URL must come from url()
        // of the running instance; after stop() and get(), the port differs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fileservice/upload", this::upload);
        server.createContext("/fileservice/download/", this::download);
        server.createContext("/callback", this::callback);

        server.createContext("/base/oauth/token", this::gatewayToken);
        for (String path : GATEWAY_SEND_PATHS) {
            server.createContext(path, this::gatewaySend);
        }
        server.createContext("/m3/bill/firmament/auth/", this::gatewayLicence);

        for (String cloud : new String[]{ISMC, IMAC, XK}) {
            server.createContext(cloud + "/api/getAppToken.do", this::cosmicAppToken);
            server.createContext(cloud + "/api/login.do", this::cosmicLogin);
        }
        server.createContext(ISMC + "/kapi/app/dim/msgreceive", this::ismcMessage);
        server.createContext(IMAC + "/kapi/app/imasm/imacWebService", this::imacMessage);
        server.createContext(XK + "/kapi/oauth2/getToken", this::xkToken);
        server.createContext(XK + "/kapi/v2/fpy/fpy_iv/fpyiv/imccallback/doBusiness", this::xkCallback);

        server.createContext(EAS + "/api/login", this::easLogin);
        server.createContext(EAS + "/api/openapi", this::easOpenApi);

        server.createContext(COMPONENT, this::component);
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

    // ------------------------------------------------------------------ URLs of the stand-ins

    /** Base URL of the invoice-cloud gateway (Config dim_imc_config_fpy url). */
    public String gatewayUrl() {
        return url("");
    }

    /** Base URL of a Kingdee cloud: {@link #ISMC}, {@link #IMAC} or {@link #XK}. */
    public String cloudUrl(String cloud) {
        return url(cloud);
    }

    /** Base URL of EAS (invsm_callback_config url). */
    public String easUrl() {
        return url(EAS);
    }

    /** Component long-connection base URL (Config dim_imc_config_component_url); tenant and device follow. */
    public String componentUrl() {
        return url(COMPONENT);
    }

    // ------------------------------------------------------------------ registration and held state

    /** Forgets everything tests put in and everything the stand-ins kept (registrations, tokens, outboxes). */
    public static void reset() {
        for (Map<?, ?> map : Arrays.<Map<?, ?>>asList(CLIENTS, GATEWAY_TOKENS, ETAX_BATCHES, ETAX_REFUSALS, APPS,
                APP_TOKENS, ACCESS_TOKENS, ISMC_INVOICES, ISMC_FILES, ISMC_LIMITS, ISMC_CA, EAS_USERS, EAS_TOKENS,
                EAS_BILL_ERRORS, DEVICES)) {
            map.clear();
        }
        for (List<?> list : Arrays.<List<?>>asList(GATEWAY_OUTBOX, SPBM_CATALOGUE, ISMC_MESSAGES, IMAC_MESSAGES,
                XK_MESSAGES, EAS_MESSAGES, COMPONENT_REQUESTS)) {
            list.clear();
        }
        synchronized (OutsideServer.class) {
            if (instance != null) {
                instance.inbox.clear();
            }
        }
    }

    /** Invalidates every token issued so far (gateway, clouds, EAS), as when they expire. */
    public static void revokeTokens() {
        GATEWAY_TOKENS.clear();
        APP_TOKENS.clear();
        ACCESS_TOKENS.clear();
        EAS_TOKENS.clear();
    }

    /** Registers a client of the invoice-cloud gateway: its id, secret (for the token sign) and AES key. */
    public static void registerClient(String clientId, String secret, String key) {
        CLIENTS.put(clientId, new Client(secret, key));
    }

    /** Puts a goods entry in the gateway's smart tax-coding catalogue (/m7/bill/invoice/spbm). */
    public static void putSpbm(String goodsCode, String goodsName, String taxRate) {
        JSONObject goods = new JSONObject(true);
        goods.put("goodsCode", goodsCode);
        goods.put("goodsName", goodsName);
        goods.put("taxRate", taxRate);
        SPBM_CATALOGUE.add(goods);
    }

    /** Makes the tax bureau refuse this all-electric account in every later account query. */
    public static void refuseEtaxAccount(String taxNo, String account, String reason) {
        ETAX_REFUSALS.put(taxNo + "|" + account, reason);
    }

    /** What the gateway's send endpoints received, oldest first: {path, clientId, encryptType, body}. */
    public static List<JSONObject> gatewayOutbox() {
        return snapshot(GATEWAY_OUTBOX);
    }

    /**
     * Registers an app of a Kingdee cloud ({@link #ISMC}, {@link #IMAC} or {@link #XK}) for its OpenAPI login:
     * app id, secret, data centre (account id) and the users that may log in through it.
     */
    public static void registerApp(String cloud, String appId, String appSecret, String accountId, String... users) {
        APPS.put(cloud + "|" + appId, new App(appSecret, accountId, users));
    }

    /**
     * Puts an invoice into the tax-control cloud, keyed by its "orderno"; {@code file} is its PDF/OFD, null while
     * the file is not generated (the invoice's "fileurl"/"snapshoturl", if given, are answered with the file).
     */
    public static void putIsmcInvoice(JSONObject invoice, byte[] file) {
        String orderNo = invoice.getString("orderno");
        if (orderNo == null || orderNo.isEmpty()) {
            throw new IllegalArgumentException("an ISMC invoice needs its orderno");
        }
        ISMC_INVOICES.put(orderNo, (JSONObject) invoice.clone());
        if (file == null) {
            ISMC_FILES.remove(orderNo);
        } else {
            ISMC_FILES.put(orderNo, file.clone());
        }
    }

    /** The invoice the tax-control cloud holds under this order number (after repairs), or null. */
    public static JSONObject ismcInvoice(String orderNo) {
        JSONObject invoice = ISMC_INVOICES.get(orderNo);
        return invoice == null ? null : (JSONObject) invoice.clone();
    }

    /** Puts a hosted device's issuing limits (invoice type -> limit) into the tax-control cloud. */
    public static void putDeviceLimits(String jqbh, Map<String, String> limitByInvoiceType) {
        JSONArray limits = new JSONArray();
        for (Map.Entry<String, String> entry : limitByInvoiceType.entrySet()) {
            JSONObject limit = new JSONObject(true);
            limit.put("invoiceType", entry.getKey());
            limit.put("limit", entry.getValue());
            limits.add(limit);
        }
        ISMC_LIMITS.put(jqbh, limits);
    }

    /** The CA certificate the tax-control cloud holds for this tax number, or null. */
    public static JSONObject ismcCa(String taxNo) {
        JSONObject ca = ISMC_CA.get(taxNo);
        return ca == null ? null : (JSONObject) ca.clone();
    }

    /** Messages the tax-control cloud received: {msgType, msgId, tenantId, imcAccountId, reqData (decoded)}. */
    public static List<JSONObject> ismcMessages() {
        return snapshot(ISMC_MESSAGES);
    }

    /** Messages the mobile cloud received (the MsgRequest as sent). */
    public static List<JSONObject> imacMessages() {
        return snapshot(IMAC_MESSAGES);
    }

    /** Callbacks the XK flagship system received: {accesstoken, body}. */
    public static List<JSONObject> xkMessages() {
        return snapshot(XK_MESSAGES);
    }

    /** Registers an EAS user of a data centre. */
    public static void registerEasUser(String dataCenter, String user, String password) {
        EAS_USERS.put(dataCenter + "|" + user, password);
    }

    /** Makes EAS refuse the callback of this bill number with this message (a partial failure, errorCode 2). */
    public static void refuseEasBill(String billNo, String message) {
        EAS_BILL_ERRORS.put(billNo, message);
    }

    /** What EAS received: {api, system, interfaceCode, data (the decoded callback data)}. */
    public static List<JSONObject> easMessages() {
        return snapshot(EAS_MESSAGES);
    }

    /**
     * Registers a device behind the component, online, with its disk state (answered to czlx 7, e.g. the stock
     * fields djdpfpsyfs, djdpzyfpsyfs, ptfpsyfs, zyfpsyfs).
     */
    public static void registerDevice(String tenantId, String devNo, JSONObject disk) {
        DEVICES.put(tenantId + devNo, new Device(disk == null ? null : (JSONObject) disk.clone()));
    }

    /** Loads a paper invoice roll into a device, for the invoice type's tax-control code (answered to czlx 30). */
    public static void addInvoiceRoll(String tenantId, String devNo, String invoiceTypeHx, JSONObject roll) {
        Device device = DEVICES.get(tenantId + devNo);
        if (device == null) {
            throw new IllegalArgumentException("no device " + devNo + " of tenant " + tenantId);
        }
        device.rolls.computeIfAbsent(invoiceTypeHx, k -> Collections.synchronizedList(new ArrayList<>()))
                .add((JSONObject) roll.clone());
    }

    /** Records an invoice the device issued (fpdm, fphm, checkcode, secret...), answered to czlx 5. */
    public static void addDeviceInvoice(String tenantId, String devNo, JSONObject invoice) {
        Device device = DEVICES.get(tenantId + devNo);
        if (device == null) {
            throw new IllegalArgumentException("no device " + devNo + " of tenant " + tenantId);
        }
        device.invoices.put(invoice.getString("fpdm") + "_" + invoice.getString("fphm"), (JSONObject) invoice.clone());
    }

    /** Sets a device "online", "offline" or "busy" (busy answers 7011). */
    public static void setDeviceState(String tenantId, String devNo, String state) {
        Device device = DEVICES.get(tenantId + devNo);
        if (device == null) {
            throw new IllegalArgumentException("no device " + devNo + " of tenant " + tenantId);
        }
        device.state = state;
    }

    /** What the component received: {device, request}. */
    public static List<JSONObject> componentRequests() {
        return snapshot(COMPONENT_REQUESTS);
    }

    private static List<JSONObject> snapshot(List<JSONObject> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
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
        // ISO-8859-1 maps each byte to one char, so binary file parts survive the split unchanged;
        // each part's trailing CRLF is cut, and the file name is then re-read as UTF-8.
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
            // Uploaded bytes live only in this instance, so a server started after stop() has an
            // empty store, and download URLs handed out earlier point at the old port.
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
        // An unknown id gets 404 with an empty body, not a JSON error.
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

    // ------------------------------------------------------------------ invoice-cloud gateway

    private void gatewayToken(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        JSONObject request = parseObject(r.text());
        String clientId = request == null ? null : request.getString("client_id");
        String sign = request == null ? null : request.getString("sign");
        String timestamp = request == null ? null : request.getString("timestamp");
        Client client = clientId == null ? null : CLIENTS.get(clientId);
        JSONObject answer;
        if (client == null) {
            answer = gatewayError("1001", "client_id不存在：" + clientId);
        } else if (timestamp == null || !timestamp.matches("\\d{10,14}")
                || Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > 10 * 60 * 1000L) {
            // Reached when the timestamp is missing, is not 10 to 14 digits, or is more than ten
            // minutes (600,000 ms) off this machine's clock; it is read as milliseconds, so a
            // 10-digit seconds value falls decades back and is refused.
            answer = gatewayError("1001", "timestamp无效或已过期：" + timestamp);
        } else if (sign == null || !sign.equalsIgnoreCase(md5Hex(clientId + client.secret + timestamp))) {
            // Reached when sign differs, ignoring case, from the lowercase MD5 hex of client id +
            // secret + timestamp joined without separators.
            answer = gatewayError("1001", "签名错误");
        } else {
            String token = newToken();
            // In this stub a token never lapses by time, whatever expires_in says; only
            // revokeTokens or reset drops it.
            GATEWAY_TOKENS.put(token, clientId);
            answer = new JSONObject(true);
            answer.put("errcode", "0000");
            answer.put("description", "成功");
            answer.put("access_token", token);
            answer.put("expires_in", 7200);
        }
        replyJson(exchange, answer);
    }

    private void gatewaySend(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        Map<String, String> query = query(r.query);
        String clientId = GATEWAY_TOKENS.get(query.getOrDefault("access_token", ""));
        if (clientId == null) {
            replyJson(exchange, gatewayError("1002", "access_token无效或已过期"));
            return;
        }
        Client client = CLIENTS.get(clientId);
        // Any encry_type other than GCM (in any case), or none, means ECB.
        boolean gcm = "GCM".equalsIgnoreCase(query.get("encry_type"));
        String plain;
        try {
            plain = gcm ? gcmDecrypt(r.text().trim(), client.key) : ecbDecrypt(r.text().trim(), client.key);
        } catch (Exception e) {
            replyJson(exchange, gatewayError("1003", "报文解密失败：" + e));
            return;
        }
        JSONObject body = parseObject(plain);
        if (body == null) {
            replyJson(exchange, gatewayError("1003", "报文不是json对象"));
            return;
        }
        JSONObject kept = new JSONObject(true);
        kept.put("path", r.path);
        kept.put("clientId", clientId);
        kept.put("encryptType", gcm ? "GCM" : "ECB");
        kept.put("body", body);
        // The body goes into the outbox before the endpoint checks it, so refused sends, such as a
        // bad phone number, appear there too.
        GATEWAY_OUTBOX.add(kept);

        JSONObject answer;
        switch (r.path) {
            case SMS_PATH:
                answer = sms(body);
                break;
            case EMAIL_PATH:
                answer = email(body.getString("email"), body.get("data") != null, "邮件");
                break;
            case ZIP_EMAIL_PATH:
                answer = email(body.getString("email"), body.getString("zipFileUrl") != null, "下载地址邮件");
                break;
            case SPBM_PATH:
                answer = spbm(body);
                break;
            case ETAX_ACCOUNT_APPLY_PATH:
                answer = etaxApply(body);
                break;
            case ETAX_ACCOUNT_QUERY_PATH:
                answer = etaxQuery(body);
                break;
            default:
                answer = gatewayError("1404", "不支持的接口：" + r.path);
        }
        replyJson(exchange, answer);
    }

    private static JSONObject sms(JSONObject body) {
        String phone = body.getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return gatewayError("1004", "手机号码有误：" + phone);
        }
        if (!(body.get("data") instanceof JSONObject)) {
            return gatewayError("1004", "缺少短信内容data");
        }
        return gatewayOk("短信已发送至" + phone, null);
    }

    private static JSONObject email(String email, boolean hasContent, String what) {
        if (email == null || !email.matches("[^@\\s;]+@[^@\\s;]+\\.[^@\\s;]+")) {
            return gatewayError("1004", "邮箱地址有误：" + email);
        }
        if (!hasContent) {
            return gatewayError("1004", "缺少" + what + "内容");
        }
        return gatewayOk(what + "已发送至" + email, null);
    }

    private static JSONObject spbm(JSONObject body) {
        String goodsName = body.getString("goodsName");
        if (goodsName == null || goodsName.trim().isEmpty()) {
            return gatewayError("1004", "商品名称不能为空");
        }
        String taxRate = body.getString("taxRate");
        JSONArray found = new JSONArray();
        synchronized (SPBM_CATALOGUE) {
            for (JSONObject goods : SPBM_CATALOGUE) {
                String name = goods.getString("goodsName");
                // Names match when either contains the other: a catalogue entry "ballpoint pen"
                // matches a query "pen", and the reverse also matches.
                boolean nameMatches = name.contains(goodsName.trim()) || goodsName.contains(name);
                if (nameMatches && (taxRate == null || sameRate(taxRate, goods.getString("taxRate")))) {
                    found.add(goods.clone());
                }
            }
        }
        return gatewayOk("成功", found);
    }

    private static JSONObject etaxApply(JSONObject body) {
        JSONArray list = body.getJSONArray("list");
        if (list == null || list.isEmpty()) {
            return gatewayError("1004", "账号列表list不能为空");
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject account = list.getJSONObject(i);
            if (isBlank(account.getString("taxNo")) || isBlank(account.getString("account"))) {
                return gatewayError("1004", "第" + (i + 1) + "条账号缺少税号或账号");
            }
        }
        String batchNo = "B" + System.currentTimeMillis() + BATCH_NOS.incrementAndGet();
        ETAX_BATCHES.put(batchNo, (JSONObject) body.clone());
        JSONObject data = new JSONObject(true);
        data.put("batchNo", batchNo);
        return gatewayOk("成功", data);
    }

    private static JSONObject etaxQuery(JSONObject body) {
        String batchNo = body.getString("batchNo");
        JSONObject batch = batchNo == null ? null : ETAX_BATCHES.get(batchNo);
        if (batch == null) {
            return gatewayError("1005", "批次不存在：" + batchNo);
        }
        JSONArray result = new JSONArray();
        JSONArray list = batch.getJSONArray("list");
        for (int i = 0; i < list.size(); i++) {
            JSONObject account = list.getJSONObject(i);
            String refusal = ETAX_REFUSALS.get(account.getString("taxNo") + "|" + account.getString("account"));
            // An account with no registered refusal but a blank password is refused as well;
            // status "1" marks success and "2" a refusal.
            if (refusal == null && isBlank(account.getString("password"))) {
                refusal = "密码为空";
            }
            JSONObject item = new JSONObject(true);
            item.put("taxNo", account.getString("taxNo"));
            item.put("account", account.getString("account"));
            item.put("status", refusal == null ? "1" : "2");
            item.put("description", refusal == null ? "同步成功" : refusal);
            result.add(item);
        }
        return gatewayOk("成功", result);
    }

    private void gatewayLicence(HttpExchange exchange) throws IOException {
        receive(exchange);
        // Every licence call is refused, whatever the path below /m3/bill/firmament/auth/ or the
        // body; no token is checked.
        replyJson(exchange, gatewayError("1403", "未开通发票云许可服务，拒绝访问"));
    }

    private static JSONObject gatewayOk(String description, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("errcode", "0000");
        answer.put("description", description);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static JSONObject gatewayError(String errcode, String description) {
        JSONObject answer = new JSONObject(true);
        answer.put("errcode", errcode);
        answer.put("description", description);
        return answer;
    }

    // ------------------------------------------------------------------ Kingdee clouds: OpenAPI login

    private static String cloudOf(String path) {
        for (String cloud : new String[]{ISMC, IMAC, XK}) {
            if (path.startsWith(cloud + "/")) {
                return cloud;
            }
        }
        return "";
    }

    private void cosmicAppToken(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        String cloud = cloudOf(r.path);
        JSONObject request = parseObject(r.text());
        String appId = request == null ? null : request.getString("appId");
        App app = appId == null ? null : APPS.get(cloud + "|" + appId);
        if (app == null) {
            replyJson(exchange, cosmicError("appId不存在：" + appId));
        } else if (!app.secret.equals(request.getString("appSecuret"))) {
            replyJson(exchange, cosmicError("appSecuret错误"));
        } else if (!app.accountId.equals(request.getString("accountId"))) {
            replyJson(exchange, cosmicError("数据中心不存在：" + request.getString("accountId")));
        } else {
            String token = newToken();
            APP_TOKENS.put(token, cloud + "|" + appId);
            JSONObject data = new JSONObject(true);
            data.put("app_token", token);
            data.put("expire_time", 7200000);
            replyJson(exchange, cosmicOk(data));
        }
    }

    private void cosmicLogin(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        String cloud = cloudOf(r.path);
        JSONObject request = parseObject(r.text());
        String owner = request == null ? null : APP_TOKENS.get(String.valueOf(request.getString("apptoken")));
        App app = owner == null ? null : APPS.get(owner);
        // An app token issued at another cloud's mount is refused here even when the app exists.
        if (app == null || !owner.startsWith(cloud + "|")) {
            replyJson(exchange, cosmicError("apptoken无效"));
        } else if (!app.accountId.equals(request.getString("accountId"))) {
            replyJson(exchange, cosmicError("数据中心不一致：" + request.getString("accountId")));
        } else if (!app.users.contains(request.getString("user"))) {
            replyJson(exchange, cosmicError("用户不存在或无权登录：" + request.getString("user")));
        } else {
            String token = newToken();
            ACCESS_TOKENS.put(token, cloud);
            JSONObject data = new JSONObject(true);
            data.put("access_token", token);
            data.put("expire_time", 7200000);
            replyJson(exchange, cosmicOk(data));
        }
    }

    private static JSONObject cosmicOk(Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("data", data);
        answer.put("errorCode", "0");
        answer.put("message", null);
        answer.put("status", true);
        return answer;
    }

    private static JSONObject cosmicError(String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("errorCode", "401");
        answer.put("message", message);
        answer.put("status", false);
        return answer;
    }

    private static boolean cloudToken(String cloud, String token) {
        // Access tokens are bound to the cloud that issued them, so a token from IMAC is refused
        // at ISMC or XK.
        return token != null && cloud.equals(ACCESS_TOKENS.get(token));
    }

    // ------------------------------------------------------------------ tax-control cloud (ISMC)

    private void ismcMessage(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        if (!cloudToken(ISMC, query(r.query).get("access_token"))) {
            replyJson(exchange, ismcAnswer("0401", "access_token无效或已过期", null));
            return;
        }
        JSONObject request = parseObject(r.text());
        if (request == null || isBlank(request.getString("msgType"))) {
            replyJson(exchange, ismcAnswer("0999", "消息格式有误", null));
            return;
        }
        Object reqData;
        try {
            String raw = request.getString("reqData");
            // With encryptType "1", reqData is Base64 of the JSON text; with any other value it is
            // the JSON text itself.
            String text = raw == null ? null
                    : "1".equals(request.getString("encryptType"))
                    ? new String(Base64.getDecoder().decode(raw.trim()), StandardCharsets.UTF_8) : raw;
            reqData = text == null ? null : JSON.parse(text);
        } catch (Exception e) {
            replyJson(exchange, ismcAnswer("0006", "消息解密失败：" + e, null));
            return;
        }
        JSONObject kept = new JSONObject(true);
        kept.put("msgType", request.getString("msgType"));
        kept.put("msgId", request.getString("msgId"));
        kept.put("tenantId", request.getString("tenantId"));
        kept.put("imcAccountId", request.getString("imcAccountId"));
        kept.put("reqData", reqData);
        ISMC_MESSAGES.add(kept);

        String msgId = request.getString("msgId");
        JSONObject answer;
        switch (request.getString("msgType")) {
            case "RepairInvoice":
                answer = ismcRepair(reqData, msgId);
                break;
            case "SimSyncInvoiceStatus":
                answer = ismcSyncStatus(reqData, msgId);
                break;
            case "SimDownloadPdf":
            case "SimDownloadOnlyPdf":
                answer = ismcDownload(reqData, msgId);
                break;
            case "CaCreate":
                answer = ismcCaCreate(reqData);
                break;
            case "CaUpdate":
                answer = ismcCaUpdate(reqData);
                break;
            case "LyServerOpenInvoice":
                answer = ismcLyServer(reqData);
                break;
            default:
                answer = ismcAnswer("0999", "不支持的消息类型：" + request.getString("msgType"), null);
        }
        replyJson(exchange, answer);
    }

    /** The order numbers of the invoices a message names (each element's "orderno", else the message id). */
    private static List<String> orderNos(Object reqData, String msgId) {
        List<String> orderNos = new ArrayList<>();
        if (reqData instanceof JSONArray) {
            for (Object element : (JSONArray) reqData) {
                Object orderNo = find(element, "orderno");
                if (orderNo != null) {
                    orderNos.add(orderNo.toString());
                }
            }
        } else if (reqData != null) {
            Object orderNo = find(reqData, "orderno");
            if (orderNo != null) {
                orderNos.add(orderNo.toString());
            }
        }
        if (orderNos.isEmpty() && !isBlank(msgId)) {
            // With no orderno anywhere in reqData, the message id serves as the single order
            // number.
            orderNos.add(msgId);
        }
        return orderNos;
    }

    private static JSONObject ismcRepair(Object reqData, String msgId) {
        List<String> orderNos = orderNos(reqData, msgId);
        List<String> missing = new ArrayList<>();
        for (String orderNo : orderNos) {
            if (!ISMC_INVOICES.containsKey(orderNo)) {
                missing.add(orderNo);
            }
        }
        // Every named invoice must be held: one missing one fails the whole repair, and no invoice
        // is changed.
        if (orderNos.isEmpty() || !missing.isEmpty()) {
            return ismcAnswer("3333", "该发票在税控系统云不存在：" + missing, null);
        }
        JSONArray elements = reqData instanceof JSONArray ? (JSONArray) reqData : new JSONArray();
        for (int i = 0; i < orderNos.size(); i++) {
            JSONObject held = ISMC_INVOICES.get(orderNos.get(i));
            Object sent = i < elements.size() ? elements.get(i) : null;
            if (sent instanceof JSONObject) {
                // 以发票云的数据修复税控系统云的数据（简单字段）
                for (Map.Entry<String, Object> field : ((JSONObject) sent).entrySet()) {
                    if (!(field.getValue() instanceof JSONObject) && !(field.getValue() instanceof JSONArray)) {
                        // Only scalar fields of the sent element overwrite the held invoice;
                        // nested objects and arrays are dropped. Elements pair with order numbers
                        // by position.
                        held.put(field.getKey(), field.getValue());
                    }
                }
            }
            // An invoice without repaircount reads 0, so its first repair stores 1.
            held.put("repaircount", held.getIntValue("repaircount") + 1);
        }
        return ismcAnswer("0000", "成功", "修复成功：" + String.join(",", orderNos));
    }

    private static JSONObject ismcSyncStatus(Object reqData, String msgId) {
        JSONArray success = new JSONArray();
        JSONArray fail = new JSONArray();
        for (String orderNo : orderNos(reqData, msgId)) {
            JSONObject held = ISMC_INVOICES.get(orderNo);
            JSONObject item = new JSONObject(true);
            item.put("orderno", orderNo);
            // An invoice counts as ready when a file was put for it or when it names a fileurl.
            if (held != null && (ISMC_FILES.containsKey(orderNo) || !isBlank(held.getString("fileurl")))) {
                item.put("invoiceno", held.getString("invoiceno"));
                item.put("fileurl", held.getString("fileurl"));
                item.put("snapshoturl", held.getString("snapshoturl"));
                success.add(item);
            } else {
                item.put("message", held == null ? "该发票在税控系统云不存在" : "版式文件未生成");
                fail.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("ofdStatusSuccessList", success);
        data.put("ofdStatusFailList", fail);
        return ismcAnswer("0000", "成功", data.toJSONString());
    }

    private static JSONObject ismcDownload(Object reqData, String msgId) {
        List<String> orderNos = orderNos(reqData, msgId);
        if (orderNos.isEmpty() || !ISMC_INVOICES.containsKey(orderNos.get(0))) {
            return ismcAnswer("3333", "该发票在税控系统云不存在", null);
        }
        String orderNo = orderNos.get(0);
        String invoiceType = ISMC_INVOICES.get(orderNo).getString("invoicetype");
        // These four invoice types get data "3" whether or not a file is held.
        if (Arrays.asList("004", "007", "005", "006").contains(invoiceType)) {
            return ismcAnswer("0000", "成功", "3");
        }
        byte[] file = ISMC_FILES.get(orderNo);
        if (file == null) {
            return ismcAnswer("0999", "发票版式文件未生成", null);
        }
        return ismcAnswer("0000", "成功", Base64.getEncoder().encodeToString(file));
    }

    private static JSONObject ismcCaCreate(Object reqData) {
        JSONObject request = reqData instanceof JSONObject ? (JSONObject) reqData : new JSONObject();
        String taxNo = request.getString("taxNo");
        if (isBlank(taxNo) || isBlank(request.getString("eName"))) {
            return ismcAnswer("0999", "申请CA需要企业名称和税号", null);
        }
        JSONObject ca = new JSONObject(true);
        ca.put("taxNo", taxNo);
        ca.put("eName", request.getString("eName"));
        ca.put("legalPersonName", request.getString("legalPersonName"));
        ca.put("startTime", System.currentTimeMillis());
        // A fixed validity of 2 × 366 days from now: 63,244,800,000 ms, with long arithmetic from
        // 2L.
        ca.put("endTime", System.currentTimeMillis() + 2L * 366 * 24 * 3600 * 1000);
        ca.put("updateTimes", 0);
        ISMC_CA.put(taxNo, ca);
        return ismcAnswer("0000", "成功", "CA申请成功：" + taxNo);
    }

    private static JSONObject ismcCaUpdate(Object reqData) {
        JSONObject request = reqData instanceof JSONObject ? (JSONObject) reqData : new JSONObject();
        String taxNo = request.getString("taxNo");
        JSONObject ca = taxNo == null ? null : ISMC_CA.get(taxNo);
        if (ca == null) {
            return ismcAnswer("0999", "税号" + taxNo + "未申请CA，无法更新", null);
        }
        ca.put("endTime", System.currentTimeMillis() + 2L * 366 * 24 * 3600 * 1000);
        ca.put("updateTimes", ca.getIntValue("updateTimes") + 1);
        return ismcAnswer("0000", "成功", "CA更新成功：" + taxNo);
    }

    private static JSONObject ismcLyServer(Object reqData) {
        JSONObject request = reqData instanceof JSONObject ? (JSONObject) reqData : new JSONObject();
        String method = request.getString("operateMethod");
        JSONObject params = parseObject(request.getString("invoiceJson"));
        // Only query_limit is served; any other operateMethod is refused.
        if (!"query_limit".equals(method)) {
            return ismcAnswer("0999", "不支持的操作：" + method, null);
        }
        String jqbh = params == null ? null : params.getString("jqbh");
        JSONArray limits = jqbh == null ? null : ISMC_LIMITS.get(jqbh);
        if (limits == null) {
            return ismcAnswer("0999", "托管服务器上没有设备：" + jqbh, null);
        }
        return ismcAnswer("0000", "成功", limits.toJSONString());
    }

    private static JSONObject ismcAnswer(String errorCode, String message, String data) {
        JSONObject answer = new JSONObject(true);
        answer.put("errorCode", errorCode);
        answer.put("message", message);
        answer.put("data", data == null ? null : Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8)));
        return answer;
    }

    // ------------------------------------------------------------------ mobile cloud (IMAC)

    private void imacMessage(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        if (!cloudToken(IMAC, query(r.query).get("access_token"))) {
            replyJson(exchange, imacAnswer("0401", "access_token无效或已过期", null));
            return;
        }
        JSONObject request = parseObject(r.text());
        if (request == null || isBlank(request.getString("msgType"))) {
            replyJson(exchange, imacAnswer("0999", "消息格式有误", null));
            return;
        }
        IMAC_MESSAGES.add((JSONObject) request.clone());
        JSONObject data = request.getJSONObject("reqData");
        JSONObject answer;
        switch (request.getString("msgType")) {
            case "register":
                // register only checks appId; nothing is stored beyond the message log.
                answer = data == null || isBlank(data.getString("appId"))
                        ? imacAnswer("0999", "注册信息缺少appId", null)
                        : imacAnswer("0000", "成功", "发票云" + data.getString("tenantName") + "已注册");
                break;
            case "syncQrKey":
                answer = request.get("reqData") == null
                        ? imacAnswer("0999", "缺少qrKey数据", null) : imacAnswer("0000", "成功", "qrKey已同步");
                break;
            case "imcInvoiceCallIn":
                answer = data == null || (isBlank(data.getString("invoiceno")) && isBlank(data.getString("id")))
                        ? imacAnswer("0999", "发票数据缺少发票号码", null)
                        : imacAnswer("0000", "成功", "已收到发票" + data.getString("invoiceno"));
                break;
            default:
                answer = imacAnswer("0999", "不支持的消息类型：" + request.getString("msgType"), null);
        }
        replyJson(exchange, answer);
    }

    private static JSONObject imacAnswer(String errorCode, String message, String data) {
        JSONObject answer = new JSONObject(true);
        answer.put("errorCode", errorCode);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    // ------------------------------------------------------------------ XK flagship system

    private void xkToken(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        JSONObject request = parseObject(r.text());
        String appId = request == null ? null : request.getString("client_id");
        App app = appId == null ? null : APPS.get(XK + "|" + appId);
        if (app == null || !app.secret.equals(request.getString("client_secret"))) {
            replyJson(exchange, cosmicError("client_id或client_secret错误"));
        } else if (!app.accountId.equals(request.getString("accountId"))) {
            replyJson(exchange, cosmicError("数据中心不存在：" + request.getString("accountId")));
        } else if (!app.users.contains(request.getString("username"))) {
            replyJson(exchange, cosmicError("代理用户不存在：" + request.getString("username")));
        } else {
            String token = newToken();
            ACCESS_TOKENS.put(token, XK);
            JSONObject data = new JSONObject(true);
            data.put("access_token", token);
            data.put("expire_time", 7200000);
            replyJson(exchange, cosmicOk(data));
        }
    }

    private void xkCallback(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        // The "accesstoken" header wins over "access_token" when both are sent.
        String token = r.headers.containsKey("accesstoken") ? r.headers.get("accesstoken") : r.headers.get("access_token");
        JSONObject answer = new JSONObject(true);
        if (!cloudToken(XK, token)) {
            answer.put("success", false);
            answer.put("errorCode", "401");
            answer.put("message", "access_token无效或已过期");
            replyJson(exchange, answer);
            return;
        }
        JSONObject body = parseObject(r.text());
        JSONObject kept = new JSONObject(true);
        kept.put("accesstoken", token);
        kept.put("body", body);
        XK_MESSAGES.add(kept);
        boolean valid = body != null && !isBlank(body.getString("interfaceCode")) && body.get("data") != null;
        answer.put("success", valid);
        answer.put("errorCode", valid ? "0" : "400");
        answer.put("message", valid ? "已接收" + body.getString("interfaceCode") + "回调" : "回调报文缺少interfaceCode或data");
        replyJson(exchange, answer);
    }

    // ------------------------------------------------------------------ Kingdee EAS

    private void easLogin(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        JSONObject request = parseObject(r.text());
        JSONObject answer = new JSONObject(true);
        String key = request == null ? null : request.getString("dataCenter") + "|" + request.getString("user");
        String password = key == null ? null : EAS_USERS.get(key);
        // An unknown user, an unknown data centre and a wrong password all get the same answer.
        if (password == null || !password.equals(request.getString("password"))) {
            answer.put("status", 1);
            answer.put("message", "用户名、密码或数据中心错误");
        } else {
            String token = newToken();
            EAS_TOKENS.put(token, key);
            JSONObject data = new JSONObject(true);
            data.put("token", token);
            answer.put("status", 0);
            answer.put("message", "登录成功");
            answer.put("data", data);
        }
        replyJson(exchange, answer);
    }

    private void easOpenApi(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        JSONObject result = new JSONObject(true);
        String token = query(r.query).get("token");
        JSONObject request = parseObject(r.text());
        if (token == null || !EAS_TOKENS.containsKey(token)) {
            result.put("errorCode", "1");
            result.put("message", "token无效或已过期");
        } else if (request == null || !"IMWebServiceFacade-messageReceived".equals(request.getString("api"))
                || request.getJSONArray("data") == null || request.getJSONArray("data").size() < 2) {
            result.put("errorCode", "1");
            result.put("message", "不支持的接口：" + (request == null ? null : request.getString("api")));
        } else {
            JSONArray params = request.getJSONArray("data");
            JSONObject message = params.getJSONObject(1);
            String data;
            try {
                data = new String(Base64.getDecoder().decode(message.getString("data").trim()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                data = null;
            }
            if (data == null) {
                result.put("errorCode", "1");
                result.put("message", "回调数据不是base64");
            } else {
                JSONObject kept = new JSONObject(true);
                kept.put("api", request.getString("api"));
                kept.put("system", params.getString(0));
                kept.put("interfaceCode", message.getString("interfaceCode"));
                kept.put("data", data);
                EAS_MESSAGES.add(kept);
                JSONArray billErrors = new JSONArray();
                for (String billNo : billNos(JSON.parse(data))) {
                    String error = EAS_BILL_ERRORS.get(billNo);
                    if (error != null) {
                        JSONObject billError = new JSONObject(true);
                        billError.put("billNo", billNo);
                        billError.put("errorMsgs", new JSONArray(Collections.singletonList(error)));
                        billErrors.add(billError);
                    }
                }
                // errorCode is "2" when any bill is refused and "0" otherwise; the outer status is
                // always 0 and the HTTP status 200, even for a bad token.
                result.put("errorCode", billErrors.isEmpty() ? "0" : "2");
                result.put("message", billErrors.isEmpty() ? "成功" : "部分成功");
                result.put("billErrors", billErrors);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("result", result);
        JSONObject answer = new JSONObject(true);
        answer.put("status", 0);
        answer.put("data", data);
        replyJson(exchange, answer);
    }

    /** The bill numbers ("billNo", comma-separated) of the invoices in the callback data. */
    private static List<String> billNos(Object data) {
        List<String> billNos = new ArrayList<>();
        List<Object> items = data instanceof JSONArray ? (JSONArray) data : Collections.singletonList(data);
        for (Object item : items) {
            if (item instanceof JSONObject && !isBlank(((JSONObject) item).getString("billNo"))) {
                // A comma-separated billNo gives one number per piece, with no trimming: "A1,A2"
                // gives A1 and A2, while "A1, A2" gives " A2".
                billNos.addAll(Arrays.asList(((JSONObject) item).getString("billNo").split(",")));
            }
        }
        return billNos;
    }

    // ------------------------------------------------------------------ tax-control component (a device)

    private void component(HttpExchange exchange) throws IOException {
        Received r = receive(exchange);
        // The device key is tenant id and device number joined with no separator, e.g. "t1" and
        // "D9" give "t1D9", matching registerDevice.
        String deviceKey = r.path.substring(COMPONENT.length());
        JSONObject request = parseObject(r.text());
        JSONObject kept = new JSONObject(true);
        kept.put("device", deviceKey);
        kept.put("request", request);
        COMPONENT_REQUESTS.add(kept);

        JSONObject answer = new JSONObject(true);
        Device device = DEVICES.get(deviceKey);
        String czlx = request == null ? null : request.getString("czlx");
        if (device == null) {
            answer.put("errcode", "7001");
            answer.put("description", "<returnmsg>设备不存在：" + deviceKey + "</returnmsg>");
        } else if ("offline".equals(device.state)) {
            answer.put("errcode", "7002");
            answer.put("description", "<returnmsg>设备未连接，请检查发票云客户端连接状态</returnmsg>");
        } else if ("7".equals(czlx)) {
            // The disk state is answered even when the device is busy, then with errcode 7011.
            answer.put("errcode", "busy".equals(device.state) ? "7011" : "0");
            answer.put("description", "busy".equals(device.state) ? "设备正忙" : "成功");
            JSONObject sjd = (JSONObject) device.disk.clone();
            sjd.put("hxbzdh", request.getString("hxbzdh"));
            answer.put("sjd", sjd);
        } else if ("busy".equals(device.state)) {
            answer.put("errcode", "7011");
            answer.put("description", "<returnmsg>设备正忙，请稍后再试</returnmsg>");
        } else if ("5".equals(czlx)) {
            JSONObject query = request.getJSONObject("sjd");
            JSONObject invoice = query == null ? null
                    : device.invoices.get(query.getString("fpdm") + "_" + query.getString("fphm"));
            answer.put("errcode", invoice == null ? "7003" : "7011");
            answer.put("description", invoice == null ? "<returnmsg>发票不存在</returnmsg>" : "查询成功");
            answer.put("sjd", invoice);
        } else if ("30".equals(czlx)) {
            String invoiceType = request.getString("invoice_type");
            List<JSONObject> rolls = invoiceType == null ? null : device.rolls.get(invoiceType);
            JSONObject sjd = new JSONObject(true);
            // A copy of the roll list is answered, so a roll added later does not show in this
            // answer.
            sjd.put("volumn", rolls == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(rolls)));
            answer.put("errcode", "0");
            answer.put("description", "成功");
            answer.put("sjd", sjd);
        } else {
            answer.put("errcode", "9998");
            answer.put("description", "<returnmsg>不支持的操作类型：" + czlx + "</returnmsg>");
        }
        replyJson(exchange, answer);
    }

    // ------------------------------------------------------------------ helpers

    private static void replyJson(HttpExchange exchange, JSONObject answer) throws IOException {
        // WriteMapNullValue keeps null fields, such as the null message in cosmicOk, in the JSON
        // text.
        reply(exchange, 200, JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue)
                .getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            Object parsed = JSON.parse(text);
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(name, value);
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                // A pair that cannot be decoded is kept raw as the name, with an empty value.
                params.put(pair, "");
            }
        }
        return params;
    }

    /** The first value under this key, searching nested objects and arrays. */
    private static Object find(Object node, String key) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.get(key) != null && !(object.get(key) instanceof JSONObject)) {
                return object.get(key);
            }
            for (Object value : object.values()) {
                Object found = find(value, key);
                if (found != null) {
                    return found;
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object value : (JSONArray) node) {
                Object found = find(value, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean sameRate(String a, String b) {
        return normalRate(a).equals(normalRate(b));
    }

    private static String normalRate(String rate) {
        String value = rate == null ? "" : rate.trim();
        try {
            // Rates are compared as numbers: "6%", "0.06" and "0.060" all become "0.06" ("6%"
            // gives 6, then movePointLeft(2) gives 0.06); text that is not a number is compared as
            // it stands after trimming.
            BigDecimal number = value.endsWith("%")
                    ? new BigDecimal(value.substring(0, value.length() - 1).trim()).movePointLeft(2) : new BigDecimal(value);
            return number.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES key from the client's key text: 16/24/32 bytes as they are, else zero-padded (cut after 32). */
    private static SecretKeySpec aesKey(String key) {
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        int length = raw.length <= 16 ? 16 : raw.length <= 24 ? 24 : 32;
        return new SecretKeySpec(raw.length == length ? raw : Arrays.copyOf(raw, length), "AES");
    }

    /** Base64(12-byte IV + cipher text + 16-byte tag), as the product's AES-GCM writes it. */
    private static String gcmDecrypt(String cipherText, String key) throws Exception {
        byte[] message = Base64.getMimeDecoder().decode(cipherText);
        if (message.length < 12 + 16) {
            throw new IllegalArgumentException("AES-GCM message too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(128, message, 0, 12));
        return new String(cipher.doFinal(message, 12, message.length - 12), StandardCharsets.UTF_8);
    }

    /** Base64 of AES/ECB/PKCS5Padding with the 16-character key, as the product's ecbEncrypt writes it. */
    private static String ecbDecrypt(String cipherText, String key) throws Exception {
        if (key == null || key.length() != 16) {
            throw new IllegalArgumentException("the AES-ECB key must have 16 characters");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown
        // length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
