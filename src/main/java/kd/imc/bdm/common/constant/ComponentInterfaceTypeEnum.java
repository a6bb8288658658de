/*
 * Pairs each component operation with a string operation code and a multilingual label. getCzlx()
 * returns the code given in the constructor, and getDesc() resolves the label through the bridge
 * on each call rather than storing text. The enum has no lookup from code to constant, so such a
 * search must loop over values(). Every code in the list is distinct.
 */
package kd.imc.bdm.common.constant;

public enum ComponentInterfaceTypeEnum {
    INVOICEPRINT("4", new MultiLangEnumBridge("发票打印", "ComponentInterfaceTypeEnum_0", "imc-bdm-common")),
    OPENVOICE("3", new MultiLangEnumBridge("发票开具", "ComponentInterfaceTypeEnum_1", "imc-bdm-common")),
    INVALID("6", new MultiLangEnumBridge("发票作废", "ComponentInterfaceTypeEnum_2", "imc-bdm-common")),
    GETTAXDISKINFO("7", new MultiLangEnumBridge("获取税盘信息", "ComponentInterfaceTypeEnum_3", "imc-bdm-common")),
    GETINVOICEINFO("30", new MultiLangEnumBridge("读取票种信息", "ComponentInterfaceTypeEnum_4", "imc-bdm-common")),
    /**
     * Codes are not in numeric order and vary in length, for example "901" here and "4" above, so
     * treat them as strings, not numbers.
     */
    GETPRINTINFO("901", new MultiLangEnumBridge("获取打印机列表", "ComponentInterfaceTypeEnum_5", "imc-bdm-common")),

    SETINVOICEVOLUME("23", new MultiLangEnumBridge("设置开票发票卷", "ComponentInterfaceTypeEnum_6", "imc-bdm-common")),
    APPLY_RED_INFO("20", new MultiLangEnumBridge("专用发票申请红字信息表", "ComponentInterfaceTypeEnum_7", "imc-bdm-common")),
    DOWNLOAD_RED_INFO("18", new MultiLangEnumBridge("查询专用发票申请红字信息表", "ComponentInterfaceTypeEnum_8", "imc-bdm-common")),
    REVOKE_RED_INFO("57", new MultiLangEnumBridge("红字信息表撤销", "ComponentInterfaceTypeEnum_9", "imc-bdm-common")),
    SYNC_INVOICE("37", new MultiLangEnumBridge("从组件同步发票", "ComponentInterfaceTypeEnum_10", "imc-bdm-common")),
    INVOICE_QUERY("5", new MultiLangEnumBridge("查询发票", "ComponentInterfaceTypeEnum_11", "imc-bdm-common")),

    VEHICLE_INVOICE_OPEN("40", new MultiLangEnumBridge("机动车票开具", "ComponentInterfaceTypeEnum_12", "imc-bdm-common")),
    VEHICLE_INVOICE_QUERY("41", new MultiLangEnumBridge("机动车票查询", "ComponentInterfaceTypeEnum_13", "imc-bdm-common")),
    VEHICLE_INVOICE_RED("42", new MultiLangEnumBridge("机动车票红冲", "ComponentInterfaceTypeEnum_14", "imc-bdm-common")),

    /**
     * The lone semicolon ends the constant list; new constants go above it.
     */
    ;
    private String czlx;
    private MultiLangEnumBridge bridge;

    public String getCzlx() {
        return czlx;
    }

    public String getDesc() {
    	return bridge.loadKDString();
    }

    ComponentInterfaceTypeEnum(String czlx, MultiLangEnumBridge bridge) {
        this.czlx = czlx;
        this.bridge = bridge;
    }


}
