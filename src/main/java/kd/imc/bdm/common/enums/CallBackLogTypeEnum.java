/*
 * Pairs each of six callback log types with a display text from a MultiLangEnumBridge and a stored
 * string value. It offers no lookup from value back to constant, so callers compare getValue
 * themselves.
 */
package kd.imc.bdm.common.enums;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

/**
 * 
 * 回调日志类型枚举
 *
 */
public enum CallBackLogTypeEnum {

    /**
     * 发票回调
     */
    invoice(new MultiLangEnumBridge("发票", "CallBackLogTypeEnum_0", "imc-bdm-common"),"invoice"),
    
    /**
     * 单据回调
     */
    bill(new MultiLangEnumBridge("单据", "CallBackLogTypeEnum_1", "imc-bdm-common"),"bill"),
    
    /**
     * 发票回填回调
     */
    fillin(new MultiLangEnumBridge("发票回填回调", "CallBackLogTypeEnum_2", "imc-bdm-common"),"fillin"),
    
    /**
     * 发票回调&失败
     **/
    invoiceError(new MultiLangEnumBridge("发票失败回调", "CallBackLogTypeEnum_3", "imc-bdm-common"),"3"),
    
    /**
     * 单据回调&失败
     **/
    billError(new MultiLangEnumBridge("单据失败回调", "CallBackLogTypeEnum_4", "imc-bdm-common"),"4"),
    
    /**
     * 全部回调
     */
    allCallback(new MultiLangEnumBridge("全部回调", "CallBackLogTypeEnum_5", "imc-bdm-common"),"5"),

    /**
     * Ends the constant list after the trailing comma of allCallback.
     */
    ;

    private MultiLangEnumBridge bridge;
    private String value;

    /**
     * The parameter named code is stored in the field value and returned by getValue. The first
     * three constants use word values ("invoice", "bill", "fillin"), and the last three use the
     * digits "3" to "5".
     */
    CallBackLogTypeEnum(MultiLangEnumBridge bridge, String code) {
        this.bridge = bridge;
        this.value = code;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public String getValue() {
        return value;
    }
}
