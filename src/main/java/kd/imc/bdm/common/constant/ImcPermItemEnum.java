/*
 * Each constant pairs a fixed permission-item id string with a MultiLangEnumBridge built from a
 * Chinese label, a key such as ImcPermItemEnum_0, and "imc-bdm-common". getPermId returns the id
 * exactly as declared. getDescription asks the bridge for the label on each call, so no text is
 * stored in the enum. Ids are not unique across constants, and several constants share one key.
 * Code that maps an id back to a constant must therefore expect more than one match.
 */
package kd.imc.bdm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum ImcPermItemEnum {

    BDM_IMPORT_ORG("14T/OYDZ1/DJ", new MultiLangEnumBridge("引入组织", "ImcPermItemEnum_0", "imc-bdm-common")),
    /**
     * ITEM_QUERY carries the same id as ITEM_VIEW below, so getPermId returns equal strings for
     * both and only their labels differ.
     */
    ITEM_QUERY("47150e89000000ac", new MultiLangEnumBridge("查询", "ImcPermItemEnum_77", "imc-bdm-common")),
    SIM_RED("15GYBVUBRY7O", new MultiLangEnumBridge("红冲", "ImcPermItemEnum_1", "imc-bdm-common")),
    SIM_RED_REOPEN("2DYB8T+M35GI", new MultiLangEnumBridge("红冲重开", "ImcPermItemEnum_2", "imc-bdm-common")),
    SIM_DISTRIBUTE("1R3UP3XA98/7", new MultiLangEnumBridge("分发", "ImcPermItemEnum_3", "imc-bdm-common")),
    /**
     * IMC_IMPORT, ITEM_IMPORT and SIM_BATCH_IMPORT all reuse key ImcPermItemEnum_4 with the same
     * label, but each has its own id. A shared label therefore does not mean a shared permission
     * id.
     */
    IMC_IMPORT("15HOF7TUKBMK", new MultiLangEnumBridge("批量导入", "ImcPermItemEnum_4", "imc-bdm-common")),
    IMC_BGD_COLLECT("3PZYTTQXERQW", new MultiLangEnumBridge("报关单采集", "ImcPermItemEnum_5", "imc-bdm-common")),
    IMC_SIM_APPLY("1R3UMS9BN31D", new MultiLangEnumBridge("申领", "ImcPermItemEnum_6", "imc-bdm-common")),
    IMC_SIM_RECYCLE("1R3UZ4/KO0N4", new MultiLangEnumBridge("回收", "ImcPermItemEnum_7", "imc-bdm-common")),
    IMC_SIM_ROLLBACK("1R3UTA80M=IJ", new MultiLangEnumBridge("退票", "ImcPermItemEnum_8", "imc-bdm-common")),
    SIM_COPYTAX_AND_RESET("15HW5SX72T9K", new MultiLangEnumBridge("抄税清卡", "ImcPermItemEnum_9", "imc-bdm-common")),

    ITEM_EDIT("0AQ3YJ2LET+U", new MultiLangEnumBridge("编辑", "ImcPermItemEnum_10", "imc-bdm-common")),
    ITEM_VIEW("47150e89000000ac", new MultiLangEnumBridge("查看", "ImcPermItemEnum_11", "imc-bdm-common")),
    ITEM_NEW("47156aff000000ac", new MultiLangEnumBridge("新增", "ImcPermItemEnum_12", "imc-bdm-common")),
    ITEM_MODIFY("4715a0df000000ac", new MultiLangEnumBridge("修改", "ImcPermItemEnum_13", "imc-bdm-common")),
    ITEM_DELETE("4715e1f1000000ac", new MultiLangEnumBridge("删除", "ImcPermItemEnum_14", "imc-bdm-common")),
    ITEM_AUDIT("47162f66000000ac", new MultiLangEnumBridge("审核", "ImcPermItemEnum_15", "imc-bdm-common")),
    ITEM_ENABLE("4730fc5d000000ac", new MultiLangEnumBridge("启用", "ImcPermItemEnum_16", "imc-bdm-common")),
    ITEM_DISABLE("47160c2b000000ac", new MultiLangEnumBridge("禁用", "ImcPermItemEnum_17", "imc-bdm-common")),
    ITEM_PRINT("4730fc9e000000ac", new MultiLangEnumBridge("打印", "ImcPermItemEnum_18", "imc-bdm-common")),
    ITEM_SUBMIT("804f6478000000ac", new MultiLangEnumBridge("提交", "ImcPermItemEnum_19", "imc-bdm-common")),
    ITEM_UNSUBMIT("80513207000000ac", new MultiLangEnumBridge("撤销", "ImcPermItemEnum_20", "imc-bdm-common")),
    ITEM_DOWNLOAD("4730fc9f000007ae", new MultiLangEnumBridge("下载", "ImcPermItemEnum_21", "imc-bdm-common")),
    ITEM_IMPORT("4730fc9f000003ae", new MultiLangEnumBridge("批量导入", "ImcPermItemEnum_4", "imc-bdm-common")),
    ITEM_EXPORT("4730fc9f000004ae", new MultiLangEnumBridge("引出", "ImcPermItemEnum_22", "imc-bdm-common")),

    /**
     * 发票同步
     */
    INVOICE_SYNC("15HR7SMRU=QU", new MultiLangEnumBridge("发票同步", "ImcPermItemEnum_23", "imc-bdm-common")),

    /**
     * BDM_PERMISSION_AUTH and IMC_PERMISSION_AUTH have the same id, label and key, so either gives
     * identical results from both getters. Editing one without the other makes them diverge.
     */
    BDM_PERMISSION_AUTH("15RZ45JRDXTS", new MultiLangEnumBridge("许可授权", "ImcPermItemEnum_24", "imc-bdm-common")),
    BDM_CANCEL_AUTH("505R=HQDXS4J", new MultiLangEnumBridge("取消授权", "ImcPermItemEnum_82", "imc-bdm-common")),
    BDM_SYNC_CANCEL_AUTH("505RFPG+V1AG", new MultiLangEnumBridge("同步取消授权", "ImcPermItemEnum_83", "imc-bdm-common")),
    BDM_SYNC_AUTH("505RD+2936HD", new MultiLangEnumBridge("同步许可授权", "ImcPermItemEnum_84", "imc-bdm-common")),
    BDM_MAINTAIN_PRODUCT_NUMBER("505RKF=XROKI", new MultiLangEnumBridge("维护产品序列号", "ImcPermItemEnum_85", "imc-bdm-common")),

    SIM_BATCH_IMPORT("15S7EIWD=696", new MultiLangEnumBridge("批量导入", "ImcPermItemEnum_4", "imc-bdm-common")),
    SIM_IMC_APPLYS("15S68DU+7N63", new MultiLangEnumBridge("再领", "ImcPermItemEnum_25", "imc-bdm-common")),
    SIM_BDM_DERIVE("15SCCYOQO8TQ", new MultiLangEnumBridge("导出", "ImcPermItemEnum_26", "imc-bdm-common")),
    SIM_BDM_SHARE("15SCS7/75PDQ", new MultiLangEnumBridge("共享", "ImcPermItemEnum_27", "imc-bdm-common")),

    IMC_SIM_INVOICE("15AD9XINN0BE", new MultiLangEnumBridge("开票", "ImcPermItemEnum_28", "imc-bdm-common")),

    BDM_APP_ACCESS_ENABLE("15S/LUIWFD0S", new MultiLangEnumBridge("启用/禁用", "ImcPermItemEnum_29", "imc-bdm-common")),

    BDM_TITLE_ADD("0=KX5+RHU1BB", new MultiLangEnumBridge("添加", "ImcPermItemEnum_30", "imc-bdm-common")),
    BDM_TITLE_IMPORT("15UXTUP82IM8", new MultiLangEnumBridge("导入", "ImcPermItemEnum_31", "imc-bdm-common")),
    BDM_TAX_CODE_UPDATE("0+QWS0TKCRIL", new MultiLangEnumBridge("更新", "ImcPermItemEnum_32", "imc-bdm-common")),



    EDIT_SETTING_RULE("175ZQJ5S/K1K", new MultiLangEnumBridge("规则设置", "ImcPermItemEnum_33", "imc-bdm-common")),


    /**
     * IMC_SIM_ROLLBACK_1 is a separate item from IMC_SIM_ROLLBACK, with its own id and label.
     * Nothing in the code links the two through the suffix.
     */
    IMC_SIM_ROLLBACK_1("17MYAG/Z362P", new MultiLangEnumBridge("回退", "ImcPermItemEnum_34", "imc-bdm-common")),

    ITEM_SAVE("0=KX5+QVF5+R", new MultiLangEnumBridge("保存", "ImcPermItemEnum_35", "imc-bdm-common")),
    IMC_SHELVE("19S+VGB6VJ4R", new MultiLangEnumBridge("搁置", "ImcPermItemEnum_36", "imc-bdm-common")),
    IMC_RECOVERY("19S+ZRLM0Y2S", new MultiLangEnumBridge("恢复", "ImcPermItemEnum_37", "imc-bdm-common")),
    IMC_BILL_WITHDRAW("1=G7EOTUUSPX", new MultiLangEnumBridge("退回上游单据", "ImcPermItemEnum_38", "imc-bdm-common")),

    IMC_ADD_EP("15AU3UXBBL+T", new MultiLangEnumBridge("添加企业", "ImcPermItemEnum_39", "imc-bdm-common")),
    IMC_PERMISSION_AUTH("15RZ45JRDXTS", new MultiLangEnumBridge("许可授权", "ImcPermItemEnum_24", "imc-bdm-common")),
    BTN_RE_SEND("1A067/+RM9VV", new MultiLangEnumBridge("重发", "ImcPermItemEnum_40", "imc-bdm-common")),
    BTN_DOWNLOAD("1A06M53D=BCH", new MultiLangEnumBridge("发票下载", "ImcPermItemEnum_41", "imc-bdm-common")),
    INVOICE_PRINT("15RX78BI9RFY", new MultiLangEnumBridge("打印发票", "ImcPermItemEnum_42", "imc-bdm-common")),
    PRINT_LIST("1A072KF32MR8", new MultiLangEnumBridge("打印清单", "ImcPermItemEnum_43", "imc-bdm-common")),
    INV_ABOLISH("4730fc9f000027ae", new MultiLangEnumBridge("作废", "ImcPermItemEnum_44", "imc-bdm-common")),
    IMC_INIT("0K6+MBJG6TZL", new MultiLangEnumBridge("初始化", "ImcPermItemEnum_45", "imc-bdm-common")),
    IMC_ADD_ROW("1/P6D+PRBN4Z", new MultiLangEnumBridge("增行", "ImcPermItemEnum_46", "imc-bdm-common")),
    IMC_DELETE_ROW("1/P6FIA7+4L7", new MultiLangEnumBridge("删行", "ImcPermItemEnum_47", "imc-bdm-common")),
    IMC_APPLY_CA("1KLEDUI2OSK4", new MultiLangEnumBridge("申请CA", "ImcPermItemEnum_48", "imc-bdm-common")),
    IMC_NEXT_QUERY("0K6+MBJ9Z/Y2", new MultiLangEnumBridge("下查", "ImcPermItemEnum_49", "imc-bdm-common")),
    IMC_PRE_QUERY("0K6+MBJ9Z/Y3", new MultiLangEnumBridge("上查", "ImcPermItemEnum_50", "imc-bdm-common")),
    IMC_COPY_ISSUE("1B97STZKK14S", new MultiLangEnumBridge("复制开票", "ImcPermItemEnum_51", "imc-bdm-common")),
    IMC_SIM_SHOW_INVOICE("1DH/T421M=KA", new MultiLangEnumBridge("预览开票", "ImcPermItemEnum_52", "imc-bdm-common")),
    IMC_SIM_BILL_TEMP_SAVE_PREVIEW("53PFBWJO5YTH", new MultiLangEnumBridge("发票预览", "ImcPermItemEnum_86", "imc-bdm-common")),
    IMC_SIM_OPEN_INVOICE("1DH003IHRHAF", new MultiLangEnumBridge("一键开票", "ImcPermItemEnum_53", "imc-bdm-common")),
    IMC_RE_ISSUE("1CZ910EKAESA", new MultiLangEnumBridge("作废重开", "ImcPermItemEnum_54", "imc-bdm-common")),
    IMC_REOPEN("2I3GXGA4JK/U", new MultiLangEnumBridge("重开", "ImcPermItemEnum_55", "imc-bdm-common")),
    IMC_EMPTY_INVALID("1CZINRI2J1WD", new MultiLangEnumBridge("空白作废", "ImcPermItemEnum_56", "imc-bdm-common")),
    IMC_SIM_SUBMIT("1G223A3IZEK2", new MultiLangEnumBridge("提交审批", "ImcPermItemEnum_57", "imc-bdm-common")),
    /**
     * The separators in this name are fullwidth underscore characters, not ASCII underscores. Any
     * reference to the constant must use those exact characters or it will not compile.
     */
    SHOW＿ALLOCATED＿ENTERPRISE("1GPEXAR2Y/SK", new MultiLangEnumBridge("查看已分配企业", "ImcPermItemEnum_58", "imc-bdm-common")),
    IMC_INVSM_CALLBACK("1I053L/6V57W", new MultiLangEnumBridge("手动回推", "ImcPermItemEnum_59", "imc-bdm-common")),
    CREATE_QRCODE("1IJZDE0ES=9X", new MultiLangEnumBridge("生成二维码", "ImcPermItemEnum_60", "imc-bdm-common")),

    BATCH_EDIT("0KSFSA+GGVOG", new MultiLangEnumBridge("批量修改", "ImcPermItemEnum_61", "imc-bdm-common")),
    IMC_SIM_ADDRELATEINVOICE("1QV78T+EEK02", new MultiLangEnumBridge("回填发票", "ImcPermItemEnum_62", "imc-bdm-common")),
    IMC_SIM_CANCELRELATEINVOICE("1ZNU=R01M04D", new MultiLangEnumBridge("取消回填", "ImcPermItemEnum_63", "imc-bdm-common")),
    IMC_SIM_QUERYINVOICES("1QV79Q546AX3", new MultiLangEnumBridge("查询发票", "ImcPermItemEnum_64", "imc-bdm-common")),
    IMC_SIM_BILL_PRATIQUES_PART("1QV7734BUF7G", new MultiLangEnumBridge("高阶复杂开票", "ImcPermItemEnum_65", "imc-bdm-common")),
    IMC_SIM_BILL_PROCESS("1QV75S3QG=28", new MultiLangEnumBridge("标准拆合开票", "ImcPermItemEnum_66", "imc-bdm-common")),
    IMC_SIM_CANCEL_INVOICE("210577ETN6HG", new MultiLangEnumBridge("作废发票", "ImcPermItemEnum_67", "imc-bdm-common")),
    IMC_SIM_RED_INFO_EDIT_ORG("28S4MVX7TT8C", new MultiLangEnumBridge("维护组织信息", "ImcPermItemEnum_68", "imc-bdm-common")),
    IMC_SIM_QUERY_SYNC_RESULT("2FC/EF1DTEUV", new MultiLangEnumBridge("查看同步结果", "ImcPermItemEnum_69", "imc-bdm-common")),
    ITEM_SYNC("4730fc9f000031ae", new MultiLangEnumBridge("同步", "ImcPermItemEnum_70", "imc-bdm-common")),
    BDM_ORG_BATCH_IMPORT("2HR1A/IH7+JC", new MultiLangEnumBridge("组织批量导入", "ImcPermItemEnum_71", "imc-bdm-common")),
    ITEMS_IMPORT("2QGWSC3DZOYP", new MultiLangEnumBridge("导入明细", "ImcPermItemEnum_72", "imc-bdm-common")),

    SUMMARY_QUERY("3OTDQHUI57FC", new MultiLangEnumBridge("历史汇总查询", "ImcPermItemEnum_73", "imc-bdm-common")),
    SUMMARY_CONFIRM("3OTBJTSDX=F9", new MultiLangEnumBridge("汇总确认", "ImcPermItemEnum_74", "imc-bdm-common")),
    SUMMARY_CANCEL("4730fc9f000018ae", new MultiLangEnumBridge("取消确认", "ImcPermItemEnum_75", "imc-bdm-common")),
    IMC_CLOSEBILLS("42XTQ6C4MMNZ", new MultiLangEnumBridge("关闭上游单据", "ImcPermItemEnum_76", "imc-bdm-common")),
    LQPT_COLLECT_INVOICENO("4GHWPC5K+HZO", new MultiLangEnumBridge("号段领用", "ImcPermItemEnum_78", "imc-bdm-common")),
    INVOICE_STATUS_SYNC("4LVC+Y95BFIE", new MultiLangEnumBridge("发票用途状态同步", "ImcPermItemEnum_79", "imc-bdm-common")),


    /**
     * The semicolon closes the constant list, so new constants go above it. Keys are not in list
     * order: ImcPermItemEnum_77 sits with the first items, and 78, 79 and 82 to 86 are spread
     * through the list. A new key should be checked against the whole enum.
     */
    ;

    /**
     * Stores both arguments as given, without checking the id for format or uniqueness. Every
     * constant passes a newly built bridge, so bridge is not null once construction ends.
     */
    ImcPermItemEnum(String permId, MultiLangEnumBridge bridge) {
        this.permId = permId;
        this.bridge = bridge;
    }

    /**
     * The null initializer runs before the constructor body, so the constructor's assignment is
     * the value every constant keeps.
     */
    private MultiLangEnumBridge bridge = null;

    private String permId;

    private String description;

    /**
     * Returns the declared id string unchanged. Different constants can return equal strings; for
     * example, ITEM_QUERY and ITEM_VIEW both give "47150e89000000ac".
     */
    public String getPermId() {
        return permId;
    }


    /**
     * Builds the label through the bridge on every call instead of caching it. The description
     * field is not read here.
     */
    public String getDescription() {
        return bridge.loadKDString();
    }


}
