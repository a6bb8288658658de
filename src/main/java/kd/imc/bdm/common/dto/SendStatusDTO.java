/*
 * Pairs one phone number or mailbox with its send flag; many of these make up the phonesStatus
 * list of MultiSendResponseDTO.
 */
package kd.imc.bdm.common.dto;

/**
 * 单个手机号（或邮箱）的发送状态
 */
public class SendStatusDTO {

    /**
     * 手机号或邮箱地址
     */
    private String target;

    /**
     * 发送标识：0 成功，1 失败，x 部分成功
     */
    private String flag;

    public SendStatusDTO() {
    }

    /**
     * Stores both values as given, with no check for null or for a known flag.
     */
    public SendStatusDTO(String target, String flag) {
        this.target = target;
        this.flag = flag;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
