/*
 * Mutable envelope for one outgoing message, holding routing fields, tenant and account identity,
 * and a payload in reqData. The send services fill in or rewrite these fields just before
 * serializing the whole object to JSON.
 */
package kd.imc.bdm.common.message.model;

public class MsgRequest {
    private String identifytype;
    private String msgId;
    private String msgType;
    /**
     * Holds any object; MessageSendService replaces it with a Base64 string of its JSON (or of the
     * string itself), while SendMsg2Imac sends it unchanged.
     */
    private Object reqData;

    /**
     * Both send services set this from the current request context, overwriting any value the
     * caller supplied.
     */
    private String tenantId;

    @Deprecated
    private String accountId;

    private String imcAccountId;
    /**
     * 加密方式
     * 无/默认 JSON明文
     * 1 Base64
     */
    private String encryptType;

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

    public Object getReqData() {
        return reqData;
    }

    public void setReqData(Object reqData) {
        this.reqData = reqData;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getIdentifytype() {
        return identifytype;
    }

    public void setIdentifytype(String identifytype) {
        this.identifytype = identifytype;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getImcAccountId() {
        return imcAccountId;
    }

    public void setImcAccountId(String imcAccountId) {
        this.imcAccountId = imcAccountId;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }
}
