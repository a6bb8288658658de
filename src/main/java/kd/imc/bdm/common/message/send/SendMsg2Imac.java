/*
 * Talks to the mobile cloud's imasm web service: registerImc and syncQrKey each build a MsgRequest
 * and pass it to send. send appends a cached access token, resolves the base URL from the
 * bdm_ismc_config_move config group, posts the request as JSON and maps the reply's errorCode,
 * message and data into a MsgResponse. Tokens come from loginImac and are cached under one key for
 * 3600, and getToken logs in again whenever the cached value is blank or the text "null". Unlike
 * MessageSendService, the payload is sent without Base64 encoding and the response data is stored
 * as received.
 */
package kd.imc.bdm.common.message.send;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.model.SystemInfoVo;
import kd.imc.bdm.common.message.util.IsmcToken;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;

import org.apache.commons.lang.StringUtils;

public class SendMsg2Imac {
    private static Log LOGGER = LogFactory.getLog(SendMsg2Imac.class);
    private static final String TOKEN_NAME = "IMAC_APP_TOKEN";
    public static final String IMAC_CONFIG_KEY = "bdm_ismc_config_move";
    private static final String INCLUDE_KEY = "_cloud";
    /**
     * Resolves to bdm_ismc_config_move_cloud_url; the other credential keys share this prefix, and
     * the proxy key adds _proxy to this one.
     */
    public static final String URL = IMAC_CONFIG_KEY + INCLUDE_KEY + "_url";
    private static final String APPID = IMAC_CONFIG_KEY + INCLUDE_KEY + "_appid";
    private static final String ACCOUNTID = IMAC_CONFIG_KEY + INCLUDE_KEY + "_accountid";
    private static final String APP_SECURET = IMAC_CONFIG_KEY + INCLUDE_KEY + "_appsecuret";
    private static final String USER = IMAC_CONFIG_KEY + INCLUDE_KEY + "_user";
    public static final String IMAC_ADDRESS = "/kapi/app/imasm/imacWebService";
    /**
     * send appends a token only to addresses that end with exactly this suffix.
     */
    public static final String TOKEN_STR = "?access_token=";


