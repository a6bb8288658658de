/*
 * Calls a remote "component" service over HTTP for devices identified by number. The URL is a
 * cached base, built from configuration plus the tenant id, with the device number appended.
 * getReadTime supplies the timeout, from configuration or a 120000 ms default. Both doPost
 * variants add traceId and readTime to the request JSON, post it using that time for both
 * timeouts, and record request and response through ApiLogService. The typed doPost folds every
 * failure into a ComponentResponse with code "9999", while the JSONObject variant returns the raw
 * parsed response and throws MsgException instead.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.dto.ComponentResponse;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.service.ApiLogService;
import kd.imc.bdm.common.service.OpenInvoiceService;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 组件服务调用方法
 *
 */
public class ComponentServiceHelper {
    private static Log LOGGER = LogFactory.getLog(ComponentServiceHelper.class);

    /**
     * 获取组件长连接地址
     *
     * @param devNo 设备号
     * @return 组件长连接地址
     */
    public static String getComponentRequestUrl(String devNo) {
        String componentUrl = getComponentUrl(devNo);
        // Also hands the final URL and device number to EquipmentHelper before returning it.
        EquipmentHelper.AsyncSaveDevicesStockData(componentUrl, devNo);
        return componentUrl;
    }

    /**
     * 获取组件长连接地址
     *
     * @param devNo 设备号
     * @return 组件长连接地址
     */
    public static String getComponentUrl(String devNo) {
        // The cached value already includes the tenant id but not the device number, and lives for
        // 3600 * 4 = 14400 seconds.
        String componentUrl = CacheHelper.get("cache_component_request_url");
        if (StringUtils.isBlank(componentUrl)) {
            Map<String, String> config = OpenInvoiceService.getConfig();
            try {
                componentUrl = config.get("dim_imc_config_component_url");
                // Pieces are joined with no separator. Example: base "B", tenant "T" and device
                // "D" give "BT" in the cache and "BTD" as the result.
                componentUrl = String.format("%s%s", componentUrl, RequestContext.get().getTenantId());
                CacheHelper.put("cache_component_request_url", componentUrl, 3600 * 4);
            } catch (Exception e) {
                LOGGER.error("从税控系统云获取组件长连接地址失败", e);
                throw new MsgException(e, String.format(ResManager.loadKDString("从税控系统云获取组件长连接地址失败 %s", "ComponentServiceHelper_11", "imc-bdm-common", new Object[0]), e.getMessage()));
            }
        }
        componentUrl = componentUrl + devNo;
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("log_component_url: " + componentUrl);
        }
        return componentUrl;
    }

    /**
     * 获取组件请求读取超时时间（毫秒）
     *
     * @return 读取超时时间
     */
    public static int getReadTime() {
        // 120000 ms is two minutes and is the fallback for any failure below.
        final int READTIME = 120000;
        int result = READTIME;
        try {
            String prop = ImcConfigUtil.getValue("component", "component_read_time");
            if (StringUtils.isBlank(prop)) {
                prop = String.valueOf(READTIME);
                Map<String, String> initMap = new HashMap<>(1);
                initMap.put("component_read_time", String.valueOf(READTIME));
                String value = SerializationUtils.toJsonString(initMap);
                // Stores {"component_read_time":"120000"} under cache key "component" for 86400
                // seconds, one day.
                CacheHelper.put("component", value, 60 * 60 * 24);
            }
            // A non-numeric value throws NumberFormatException, which is swallowed, leaving result
            // at 120000.
            result = Integer.parseInt(prop);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 组件请求
     *
     * @param url         请求地址
     * @param requestJson 请求参数
     * @param forClazz    解析结构
     * @param <T>         结果类型
     * @return ComponentResponse<T>
     */
    public static <T> ComponentResponse<T> doPost(String url, String requestJson, Class<T> forClazz) {
        try {
            // The log entry is saved only after a response arrives, so requests that throw are not
            // recorded through it.
            ApiLogService apiLogService = new ApiLogService("component", url, requestJson);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("log_component_request: " + requestJson);
            }
            int readTime = getReadTime();

            // The same readTime serves both timeout arguments and is also sent inside the request
            // body.
            String json = HttpUtil.doPostJson(url, null, setTraceId2Request(requestJson, readTime), readTime, readTime);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("log_component_response: " + json);
            }
            apiLogService.saveLog(json);

            //如果从发票云获取到组件结果为空，直接返回错误码9999，以免后续解析数据报错
            if (StringUtils.isEmpty(json) || json.equals("{}")) {
                return new ComponentResponse<>("9999", ResManager.loadKDString("获取设备信息为空，请检查发票云客户端连接状态", "ComponentServiceHelper_13", "imc-bdm-common", new Object[0]), null, null, null);
            }

            JSONObject jsonObject = JSONObject.parseObject(json);
            String errcode = jsonObject.getString("errcode");
            String description = jsonObject.getString("description");
            if (StringUtils.isNotEmpty(description) && description.contains("<returnmsg>")) {
                // Keeps only the text between the tags. Example: "x<returnmsg>ok</returnmsg>"
                // becomes "ok". A missing closing tag makes substring throw, which ends in the
                // generic "9999" branch carrying the trace id.
                description = description.substring(description.indexOf("<returnmsg>") + "<returnmsg>".length(), description.indexOf("</returnmsg>"));
            }
            // Stays 0 when the response has no zjls field.
            Integer zjls = 0;
            if (jsonObject.containsKey("zjls")) {
                zjls = jsonObject.getInteger("zjls");
            }
            // The data payload is taken from "sjd" first, then "data". With neither, the whole
            // response body is parsed into forClazz.
            if (jsonObject.containsKey("sjd")) {
                json = jsonObject.getString("sjd");
            } else if (jsonObject.containsKey("data")) {
                json = jsonObject.getString("data");
            }
            T data2 = JSONObject.parseObject(json, forClazz);
            List<T> listData = new ArrayList<>();
            // An empty list is returned when the response carries no "lists" field.
            if (jsonObject.containsKey("lists")) {
                listData = JSONArray.parseArray(jsonObject.getString("lists"), forClazz);
            }
            return new ComponentResponse<>(errcode, description, zjls, data2, listData);
        } catch (NoHttpResponseException e) {
            LOGGER.error("do component request error,caused by ", e);
            return new ComponentResponse<>("9999", ResManager.loadKDString("NoHttpResponseException,请稍后重试", "ComponentServiceHelper_14", "imc-bdm-common", new Object[0]));
        } catch (ConnectTimeoutException e) {
            LOGGER.error("do component request error,caused by ", e);
            return new ComponentResponse<>("9999", ResManager.loadKDString("连接超时，请稍后重试", "ComponentServiceHelper_15", "imc-bdm-common", new Object[0]));
        } catch (SocketTimeoutException e) {
            LOGGER.error("do component request error,caused by ", e);
            return new ComponentResponse<>("9999", ResManager.loadKDString("响应超时，请稍后重试", "ComponentServiceHelper_16", "imc-bdm-common", new Object[0]));
        } catch (MsgException e) {
            LOGGER.error("do component request error,caused by ", e);
            return new ComponentResponse<>("9999", e.getErrorMsg());
        } catch (Exception e) {
            LOGGER.error("do component request error,caused by ", e);
            return new ComponentResponse<>("9999", String.format(ResManager.loadKDString("内部处理异常，traceid为[%s]", "ComponentServiceHelper_6", "imc-bdm-common", new Object[0]), RequestContext.get().getTraceId()));
        }
    }

    /**
     * 组件请求
     *
     * @param url         请求地址
     * @param requestJson 请求参数
     * @return JSONObject
     */
    public static JSONObject doPost(String url, String requestJson) {
        // Unlike the typed variant, this one accepts "{}" and only rejects an empty body.
        try {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("log_component_request: " + requestJson);
            }
            ApiLogService apiLogService = new ApiLogService("component", url, requestJson);
            int readTime = getReadTime();

            String json = HttpUtil.doPostJson(url, null, setTraceId2Request(requestJson, readTime), readTime, readTime);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("log_component_response: " + json);
            }
            apiLogService.saveLog(json);
            if (StringUtils.isEmpty(json)) {
                // No MsgException catch follows, so this exception is caught by the final
                // Exception branch and rethrown with the "组件请求异常_%s" message wrapping it.
                throw new MsgException(ResManager.loadKDString("与税控系统通讯失败，为保证数据一致，请重试", "ComponentServiceHelper_7", "imc-bdm-common", new Object[0]));
            }
            JSONObject jsonObject = JSONObject.parseObject(json);

            return jsonObject;

        } catch (NoHttpResponseException e) {
            LOGGER.error("do component request error,caused by ", e);
            throw new MsgException(e, ResManager.loadKDString("NoHttpResponseException，请稍后重试", "ComponentServiceHelper_8", "imc-bdm-common", new Object[0]));
        } catch (ConnectTimeoutException e) {
            LOGGER.error("do component request error,caused by ", e);
            throw new MsgException(e, ResManager.loadKDString("连接超时，请稍后重试", "ComponentServiceHelper_4", "imc-bdm-common", new Object[0]));
        } catch (SocketTimeoutException e) {
            LOGGER.error("do component request error,caused by ", e);
            throw new MsgException(e, ResManager.loadKDString("响应超时，请稍后重试", "ComponentServiceHelper_5", "imc-bdm-common", new Object[0]));
        } catch (ConnectException e) {
            throw new MsgException(e, "java.net.ConnectException: Connection timed out");
        } catch (Exception e) {
            LOGGER.error("log_component_request异常: ", e);
            throw new MsgException(e, String.format(ResManager.loadKDString("组件请求异常_%s", "ComponentServiceHelper_12", "imc-bdm-common", new Object[0]), e.getMessage()));
        }
    }

    /**
     * Adds, or overwrites, traceId and readTime. Example: {"a":1} becomes
     * {"a":1,"traceId":<current trace>,"readTime":120000}. A body that does not parse as a JSON
     * object is sent unchanged.
     */
    private static String setTraceId2Request(String requestStr, int readTime) {
        try {
            JSONObject request = JSONObject.parseObject(requestStr);
            request.put("traceId", RequestContext.get().getTraceId());
            request.put("readTime", readTime);
            requestStr = JSONObject.toJSONString(request);
        } catch (Exception ignore) {
        }
        return requestStr;
    }

}
