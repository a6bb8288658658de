/*
 * Lists the three invoice-issue callback modes. Each pairs a localizable display name with a
 * stored code of "0", "1" or "2". getName resolves the label through its bridge on every call,
 * while getCode returns the fixed code.
 */
package kd.imc.bdm.common.constant.systemsetting;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

/**
 * @description:开票回调方式枚举类
 */
public enum CallBackTypeEnum {
    AFTER_ISSUE(new MultiLangEnumBridge("开票即回调", "CallBackTypeEnum_0","imc-bdm-common"),"0"),
    AFTER_PDF(new MultiLangEnumBridge("PDF生成完之后回调", "CallBackTypeEnum_1","imc-bdm-common"),"1"),
    ISSUE_THEN_PDF(new MultiLangEnumBridge("先回调发票再回调PDF", "CallBackTypeEnum_2","imc-bdm-common"),"2");
    private MultiLangEnumBridge bridge;
    private String code;

    /**
     * The second argument is stored as the code despite its parameter name, so AFTER_PDF.getCode()
     * returns "1".
     */
    CallBackTypeEnum(MultiLangEnumBridge bridge,String permissionNo) {
        this.bridge = bridge;
        this.code = permissionNo;
    }

    public String getName(){return bridge.loadKDString();}
    public String getCode(){return this.code;}
}
