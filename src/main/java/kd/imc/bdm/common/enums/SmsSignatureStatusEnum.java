/*
 * Defines four review states with int codes 0 to 3, plus validStatus and cannotSubmit checks. Only
 * the String overloads are public. The Integer overloads are private, so outside callers always go
 * through parsing, and empty or unparseable input makes both checks return false.
 */
package kd.imc.bdm.common.enums;

import kd.bos.dataentity.utils.StringUtils;
import kd.imc.bdm.common.constant.MultiLangEnumBridge;

/**
 * @description 签名状态枚举
 */
public enum SmsSignatureStatusEnum {
    /**
     * 初始化
     */
    INIT(0, new MultiLangEnumBridge("初始化","SmsSignatureStatusEnum_0","imc-bdm-common")),
    /**
     * 审核中
     */
    AUDITTING(1, new MultiLangEnumBridge("审核中","SmsSignatureStatusEnum_1","imc-bdm-common")),
    /**
     * 审核成功
     */
    AUDIT_SUCCESS(2, new MultiLangEnumBridge("审核成功","SmsSignatureStatusEnum_2","imc-bdm-common")),
    /**
     * 审核失败
     */
    AUDIT_FAIL(3, new MultiLangEnumBridge("审核失败","SmsSignatureStatusEnum_3","imc-bdm-common"));
    private int status;
    private MultiLangEnumBridge bridge;

    SmsSignatureStatusEnum(int status, MultiLangEnumBridge bridge) {
        this.status = status;
        this.bridge = bridge;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        return String.valueOf(status);
    }

    public String getDescription() {
        return bridge.loadKDString();
    }

    /**
     * 是否可用短信通知
     *
     * @param status
     * @return
     */
    public static boolean validStatus(String status) {
        if (StringUtils.isEmpty(status)) {
            return false;
        }
        try {
            Integer statusInt = Integer.parseInt(status);
            // The Integer overload is private, so this String method is the only way callers
            // outside the enum can reach it.
            return validStatus(statusInt);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 是否可用
     *
     * @param status
     * @return
     */
    private static boolean validStatus(Integer status) {
        if (null == status) {
            return false;
        }
        // True only when status is 2 (AUDIT_SUCCESS).
        return AUDIT_SUCCESS.getStatus() == status;
    }

    /**
     * 不可提交
     * @param status
     * @return
     */
    private static boolean cannotSubmit(Integer status) {
        if (null == status) {
            return false;
        }
        // True for 2 (AUDIT_SUCCESS) or 1 (AUDITTING). Codes 0 and 3 give false, so those states
        // pass this check.
        return AUDIT_SUCCESS.getStatus() == status
                || AUDITTING.getStatus() == status;
    }
    /**
     * 是否不可提交
     *
     * @param status
     * @return
     */
    public static boolean cannotSubmit(String status) {
        // An empty status returns false here, so this check does not block it.
        if (StringUtils.isEmpty(status)) {
            return false;
        }
        try {
            Integer statusInt = Integer.parseInt(status);
            // Example: "1" parses to 1 and gives true, "3" gives false, and "a" is caught below
            // and also gives false.
            return cannotSubmit(statusInt);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
