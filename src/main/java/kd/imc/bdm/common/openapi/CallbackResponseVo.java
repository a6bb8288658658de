/*
 * Represents the answer to a business-system callback: a result code, a message and optional data
 * text. The two static factories set code and message through the private constructor and leave
 * data null until setData is called.
 */
package kd.imc.bdm.common.openapi;

import kd.imc.bdm.common.constant.ApiErrCodeEnum;

/**
 * 回调业务系统的结果，code 为 "0"（ApiErrCodeEnum.OK）表示成功
 */
public class CallbackResponseVo {

    /**
     * 结果编码
     */
    private String code;

    /**
     * 结果信息
     */
    private String message;

    /**
     * 附带数据（回调日志等）
     */
    private String data;

    public CallbackResponseVo() {
    }

    private CallbackResponseVo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 成功结果
     *
     * @param msg    结果信息
     * @param status 成功状态编码
     * @return 回调结果
     */
    public static CallbackResponseVo valueOfSuccess(String msg, String status) {
        // A null status falls back to ApiErrCodeEnum.OK's code, so valueOfSuccess("done", null)
        // carries the success code, while valueOfSuccess("done", "2") keeps "2".
        return new CallbackResponseVo(status == null ? ApiErrCodeEnum.OK.getCode() : status, msg);
    }

    /**
     * 失败结果
     *
     * @param code 错误编码
     * @param msg  错误信息
     * @return 回调结果
     */
    public static CallbackResponseVo valueOfError(String code, String msg) {
        // The code passes through unchanged, so a null code gives a result whose code is null.
        return new CallbackResponseVo(code, msg);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
