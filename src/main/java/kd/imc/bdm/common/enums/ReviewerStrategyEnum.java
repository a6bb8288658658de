/*
 * Lists four reviewer strategies with codes "1" to "4" and MultiLangEnumBridge descriptions, in
 * the same shape as PayeeStrategyEnum.
 */
package kd.imc.bdm.common.enums;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

/**
 * 复核人策略
 *
 */
public enum ReviewerStrategyEnum {
    /**
     * 业务系统传值
     */
    BUSINESS_SYSTEM("1",new MultiLangEnumBridge("业务系统传值","ReviewerStrategyEnum_0","imc-bdm-common")),
    /**
     * 开票设备默认值
     */
    DEVICE_DEFAULT("2",new MultiLangEnumBridge("开票设备默认值","ReviewerStrategyEnum_1","imc-bdm-common")),
    /**
     * 指定复核人
     */
    APPOINT_REVIEWER("3",new MultiLangEnumBridge("指定复核人","ReviewerStrategyEnum_2","imc-bdm-common")),
    /**
     * 手工录入
     */
    PERSON_EDIT("4",new MultiLangEnumBridge("手工录入","ReviewerStrategyEnum_3","imc-bdm-common"));
    private String code;
    private MultiLangEnumBridge bridge;
    ReviewerStrategyEnum(String code,MultiLangEnumBridge bridge){
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }

    /**
     * Loads the text on each call.
     */
    public String getDescription(){
        return this.bridge.loadKDString();
    }


}
