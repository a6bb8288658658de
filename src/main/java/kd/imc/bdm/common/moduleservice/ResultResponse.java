/*
 * Carries a service call's outcome as a code, a message and an optional payload. Static factories
 * fill these from ErrorType constants for success, or from a caller's code and message for errors,
 * in which case the payload stays null. A separate factory skips this class and builds the
 * platform's ApiResult directly with the same success code.
 */
package kd.imc.bdm.common.moduleservice;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.imc.bdm.common.message.constant.ErrorType;

public class ResultResponse implements Serializable {

    private String resultCode;
    private String resultMsg;
    private Object resultData;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getResultData() {
        return resultData;
    }

    public void setResultData(Object resultData) {
        this.resultData = resultData;
    }

    public ResultResponse() {
    }

    /**
     * The message comes from the constant's name, so no localized text is loaded here.
     */
    public ResultResponse(ErrorType errorType) {
        this.resultCode = errorType.getCode();
        this.resultMsg = errorType.getName();
    }

    public ResultResponse(ErrorType errorType, Object rData) {
        this.resultCode = errorType.getCode();
        this.resultMsg = errorType.getName();
        this.resultData = rData;
    }

    public static ResultResponse valueOfSuccess() {
        return new ResultResponse(ErrorType.SUCCESS);
    }

    public static ResultResponse valueOfSuccess(Object data) {
        return new ResultResponse(ErrorType.SUCCESS, data);
    }

    /**
     * Any code string is accepted as given; nothing checks it against ErrorType.
     */
    public static ResultResponse valueOfError(String resultCode, String resultMsg) {
        ResultResponse response = new ResultResponse();
        response.setResultMsg(resultMsg);
        response.setResultCode(resultCode);
        return response;
    }

    public static ResultResponse valueOfError(String resultMsg) {
        return ResultResponse.valueOfError(ErrorType.FAIL.getCode(),resultMsg);
    }

    public static ApiResult valueOfApiResultSuccess(Object data) {
        ApiResult result = new ApiResult();
        result.setErrorCode(ErrorType.SUCCESS.getCode());
        // Looks up the message under key ResultResponse_0 in the imc-bdm-common resource group,
        // with the literal as its default text.
        result.setMessage(ResManager.loadKDString("成功","ResultResponse_0", "imc-bdm-common"));
        result.setData(data);
        result.setSuccess(true);
        return result;
    }
}
