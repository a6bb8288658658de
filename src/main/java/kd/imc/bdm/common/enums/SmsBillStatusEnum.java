/*
 * Defines four review states with int codes 1 to 4 and MultiLangEnumBridge descriptions. String
 * and Integer static helpers decide whether a state may be submitted and turn a code into its
 * description. The description helpers throw KDBizException for empty or unknown codes rather than
 * returning null.
 */
package kd.imc.bdm.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.constant.MultiLangEnumBridge;

/**
 * @description 短信平台 单据状态枚举
 */
public enum SmsBillStatusEnum {
    /**
     * 未提交
     */
    UNCOMMIT_AUDIT(1,new MultiLangEnumBridge("未提交","SmsBillStatusEnum_0","imc-bdm-common")),
    /**
     * 审核中
     */
    AUDITTING(2,new MultiLangEnumBridge("审核中","SmsBillStatusEnum_1","imc-bdm-common")),
    /**
     * 审核成功
     */
    AUDIT_SUCCESS(3,new MultiLangEnumBridge("审核成功","SmsBillStatusEnum_2","imc-bdm-common")),
    /**
     * 审核失败
     */
    AUDIT_FAIL(4,new MultiLangEnumBridge("审核失败","SmsBillStatusEnum_3","imc-bdm-common"));

    private int status;
    private MultiLangEnumBridge bridge;

    SmsBillStatusEnum(int status, MultiLangEnumBridge bridge){
        this.status= status;
        this.bridge = bridge;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Gives the code as a decimal string, such as "3" for AUDIT_SUCCESS.
     */
    public String getStatusText() {
        return String.valueOf(status);
    }

    public String getDescription() {
        return bridge.loadKDString();
    }



    /**
     * 是否可用于提交审核
     *
     * @param billStatus
     * @return
     */
    public static boolean submitAudit(String billStatus) {
        // Matches by exact string equality with String.valueOf(status), so values such as " 1" or
        // "01" match nothing and leave billStatusEnum null.
        SmsBillStatusEnum billStatusEnum = null;
        SmsBillStatusEnum[] values = SmsBillStatusEnum.values();
        for (SmsBillStatusEnum value : values) {
            if (String.valueOf(value.getStatus()).equals(billStatus)) {
                billStatusEnum = value;
                break;
            }
        }
        // True only for "1" (UNCOMMIT_AUDIT) and "4" (AUDIT_FAIL). A null, unknown or unmatched
        // input gives false.
        return UNCOMMIT_AUDIT == billStatusEnum || AUDIT_FAIL == billStatusEnum;
    }

    /**
     * 单据状态描述
     *
     * @param status
     * @return
     */
    public static String getDescription(String status) {
        // A null or empty string fails here with the empty-status message before any parsing.
        if (StringUtils.isEmpty(status)) {
            throw new KDBizException(
                    ResManager.loadKDString("审核状态为空", "SmsBillStatusEnum_4", "imc-bdm-common"));
        }
        try {
            // Boxing to Integer makes the call below go to the static Integer overload, not the
            // instance getDescription().
            Integer statusInt = Integer.parseInt(status);
            return getDescription(statusInt);
        } catch (Exception e) {
            // Catches every exception, including the KDBizException the Integer overload throws
            // for an unknown number. So "9" and "abc" both end here with the not-exists message,
            // which shows the original string.
            throw new KDBizException(
                    String.format(ResManager.loadKDString("审核状态:%s不存在", "SmsBillStatusEnum_5", "imc-bdm-common"), status));
        }
    }

    /**
     * 获取单据状态描述
     *
     * @param status
     * @return
     */
    public static String getDescription(Integer status) {
        if (null == status) {
            throw new KDBizException(
                    ResManager.loadKDString("审核状态为空", "SmsBillStatusEnum_4", "imc-bdm-common"));
        }
        SmsBillStatusEnum[] values = SmsBillStatusEnum.values();
        for (SmsBillStatusEnum value : values) {
            // Unboxes status for the int comparison. The null check above keeps this from
            // throwing.
            if (value.getStatus() == status) {
                return value.getDescription();
            }
        }
        // Reached when no constant has the code. For example, 5 gives the not-exists message with
        // 5 filled in.
        throw new KDBizException(
                String.format(ResManager.loadKDString("审核状态:%s不存在", "SmsBillStatusEnum_5", "imc-bdm-common"), status));
    }
}
