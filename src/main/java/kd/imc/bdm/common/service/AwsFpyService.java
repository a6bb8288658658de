/*
 * Client for the invoice cloud HTTP API. newInstance reads the base URL and an optional proxy from
 * config "dim_imc_config_fpy" and fails when the URL is blank. postAppJson(msgType, orgId, body,
 * clientId) resolves credentials from the global config or from an "er_bd_kdinvoicecloudcfg" row,
 * gets an access token cached per org, builds the endpoint URL with that token, AES-encrypts the
 * JSON body with the configured key and posts it. Tokens come from a signed request to the OAuth
 * token path on the base URL. Static helpers look up credentials by tax number and rewrite the
 * default host addresses in a URL to the configured address.
 */
package kd.imc.bdm.common.service;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.constant.AwsFpyConstant;
import kd.imc.bdm.common.dto.aws.AwsConfigDTO;
import kd.imc.bdm.common.helper.UnitTestHelper;
import kd.imc.bdm.common.util.AesUtil;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.MD5;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang3.StringUtils;

/**
 * 新版AWS服务，支持系统级与组织级配置，支持使用全局配置
 */
public class AwsFpyService {

    private static Log LOGGER = LogFactory.getLog(AwsFpyService.class);

    /**
     * Set once by newInstance; token and endpoint URLs are built by appending a path to it.
     */
    private String baseUrl;

    /**
     * Passed to every POST through HttpUtil; the GET in getAppJson does not use it.
     */
    private String proxy;

