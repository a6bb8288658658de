/*
 * Lists five strategies for filling the drawer, with codes "0" to "4" and descriptions from
 * MultiLangEnumBridge. It has no code-to-constant lookup, so callers match getCode against stored
 * strings.
 */
package kd.imc.bdm.common.enums;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

/**
 * 开票人策略枚举类
 *
 */
public enum DrawerStrategyEnum {
    /**
     * 当前登录用户
     */
    CURRENT_USER("0",new MultiLangEnumBridge("当前登陆用户","DrawerStrategyEnum_0","imc-bdm-common")),
    /**
     * 业务系统传值
     */
    BUSINESS_SYSTEM("1",new MultiLangEnumBridge("业务系统传值","DrawerStrategyEnum_1","imc-bdm-common")),
    /**
     * 开票设备默认值
     */
    DEVICE_DEFAULT("2",new MultiLangEnumBridge("开票设备默认值","DrawerStrategyEnum_2","imc-bdm-common")),
    /**
     * 指定开票人
     */
    APPOINT_DRAWER("3",new MultiLangEnumBridge("指定开票人","DrawerStrategyEnum_3","imc-bdm-common")),
    /**
     * 手工录入
     */
    PERSON_EDIT("4",new MultiLangEnumBridge("手工录入","DrawerStrategyEnum_4","imc-bdm-common"));
    private String code;
    private MultiLangEnumBridge bridge;
    DrawerStrategyEnum(String code,MultiLangEnumBridge bridge){
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }

    /**
     * Reads the text through loadKDString on every call and does not cache it.
     */
    public String getDescription(){
        return this.bridge.loadKDString();
    }


}
