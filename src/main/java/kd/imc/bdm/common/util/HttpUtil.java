/*
 * Sends HTTP GET, form POST, JSON POST and multipart upload requests through Apache HttpClient,
 * building a new client for each call and closing it afterwards. Each call first resolves a proxy:
 * an explicit value if one is given, otherwise a per-host entry from the "bdm_http_proxy"
 * configuration. It then builds a client with timeouts and that proxy via getConnection, and
 * applies the caller's headers plus URL-matched headers from "request_header_config" via
 * setConfigHeader. The GET and POST helpers log timeouts and other failures and rethrow them as
 * MsgException with localized messages. The upload methods let exceptions propagate and require an
 * errcode of "0000".
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Charsets;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ConnectTimeoutException;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

/**
 * @Description http请求的工具类
 */
public class HttpUtil {

    private static Log logger = LogFactory.getLog(HttpUtil.class);

    // 设置连接超时时间,单位毫秒(600s)
    private static int connectTimeout = 600000;
    // 请求获取数据的超时时间,单位毫秒(600s)
    private static int socketTimeout = 600000;

    /**
     * Uses the shared 600000 ms defaults for both the connect and socket timeouts, with redirects
     * enabled.
     */
    public static CloseableHttpClient getConnection(String proxy) {
        return getConnection(proxy, connectTimeout, socketTimeout);
    }

    private static CloseableHttpClient getConnection(String proxy, int connectTime, int readTime) {
        return getConnection(proxy, connectTime, readTime, true);
    }

    /**
     * 获取一个连接
     */
    private static CloseableHttpClient getConnection(String proxy, int connectTime, int readTime, boolean redirectsEnabled){
        // 配置超时时间
        int connectionRequestTimeout = 1200000;

        // The wait for a pooled connection is fixed at 1200000 ms whatever the arguments are;
        // connectTime and readTime are also in milliseconds.
        RequestConfig.Builder builder = RequestConfig.custom().
                setConnectionRequestTimeout(connectionRequestTimeout).
                setConnectTimeout(connectTime).
                setSocketTimeout(readTime);
        // Redirect handling is only set when disabling it, because RequestConfig follows redirects
        // by default.
        if (!redirectsEnabled) {
            builder.setRedirectsEnabled(redirectsEnabled);
        }
        RequestConfig requestConfig = builder.build();

        HttpClientBuilder httpClientBuilder = HttpClients.custom().setDefaultRequestConfig(requestConfig);
        // Installs an SSL context built from SSLContextBuilder defaults before any proxy is added.
        setSslIgnore(httpClientBuilder);

        // The proxy must be "host:port"; for "proxyhost:8080" the split gives
        // ["proxyhost","8080"], so requests go to proxyhost on port 8080. Fewer than two parts
        // throws KDBizException, a non-numeric port throws NumberFormatException, and any parts
        // after the second are ignored. A blank proxy means a direct connection.
        if (StringUtils.isNotBlank(proxy)) {
            String[] values = proxy.trim().split(":");
            if (values.length < 2) {
                throw new KDBizException( ResManager.loadKDString("代理配置格式错误","HttpUtil_0", "imc-bdm-common"));
            }
            HttpHost httpHost = new HttpHost(values[0], Integer.parseInt(values[1]));
            httpClientBuilder.setProxy(httpHost);
        }
        return httpClientBuilder.build();
    }

    /**
     * Builds an SSLContext with SSLContextBuilder's default settings, loading no custom trust or
     * key material, and sets it on the builder. If creation fails, the error is only logged at
     * info level and the builder keeps its existing SSL setup.
     */
    public static void setSslIgnore(HttpClientBuilder httpClientBuilder){
        try {
            SSLContext sslContexts = SSLContextBuilder.create().build();
            httpClientBuilder.setSSLContext(sslContexts);
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            logger.info("创建http连接失败" + e);
        }
    }

