/*
 * Maps enable status to code "1" and disable status to code "2", each with a MultiLangEnumBridge
 * description.
 */
package kd.imc.bdm.common.enums;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

/**
 * @Description 启用禁用方式枚举
 */
public enum EnableStatusEnum{

    /**
     * 1-启用，2-禁用
     */

    ENABLE("1",new MultiLangEnumBridge("启用","EnableStatusEnum_0","imc-bdm-common")),
    DISABLE("2",new MultiLangEnumBridge("禁用","EnableStatusEnum_1","imc-bdm-common"));


    private String status;
    private MultiLangEnumBridge bridge;
    EnableStatusEnum(String status, MultiLangEnumBridge bridge){
        this.status= status;
        this.bridge = bridge;
    }

    /**
     * The only code values are "1" and "2".
     */
    public String getStatus() {
        return status;
    }
    public String getDescription() {
        return this.bridge.loadKDString();
    }
}
