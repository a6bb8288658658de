/*
 * Pairs each rounding target with the number of decimal places kept (10 for quantity, 8 for unit
 * price), read through getCode. getName loads a localized label through the bridge on every call.
 */
package kd.imc.bdm.common.constant.invoice;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

public enum DecimalPlaceEnum {
    NUMBER(10, new MultiLangEnumBridge("数量保留10位", "DecimalPlaceEnum_0", "imc-bdm-common")),
    UNIT_PRICE(8, new MultiLangEnumBridge("单价保留8位", "DecimalPlaceEnum_1", "imc-bdm-common"));
    private int code;
    private MultiLangEnumBridge bridge;

    DecimalPlaceEnum(int code, MultiLangEnumBridge bridge){
        this.code = code;
        this.bridge = bridge;
    }

    public int getCode() {
        return code;
    }

    public String getName(){
        return bridge.loadKDString();
    }
}
