/*
 * Maps two string codes, "0" for CUSTOMERS and "1" for SUPPLIER, to display names held in
 * MultiLangEnumBridge objects. The static lookups scan values() in declaration order. The name is
 * always read through loadKDString at call time and is never cached.
 */
package kd.imc.bdm.common.enums;

import java.util.Arrays;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

public enum AsstactTypeEnum {
    /**
     * 客户
     */
    CUSTOMERS(new MultiLangEnumBridge("客户", "AsstactTypeEnum_0", "imc-bdm-common"),"0"),

    /**
     * 供应商
     */
    SUPPLIER(new MultiLangEnumBridge("供应商", "AsstactTypeEnum_1", "imc-bdm-common"),"1");

    private MultiLangEnumBridge bridge;
    private String code;

    private AsstactTypeEnum(MultiLangEnumBridge bridge, String code) {
        this.bridge = bridge;
        this.code = code;
    }

    /**
     * Returns null when no constant has the code, including when code is null, since
     * "0".equals(null) is false. For example, getName("1") returns SUPPLIER's loaded text.
     */
    public static String getName(String code) {
        for (AsstactTypeEnum c : AsstactTypeEnum.values()) {
            if (c.getCode().equals(code)) {
                return c.bridge.loadKDString();
            }
        }
        return null;
    }

    /**
     * Matches against the text loadKDString returns at call time, and returns an empty string
     * rather than null on a miss, unlike getName.
     */
    public static String getCode(String name) {
        for (AsstactTypeEnum c : AsstactTypeEnum.values()) {
            if (c.getName().equals(name)) {
                return c.code;
            }
        }
        return "";
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the constant itself, or null when the code matches none.
     */
    public static AsstactTypeEnum getByCode(String code) {
        return Arrays.stream(AsstactTypeEnum.values()).filter(e -> e.getCode().equals(code)).findFirst().orElse(null);
    }
}
