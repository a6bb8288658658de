/*
 * Lists four ways of reversing an invoice, each with a string code "0" to "3" and a description
 * from a MultiLangEnumBridge.
 */
package kd.imc.bdm.common.enums;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

/**
 * @Description 冲红方式枚举
 */
public enum CancelRedEum{

    /**
     * 开普通红票(0)、开红字信息表(1)、开红字确认单(2)、开普通红票(3)
     */

    ISSUE_RED_NORMAL("0", new MultiLangEnumBridge("开普通红票","CancelRedEum_0","imc-bdm-common")),
    ISSUE_RED_INFO("1", new MultiLangEnumBridge("开红字信息表","CancelRedEum_1","imc-bdm-common")),
    ISSUE_RED_CONFIRM("2", new MultiLangEnumBridge("开红字确认单","CancelRedEum_2","imc-bdm-common")),
    /**
     * Shares its default text with ISSUE_RED_NORMAL but uses its own resource key, CancelRedEum_3.
     */
    CANCEL_INVOICE("3", new MultiLangEnumBridge("开普通红票","CancelRedEum_3","imc-bdm-common"));;

    private String code;
    private MultiLangEnumBridge bridge;
    CancelRedEum(String code, MultiLangEnumBridge bridge){
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }

    /**
     * Changes the code on the single shared constant instance, so every holder of that constant in
     * the same JVM sees the new code.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getOperateDescription(){
        return this.bridge.loadKDString();
    }


}
