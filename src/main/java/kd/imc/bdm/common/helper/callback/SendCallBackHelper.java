/*
 * Sends an invoice callback to a business system described by a callback log record and records
 * the outcome. sendCallBackHttpRequest copies the log into a CallbackLogVo and raises its retry
 * count. It then validates the business system (skipped for XKQJ), resolves the URL, builds the
 * request with encrypted data and posts it through ApiCallBackHelper, and parseResponse maps the
 * reply to a code. After the null-log check, every path ends in finish, which can write the log
 * back and always puts the updated CallbackLogVo JSON into the response data.
 */
package kd.imc.bdm.common.helper.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.EasBusinessHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.openapi.BizControlVo;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.util.AesUtil;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.PropertieUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 发送业务系统回调（按回调日志 invsm_callback_log）
 */
public class SendCallBackHelper {

    private static final Log LOGGER = LogFactory.getLog(SendCallBackHelper.class);

    /** 回调超时时间（毫秒）配置：sim_invoice_callback_config / callback_timeout */
    private static final String CALLBACK_CONFIG_TYPE = "sim_invoice_callback_config";
    private static final String CALLBACK_TIME_OUT_KEY = "callback_timeout";
    /**
     * Used when the configured value is blank, not an integer, zero or negative.
     */
    private static final int DEFAULT_CALLBACK_TIME_OUT = 60000;

    /** 回调状态：成功 */
    private static final String CALLBACK_STATUS_SUCCESS = "0";
    /** 回调状态：失败 */
    private static final String CALLBACK_STATUS_FAIL = "1";

    /**
     * 回调业务系统的 http 超时时间（毫秒），未配置或配置有误时 60 秒
     *
     * @return 超时时间（毫秒）
     */
    public static int getCallBackTimeOut() {
        String value = ImcConfigUtil.getValue(CALLBACK_CONFIG_TYPE, CALLBACK_TIME_OUT_KEY);
        if (StringUtils.isNotBlank(value)) {
            try {
                // Examples: " 45000 " is trimmed to 45000; "0" or "-5" falls through to 60000;
                // "abc" is logged and also gives 60000.
                int timeOut = Integer.parseInt(value.trim());
                if (timeOut > 0) {
                    return timeOut;
                }
            } catch (NumberFormatException e) {
                LOGGER.error(String.format("回调超时时间配置有误：%s", value));
            }
        }
        return DEFAULT_CALLBACK_TIME_OUT;
    }

