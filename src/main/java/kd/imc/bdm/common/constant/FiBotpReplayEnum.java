/*
 * Gives each reply outcome a numeric code and a string status that carry the same digit.
 */
package kd.imc.bdm.common.constant;

/**
 * 财务（BOTP）回写的回复状态
 */
public enum FiBotpReplayEnum {

    /**
     * 成功：状态即回调结果成功码（ApiErrCodeEnum.OK）
     */
    Success(0, "0"),
    /**
     * 失败
     */
    fail(1, "1");

    private final int code;

    /**
     * Compared as a string; Success holds "0" and fail holds "1".
     */
    private final String status;

    FiBotpReplayEnum(int code, String status) {
        this.code = code;
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
