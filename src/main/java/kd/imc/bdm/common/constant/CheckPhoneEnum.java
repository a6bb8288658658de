/*
 * Phone check mode codes "0" and "1" with display text; getCode gives the stored code and
 * getStatus gives the text.
 */
package kd.imc.bdm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 电话校验枚举
 */
public enum CheckPhoneEnum {

    DEFAULT("0", new MultiLangEnumBridge("电话或邮箱", "CheckPhoneEnum_0", "imc-bdm-common")),
    CLOSE("1", new MultiLangEnumBridge("关闭校验", "CheckPhoneEnum_1", "imc-bdm-common"));
    String code;
    MultiLangEnumBridge bridge = null;
    CheckPhoneEnum(String code,MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }
    @SdkDeprecated
    public String getCode(){
        return code;
    }
    /**
     * Returns the bridge's loaded text rather than the code.
     */
    public String getStatus(){
        return bridge.loadKDString();
    }
}