    /**
     * 按回调日志向业务系统发送回调
     *
     * @param errorMsg    开票失败信息，全部开具成功时为 null（请求中 returnCode 为 0，否则为 1 并带此信息）
     * @param callbackLog 回调日志（invsm_callback_log）
     * @param jsonData    回调数据（json），按业务系统接入配置加密后发送
     * @param flag        是否由本方法回写回调日志（回调次数、内容、状态、结果）；否则由调用方按返回结果回写
     * @param bizControl  业务管控信息，可为 null
     * @return 对接方返回的结果，编码 0 为成功；data 为更新后的回调日志（CallbackLogVo 的 json）
     */
    public static CallbackResponseVo sendCallBackHttpRequest(String errorMsg, DynamicObject callbackLog, String jsonData, boolean flag, BizControlVo bizControl) {
        CallbackResponseVo responseVo = new CallbackResponseVo();
        // Returns without calling finish, so data stays unset and nothing is written.
        if (callbackLog == null) {
            responseVo.setCode(ApiErrCodeEnum.ERROR.getCode());
            responseVo.setMessage(ResManager.loadKDString("回调日志不存在", "SendCallBackHelper_0", "imc-bdm-common"));
            return responseVo;
        }
        // Work is done on a bean copy; the DynamicObject itself is changed only in finish, and
        // only when flag is true.
        CallbackLogVo callbackLogVo = DynamicObjectUtil.dynamicObject2Bean(CallbackLogVo.class, callbackLog);
        callbackLogVo.setCallbackContent(jsonData);
        // Incremented before any check, so a failed validation or a missing URL still counts as an
        // attempt in the written log.
        callbackLogVo.setRetryTimes(callbackLogVo.getRetryTimes() + 1);
        String businessSystemCode = callbackLogVo.getBusinessSystemCode();
        String result = null;
        try {
            DynamicObject businessSystem = null;
            // For XKQJ there is no lookup or validation: businessSystem stays null, so
            // getCallbackUrl can only use the log's own URL, and AesUtil.getData receives null.
            if (!"XKQJ".equals(businessSystemCode)) {
                businessSystem = CallbackHelperUtil.getBusinessSystemByCode(businessSystemCode);
                CallbackResponseVo checkResult = CallbackHelperUtil.checkBusinessSystemValid(businessSystem);
                if (!ApiErrCodeEnum.OK.getCode().equals(checkResult.getCode())) {
                    responseVo.setCode(ApiErrCodeEnum.ERROR.getCode());
                    responseVo.setMessage(checkResult.getMessage());
                    // A null result makes finish store the response code as callback_result.
                    return finish(responseVo, callbackLog, callbackLogVo, null, flag);
                }
            }
            String callbackUrl = getCallbackUrl(callbackLogVo.getCallbackUrl(), businessSystem);
            // A blank URL is an error only for systems other than XKQJ; XKQJ goes on to post even
            // with a blank URL.
            if (StringUtils.isBlank(callbackUrl) && !"XKQJ".equals(businessSystemCode)) {
                responseVo.setCode(ApiErrCodeEnum.ERROR.getCode());
                responseVo.setMessage(ResManager.loadKDString("未配置业务系统回调地址", "SendCallBackHelper_1", "imc-bdm-common"));
                return finish(responseVo, callbackLog, callbackLogVo, null, flag);
            }
            // Stored so the written log records the URL that was actually used.
            callbackLogVo.setCallbackUrl(callbackUrl);

            Map<String, Object> requestDataMap = new HashMap<>(5);
            requestDataMap.put("interfaceCode", callbackLogVo.getBusinessType());
            // A null errorMsg means full success: returnCode "0" and returnMsg "success".
            // Otherwise the values are "1" and the message.
            requestDataMap.put("returnCode", errorMsg == null ? "0" : "1");
            requestDataMap.put("returnMsg", errorMsg == null ? "success" : errorMsg);
            requestDataMap.put("data", AesUtil.getData(businessSystem, AesUtil.MODE_ENCRYPT, jsonData));
            if (bizControl != null) {
                requestDataMap.put("bizControl", bizControl);
            }
            // This is the per-system EAS callback config. When it is non-null, parseResponse reads
            // errorCode instead of code, unless the reply has a success key.
            DynamicObject easCallBackConfig = BusinessDataServiceHelper.loadSingle("invsm_callback_config",
                    PropertieUtil.getAllPropertiesSplitByComma("invsm_callback_config"),
                    new QFilter("business_system_code", "=", businessSystemCode).toArray());
            result = ApiCallBackHelper.getPostResult(easCallBackConfig, businessSystemCode, callbackUrl, requestDataMap, jsonData);
            parseResponse(responseVo, easCallBackConfig, result);
        } catch (Exception e) {
            LOGGER.error(String.format("发票回调业务系统失败，返回报文：%s", result), e);
            responseVo.setCode(ApiErrCodeEnum.ERROR.getCode());
            responseVo.setMessage(e.getMessage());
        }
        return finish(responseVo, callbackLog, callbackLogVo, result, flag);
    }

    private static String getCallbackUrl(String callbackUrl, DynamicObject businessSystem) {
        // The log's own URL wins. Otherwise the first non-blank of the three fields is used, and
        // fields the object lacks are skipped. Example: callback_url blank and callback_url_two
        // "u2" gives "u2".
        if (StringUtils.isNotBlank(callbackUrl) || businessSystem == null) {
            return callbackUrl;
        }
        for (String field : new String[]{"callback_url", "callback_url_two", "callback_url_thr"}) {
            if (DynamicObjectUtil.checkDynamicObjectHasField(businessSystem, field)
                    && StringUtils.isNotBlank(businessSystem.getString(field))) {
                return businessSystem.getString(field);
            }
        }
        // Returns the original blank or null value when no field yields a URL.
        return callbackUrl;
    }

