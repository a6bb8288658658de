/*
 * Looks up business system access records, validates them and the EAS callback configuration, and
 * posts callback payloads to EAS. getBusinessSystemByCode loads a record by code and
 * checkBusinessSystemValid turns it into a success or error response. checkInvsmCallBackConfig
 * throws when a required EAS setting is blank; postEas needs a configuration that passes it.
 * postEas trims the base URL and obtains a token through getEasToken, which reuses a token cached
 * per business system code or logs in and caches a new one. It then posts the body to the open API
 * with that token.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.constant.CommonConstant;
import kd.imc.bdm.common.helper.callback.SendCallBackHelper;
import kd.imc.bdm.common.openapi.CallbackResponseVo;

import org.apache.commons.lang3.StringUtils;

/**
 * 业务系统回调辅助：业务系统接入配置（invsm_app_access_config）与 EAS 回调配置（invsm_callback_config）
 */
public class CallbackHelperUtil {

    private static final Log LOGGER = LogFactory.getLog(CallbackHelperUtil.class);

    private static final String APP_ACCESS_CONFIG = "invsm_app_access_config";

    /** EAS 开放接口：登录 */
    private static final String EAS_LOGIN_PATH = "/api/login";
    /** EAS 开放接口：调用 facade */
    private static final String EAS_OPENAPI_PATH = "/api/openapi";
    /**
     * Prefix of the cache key; the business system code is appended, so each system keeps its own
     * EAS token.
     */
    private static final String EAS_TOKEN_CACHE = "imc_eas_callback_token_";
    /**
     * Expiry passed to CacheHelper.put for a newly obtained token; once it lapses, the next call
     * logs in again.
     */
    private static final int EAS_TOKEN_TIME_OUT = 1800;

    /**
     * 按编码查询业务系统接入配置
     *
     * @param code 业务系统编码
     * @return 接入配置，没有时为 null
     */
    public static DynamicObject getBusinessSystemByCode(String code) {
        if (StringUtils.isBlank(code)) {
            return null;
        }
        // Loads every property that PropertieUtil lists for the entity and returns the single
        // record whose code matches, or null when none does; a blank code returns null without a
        // query.
        return BusinessDataServiceHelper.loadSingle(APP_ACCESS_CONFIG,
                PropertieUtil.getAllPropertiesSplitByComma(APP_ACCESS_CONFIG),
                new QFilter("code", "=", code).toArray());
    }

    /**
     * 是否财务应收（助贷）业务系统，其回调按应收单据进行
     *
     * @param businessSystemCode 业务系统编码
     * @return true 为应收单据回调
     */
    public static boolean isFromArIssueBill(String businessSystemCode) {
        // Plain string equality, so a null code gives false.
        return CommonConstant.SYSTEM_SOURCE_ARFI.equals(businessSystemCode);
    }

    /**
     * 校验业务系统是否可用：已启用，且配置了加密方式时有加密密钥
     *
     * @param businessSystem 业务系统接入配置
     * @return 编码 0 为可用，否则带原因
     */
    public static CallbackResponseVo checkBusinessSystemValid(DynamicObject businessSystem) {
        if (businessSystem == null) {
            return CallbackResponseVo.valueOfError(ApiErrCodeEnum.ERROR.getCode(),
                    ResManager.loadKDString("无此业务系统", "CallbackHelperUtil_0", "imc-bdm-common"));
        }
        String code = businessSystem.getString("code");
        // Only the value "1" counts as enabled; null or any other value yields an error response
        // that names the code.
        if (!"1".equals(businessSystem.getString("enable"))) {
            return CallbackResponseVo.valueOfError(ApiErrCodeEnum.ERROR.getCode(),
                    String.format(ResManager.loadKDString("业务系统%s未启用", "CallbackHelperUtil_1", "imc-bdm-common"), code));
        }
        String encryptionType = businessSystem.getString("encryption_type");
        // A key is required only when the encryption type is non-blank and, after trimming,
        // differs from "1"; a blank type needs no key.
        if (StringUtils.isNotBlank(encryptionType) && !"1".equals(encryptionType.trim())
                && StringUtils.isBlank(businessSystem.getString("encrypt_key"))) {
            return CallbackResponseVo.valueOfError(ApiErrCodeEnum.ERROR.getCode(),
                    String.format(ResManager.loadKDString("业务系统%s配置了加密方式，但未配置加密密钥", "CallbackHelperUtil_2", "imc-bdm-common"), code));
        }
        return CallbackResponseVo.valueOfSuccess(ResManager.loadKDString("业务系统可用", "CallbackHelperUtil_3", "imc-bdm-common"), null);
    }