    /**
     * Posts form fields as UTF-8 url-encoded data with the 600000 ms default timeouts; the proxy
     * comes only from the configuration entry for the URL's host. Returns the UTF-8 body for
     * status 200 and "" for any other status. Connect timeouts, read timeouts and all other errors
     * become MsgException, each with its own message.
     */
    public static String doPostForm(String url, List<NameValuePair> data, Map<String, String> headerMap) {
        String proxy = getProxy(url, null);
        CloseableHttpClient httpclient = getConnection(proxy);
        String resultString = "";

        CloseableHttpResponse response = null;
        HttpPost httpPost = null;
        try {
            // 创建uri
            URI uri = new URI(url);
            // 创建http对象
            httpPost = new HttpPost();
            httpPost.setURI(uri);
            if (null != headerMap && 0 != headerMap.size()) {
                for (Entry<String, String> head : headerMap.entrySet()) {
                    httpPost.setHeader(head.getKey(), head.getValue());
                }
            }
            // Runs after the caller's headers are set, so a configured header with the same name
            // replaces the caller's value.
            setConfigHeader(httpPost);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data, Charsets.UTF_8.name());
            logger.info("请求接口doPostForm为：{}", url);
            logger.info("请求接口doPostForm参数为：{}", JSON.toJSONString(entity));
            httpPost.setEntity(entity);
            response = httpclient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                resultString = EntityUtils.toString(response.getEntity(), Charsets.UTF_8.name());
                logger.info("请求接口doPostForm返回数据为：{}", resultString);
            }
            return resultString;
        } catch (ConnectTimeoutException e){
            logger.error("do component request error,caused by 连接超时url:{}-proxy:{}", url , proxy, e);
            throw new MsgException(ResManager.loadKDString("连接超时，请稍后重试","HttpUtil_1", "imc-bdm-common"));
        } catch (SocketTimeoutException e){
            logger.error("do component request error,caused by 响应超时url:{}-proxy:{}", url, proxy, e);
            throw new MsgException(ResManager.loadKDString("响应超时，请稍后重试","HttpUtil_2", "imc-bdm-common"));
        } catch (Exception e) {
            logger.error("请求错误doPostForm:url:{}-proxy:{}", url, proxy, e);
            throw new MsgException(ResManager.loadKDString("http请求异常","HttpUtil_3", "imc-bdm-common"));
        } finally {
            // The response, the client and the request connection are released even when an
            // exception escapes. A failure while closing is only logged, so it never replaces the
            // returned result or the MsgException already thrown.
            try {
                if (null != response) {
                    response.close();
                }
                httpclient.close();

                if (null != httpPost) {
                    httpPost.releaseConnection();
                }
            } catch (IOException e) {
                logger.error("do post form exception", e);
            }
        }
    }

    /**
     * Plain GET with no explicit proxy and no extra headers.
     */
    public static String doGet(String url, Map<String, String> param) {
        return doGet(url, null, param, null);
    }

    /**
     * Sends a GET with 20000 ms connect and read timeouts; a non-empty proxy argument overrides
     * the configured one. Returns the UTF-8 body only for status 200, otherwise "".
     */
    @SdkDeprecated
    public static String doGet(String url, String proxy, Map<String, String> param, Map<String ,String> headers) {
        logger.info("HttpUtil url "+url);
        proxy = getProxy(url, proxy);
        CloseableHttpClient httpclient = getConnection(proxy,20000,20000);
        String resultString = "";
        CloseableHttpResponse response = null;
        try {
            // 创建uri
            URIBuilder builder = new URIBuilder(url);
            // Parameters are encoded and appended after any query already in the url, so a base
            // ending in "list?a=1" with {"b":"2"} becomes "list?a=1&b=2".
            if (param != null) {
                Set<Entry<String, String>> entries = param.entrySet();
                for (Entry<String, String> entry : entries) {
                    builder.addParameter(entry.getKey(), entry.getValue());
                }
            }
            URI uri = builder.build();

            // 创建http GET请求
            HttpGet httpGet = new HttpGet(uri);

            // 添加请求头信息
            if (!CollectionUtils.isEmpty(headers)) {
                headers.forEach(httpGet::setHeader);
            }
            setConfigHeader(httpGet);
            // 执行请求
            response = httpclient.execute(httpGet);
            // 判断返回状态是否为200
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                resultString = EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (ConnectTimeoutException e){
            logger.error("do component request error,caused by 连接超时url:{}-proxy:{}", url , proxy, e);
            throw new MsgException(ResManager.loadKDString("连接超时，请稍后重试","HttpUtil_1", "imc-bdm-common"));
        } catch (SocketTimeoutException e){
            logger.error("do component request error,caused by 响应超时url:{}-proxy:{}", url, proxy, e);
            throw new MsgException(ResManager.loadKDString("响应超时，请稍后重试","HttpUtil_2", "imc-bdm-common"));
        } catch (Exception e) {
            logger.error("get请求错误url:{}-proxy:{}", url ,proxy, e);
            throw new MsgException(ResManager.loadKDString("http请求异常","HttpUtil_3", "imc-bdm-common"));
        } finally {
            try {
                if (response != null) {
                    response.close();
                }
                httpclient.close();
            } catch (IOException e) {
                logger.error("doget exception", e);
            }
        }
        return resultString;
    }

    /**
     * Core POST used by the JSON helpers. It sends any entity and returns the response body as
     * UTF-8 text whatever the status code; timeouts are in milliseconds. A header entry
     * "redirectsEnabled" with the value "false" turns off redirect following.
     */
    public static String doPost(String url,String proxy, Map<String, String> headers, HttpEntity httpEntity, int connectTimeout, int socketTimeout) throws IOException {
        logger.info("HttpUtil url "+url);
        proxy = getProxy(url, proxy);
        if (headers == null) {
            headers = new HashMap<>(1);
        }
        // The flag is read and then removed from the caller's map before the headers are copied,
        // so it is never sent. No value, or any value other than "false", keeps redirects on.
        String redirectsEnabled = headers.get("redirectsEnabled");
        CloseableHttpClient connection = getConnection(proxy,connectTimeout,socketTimeout,!"false".equals(redirectsEnabled));
        headers.remove("redirectsEnabled");
        HttpPost post = new HttpPost(url);
        // 用来存放应答时的内容
        CloseableHttpResponse response = null;
        // 存放输入流
        InputStream is = null;
        //返回的响应体
        String rs;
        try {
            // With no headers at all, the request asks the server to close the connection;
            // otherwise the caller's headers are sent as given.
            if (headers.size() != 0) {
                for (Entry<String, String> entry : headers.entrySet()) {
                    String k = entry.getKey();
                    String v = entry.getValue();
                    post.setHeader(k, v);
                }
            } else {
                post.setHeader("Connection", "close");
            }
            setConfigHeader(post);
            logger.info("HttpUtil headers "+ SerializationUtils.toJsonString(headers));
            // 存放后台需要的参数
            post.setEntity(httpEntity);
            response = connection.execute(post);
            HttpEntity entity = response.getEntity();
            // Decompression applies only when config "bdm_lqpt" key "gzip" equals "gzip" and a
            // content-encoding response header mentions gzip. If "gzip_type" equals "compress",
            // the stream is unzipped by hand in 4096-byte chunks; otherwise
            // GzipDecompressingEntity is used. In every other case the entity is read as plain
            // UTF-8.
            if("gzip".equals(ImcConfigUtil.getValue("bdm_lqpt", "gzip"))){
                Header[] headers2 = response.getHeaders("content-encoding");
                if(headers2!=null && Arrays.stream(headers2).anyMatch(h -> h.getValue().contains("gzip"))){
                    if("compress".equals(ImcConfigUtil.getValue("bdm_lqpt", "gzip_type"))){
                        is = new GZIPInputStream(new BufferedInputStream(response.getEntity().getContent()));
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] b = new byte[4096];
                        for (int n; (n = is.read(b)) != -1; ) {
                            out.write(b, 0, n);
                        }
                        rs = out.toString("UTF-8");
                    }else {
                        rs = EntityUtils.toString(new GzipDecompressingEntity(entity), "UTF-8");
                    }
                }else {
                    rs = EntityUtils.toString(entity, "UTF-8");
                }
            }else {
                rs = EntityUtils.toString(entity, "UTF-8");
            }
            // Drains whatever is left of the entity before the response is closed.
            EntityUtils.consume(entity);
        } catch (ConnectTimeoutException e){
            logger.error("do component request error,caused by 连接超时url:{}-proxy:{}", url , proxy, e);
            throw new MsgException(e, ResManager.loadKDString("连接超时，请稍后重试","HttpUtil_1", "imc-bdm-common"));
        } catch (SocketTimeoutException e){
            logger.error("do component request error,caused by 响应超时url:{}-proxy:{}", url, proxy, e);
            throw new MsgException(e, ResManager.loadKDString("响应超时，请稍后重试","HttpUtil_2", "imc-bdm-common"));
        } catch (Exception e) {
            logger.error("post请求错误url:{}-proxy:{}",url, proxy , e);
            throw new MsgException(e, ResManager.loadKDString("http请求异常","HttpUtil_3", "imc-bdm-common"));
        } finally {
            // Cleanup uses three separate try blocks, so a failure closing the response or client
            // still lets the request be aborted and the gzip stream be closed.
            try {
                if (response != null)
                    response.close();
                connection.close();
            } catch (IOException e) {
                logger.error("", e);
            }
            try{
                post.abort();
                post.releaseConnection();
            }catch (Exception e) {
                logger.error("", e);
            }
            try{
                if (is != null)
                    is.close();
            }catch (Exception e){

            }
        }
        return rs;
    }

    /**
     * Uses the 600000 ms default timeouts.
     */
    public static String doPostJson(String url, String proxy,
                                    Map<String, String> headers, String body) throws IOException {
        //请求后台
        return doPostJson(url, proxy, headers, body,connectTimeout,socketTimeout);
    }

    /**
     * Passes an empty proxy, so the proxy is looked up in configuration by the url's host.
     */
    public static String doPostJson(String url, Map<String, String> headers, String body,int connectTimeout, int socketTimeout) throws IOException {
        //请求后台
        return doPostJson(url, "", headers, body,connectTimeout,socketTimeout);
    }
    /**
     * post发送json
     */
    @SdkDeprecated
    public static String doPostJson(String url, String proxy, Map<String, String> headers, String body,int connectTimeout,int socketTimeout) throws IOException {
        // Content-Type and Accept are forced to application/json in the caller's map, overwriting
        // any values already there; a null map is replaced by a new one. A null or blank body is
        // sent as an empty UTF-8 string entity.
        if(headers==null){
            headers = new HashMap<>();
        }
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        if (StringUtils.isBlank(body)) {
            body = "";
        }
        return doPost(url,proxy,headers, new StringEntity(body, "UTF-8"),connectTimeout,socketTimeout);
    }

    /**
     * Uploads one stream as multipart part "file" with the given file name, using a 60000 ms
     * per-request config that overrides the client defaults. The response body must parse as JSON
     * with errcode exactly the string "0000"; otherwise an Exception carrying the raw body is
     * thrown. The input stream is not closed here, only the response and the client.
     */
    public static JSONObject uploadInvoiceFile2S3(String url, String proxy, InputStream is, String fileName) throws Exception {
        proxy = getProxy(url, proxy);
        CloseableHttpClient httpClient = getConnection(proxy);
        String result = "";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errcode", "9999");
        HttpPost httpPost = new HttpPost(url);
        RequestConfig config = RequestConfig.custom().setConnectTimeout(60000)
                .setConnectionRequestTimeout(60000).setSocketTimeout(60000).build();
        httpPost.setConfig(config);
        setConfigHeader(httpPost);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setCharset(Charset.forName("utf-8"));
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        //多个传参数 ，多次addBinaryBody ，addTextBody
        //file名称需要和后端的key名称保持一致
        builder.addBinaryBody("file", is, ContentType.MULTIPART_FORM_DATA, fileName);
        HttpEntity httpEntity = builder.build();
        httpPost.setEntity(httpEntity);
        CloseableHttpResponse response = null;
        try {
            response = httpClient.execute(httpPost);

            HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null) {
                result = EntityUtils.toString(responseEntity, Charset.forName("UTF-8"));
            }
            if (logger.isInfoEnabled()) {
                logger.info("上传S3返回数据：" + JSONObject.toJSONString(result));
            }
            jsonObject = JSONObject.parseObject(result);
            Object errcode = jsonObject.get("errcode");
            if (!"0000".equals(errcode)) {
                throw new Exception(result);
            }
            return jsonObject;
        } finally {
            if (response != null) {
                response.close();
            }
            httpClient.close();
        }
    }

    /**
     * Same multipart upload as uploadInvoiceFile2S3 but with a 30000 ms config, extra request
     * headers, and text parts appGroup "imc" and clientId. needDelete sends delayDelMinuteTime
     * "133920" instead of "0". snapshotFlag "true" is added when fileName contains ".pdf"
     * anywhere, so "a.pdf.zip" also gets it, which means fileName must be non-null.
     */
    public static JSONObject uploadZipFile(String url, String proxy, InputStream is, String fileName, Map<String, String> headers, String clientId, boolean needDelete) throws Exception {
        proxy = getProxy(url, proxy);
        CloseableHttpClient httpClient = getConnection(proxy);
        String result = "";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errcode", "9999");
        HttpPost httpPost = new HttpPost(url);
        RequestConfig config = RequestConfig.custom().setConnectTimeout(30000)
                .setConnectionRequestTimeout(30000).setSocketTimeout(30000).build();
        httpPost.setConfig(config);
        setConfigHeader(httpPost);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setCharset(Charset.forName("utf-8"));
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        //多个传参数 ，多次addBinaryBody ，addTextBody
        //file名称需要和后端的key名称保持一致
        builder.addBinaryBody("file", is, ContentType.MULTIPART_FORM_DATA, fileName);
        // The caller's headers are set after setConfigHeader here, so they replace configured
        // headers of the same name, the reverse of the other methods.
        if (null != headers) {
            for (Entry<String, String> entry : headers.entrySet()) {
                httpPost.setHeader(entry.getKey(), entry.getValue());
            }
        }
        builder.addTextBody("appGroup", "imc");
        builder.addTextBody("clientId", clientId);
        if (needDelete) {
            builder.addTextBody("delayDelMinuteTime", "133920");
        } else {
            builder.addTextBody("delayDelMinuteTime", "0");
        }
        if (fileName.contains(".pdf")) {
            builder.addTextBody("snapshotFlag", "true");
        }
        HttpEntity httpEntity = builder.build();
        httpPost.setEntity(httpEntity);
        CloseableHttpResponse response = null;
        try {
            response = httpClient.execute(httpPost);

            HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null) {
                result = EntityUtils.toString(responseEntity, Charset.forName("UTF-8"));
            }
            if (logger.isInfoEnabled()) {
                logger.info("上传返回数据：" + JSONObject.toJSONString(result));
            }
            jsonObject = JSONObject.parseObject(result);
            Object errcode = jsonObject.get("errcode");
            if (!"0000".equals(errcode)) {
                throw new Exception(result);
            }
            return jsonObject;
        } finally {
            if (response != null) {
                response.close();
            }
            httpClient.close();
        }
    }

    /**
     * 读取配置表中存储的请求头，为请求添加请求头
     * 配置内容格式为 URL_CONTAIN:{"K": "V"}
     * @param message 请求对象
     */
    private static void setConfigHeader(HttpRequestBase message) {
        // Each configuration key is a substring tested against the full request URI, and each
        // value is a JSON object of headers. Every matching entry is applied, so key "/invoice"
        // with value {"X-App":"a"} adds X-App: a to any URI containing "/invoice". A null URI
        // skips everything. Bad JSON or a non-string header value stops processing and logs the
        // URI, leaving the headers already applied in place.
        try {
            URI uri = message.getURI();
            if (null == uri) {
                return;
            }
            String url = uri.toString();
            Map<String, String> requestHeader = ImcConfigUtil.getValue("request_header_config");
            if (!CollectionUtils.isEmpty(requestHeader)) {
                requestHeader.forEach((urlCotain, headerStr) -> {
                    if (url.contains(urlCotain)) {
                        JSONObject json = JSONObject.parseObject(headerStr);
                        json.forEach((k, v) -> message.setHeader(k, (String) v));
                    }
                });
            }
        } catch (Exception e) {
            logger.error(String.format("设置请求头失败，请求地址为[%s]", message.getURI().toString()));
        }
    }

    /**
     * Returns a non-empty explicit proxy unchanged; otherwise looks one up by the URL's host and
     * port. If the URL cannot be parsed or the lookup throws, the exception is swallowed and the
     * incoming proxy value is returned, so a null or "" argument means no proxy.
     */
    private static String getProxy(String url, String proxy) {
        if(!StringUtils.isEmpty(proxy)){
            return proxy;
        }

        try {
            URI uri = new URI(url);
            String domain = uri.getHost();
            int port = uri.getPort();
            proxy = getProxy(domain, port);
        }catch (Exception ex){
        }

        return proxy;
    }

    /**
     * Looks up config type "bdm_http_proxy", first under "host:port" and then under the bare host.
     * A port of -1, which URI reports when the URL has no port, skips the first key. For host h
     * and port 8443 the keys tried are "h:8443" and then "h"; the result is null when neither is
     * configured.
     */
    public static String getProxy(String domain, int port) {
        Map<String, String> proxyMap = ImcConfigUtil.getValue("bdm_http_proxy");
        String proxy = null;
        if (port > 0) {
            proxy = proxyMap.get(domain + ':' + port);
        }
        if (StringUtils.isEmpty(proxy)) {
            proxy = proxyMap.get(domain);
        }
        return proxy;
    }
}
