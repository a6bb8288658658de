/*
 * A yes/no choice with codes "1" and "2" and multilingual labels, plus a reverse lookup by label.
 */
package kd.imc.bdm.common.constant;

import java.util.Arrays;

public enum ConfirmationEnum {

    YES("1", new MultiLangEnumBridge("是", "ConfirmationEnum_0", "imc-bdm-common")),
    NO("2", new MultiLangEnumBridge("否", "ConfirmationEnum_1", "imc-bdm-common"));

    private final String value;
    private final MultiLangEnumBridge bridge;

    ConfirmationEnum(String value, MultiLangEnumBridge bridge) {
        this.value = value;
        this.bridge = bridge;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return bridge.loadKDString();
    }

    /**
     * Compares desc with each label as loaded now. A null, empty or unmatched desc falls back to
     * NO rather than null.
     */
    public static ConfirmationEnum getByDesc(String desc) {
        return Arrays.stream(ConfirmationEnum.values())
                .filter(x->x.bridge.loadKDString().equals(desc))
                .findFirst().orElse(NO);
    }
}