    /**
     * 解析对接方返回：有 success 时按其判断；EAS 按 errorCode（0 成功，2 部分成功带各单据错误）；否则按 code
     */
    private static void parseResponse(CallbackResponseVo responseVo, DynamicObject easCallBackConfig, String data) {
        if (StringUtils.isBlank(data)) {
            responseVo.setCode(ApiErrCodeEnum.ERROR.getCode());
            responseVo.setMessage(ResManager.loadKDString("请求业务系统返回数据为空", "SendCallBackHelper_2", "imc-bdm-common"));
            return;
        }
        try {
            JSONObject json = JSON.parseObject(data);
            String code;
            // The success key takes precedence even when an EAS config exists: true maps to the OK
            // code, and false or null maps to "9999".
            if (json.containsKey("success")) {
                code = Boolean.TRUE.equals(json.getBoolean("success")) ? ApiErrCodeEnum.OK.getCode() : "9999";
            } else if (easCallBackConfig != null) {
                // The JSON object is passed to EasBusinessHelper.handleEasResponse before
                // errorCode is read, so errorCode is read after that call.
                EasBusinessHelper.handleEasResponse(json);
                code = json.getString("errorCode");
            } else {
                code = json.getString("code");
            }
            // A missing code becomes the ERROR code. The message carries the raw reply whatever
            // the code.
            responseVo.setCode(StringUtils.isBlank(code) ? ApiErrCodeEnum.ERROR.getCode() : code);
            responseVo.setMessage(String.format(ResManager.loadKDString("对接方返回报文: %s", "SendCallBackHelper_3", "imc-bdm-common"), data));
        } catch (Exception e) {
            LOGGER.error(String.format("发票回调业务系统返回的异常报文是：%s", data), e);
            responseVo.setCode(ApiErrCodeEnum.ERROR.getCode());
            responseVo.setMessage(String.format(ResManager.loadKDString("对接方返回报文不一致：%s", "SendCallBackHelper_4", "imc-bdm-common"), data));
        }
    }

    private static CallbackResponseVo finish(CallbackResponseVo responseVo, DynamicObject callbackLog, CallbackLogVo callbackLogVo,
                                             String result, boolean updateLog) {
        // Success requires exactly the OK code; any other code, such as EAS "2" for partial
        // success, is written as a failure.
        boolean success = ApiErrCodeEnum.OK.getCode().equals(responseVo.getCode());
        // The VO's message is set even when the log is not written, so the returned data carries
        // it.
        callbackLogVo.setCallbackMessage(responseVo.getMessage());
        if (updateLog) {
            // A failed write-back is only logged, and the response is still returned.
            try {
                callbackLog.set("retry_times", callbackLogVo.getRetryTimes());
                callbackLog.set("callback_content", callbackLogVo.getCallbackContent());
                callbackLog.set("callback_url", callbackLogVo.getCallbackUrl());
                callbackLog.set("callback_status", success ? CALLBACK_STATUS_SUCCESS : CALLBACK_STATUS_FAIL);
                // Holds the raw reply when one arrived, and otherwise the response code.
                callbackLog.set("callback_result", result == null ? responseVo.getCode() : result);
                callbackLog.set("callback_message", responseVo.getMessage());
                callbackLog.set("update_time", new Date());
                ImcSaveServiceHelper.update(callbackLog);
            } catch (Exception e) {
                LOGGER.error(String.format("回写回调日志失败：%s", e.getMessage()), e);
            }
        }
        // Filled whatever updateLog is, so callers passing false can write the log themselves from
        // this JSON.
        responseVo.setData(JSON.toJSONString(callbackLogVo));
        return responseVo;
    }
}
