/*
 * Bill status codes "A" to "D" with display names. isEditStatus and the notApproval set classify a
 * raw status value without converting it to the enum first.
 */
package kd.imc.bdm.common.constant;

import com.google.common.collect.ImmutableSet;

import kd.sdk.annotation.SdkDeprecated;

/**
 * <p> 单据状态常量
 *
 */
@SdkDeprecated
public enum BillStatusEnum {

    TEMP_SAVE("A", new MultiLangEnumBridge("暂存", "BillStatusEnum_0", "imc-bdm-common")),

    IN_AUDIT("B", new MultiLangEnumBridge("已提交", "BillStatusEnum_1", "imc-bdm-common")),

    AUDIT_SUCCESS("C", new MultiLangEnumBridge("已审核", "BillStatusEnum_2", "imc-bdm-common")),

    NO_APPROVAL_REQUIRED("D", new MultiLangEnumBridge("无需审批", "BillStatusEnum_3", "imc-bdm-common"));

    private MultiLangEnumBridge bridge = null;

    private String code;

    /**
     * Filled during class initialization after all four constants exist, so getCode already
     * returns their codes here.
     */
    public static final ImmutableSet<String> notApproval = ImmutableSet.of(
            AUDIT_SUCCESS.getCode(),
            NO_APPROVAL_REQUIRED.getCode(),
            ""
    );


    @SdkDeprecated
    public String getCode() {
        return code;
    }


    /**
     * The name comes from the bridge's loadKDString on each call, not from a stored field.
     */
    public String getName() {
        return this.bridge.loadKDString();
    }


    BillStatusEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }


    /**
     * Calls equals on the codes with the argument, so null or a non-String gives false; for
     * example "A" or "D" gives true and "C" gives false.
     */
    public static boolean isEditStatus(Object billStatus) {
        return TEMP_SAVE.getCode().equals(billStatus) || NO_APPROVAL_REQUIRED.getCode().equals(billStatus);
    }

}
