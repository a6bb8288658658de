/*
 * Lists four payee strategies with codes "1" to "4" and MultiLangEnumBridge descriptions. Unlike
 * DrawerStrategyEnum, it has no code "0".
 */
package kd.imc.bdm.common.enums;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

/**
 * 收款人策略
 *
 */
public enum PayeeStrategyEnum {
    /**
     * 业务系统传值
     */
    BUSINESS_SYSTEM("1",new MultiLangEnumBridge("业务系统传值","PayeeStrategyEnum_0","imc-bdm-common")),
    /**
     * 开票设备默认值
     */
    DEVICE_DEFAULT("2",new MultiLangEnumBridge("开票设备默认值","PayeeStrategyEnum_1","imc-bdm-common")),
    /**
     * 指定收款人
     */
    APPOINT_PAYEE("3",new MultiLangEnumBridge("指定收款人","PayeeStrategyEnum_2","imc-bdm-common")),
    /**
     * 手工录入
     */
    PERSON_EDIT("4",new MultiLangEnumBridge("手工录入","PayeeStrategyEnum_3","imc-bdm-common"));
    private String code;
    private MultiLangEnumBridge bridge;
    PayeeStrategyEnum(String code,MultiLangEnumBridge bridge){
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }

    /**
     * Loads the description text on each call.
     */
    public String getDescription(){
        return this.bridge.loadKDString();
    }


}
