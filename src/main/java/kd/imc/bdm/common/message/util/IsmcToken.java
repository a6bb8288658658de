/*
 * Obtains and caches a tax-control cloud access token and builds request URLs against its
 * configured address. The constructor loads the bdm_ismc_config map once. getToken uses the cached
 * token, or calls loginIsmc, which checks the address and app id, runs the static login and caches
 * the token. login makes two posts through post, and post turns transport errors, empty replies,
 * bad JSON and unsuccessful statuses into MsgException. The static login methods need no instance
 * or cache.
 */
package kd.imc.bdm.common.message.util;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 税控系统云（ISMC）连接配置与访问令牌
 * <p>
 * 配置取自参数配置 bdm_ismc_config（与移动云 bdm_ismc_config_move 同一规则）：
 * 地址 bdm_ismc_config_cloud_url、代理 bdm_ismc_config_cloud_url_proxy、应用 bdm_ismc_config_cloud_appid、
 * 密钥 bdm_ismc_config_cloud_appsecuret、数据中心 bdm_ismc_config_cloud_accountid、用户 bdm_ismc_config_cloud_user，
 * 部署方式 bdm_ismc_config_deploy（imc_deploy_private 为私有云，走内部服务）。
 * 令牌通过苍穹开放平台登录（getAppToken.do 取应用令牌，再 login.do 取访问令牌）获取，并缓存一小时。
 */
public class IsmcToken {

    private static final Log LOGGER = LogFactory.getLog(IsmcToken.class);

    public static final String ISMC_CONFIG_KEY = "bdm_ismc_config";
    private static final String INCLUDE_KEY = "_cloud";
    public static final String URL = ISMC_CONFIG_KEY + INCLUDE_KEY + "_url";
    /**
     * PROXY is built from URL, so changing URL changes both keys.
     */
    public static final String PROXY = URL + "_proxy";
    public static final String APPID = ISMC_CONFIG_KEY + INCLUDE_KEY + "_appid";
    public static final String ACCOUNTID = ISMC_CONFIG_KEY + INCLUDE_KEY + "_accountid";
    public static final String APP_SECURET = ISMC_CONFIG_KEY + INCLUDE_KEY + "_appsecuret";
    public static final String USER = ISMC_CONFIG_KEY + INCLUDE_KEY + "_user";

    /**
     * The cache key is fixed, so every instance reads and writes the same cached token.
     */
    private static final String TOKEN_NAME = "ISMC_APP_TOKEN";
    private static final int TOKEN_TIME_OUT = 3600;

    /** 苍穹开放平台：获取应用令牌 */
    private static final String APP_TOKEN_PATH = "/api/getAppToken.do";
    /** 苍穹开放平台：用户登录获取访问令牌 */
    private static final String LOGIN_PATH = "/api/login.do";
    private static final String DEFAULT_USER_TYPE = "UserName";

    private final Map<String, String> config;

    public IsmcToken() {
        // Configuration is read only here; later changes are seen only by a new instance.
        this.config = ImcConfigUtil.getValue(ISMC_CONFIG_KEY);
    }

    /**
     * 税控系统云配置项
     *
     * @param key 配置项，如 bdm_ismc_config_deploy
     * @return 配置值，未配置时为 null
     */
    public String getConfig(String key) {
        return config.get(key);
    }

    /**
     * 获取访问令牌，缓存中没有时登录税控系统云
     *
     * @return access_token
     */
    public String getToken() {
        String token = CacheHelper.get(TOKEN_NAME);
        // The text "null" is treated like a missing token, so a cached "null" string triggers a
        // fresh login.
        if (StringUtils.isBlank(token) || "null".equals(token)) {
            token = loginIsmc();
        }
        return token;
    }

    private String loginIsmc() {
        if (LOGGER.isInfoEnabled()) {
            // 只记录配置项名称，不记录密钥
            LOGGER.info(String.format("获取税控系统云配置：%s", config.keySet()));
        }
        // Only the address and app id are required here; a blank secret, account or user is still
        // sent and left for the server to reject.
        if (StringUtils.isBlank(getConfig(URL)) || StringUtils.isBlank(getConfig(APPID))) {
            throw new MsgException(ErrorType.FAIL.getCode(), ResManager.loadKDString("未初始化税控系统云，请先初始化，发票云》系统管理》云应用参数配置",
                    "IsmcToken_0", "imc-bdm-common"));
        }
        String token = login(getConfig(URL), getProxy(), getConfig(APPID), getConfig(APP_SECURET), getConfig(ACCOUNTID), getConfig(USER));
        // Cached only after login returns; a failed login throws before anything is stored.
        CacheHelper.put(TOKEN_NAME, token, TOKEN_TIME_OUT);
        return token;
    }

