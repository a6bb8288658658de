/*
 * Defines four review states with int codes 0 to 3. Its String and Integer validStatus helpers
 * return true only for code 2 (AUDIT_SUCCESS) and never throw.
 */
package kd.imc.bdm.common.enums;

import kd.bos.dataentity.utils.StringUtils;
import kd.imc.bdm.common.constant.MultiLangEnumBridge;

/**
 * @description 模块审核状态枚举
 */
public enum SmsModuleStatusEnum {
    /**
     * 初始化
     */
    INIT(0, new MultiLangEnumBridge("初始化","SmsModuleStatusEnum_0","imc-bdm-common")),
    /**
     * 审核中
     */
    AUDITTING(1, new MultiLangEnumBridge("审核中","SmsModuleStatusEnum_1","imc-bdm-common")),
    /**
     * 审核成功
     */
    AUDIT_SUCCESS(2, new MultiLangEnumBridge("审核成功","SmsModuleStatusEnum_2","imc-bdm-common")),
    /**
     * 审核失败
     */
    AUDIT_FAIL(3, new MultiLangEnumBridge("审核失败","SmsModuleStatusEnum_3","imc-bdm-common"));
    private int status;
    private MultiLangEnumBridge bridge;

    SmsModuleStatusEnum(int status, MultiLangEnumBridge bridge) {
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
        // Empty input is treated as not usable rather than as an error.
        if (StringUtils.isEmpty(status)) {
            return false;
        }
        try {
            Integer statusInt = Integer.parseInt(status);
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
    public static boolean validStatus(Integer status) {
        if (null == status) {
            return false;
        }
        // Example: "2" parses to 2 and gives true, while "1" gives false.
        return AUDIT_SUCCESS.getStatus() == status;
    }
}
