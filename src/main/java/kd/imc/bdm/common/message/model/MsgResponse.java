/*
 * Result of one message exchange, holding echoed ids, an error code and message, and the response
 * payload as a string. The send services build it either from the remote JSON fields errorCode,
 * message and data, or from a caught exception.
 */
package kd.imc.bdm.common.message.model;

import java.io.Serializable;

import kd.imc.bdm.common.message.constant.ErrorType;
import kd.sdk.annotation.SdkDeprecated;

public class MsgResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String msgId;
    private String msgType;
    private String errorCode;
    private String errorMsg;
    /**
     * Holds the Base64-decoded payload in MessageSendService, but the raw data field as received
     * in SendMsg2Imac.
     */
    private String respData;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @SdkDeprecated
    public String getErrorCode() {
        return errorCode;
    }

    @SdkDeprecated
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @SdkDeprecated
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
 
    @SdkDeprecated
    public String getRespData() {
        return respData;
    }

    public void setRespData(String respData) {
        this.respData = respData;
    }

    public MsgResponse() {
    }

    public MsgResponse(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Only the code and data are set; errorMsg, msgId and msgType stay null.
     */
    public static MsgResponse valueOfSuccess(String data) {
        MsgResponse msgResponse = new MsgResponse();
        msgResponse.setErrorCode(ErrorType.SUCCESS.getCode());
        msgResponse.setRespData(data);
        return msgResponse;
    }

    /**
     * Leaves respData null, so callers must check the code before reading the data.
     */
    public static MsgResponse valueOfError(String code, String msg) {
        MsgResponse msgResponse = new MsgResponse();
        msgResponse.setErrorCode(code);
        msgResponse.setErrorMsg(msg);
        return msgResponse;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "MsgResponse{" +
                "msgId='" + msgId + '\'' +
                ", msgType='" + msgType + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", respData='" + respData + '\'' +
                '}';
    }

}