    private AwsFpyService(String baseUrl, String proxy) {
        this.baseUrl = baseUrl;
        this.proxy = proxy;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getProxy() {
        return proxy;
    }

    /**
     * Throws a KDBizException asking the user to set up authorization when the URL is blank; the
     * proxy may be blank.
     */
    public static AwsFpyService newInstance() {
        Map<String, String> dimImcConfigFpyMap = ImcConfigUtil.getValue("dim_imc_config_fpy");
        String url = ImcConfigUtil.getValue(dimImcConfigFpyMap, "url", "dim_imc_config_fpy_url");
        if (StringUtils.isBlank(url)) {
            throw new KDBizException(ResManager.loadKDString("请先到发票云》系统管理》发票云授权配置,配置好授权信息",
                    "AwsFpyService_0", "imc-bdm-common",new Object[0]));
        }
        return new AwsFpyService(url,ImcConfigUtil.getValue(dimImcConfigFpyMap, "proxy", "dim_imc_config_fpy_url_proxy"));
    }

    public JSONObject postAppJson(String msgType, Long orgId, Map<String, Object> body, String inputClientId) {
        JSONObject result = new JSONObject();
        try {
            // Order matters: credentials first, then a token from them, then the URL with that
            // token, then encryption with the same credentials' key.
            AwsConfigDTO configResult = getAwsConfig(inputClientId);
            String token = getAccessToken(orgId, configResult);
            String url = getUrl(msgType, token);
            String req = AesUtil.encrypt(JSONObject.toJSONString(body), configResult.getEncryptKey());
            if(LOGGER.isInfoEnabled()){
                LOGGER.info(MessageFormat.format("开始同步aws销项数据,请求地址{0},请求参数{1},加密后字符串{2}", url, JSONObject.toJSONString(body), req));
            }
            // Returns the parsed response as is; this is null when posting or parsing failed,
            // because the three-argument overload catches those exceptions.
            return postAppJson(url, req, "UTF-8");
        } catch (GeneralSecurityException e1) {
            LOGGER.error("请求发票云加密异常",e1);
            result.put("description", ResManager.loadKDString("AES加密失败","AwsFpyService_3","imc-bdm-common",new Object[0]));
        } catch (Exception e) {
            LOGGER.error("请求发票云异常",e);
            result.put("description",e.getMessage());
        }
        // Local failures become a response-shaped object with errcode "0001" and a description, so
        // callers can handle them like a remote error.
        result.put("errcode","0001");
        return result;
    }

    /**
     * The charset argument is not used and the proxy comes from the instance; any exception,
     * network errors included, yields null.
     */
    public JSONObject postAppJson(String url, String body, String charset) {

        try {
            return JSONObject.parseObject(HttpUtil.doPostJson(url,proxy,null,body));
        } catch (Exception e) {
            LOGGER.error("postAppJson-Exception:",e);
            return null;
        }
    }

    /**
     * Unlike the three-argument overload, network IOExceptions propagate; only a parse failure
     * returns null, with the raw text logged.
     */
    public JSONObject postAppJson(String url, String body) throws IOException {
        String str = HttpUtil.doPostJson(url,proxy,null,body);
        try {
            return JSONObject.parseObject(str);
        } catch (Exception e) {
            LOGGER.error("postAppJson-Exception:"+str,e);
            return null;
        }
    }

    /**
     * Credentials come from the tax-number lookup, and the token is requested fresh each time
     * without the per-org cache.
     */
    public JSONObject getAppJson(String msgType, String taxNo, Map<String,String> param) throws IOException{
        AwsConfigDTO awsConfig = getAwsConfigByTaxNo(taxNo);
        String accessToken = getAccessToken(awsConfig.getClientId(), awsConfig.getClientSecret());
        String url = getUrl(msgType,accessToken);
        return getAppJson(url,param);
    }
    /**
     * Plain GET without the proxy; a parse failure logs the raw text and returns null.
     */
    public JSONObject getAppJson(String url, Map<String,String> param){
        String str  = HttpUtil.doGet(url,param);
        try {
            return JSONObject.parseObject(str);
        } catch (Exception e) {
            LOGGER.error("getAppJson-Exception:"+str,e);
            return null;
        }
    }

    public String getAccessToken(Long orgId, AwsConfigDTO configResult) throws IOException {
        // One cached token per org id, so different orgs never share an entry.
        String key = "bdm_aws_fpy_token:" + orgId;
        String token = CacheHelper.get(key);
        if (StringUtils.isNotEmpty(token)) {
            return token;
        }
        LOGGER.info("获取发票云配置：客户端id="+configResult.getClientId());
        String access_token = getAccessToken(configResult.getClientId(),configResult.getClientSecret());
        if (StringUtils.isNotEmpty(access_token)) {
            // Cached for 1800 seconds; an empty token is not cached, so the next call requests a
            // new one.
            CacheHelper.put(key, access_token, 1800);
        }
        return access_token;
    }

    public String getAccessToken(String clientId,String clientSecret) throws IOException {
        JSONObject jsonObject = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature is the MD5 hex of clientId, clientSecret and the millisecond timestamp
        // joined in that order; the timestamp is sent alongside it and the secret is not.
        String sign = MD5.md5Hex(clientId + clientSecret + timestamp);
        String url = baseUrl + "/base/oauth/token";
        jsonObject.put("sign", sign);
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("client_id", clientId);
        LOGGER.info("请求发票云token 客户端id:"+clientId);
        LOGGER.info("请求发票云token:" + url + " param:" + jsonObject.toJSONString());

        JSONObject resultObj;
        // In unit-test mode no request is sent and an empty object stands in, so the errcode check
        // below does not pass.
        if (UnitTestHelper.isUnitTest()) {
            resultObj = new JSONObject();
        } else {
            resultObj = postAppJson(url, jsonObject.toJSONString());
        }
        // "0000" is the success code; any other code throws a KDBizException with the server's
        // description.
        if ("0000".equals(resultObj.get("errcode"))) {
            return resultObj.getString("access_token");
        }
        LOGGER.info("请求发票云token失败:"+resultObj);
        throw new KDBizException(resultObj.getString("description"));
    }

    public AwsConfigDTO getAwsConfig(String inputClientId){
        // A blank client id is rejected before any config is read.
        if (StringUtils.isBlank(inputClientId)) {
            LOGGER.error("dim_imc_config_fpy_clientId配置为空");
            throw new KDBizException(String.format(ResManager.loadKDString("%s_clientId配置为空","AwsFpyService_14","imc-bdm-common",new Object[0]),"dim_imc_config_fpy"));
        }
        AwsConfigDTO awsConfig = new AwsConfigDTO();
        Map<String, String> awsConfigMap = ImcConfigUtil.getValue("dim_imc_config_fpy");
        // Global credentials are used when the caller passes "use_tenant_clientid" or the global
        // flag is "1"; otherwise the client id is looked up in the invoice cloud config.
        if("use_tenant_clientid".equals(inputClientId) || "1".equals(ImcConfigUtil.getValue(awsConfigMap,"use_tenant_clientid","dim_imc_config_fpy_use_tenant_clientid"))){
            //使用全局配置中的clientid与key
            awsConfig.setClientId(ImcConfigUtil.getValue(awsConfigMap,"clientid","dim_imc_config_fpy_clientid"));
            awsConfig.setClientSecret(ImcConfigUtil.getValue(awsConfigMap,"clientsecret","dim_imc_config_fpy_clientsecret"));
            awsConfig.setEncryptKey(ImcConfigUtil.getValue(awsConfigMap,"encryptkey","dim_imc_config_fpy_encryptkey"));
        }else{
            DynamicObject configResult = QueryServiceHelper.queryOne("er_bd_kdinvoicecloudcfg","client_id,client_secret,encrypt_key", new QFilter("client_id", "=",inputClientId).toArray());
            // The matching row must have client id, secret and key all filled, otherwise a
            // KDBizException names the requested client id.
            if (configResult == null || StringUtils.isBlank(configResult.getString("client_id"))
                    || StringUtils.isBlank(configResult.getString("client_secret"))
                    || StringUtils.isBlank(configResult.getString("encrypt_key"))) {
                LOGGER.error("当前组织未配置发票云接口参数，请先配置发票云接口参数");
                throw new KDBizException(String.format(ResManager.loadKDString("获取发票云配置有误，clientid为%s，无法同步，请前往系统服务云-》基础资料-》财务数据-》发票云配置中进行相关配置","AwsFpyService_12","imc-bdm-common",new Object[0]),inputClientId));
            }
            awsConfig.setClientId(configResult.getString("client_id"));
            awsConfig.setClientSecret(configResult.getString("client_secret"));
            awsConfig.setEncryptKey(configResult.getString("encrypt_key"));
        }
        return awsConfig;
    }

    public String getUrl(String type,String token) {
        // Every call adds the token as a query parameter and asks for GCM encryption, which
        // matches the AES encryption of the body in postAppJson.
        return baseUrl + AwsFpyConstant.getUrl(type) + "?access_token="+token+"&encry_type=GCM";
    }




    /**
     * Static, so it reads the global config directly instead of using instance fields; the
     * returned DTO also carries the url and proxy.
     */
    public static AwsConfigDTO getAwsConfigByTaxNo(Object taxNo) {

        // Only enabled rows whose tax registration number matches are considered.
        QFilter enableQFilter = new QFilter("enable", "=", Boolean.TRUE)
                .and("taxregnum", "=", taxNo);
        DynamicObject configResult = QueryServiceHelper.queryOne("er_bd_kdinvoicecloudcfg",
                "client_id,client_secret,encrypt_key", new QFilter[]{enableQFilter});
        Map<String, String> awsConfigMap = ImcConfigUtil.getValue("dim_imc_config_fpy");
        AwsConfigDTO awsConfig;
        // Without a complete row it falls back to the global credentials rather than throwing,
        // unlike getAwsConfig.
        if (configResult == null || StringUtils.isBlank(configResult.getString("client_id"))
                || StringUtils.isBlank(configResult.getString("client_secret"))
                || StringUtils.isBlank(configResult.getString("encrypt_key"))) {
            // 未配置发票云配置时，使用全局配置
            if(LOGGER.isInfoEnabled()){
                LOGGER.info("未成系统云中获取到clientid，从全局配置中获取");
            }
            awsConfig = new AwsConfigDTO();
            awsConfig.setClientId(ImcConfigUtil.getValue(awsConfigMap,"clientid","dim_imc_config_fpy_clientid"));
            awsConfig.setClientSecret(ImcConfigUtil.getValue(awsConfigMap,"clientsecret","dim_imc_config_fpy_clientsecret"));
            awsConfig.setEncryptKey(ImcConfigUtil.getValue(awsConfigMap,"encryptkey","dim_imc_config_fpy_encryptkey"));
        } else {
            // Row columns are copied into the DTO by DynamicObjectUtil.
            awsConfig = DynamicObjectUtil.dynamicObject2Bean(AwsConfigDTO.class, configResult);
        }

        awsConfig.setUrl(ImcConfigUtil.getValue(awsConfigMap, "url", "dim_imc_config_fpy_url"));
        awsConfig.setProxyUrl(ImcConfigUtil.getValue(awsConfigMap, "proxy", "dim_imc_config_fpy_url_proxy"));
        return awsConfig;
    }


    /**
     * 将url中的发票云默认域名替换为配置的地址（优先使用replace_url_config，否则使用dim_imc_config_fpy中的url）
     */
    @SdkDeprecated
    public static String replaceUrl(String url) {
        // Blank input is returned unchanged.
        if (StringUtils.isBlank(url)) {
            return url;
        }
        Map<String, String> config = ImcConfigUtil.getValue("replace_url_config");
        // A configured replacement pair wins and ends the method; replaceAll treats beReplaced as
        // a regex, so a "." in it matches any character.
        if (!CollectionUtils.isEmpty(config) && StringUtils.isNotBlank(config.get("beReplaced")) && StringUtils.isNotBlank(config.get("replaceTo"))) {
            url = url.replaceAll(config.get("beReplaced"), config.get("replaceTo"));
            if(LOGGER.isInfoEnabled()){
                LOGGER.info(String.format("替换后的地址为%s",url));
            }

            return url;
        }
        Map<String, String> map = ImcConfigUtil.getValue("dim_imc_config_fpy");
        String awsUrl = ImcConfigUtil.getValue(map, "url", "dim_imc_config_fpy_url");
        if (StringUtils.isNotBlank(awsUrl)) {
            // A trailing slash is trimmed so that the path left in the URL, which starts with "/",
            // does not produce "//".
            if (awsUrl.endsWith("/")) {
                awsUrl = awsUrl.substring(0, awsUrl.length() - 1);
            }
            // Each of the three built-in default addresses is replaced by the configured url;
            // without a configured url the input is returned unchanged.
            url = url.replaceAll("https://api.piaozone.com", awsUrl);
            url = url.replaceAll("https://api-sit.piaozone.com/test", awsUrl);
            url = url.replaceAll("https://api-dev.piaozone.com/test", awsUrl);
            return url;
        } else {
            return url;
        }

    }

}
