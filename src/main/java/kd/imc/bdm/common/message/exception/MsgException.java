/*
 * Runtime exception that carries an error code and message alongside the standard message. Callers
 * such as the send services copy these into a MsgResponse instead of letting the exception
 * propagate. Constructors without a cause turn off suppression and stack-trace capture, so those
 * instances carry no trace, while constructors with a cause keep the normal trace.
 */
package kd.imc.bdm.common.message.exception;

import kd.imc.bdm.common.message.constant.ErrorType;
import kd.sdk.annotation.SdkDeprecated;

public class MsgException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    // 错误代码
    private String errorCode;
    // 错误描述
    private String errorMsg;

    /**
     * Code and message both come from the ErrorType, so getMessage() and errorMsg always agree.
     */
    public MsgException(ErrorType errorType) {
        super(errorType.getName(), null, /* enableSuppression */false, /* writableStackTrace */false);
        this.errorMsg = errorType.getName();
        this.errorCode = errorType.getCode();
    }

    @SdkDeprecated
    public MsgException(String errorMsg) {
        // errorCode stays null here, so a response filled from this exception gets a null code.
        super(errorMsg, null, /* enableSuppression */false, /* writableStackTrace */false);
        this.errorMsg = errorMsg;
    }

    @SdkDeprecated
    public MsgException(String errorCode, String errorMsg) {
        super(errorMsg, null, /* enableSuppression */false, /* writableStackTrace */false);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @SdkDeprecated
    public MsgException(Throwable cause, String errorMsg) {
        super(errorMsg, cause);
        // A cause given without an explicit code always gets the code "0999".
        this.errorCode = "0999";
        this.errorMsg = errorMsg;
    }

    public MsgException(Throwable cause, String errorCode, String errorMsg) {
        super(errorMsg, cause);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @SdkDeprecated
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @SdkDeprecated
    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "MsgException [errorCode=" + errorCode + ", errorMsg=" + errorMsg + "]";
    }

}
