/*
 * Calls a hosted invoicing service through the message send service. The service name becomes the
 * message type, and the parameters and operation method go into the request data. The call returns
 * the response data only when the error code equals the success code. Any other outcome throws a
 * MsgException carrying the returned code and message, or fallbacks when they are blank.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.send.MessageSendService;

import org.apache.commons.lang.StringUtils;

/**
 * 托管设备（航天信息/乐税服务器等）经税控系统云调用的工具类
 */
public class HTXXUtil {

    private static final Log LOGGER = LogFactory.getLog(HTXXUtil.class);

    /**
     * 调用税控系统云的托管开票服务
     *
     * @param params  业务参数，如 {jqbh}
     * @param service 服务名（消息类型），如 LyServerOpenInvoice
     * @param method  操作方法，如 query_limit
     * @return 税控系统云返回的数据
     * @throws MsgException 税控系统云返回失败时
     */
    public static String callIsmcInvoice(JSONObject params, String service, String method) {
        // Both names are checked before any request is built, so nothing is sent when either is
        // blank.
        if (StringUtils.isBlank(service) || StringUtils.isBlank(method)) {
            throw new MsgException(ErrorType.FAIL.getCode(), ResManager.loadKDString("调用税控系统云的服务名和方法不能为空", "HTXXUtil_0", "imc-bdm-common"));
        }
        MsgRequest request = new MsgRequest();
        request.setMsgType(service);
        request.setMsgId(UUID.next());
        Map<String, Object> reqData = new HashMap<>(2);
        // The parameters travel as a JSON string, not an object; null params are sent as "{}".
        reqData.put("invoiceJson", params == null ? "{}" : params.toJSONString());
        reqData.put("operateMethod", method);
        request.setReqData(reqData);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("callIsmcInvoice %s.%s request:%s", service, method, params));
        }
        MsgResponse response = MessageSendService.send(request);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("callIsmcInvoice %s.%s errorCode:%s, errorMsg:%s", service, method, response.getErrorCode(), response.getErrorMsg()));
        }
        // Any code other than the success code, including a null one, counts as failure.
        if (!ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) {
            // A blank returned code is replaced by the FAIL code, and a blank message by a
            // localized default, so the exception always carries both.
            String errorCode = StringUtils.isBlank(response.getErrorCode()) ? ErrorType.FAIL.getCode() : response.getErrorCode();
            String errorMsg = StringUtils.isBlank(response.getErrorMsg())
                    ? ResManager.loadKDString("税控系统云返回失败", "HTXXUtil_1", "imc-bdm-common") : response.getErrorMsg();
            throw new MsgException(errorCode, errorMsg);
        }
        return response.getRespData();
    }
}
