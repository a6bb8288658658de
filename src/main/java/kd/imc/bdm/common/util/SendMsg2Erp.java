/*
 * Sends a notice to a business system and returns its answer as a CallbackResponseVo; failures
 * come back as error results, not exceptions. For any code but XKQJ, the business system is first
 * looked up and validated and its first non-blank callback URL is chosen. The notice is wrapped in
 * an envelope whose data part is encrypted using the business system's settings. Any callback
 * config row saved for the system code is loaded. Envelope, URL and config are posted through
 * ApiCallBackHelper. The raw reply is parsed, and whether a callback config row was found decides
 * which field holds the result code.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.helper.EasBusinessHelper;
import kd.imc.bdm.common.helper.callback.ApiCallBackHelper;
import kd.imc.bdm.common.openapi.CallbackResponseVo;

import org.apache.commons.lang3.StringUtils;

/**
 * 通知业务系统（ERP）：按业务系统接入配置（invsm_app_access_config）的回调地址发送，
 * 报文与发票回调相同：{interfaceCode: 方法编码, returnCode, returnMsg, data: 按接入配置加密的通知内容}，
 * EAS（配置了 invsm_callback_config）、星空旗舰版、内部服务与 http 地址的发送方式同发票回调。
 */
public class SendMsg2Erp {

    private static final Log LOGGER = LogFactory.getLog(SendMsg2Erp.class);

    /**
     * 通知业务系统
     *
     * @param systemCode 业务系统编码
     * @param methodCode 方法编码（接口编码）
     * @param noticeData 通知内容
     * @return 业务系统返回，编码 0 为成功
     */
    public static CallbackResponseVo send(String systemCode, String methodCode, String noticeData) {
        // Declared outside the try so the catch can log whatever reply came back before a failure.
        String result = null;
        try {
            DynamicObject businessSystem = null;
            String url = null;
            // For XKQJ the lookup, validation and URL are skipped, so businessSystem and url stay
            // null and are passed on as null to the encryption and post calls.
            if (!"XKQJ".equals(systemCode)) {
                businessSystem = CallbackHelperUtil.getBusinessSystemByCode(systemCode);
                CallbackResponseVo checkResult = CallbackHelperUtil.checkBusinessSystemValid(businessSystem);
                // A failed validation result is returned as is, so the caller sees its code and
                // message.
                if (!ApiErrCodeEnum.OK.getCode().equals(checkResult.getCode())) {
                    return checkResult;
                }
                url = getCallbackUrl(businessSystem);
                if (StringUtils.isBlank(url)) {
                    return CallbackResponseVo.valueOfError(ApiErrCodeEnum.ERROR.getCode(),
                            String.format(ResManager.loadKDString("业务系统%s未配置回调地址", "SendMsg2Erp_0", "imc-bdm-common"), systemCode));
                }
            }
            Map<String, Object> requestDataMap = new HashMap<>(4);
            requestDataMap.put("interfaceCode", methodCode);
            // The return code and message are fixed success values; only the interface code and
            // data vary per call.
            requestDataMap.put("returnCode", "0");
            requestDataMap.put("returnMsg", "success");
            requestDataMap.put("data", AesUtil.getData(businessSystem, AesUtil.MODE_ENCRYPT, noticeData));

            // A missing row leaves the config null; parseResponse relies on that to pick the reply
            // format.
            DynamicObject easCallBackConfig = BusinessDataServiceHelper.loadSingle("invsm_callback_config",
                    PropertieUtil.getAllPropertiesSplitByComma("invsm_callback_config"),
                    new QFilter("business_system_code", "=", systemCode).toArray());
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("通知业务系统%s，方法%s", systemCode, methodCode));
            }
            // The raw notice is passed along with the envelope, and either may be used depending
            // on the target.
            result = ApiCallBackHelper.getPostResult(easCallBackConfig, systemCode, url, requestDataMap, noticeData);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("通知业务系统%s返回：%s", systemCode, result));
            }
            return parseResponse(easCallBackConfig, result);
        } catch (Exception e) {
            LOGGER.error(String.format("通知业务系统%s失败，返回报文：%s", systemCode, result), e);
            return CallbackResponseVo.valueOfError(ApiErrCodeEnum.ERROR.getCode(),
                    String.format(ResManager.loadKDString("通知业务系统失败：%s", "SendMsg2Erp_1", "imc-bdm-common"), e.getMessage()));
        }
    }

    private static String getCallbackUrl(DynamicObject businessSystem) {
        // The first non-blank URL wins, in this order; e.g. blank callback_url and a set
        // callback_url_two gives the second. The field check first lets entities that lack the
        // later fields pass.
        for (String field : new String[]{"callback_url", "callback_url_two", "callback_url_thr"}) {
            if (DynamicObjectUtil.checkDynamicObjectHasField(businessSystem, field)
                    && StringUtils.isNotBlank(businessSystem.getString(field))) {
                return businessSystem.getString(field);
            }
        }
        return null;
    }

    private static CallbackResponseVo parseResponse(DynamicObject easCallBackConfig, String data) {
        // An empty or blank reply is an error, not a success.
        if (StringUtils.isBlank(data)) {
            return CallbackResponseVo.valueOfError(ApiErrCodeEnum.ERROR.getCode(),
                    ResManager.loadKDString("请求业务系统返回数据为空", "SendMsg2Erp_2", "imc-bdm-common"));
        }
        try {
            JSONObject json = JSON.parseObject(data);
            String code;
            // A "success" flag takes priority: true maps to the OK code and anything else to
            // "9999". Otherwise EAS replies (config row present) use errorCode and other replies
            // use code.
            if (json.containsKey("success")) {
                code = Boolean.TRUE.equals(json.getBoolean("success")) ? ApiErrCodeEnum.OK.getCode() : "9999";
            } else if (easCallBackConfig != null) {
                // This runs on the parsed reply before errorCode is read from it.
                EasBusinessHelper.handleEasResponse(json);
                code = json.getString("errorCode");
            } else {
                code = json.getString("code");
            }
            CallbackResponseVo responseVo = new CallbackResponseVo();
            // A reply with no code is treated as an error.
            responseVo.setCode(StringUtils.isBlank(code) ? ApiErrCodeEnum.ERROR.getCode() : code);
            // The message falls back to the raw reply, which is also always kept as the data.
            responseVo.setMessage(StringUtils.isBlank(json.getString("message")) ? data : json.getString("message"));
            responseVo.setData(data);
            return responseVo;
        } catch (Exception e) {
            LOGGER.error(String.format("业务系统返回的异常报文是：%s", data), e);
            return CallbackResponseVo.valueOfError(ApiErrCodeEnum.ERROR.getCode(),
                    String.format(ResManager.loadKDString("对接方返回报文不一致：%s", "SendMsg2Erp_3", "imc-bdm-common"), data));
        }
    }
}