    /**
     * 税控系统云请求地址
     *
     * @param pathAndQuery 路径及参数，如 /kapi/app/dim/msgreceive?access_token=xxx
     * @return 完整地址
     */
    public String getRequestUrl(String pathAndQuery) {
        String url = getConfig(URL);
        if (StringUtils.isBlank(url)) {
            throw new MsgException(ErrorType.FAIL.getCode(), ResManager.loadKDString("未配置税控系统云地址，请先初始化，发票云》系统管理》云应用参数配置",
                    "IsmcToken_1", "imc-bdm-common"));
        }
        if (url.endsWith("/") && pathAndQuery.startsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url + pathAndQuery;
    }

    /**
     * 税控系统云代理
     *
     * @return 代理地址，未配置时为 null
     */
    public String getProxy() {
        return getConfig(PROXY);
    }

    /**
     * 登录苍穹开放平台，按用户名登录
     *
     * @see #login(String, String, String, String, String, String, String)
     */
    public static String login(String url, String proxy, String appId, String appSecret, String accountId, String user) {
        return login(url, proxy, appId, appSecret, accountId, user, DEFAULT_USER_TYPE);
    }

    /**
     * 登录苍穹开放平台：先以应用 id 与密钥取应用令牌，再以应用令牌与用户取访问令牌
     *
     * @param url       服务地址
     * @param proxy     代理，可为空
     * @param appId     第三方应用 id
     * @param appSecret 第三方应用密钥
     * @param accountId 数据中心 id
     * @param user      用户
     * @param userType  用户类型（UserName、Mobile、Email 等），为空时按用户名
     * @return access_token
     */
    public static String login(String url, String proxy, String appId, String appSecret, String accountId, String user, String userType) {
        if (StringUtils.isBlank(url)) {
            throw new MsgException(ErrorType.FAIL.getCode(), ResManager.loadKDString("登录地址为空", "IsmcToken_2", "imc-bdm-common"));
        }
        String baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        String language = "zh_CN";

        Map<String, Object> appTokenParam = new HashMap<>(4);
        appTokenParam.put("appId", appId);
        appTokenParam.put("appSecuret", appSecret);
        appTokenParam.put("accountId", accountId);
        appTokenParam.put("language", language);
        // The second step needs this app_token; a blank value stops before the login post.
        JSONObject appTokenData = post(baseUrl + APP_TOKEN_PATH, proxy, appTokenParam, "getAppToken");
        String appToken = appTokenData.getString("app_token");
        if (StringUtils.isBlank(appToken)) {
            throw new MsgException(ErrorType.FAIL.getCode(), ResManager.loadKDString("获取应用令牌失败：返回的app_token为空", "IsmcToken_3", "imc-bdm-common"));
        }

        Map<String, Object> loginParam = new HashMap<>(6);
        loginParam.put("user", user);
        loginParam.put("apptoken", appToken);
        loginParam.put("accountId", accountId);
        // A blank userType falls back to UserName.
        loginParam.put("usertype", StringUtils.isBlank(userType) ? DEFAULT_USER_TYPE : userType);
        loginParam.put("language", language);
        JSONObject loginData = post(baseUrl + LOGIN_PATH, proxy, loginParam, "login");
        String accessToken = loginData.getString("access_token");
        if (StringUtils.isBlank(accessToken)) {
            throw new MsgException(ErrorType.FAIL.getCode(), ResManager.loadKDString("登录失败：返回的access_token为空", "IsmcToken_4", "imc-bdm-common"));
        }
        return accessToken;
    }

    private static JSONObject post(String url, String proxy, Map<String, Object> param, String action) {
        String result;
        try {
            result = HttpUtil.doPostJson(url, proxy, null, JSONObject.toJSONString(param));
        } catch (IOException e) {
            // The IOException is wrapped with the action name ("getAppToken" or "login") so the
            // caller can tell which step failed.
            throw new MsgException(e, String.format(ResManager.loadKDString("请求%1$s失败：%2$s", "IsmcToken_5", "imc-bdm-common"), action, e.getMessage()));
        }
        if (LOGGER.isInfoEnabled()) {
            // 返回报文包含令牌，不写入日志
            LOGGER.info(String.format("%s_result received, url:%s", action, url));
        }
        if (StringUtils.isBlank(result)) {
            throw new MsgException(ErrorType.FAIL.getCode(), String.format(ResManager.loadKDString("请求%s返回为空", "IsmcToken_6", "imc-bdm-common"), action));
        }
        JSONObject json;
        try {
            json = JSONObject.parseObject(result);
        } catch (Exception e) {
            throw new MsgException(e, String.format(ResManager.loadKDString("请求%1$s返回报文有误：%2$s", "IsmcToken_7", "imc-bdm-common"), action, result));
        }
        // status decides when present, even if errorCode is "0"; otherwise errorCode must equal
        // "0". Example: {"errorCode":"0","data":{...}} succeeds, while
        // {"status":false,"errorCode":"0"} fails.
        boolean success = json.containsKey("status") ? Boolean.TRUE.equals(json.getBoolean("status")) : "0".equals(json.getString("errorCode"));
        JSONObject data = json.getJSONObject("data");
        if (!success || data == null) {
            // The reply's errorCode is reused when present, and otherwise FAIL; the text comes
            // from the reply's message field.
            String code = StringUtils.isBlank(json.getString("errorCode")) ? ErrorType.FAIL.getCode() : json.getString("errorCode");
            throw new MsgException(code, String.format(ResManager.loadKDString("请求%1$s失败：%2$s", "IsmcToken_5", "imc-bdm-common"), action, json.getString("message")));
        }
        return data;
    }
}
