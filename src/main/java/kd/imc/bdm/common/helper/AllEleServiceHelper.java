/*
 * Sends one request to the digital-invoice gateway for a tax number and turns the reply into an
 * AllEleResponseDTO. doPost gets credentials from getClientConfig and an access token from
 * getToken, and converts the request when the tax number uses the combined channel. It then
 * encrypts the JSON body, posts it and decodes the data with parseData. Tokens are cached per
 * client id and dropped after a failed reply or an exception. Failures come back as responses
 * built by fail, not as thrown exceptions.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;
import kd.imc.bdm.common.dto.allele.AllEleResponseDTO;
import kd.imc.bdm.common.dto.aws.AwsConfigDTO;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.service.AwsFpyService;
import kd.imc.bdm.common.util.AesUtil;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.HttpUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 数电（全电）网关请求
 * <p>
 * 按税号取数电账号配置（bdm_einvoice_account 的 clientid、clientsecret、encryptkey）作为客户端与密钥，未配置时取
 * 该税号的发票云配置或全局配置（AwsFpyService）；地址为发票云地址加请求的 request_path，请求体按客户端密钥 AES-GCM 加密。
 */
public class AllEleServiceHelper {

    private static final Log LOGGER = LogFactory.getLog(AllEleServiceHelper.class);

    private static final String TOKEN_CACHE_KEY = "bdm_allele_token:";
    /**
     * Lifetime passed to CacheHelper.put for each token.
     */
    private static final int TOKEN_TIME_OUT = 1800;

    private AllEleServiceHelper() {
    }