    /**
     * 校验 EAS 回调配置：地址、用户名、密码、数据中心均不能为空
     *
     * @param callbackConfig EAS 回调配置
     * @throws KDBizException 配置不完整时
     */
    public static void checkInvsmCallBackConfig(DynamicObject callbackConfig) {
        if (callbackConfig == null) {
            throw new KDBizException(ResManager.loadKDString("未找到EAS回调配置", "CallbackHelperUtil_4", "imc-bdm-common"));
        }
        // Every blank setting is collected before throwing, so one message names all missing items
        // joined by 、 instead of stopping at the first.
        List<String> missing = new ArrayList<>(4);
        if (StringUtils.isBlank(callbackConfig.getString("url"))) {
            missing.add(ResManager.loadKDString("EAS地址", "CallbackHelperUtil_5", "imc-bdm-common"));
        }
        if (StringUtils.isBlank(callbackConfig.getString("username"))) {
            missing.add(ResManager.loadKDString("用户名", "CallbackHelperUtil_6", "imc-bdm-common"));
        }
        if (StringUtils.isBlank(callbackConfig.getString("password"))) {
            missing.add(ResManager.loadKDString("密码", "CallbackHelperUtil_7", "imc-bdm-common"));
        }
        if (StringUtils.isBlank(callbackConfig.getString("datacenter"))) {
            missing.add(ResManager.loadKDString("数据中心", "CallbackHelperUtil_8", "imc-bdm-common"));
        }
        if (!missing.isEmpty()) {
            throw new KDBizException(String.format(ResManager.loadKDString("业务系统%1$s的EAS回调配置不完整，未配置：%2$s", "CallbackHelperUtil_9", "imc-bdm-common"),
                    callbackConfig.getString("business_system_code"), String.join("、", missing)));
        }
    }

    /**
     * 按 EAS 回调配置登录 EAS 并调用其开放接口
     *
     * @param callbackConfig     EAS 回调配置
     * @param body               请求报文（见 EasBusinessHelper.getEasRequestData）
     * @param businessSystemCode 业务系统编码
     * @return EAS 返回报文
     * @throws IOException 请求失败时
     */
    public static String postEas(DynamicObject callbackConfig, String body, String businessSystemCode) throws IOException {
        // url must be non-null, which checkInvsmCallBackConfig ensures when it runs first; a
        // trailing slash is removed so that appending /api/openapi never produces a double slash.
        String baseUrl = callbackConfig.getString("url").trim();
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        // The same callback timeout is used for both timeout arguments of the login request and of
        // the open API request.
        int timeOut = SendCallBackHelper.getCallBackTimeOut();
        String token = getEasToken(callbackConfig, baseUrl, businessSystemCode, timeOut);
        // The token travels as a query parameter on the open API URL.
        String url = baseUrl + EAS_OPENAPI_PATH + "?token=" + token;
        if (LOGGER.isInfoEnabled()) {
            // The logged URL leaves out the token query parameter.
            LOGGER.info(String.format("回调EAS url:%s, 业务系统:%s", baseUrl + EAS_OPENAPI_PATH, businessSystemCode));
        }
        // No extra headers are sent; the body is posted as JSON unchanged.
        String result = HttpUtil.doPostJson(url, new HashMap<>(2), body, timeOut, timeOut);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("回调EAS返回:%s", result));
        }
        return result;
    }

    private static String getEasToken(DynamicObject callbackConfig, String baseUrl, String businessSystemCode, int timeOut) throws IOException {
        // One cache entry per business system code, so systems with different EAS accounts do not
        // share tokens.
        String cacheKey = EAS_TOKEN_CACHE + businessSystemCode;
        String token = CacheHelper.get(cacheKey);
        // A cached non-blank token is returned without contacting EAS.
        if (StringUtils.isNotBlank(token)) {
            return token;
        }
        // The login payload takes user, password and dataCenter from the configuration, plus the
        // fixed language value "L2".
        Map<String, Object> param = new HashMap<>(4);
        param.put("user", callbackConfig.getString("username"));
        param.put("password", callbackConfig.getString("password"));
        param.put("dataCenter", callbackConfig.getString("datacenter"));
        param.put("language", "L2");
        String result = HttpUtil.doPostJson(baseUrl + EAS_LOGIN_PATH, new HashMap<>(2), JSONObject.toJSONString(param), timeOut, timeOut);
        // A blank response, unparsable JSON and a missing data.token each throw IOException, so
        // callers handle a single failure type; the EAS message is included when the token is
        // missing.
        if (StringUtils.isBlank(result)) {
            throw new IOException(ResManager.loadKDString("登录EAS返回为空", "CallbackHelperUtil_10", "imc-bdm-common"));
        }
        JSONObject json;
        try {
            json = JSONObject.parseObject(result);
        } catch (Exception e) {
            throw new IOException(String.format(ResManager.loadKDString("登录EAS返回报文有误：%s", "CallbackHelperUtil_11", "imc-bdm-common"), result), e);
        }
        // A response without a data object leaves token null and falls through to the failure
        // below.
        JSONObject data = json.getJSONObject("data");
        token = data == null ? null : data.getString("token");
        if (StringUtils.isBlank(token)) {
            throw new IOException(String.format(ResManager.loadKDString("登录EAS失败：%s", "CallbackHelperUtil_12", "imc-bdm-common"), json.getString("message")));
        }
        // Only a non-blank token reaches the cache.
        CacheHelper.put(cacheKey, token, EAS_TOKEN_TIME_OUT);
        return token;
    }
}
