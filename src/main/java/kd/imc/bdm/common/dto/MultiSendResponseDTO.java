/*
 * Sums up one send to several phone numbers or mailboxes: an overall flag, the text of the latest
 * failure, and one SendStatusDTO per target.
 */
package kd.imc.bdm.common.dto;

import java.util.List;

/**
 * 向多个手机号（或邮箱）发送的结果
 * flag：-1 未发送（信息为空），0 成功，1 失败，4 未开通短信权限，x 部分成功
 */
public class MultiSendResponseDTO {

    /**
     * 汇总的发送标识
     */
    private String flag;

    /**
     * 最近一次失败的错误信息
     */
    private String errorMsg;

    /**
     * 每个手机号（或邮箱）的发送状态
     */
    private List<SendStatusDTO> phonesStatus;

    public String getFlag() {
        return flag;
    }

    /**
     * Flags are strings, so compare codes such as "x" with equals.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Null until set, because no default list is created.
     */
    public List<SendStatusDTO> getPhonesStatus() {
        return phonesStatus;
    }

    public void setPhonesStatus(List<SendStatusDTO> phonesStatus) {
        this.phonesStatus = phonesStatus;
    }
}