    /**
     * 请求数电网关
     *
     * @param taxNo    税号
     * @param request  请求，request_path 为接口路径
     * @param dataType 返回 data 的类型
     * @param <T>      返回 data 的类型
     * @return 网关返回
     */
    public static <T> AllEleResponseDTO<T> doPost(String taxNo, AllEleRequestDTO request, Class<T> dataType) {
        // Created up front and either filled from the reply or marked failed.
        AllEleResponseDTO<T> response = new AllEleResponseDTO<>();
        if (StringUtils.isBlank(taxNo) || request == null || StringUtils.isBlank(request.getRequest_path())) {
            return fail(response, ResManager.loadKDString("请求数电网关的税号和接口路径不能为空", "AllEleServiceHelper_0", "imc-bdm-common"));
        }
        AwsConfigDTO config = null;
        String result = null;
        try {
            AwsFpyService awsFpyService = AwsFpyService.newInstance();
            config = getClientConfig(awsFpyService, taxNo);
            // The id and secret get the token and the key encrypts the body, so all three are
            // required.
            if (StringUtils.isBlank(config.getClientId()) || StringUtils.isBlank(config.getClientSecret())
                    || StringUtils.isBlank(config.getEncryptKey())) {
                return fail(response, String.format(ResManager.loadKDString("税号%s未配置数电客户端信息，请先到“发票云->基础资料->数电配置”中配置", "AllEleServiceHelper_1", "imc-bdm-common"), taxNo));
            }
            // Only the combined channel replaces sendRequest. Leqi info is filled into the
            // caller's request first, so the conversion receives it already filled.
            AllEleRequestDTO sendRequest = request;
            if (EnterpriseHelper.isLeqiCombineChannel(taxNo)) {
                EnterpriseHelper.fillLeqiInfo(taxNo, sendRequest);
                sendRequest = LeqiCombineHelper.covertRequest2LeqiCobineRequest(sendRequest);
            }
            String token = getToken(awsFpyService, config);
            String baseUrl = awsFpyService.getBaseUrl();
            // Cuts one trailing slash, so a base ending in "/" plus the path "/api/x" gives no
            // double slash.
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            // Read from the caller's request, not the converted one, and "api/x" becomes "/api/x".
            String path = request.getRequest_path().startsWith("/") ? request.getRequest_path() : "/" + request.getRequest_path();
            String url = baseUrl + path + "?access_token=" + token + "&encry_type=GCM";
            String body = AesUtil.encrypt(JSON.toJSONString(sendRequest), config.getEncryptKey());
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("请求数电网关：税号%s，接口%s，客户端%s", taxNo, path, config.getClientId()));
            }
            result = HttpUtil.doPostJson(url, awsFpyService.getProxy(), null, body);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("数电网关返回：接口%s，%s", path, result));
            }
            // A blank reply fails without dropping the cached token.
            if (StringUtils.isBlank(result)) {
                return fail(response, ResManager.loadKDString("数电网关返回为空", "AllEleServiceHelper_2", "imc-bdm-common"));
            }
            JSONObject json = JSON.parseObject(result);
            response.setErrcode(json.getString("errcode"));
            response.setDescription(json.getString("description"));
            // Set only when present, so otherwise getSuccess falls back to checking errcode
            // against "0000".
            if (json.containsKey("success")) {
                response.setSuccess(json.getBoolean("success"));
            }
            response.setData(parseData(json.get("data"), config.getEncryptKey(), dataType));
            // Any unsuccessful reply drops the token, whatever the cause.
            if (!Boolean.TRUE.equals(response.getSuccess())) {
                // 失败时下次重新获取令牌
                CacheHelper.remove(TOKEN_CACHE_KEY + config.getClientId());
            }
            return response;
        } catch (Exception e) {
            // Catches failures from lookup, token fetch, encryption, HTTP and parsing. It logs the
            // raw reply if any, drops the token when a client id is known, and reports the
            // exception message.
            LOGGER.error(String.format("请求数电网关失败：税号%s，返回%s", taxNo, result), e);
            if (config != null && StringUtils.isNotBlank(config.getClientId())) {
                CacheHelper.remove(TOKEN_CACHE_KEY + config.getClientId());
            }
            return fail(response, String.format(ResManager.loadKDString("请求数电网关失败：%s", "AllEleServiceHelper_3", "imc-bdm-common"), e.getMessage()));
        }
    }

    /**
     * Uses the account row's three values when all are set. A row with only a client id takes the
     * rest from the AwsFpyService config for that id. No row or no id falls back to the tax
     * number's AwsFpyService config.
     */
    private static AwsConfigDTO getClientConfig(AwsFpyService awsFpyService, String taxNo) {
        DynamicObject account = QueryServiceHelper.queryOne("bdm_einvoice_account", "clientid,clientsecret,encryptkey",
                new QFilter("taxno", "=", taxNo).toArray());
        if (account != null && StringUtils.isNotBlank(account.getString("clientid"))) {
            if (StringUtils.isNotBlank(account.getString("clientsecret")) && StringUtils.isNotBlank(account.getString("encryptkey"))) {
                AwsConfigDTO config = new AwsConfigDTO();
                config.setClientId(account.getString("clientid"));
                config.setClientSecret(account.getString("clientsecret"));
                config.setEncryptKey(account.getString("encryptkey"));
                return config;
            }
            // 只配置了客户端id时，从发票云配置中取密钥
            return awsFpyService.getAwsConfig(account.getString("clientid"));
        }
        return AwsFpyService.getAwsConfigByTaxNo(taxNo);
    }

    /**
     * Fetches a token only on a cache miss, and caches it only when it is non-blank.
     */
    private static String getToken(AwsFpyService awsFpyService, AwsConfigDTO config) throws IOException {
        String key = TOKEN_CACHE_KEY + config.getClientId();
        String token = CacheHelper.get(key);
        if (StringUtils.isNotBlank(token)) {
            return token;
        }
        token = awsFpyService.getAccessToken(config.getClientId(), config.getClientSecret());
        if (StringUtils.isNotBlank(token)) {
            CacheHelper.put(key, token, TOKEN_TIME_OUT);
        }
        return token;
    }

    /**
     * 返回的 data：json 原样解析；文本不是 json 时按客户端密钥解密后解析
     */
    @SuppressWarnings("unchecked")
    private static <T> T parseData(Object data, String encryptKey, Class<T> dataType) throws Exception {
        // Null data gives null.
        if (data == null) {
            return null;
        }
        String text;
        if (data instanceof String) {
            text = ((String) data).trim();
            // Non-empty text not starting with { or [ is treated as ciphertext and decrypted
            // unless a String is wanted, while text such as "{...}" is parsed as is. Other objects
            // are re-serialized to text first.
            if (!text.isEmpty() && !text.startsWith("{") && !text.startsWith("[") && dataType != String.class) {
                text = AesUtil.decrypt(text, encryptKey);
            }
        } else {
            text = JSON.toJSONString(data);
        }
        if (StringUtils.isBlank(text)) {
            return null;
        }
        // String, JSONArray and JSONObject targets are returned directly; any other class is bound
        // by fastjson.
        if (dataType == String.class) {
            return (T) text;
        }
        if (dataType == JSONArray.class) {
            return (T) JSON.parseArray(text);
        }
        if (dataType == JSONObject.class) {
            return (T) JSON.parseObject(text);
        }
        return JSON.parseObject(text, dataType);
    }

    /**
     * Sets the FAIL code, an explicit false success and the message, and returns the same object.
     */
    private static <T> AllEleResponseDTO<T> fail(AllEleResponseDTO<T> response, String description) {
        response.setErrcode(ErrorType.FAIL.getCode());
        response.setDescription(description);
        response.setSuccess(Boolean.FALSE);
        return response;
    }
}
