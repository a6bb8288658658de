/*
 * Holds what a component reports about a tax device: remaining counts of electronic and paper
 * invoices, both general and special, plus an error code and a description. Every count is kept as
 * the string received, not as a number.
 */
package kd.imc.bdm.common.dto;

/**
 * 组件返回的税盘信息（剩余份数等）
 */
public class MoudleDataDTO {

    /**
     * 电子普通发票剩余份数
     */
    private String djdpfpsyfs;

    /**
     * 电子专用发票剩余份数
     */
    private String djdpzyfpsyfs;

    /**
     * 纸质普通发票剩余份数
     */
    private String ptfpsyfs;

    /**
     * 纸质专用发票剩余份数
     */
    private String zyfpsyfs;

    /**
     * 错误码
     */
    private String errcode;

    /**
     * 描述
     */
    private String description;

    /**
     * Text count: for example "25" must be parsed before it is compared with zero, and null or
     * non-numeric text has to be handled first.
     */
    public String getDjdpfpsyfs() {
        return djdpfpsyfs;
    }

    public void setDjdpfpsyfs(String djdpfpsyfs) {
        this.djdpfpsyfs = djdpfpsyfs;
    }

    public String getDjdpzyfpsyfs() {
        return djdpzyfpsyfs;
    }

    public void setDjdpzyfpsyfs(String djdpzyfpsyfs) {
        this.djdpzyfpsyfs = djdpzyfpsyfs;
    }

    public String getPtfpsyfs() {
        return ptfpsyfs;
    }

    public void setPtfpsyfs(String ptfpsyfs) {
        this.ptfpsyfs = ptfpsyfs;
    }

    public String getZyfpsyfs() {
        return zyfpsyfs;
    }

    public void setZyfpsyfs(String zyfpsyfs) {
        this.zyfpsyfs = zyfpsyfs;
    }

    /**
     * Returned exactly as received; no success code is defined in this class.
     */
    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