    public static MsgResponse registerImc(Map<String, String> paramMap) {
        SystemInfoVo infoVo = getSystemInfoVo(paramMap);
        MsgRequest request = new MsgRequest();
        request.setIdentifytype("imacImasmFromImc");
        request.setMsgType("register");
        request.setReqData(infoVo);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("向移动云注册当前发票云：%s", request.getMsgType()));
        }
        return send(request, IMAC_ADDRESS + TOKEN_STR);
    }

    private static SystemInfoVo getSystemInfoVo(Map<String, String> paramMap) {
        SystemInfoVo systemInfoVo = new SystemInfoVo();
        // Registration credentials come from the caller's map under the _open3app keys, not from
        // the login keys that loginImac reads.
        systemInfoVo.setAppId(paramMap.get(IMAC_CONFIG_KEY + INCLUDE_KEY + "_open3app"));
        systemInfoVo.setAppSecuret(paramMap.get(IMAC_CONFIG_KEY + INCLUDE_KEY + "_open3app_pwd"));
        systemInfoVo.setUser(paramMap.get(IMAC_CONFIG_KEY + INCLUDE_KEY + "_open3app_user"));
        systemInfoVo.setTenantName(paramMap.get(IMAC_CONFIG_KEY + INCLUDE_KEY + "_tenantname"));
        final String FPYIV_CONIFG_KEY = "fpyiv_conifg";
        Map<String, String> fpyiv_conifg = ImcConfigUtil.getValue(FPYIV_CONIFG_KEY);
        // This value comes from the separate fpyiv_conifg config group rather than from paramMap.
        systemInfoVo.setxAcgwIdentity(ImcConfigUtil.getValue(fpyiv_conifg, FPYIV_CONIFG_KEY + "_xAcgwIdentity", "xAcgwIdentity"));
        return systemInfoVo;
    }

    /**
     * 获取token
     *
     * @return
     */
    private static String getToken() {
        String token = CacheHelper.get(TOKEN_NAME);
        // The literal text "null" also counts as missing, so such a cached value forces a new
        // login.
        if ((StringUtils.isBlank(token) || "null".equals(token))) {
            token = loginImac();
        }
        return token;
    }

    public static String loginImac() {
        //数据库中查找对应配置
        Map<String, String> paramMap = ImcConfigUtil.getValue(IMAC_CONFIG_KEY);
        if (LOGGER.isInfoEnabled()) {
            // 只记录配置项名称，不记录密钥
            LOGGER.info(String.format("获取运营平台信息：%s", paramMap.keySet()));
        }
        if (paramMap.isEmpty()) {
            // Built from a message only, so errorCode is null; when this runs inside send, the
            // response ends up with a null error code.
            throw new MsgException(ResManager.loadKDString("未初始化移动云，请先初始化，发票云》系统管理》云应用参数配置", "SendMsg2Imac_2", "imc-bdm-common"));
        }

        // The last argument is always "register", whichever message is being sent.
        String token = IsmcToken.login(paramMap.get(URL), paramMap.get(URL + "_proxy"), paramMap.get(APPID), paramMap.get(APP_SECURET), paramMap.get(ACCOUNTID), "register");

        // The token is cached even if blank, in which case getToken logs in again on its next use.
        CacheHelper.put(TOKEN_NAME, token, 3600);
        return token;
    }

    private static String getRequestUrl(String url) {
        // Re-reads the config group on each call and prefixes its URL entry, giving for example
        // base + "/kapi/app/imasm/imacWebService?access_token=" + token.
        return ImcConfigUtil.getValue(IMAC_CONFIG_KEY).get(URL) + url;
    }

    public static MsgResponse send(MsgRequest request, String address) {

        //统一配置信息
        request.setTenantId(RequestContext.get().getTenantId());
        request.setImcAccountId(RequestContext.get().getAccountId());
        // msgId is overwritten with the context trace id, so any id the caller set is lost.
        request.setMsgId(RequestContext.get().getTraceId());

        MsgResponse response = new MsgResponse();

        try {
            //获取token
            if (address.endsWith(TOKEN_STR)) {
                // The token is fetched inside the try, so a login failure becomes an error
                // response rather than an exception.
                address = address + getToken();
            }
            Map<String, String> paramMap = ImcConfigUtil.getValue(SendMsg2Imac.IMAC_CONFIG_KEY);
            String url = getRequestUrl(address);
            if (LOGGER.isInfoEnabled()) {
                // 不记录access_token
                LOGGER.info(String.format("请求移动云：[%s] url:[%s],proxy[%s], request:[%s]", request.getMsgId(), StringUtils.substringBefore(url, TOKEN_STR), paramMap.get(SendMsg2Imac.URL + "_proxy"), request.getMsgType()));
            }

            //请求数据
            String data = HttpUtil.doPostJson(url, paramMap.get(SendMsg2Imac.URL + "_proxy"), null, JSON.toJSONString(request));

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("请求移动云：%sResponse:%s", request.getMsgType(), data));
            }

            // A reply that is not valid JSON throws here and is reported with the FAIL code.
            JSONObject json = JSONObject.parseObject(data);

            response.setErrorCode(json.getString("errorCode"));
            response.setErrorMsg(json.getString("message"));
            response.setRespData(json.getString("data"));

        } catch (MsgException e) {
            LOGGER.error(e.toString(), e);
            response.setErrorCode(e.getErrorCode());
            response.setErrorMsg(e.getErrorMsg());

        } catch (Exception e) {
            LOGGER.error(String.format("%s请求移动云发送异常%s", request.getMsgId(), e.getMessage()), e);
            response.setErrorCode(ErrorType.FAIL.getCode());
            response.setErrorMsg(String.format(ResManager.loadKDString("请求移动云发送异常:%s", "SendMsg2Imac_3", "imc-bdm-common"), e.getMessage()));
        }
        return response;
    }

    /**
     * 同步qr_key到移动云
     *
     * @param data
     * @return
     */
    public static MsgResponse syncQrKey(Object data) {
        MsgRequest request = new MsgRequest();
        request.setIdentifytype("imacImasmFromImc");
        request.setMsgType("syncQrKey");
        request.setReqData(data);
        // Unlike the other log calls, this one is not guarded by isInfoEnabled, so the whole
        // request, payload included, is serialized on every call.
        LOGGER.info(String.format("同步qrkey到移动云：%s", JSON.toJSONString(request)));
        return send(request, IMAC_ADDRESS + TOKEN_STR);
    }

}
