/*
 * Sends a MsgRequest to the tax control service and returns its reply as a MsgResponse, reporting
 * failures through the response's code and message instead of throwing. send stamps tenant and
 * account from the current RequestContext, Base64-encodes the payload via setRequestData and
 * serializes the request. It then either dispatches in-process when the token config marks a
 * private deployment, or posts over HTTP with the given timeouts. The reply's data field is
 * Base64-decoded, except when the message reports a repeated void, which is turned into success.
 */
package kd.imc.bdm.common.message.send;

import com.alibaba.fastjson.JSONObject;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.util.IsmcToken;
import kd.imc.bdm.common.util.Base64Util;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;

public class MessageSendService {
    private static final Log LOGGER = LogFactory.getLog(MessageSendService.class);

    /**
     * Default read timeout in milliseconds: 180000 is three minutes.
     */
    public static final int READ_TIMEOUT = 180000;

    public static MsgResponse send(MsgRequest request) {

        // The same configured value is used for both the connection timeout and the read timeout.
        int readTime = getReadTime();
        return send(request, null, "", readTime, readTime);
    }

    public static MsgResponse send(MsgRequest request, IsmcToken ismcToken, String url, int connectionTimeout, int readTimeout) {

        // The request is mutated in place, so sending one request object twice would Base64-encode
        // the already-encoded payload a second time.
        request.setTenantId(RequestContext.get().getTenantId());
        request.setImcAccountId(RequestContext.get().getAccountId());

        MsgResponse msgResponse = new MsgResponse();

        try {
            if (null == ismcToken) {
                ismcToken = new IsmcToken();
            }


            // Must run before serialization, since reqStr is built from the rewritten reqData.
            setRequestData(request);

            // SDK层 是否加密
            request.setEncryptType("1");
            String reqStr = SerializationUtils.toJsonString(request);

            String respStr;

            if ("imc_deploy_private".equals(ismcToken.getConfig("bdm_ismc_config_deploy"))) {
                // 私有云 走内部服务
                respStr = (String) DispatchServiceHelper.invokeBizService("ismc", "dim", "MessageReceive", "messageReceive", new Object[]{reqStr});
            } else {
                // 公有云 走HTTP请求
                // 请求url
                if (StringUtils.isBlank(url)) {
                    // Only a blank url triggers this; a caller-supplied url is used exactly as
                    // given.
                    url = ismcToken.getRequestUrl("/kapi/app/dim/msgreceive?access_token=" + ismcToken.getToken());
                }
                if (LOGGER.isInfoEnabled()) {
                    // 不记录access_token
                    LOGGER.info("请求税控系统云 url === " + org.apache.commons.lang.StringUtils.substringBefore(url, "access_token="));
                }

                respStr = HttpUtil.doPostJson(url, ismcToken.getProxy(), null, reqStr, connectionTimeout, readTimeout);

            }

            if (StringUtils.isBlank(respStr)) {
                // This KDBizException lands in the generic catch below, which gives the FAIL code
                // and a "发送异常:" message.
                throw new KDBizException(ResManager.loadKDString("请求税控系统云，返回为空", "MessageSendService_1", "imc-bdm-common"));
            }
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(request.getMsgType() + "respStr:" + respStr);
            }

            JSONObject json = JSONObject.parseObject(respStr);
            msgResponse.setErrorCode(json.getString("errorCode"));
            String message = json.getString("message");
            msgResponse.setErrorMsg(message);

            String respData = json.getString("data");
            msgResponse.setRespData(respData);
            try {
                // 重复作废视为作废成功
                if (String.valueOf(message).contains("请勿重复作废")) {
                    msgResponse.setErrorCode(ErrorType.SUCCESS.getCode());
                    msgResponse.setErrorMsg(ErrorType.SUCCESS.getName());
                    msgResponse.setRespData(ResManager.loadKDString("发票已作废", "MessageSendService_3", "imc-bdm-common"));
                } else {
                    // Any decode failure is rethrown as a MsgException with code 0999, which the
                    // outer MsgException catch copies into the response.
                    respData = Base64Util.decodeToString(respData, "UTF-8");
                    LOGGER.info(String.format("%s Response ErrorCode:%s", request.getMsgType(), json.getString("errorCode")));
                    msgResponse.setRespData(respData);
                }
            } catch (Exception e) {
                LOGGER.error(request.getMsgType() + " 消息解密失败");
                throw new MsgException(e, ResManager.loadKDString("消息解密失败", "MessageSendService_6", "imc-bdm-common"));
            }

        } catch (SocketTimeoutException e) {
            msgResponse.setErrorCode(ErrorType.FAIL.getCode());
            //网络错误
            msgResponse.setErrorMsg(ResManager.loadKDString("请求税控设备超时，请稍后再试", "MessageSendService_11", "imc-bdm-common"));
        } catch (MsgException e) {
            // Failures from setRequestData and from the decode step arrive here, both with code
            // 0999 from the cause-only constructor.
            LOGGER.error(e.toString(), e);
            msgResponse.setErrorCode(e.getErrorCode());
            msgResponse.setErrorMsg(e.getErrorMsg());

        } catch (Exception e) {
            LOGGER.error(request.getMsgId() + "发送异常" + e.getMessage(), e);
            msgResponse.setErrorCode(ErrorType.FAIL.getCode());
            msgResponse.setErrorMsg(String.format(ResManager.loadKDString("发送异常:%s", "MessageSendService_12", "imc-bdm-common"), e.getMessage()));
        }
        return msgResponse;
    }

    private static void setRequestData(MsgRequest request) {
        String reqDataStr = null;
        try {
            if (request.getReqData() != null) {
                if (request.getReqData() instanceof String) {
                    reqDataStr = request.getReqData().toString();
                } else {
                    reqDataStr = SerializationUtils.toJsonString(request.getReqData());
                }
            }

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(request.getMsgType() + "Request:" + reqDataStr);
            }

            // SDK层 请求数据加密
            reqDataStr = Base64Util.encode(reqDataStr, "UTF-8");

        } catch (Exception e) {
            throw new MsgException(e, ResManager.loadKDString("消息加密失败", "MessageSendService_10", "imc-bdm-common"));
        }
        request.setReqData(reqDataStr);
    }

    private static int getReadTime() {
        // 5*60*60 = 18000, passed to CacheHelper as the lifetime of the cached default.
        final int cacheTimeOut = 5 * 60 * 60;

        //调整网络超时设置 默认3分钟
        int readTime = READ_TIMEOUT;
        try {
            String configValue = ImcConfigUtil.getValue("dim_read_time", "dim_read_time");
            // A blank config falls back to 180000 and stores it in the cache as
            // {"dim_read_time":"180000"}; the fallback string itself is what gets parsed below.
            if (org.apache.commons.lang.StringUtils.isBlank(configValue)) {
                configValue = String.valueOf(READ_TIMEOUT);
                Map<String, String> map = new HashMap<>(1);
                map.put("dim_read_time", String.valueOf(READ_TIMEOUT));
                String cacheStr = SerializationUtils.toJsonString(map);
                CacheHelper.put("dim_read_time", cacheStr, cacheTimeOut);
            }
            // For example, "60000" gives a 60000 timeout; a non-numeric value throws, the
            // exception is swallowed, and the 180000 default is kept.
            readTime = Integer.parseInt(configValue);
        } catch (Exception e) {

        }
        return readTime;
    }
}
