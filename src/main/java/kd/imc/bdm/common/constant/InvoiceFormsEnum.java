/*
 * Lists invoice form counts, each with a code string and a multilingual description loaded through
 * the bridge whenever getDesc is called.
 */
package kd.imc.bdm.common.constant;

/**
 * 联数枚举
 */


public enum InvoiceFormsEnum {
    TWOFORMS("2", new MultiLangEnumBridge("二联","InvoiceFormsEnum_0","imc-bdm-common")),
    THREEFORMS("3", new MultiLangEnumBridge("三联","InvoiceFormsEnum_1","imc-bdm-common")),
    FIVEFORMS("5", new MultiLangEnumBridge("五联","InvoiceFormsEnum_2","imc-bdm-common")),
    /**
     * OTHER uses code "99" rather than a form count like "2", "3" or "5". Code that reads these
     * codes as numbers has to treat 99 as a separate case.
     */
    OTHER("99", new MultiLangEnumBridge("其他","InvoiceFormsEnum_3","imc-bdm-common"));
    private String code;
    private MultiLangEnumBridge bridge;

    InvoiceFormsEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return this.bridge.loadKDString();
    }
}
