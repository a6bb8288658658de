/*
 * Maps six issuing states to string codes "0" to "5" with MultiLangEnumBridge names. The static
 * lookups scan values() in declaration order and translate in either direction.
 */
package kd.imc.bdm.common.enums;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 开票状态
 */
public enum IssueStatusEnum {
    ok(new MultiLangEnumBridge("已开票","IssueStatusEnum_0","imc-bdm-common"),"0"), // 已开票
    underway(new MultiLangEnumBridge("开票中","IssueStatusEnum_1","imc-bdm-common"), "1"), // 开票中
    none(new MultiLangEnumBridge("未开票","IssueStatusEnum_2","imc-bdm-common"), "2"), // 未开票
    failed(new MultiLangEnumBridge("开票失败","IssueStatusEnum_3","imc-bdm-common"), "3"), // 开票失败
    submit(new MultiLangEnumBridge("已提交","IssueStatusEnum_4","imc-bdm-common"), "4"), //已提交
    timeout(new MultiLangEnumBridge("连接托管服务超时","IssueStatusEnum_5","imc-bdm-common"), "5"); //连接托管服务超时

    private MultiLangEnumBridge bridge;
    private String code;

    IssueStatusEnum(MultiLangEnumBridge bridge, String code) {
        this.bridge = bridge;
        this.code = code;
    }


    /**
     * Returns null for an unknown or null code. For example, getName("3") yields the text of
     * failed.
     */
    public static String getName(String code) {
        for (IssueStatusEnum c : IssueStatusEnum.values()) {
            if (c.getCode().equals(code)) {
                return c.bridge.loadKDString();
            }
        }
        return null;
    }

    /**
     * Compares with the text loaded at call time and returns an empty string when nothing matches.
     */
    public static String getCode(String name) {
        for (IssueStatusEnum c : IssueStatusEnum.values()) {
            if (c.getName().equals(name)) {
                return c.code;
            }
        }
        return "";
    }




    public String getName() {
        return bridge.loadKDString();
    }


    /**
     * Marked SdkDeprecated, yet the static getName(String) still calls it for each comparison.
     */
    @SdkDeprecated
    public String getCode() {
        return code;
    }
}
