/*
 * Lists reduction tax type codes as two-digit strings, each paired with a multilingual description
 * bridge, and resolves a description back to its code.
 */
package kd.imc.bdm.common.constant.invoice;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

import org.apache.commons.lang3.StringUtils;

public enum ReductionTaxTypeEnum {
    ONE("01", new MultiLangEnumBridge("个人出租住房", "ReductionTaxTypeEnum_01", "imc-bdm-common")),
    TWO("02", new MultiLangEnumBridge("小规模复工复业", "ReductionTaxTypeEnum_02", "imc-bdm-common")),
    THREE("03", new MultiLangEnumBridge("销售自己使用过的固定资产", "ReductionTaxTypeEnum_03", "imc-bdm-common")),
    FOUR("04", new MultiLangEnumBridge("销售收购的二手车", "ReductionTaxTypeEnum_04", "imc-bdm-common")),
    FIVE("05", new MultiLangEnumBridge("住房租赁", "ReductionTaxTypeEnum_05", "imc-bdm-common")),
    FIFTY_ONE("51", new MultiLangEnumBridge("开具发票为2022年4月1日前发生纳税义务的业务", "ReductionTaxTypeEnum_06", "imc-bdm-common")),
    FIFTY_TWO("52", new MultiLangEnumBridge("前期已开具相应征收率发票", "ReductionTaxTypeEnum_07", "imc-bdm-common")),
    FIFTY_THREE("53", new MultiLangEnumBridge("因实际经营业务需要，放弃享受免征增值税政策", "ReductionTaxTypeEnum_08", "imc-bdm-common"));

    /**
     * A two-digit string code; the only values declared are 01 to 05 and 51 to 53.
     */
    private String code;
    private MultiLangEnumBridge bridge;

    ReductionTaxTypeEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    /**
     * Compares the input with each bridge's getDescription using exact String.equals, in
     * declaration order. Null or empty input returns null before the scan starts, and unmatched
     * text also returns null, so callers cannot tell the two cases apart.
     */
    public static String getCodeByDesc(String desc){
        if(StringUtils.isEmpty(desc)){
            return null;
        }
        for (ReductionTaxTypeEnum value : ReductionTaxTypeEnum.values()) {
            if (value.bridge.getDescription().equals(desc)) {
                return value.code;
            }
        }
        return null;
    }
}
