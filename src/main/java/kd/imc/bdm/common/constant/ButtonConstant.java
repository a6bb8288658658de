/*
 * Keys of toolbar buttons plus a few dialog and check identifiers, for form code that tests which
 * control raised an event. Several actions have two keys, for example BTN_OK and BTNOK, so a
 * handler meant for both must check each one.
 */
package kd.imc.bdm.common.constant;

public class ButtonConstant {
    public static final String TOOLBARAP = "toolbarap";

    /**
     * Both spellings are kept because they are different strings; a button named btnok does not
     * match BTN_OK.
     */
    public static final String BTN_OK = "btn_ok";
    public static final String BTNOK = "btnok";
    /**
     * 新增按钮
     */
    public static final String BTN_ADD = "btn_add";
    /**
     * 修改
     */
    public static final String BTN_MODIFY = "btn_modify";

    /**
     * 删除按钮
     */
    public static final String BTN_DELETE = "btn_delete";

    /**
     * A callback key for a dialog rather than a button id.
     */
    public static final String SIM_CANCEL_RELATE_INVOICE_CALLKEY = "sim_cancel_relate_invoice_callkey";//取消关联弹框

    /**
     * 保存按钮
     */
    public static final String BTN_SAVE = "btn_save";

    /**
     * 保存按钮
     */
    public static final String BTNSAVE = "btnsave";

    /**
     * 取消
     */
    public static final String BTN_CANCEL = "btn_cancel";
    /**
     * 导入
     */
    public static final String BTN_IMPORT = "btn_import";

    /**
     * 导出
     */
    public static final String BTN_EXPORT = "btn_export";
    /**
     * 账套模板导入
     */
    public static final String BTN_UPLOAD = "btn_upload";
    /**
     * 从文件导入
     */
    public static final String BTN_FILE_UPLOAD = "btn_file_upload";
    /**
     * 模板下载
     */
    public static final String BTN_DOWNLOAD = "btn_download";

    /**
     * A separate key from BTN_DOWNLOAD, so the two are not interchangeable.
     */
    public static final String BTN_DOWNLOAD_TEMPLATE = "btn_download_template";
    /**
     * 数据下载
     */
    public static final String BTN_DATA_EXPORT = "btn_data_export";

    /**
     * 特殊票种导入模板下载
     */
    public static final String BTN_SPECIAL_TEMPLATE = "special_template";

    /**
     * 文件归集状态重置
     */
    public static final String BTN_RESET_FILE = "btn_reset_file";
    /**
     * 撤销按钮
     */
    public static final String BTN_REVOKE = "btn_revoke";
    /**
     * 提交按钮
     */
    public static final String BTN_SUBMIT = "btn_submit";
    /**
     * 刷新按钮
     */
    public static final String BTN_REFRESH = "btn_refresh";
    /**
     * Its value is "btnflush", not "btnrefresh", so matching on the constant's name spelled out as
     * text would miss it.
     */
    public static final String BTNREFRESH = "btnflush";
    /**
     * 禁用按钮
     */
    public static final String BTN_DISABLE = "btn_disable";

    /**
     * 发票红冲
     */
    public static final String BTN_RED = "btn_red";

    /**
     * 兼容一下拉中发的红冲
     */
    public static final String BTNRED = "btnred";

    /**
     * 确认
     */
    public static final String BTN_CONFIRM = "btn_confirm";
    /**
     * 拒绝
     */
    public static final String BTN_REFUSE = "btn_refuse";

    /**
     * 发票开票
     */
    public static final String BTN_ISSUE_INVOICE = "barinvoice";
    /**
     * 开具发票
     */
    public static final String BTN_OPENINVOICE = "btn_openinvoice";
    /**
     * 芯片机开票
     */
    public static final String BTN_CLICKOPENINVOICE = "btn_clickopeninvoice";

    /**
     * 开票/推送校验编码映射关系（备注）
     */
    public static final String KEY_CONFIRM_ISSUEPUSH_CHECK_SPECIALCODE_REMARK = "bill_issuepush_check_remark";
    /**
     * 预览业务校验编码映射关系（备注）
     */
    public static final String KEY_CONFIRM_PREVIEW_CHECK_SPECIALCODE_REMARK = "bill_preview_check_remark";
    /**
     * 单据处理下一步校验编码映射关系（备注）
     */
    public static final String KEY_CONFIRM_BILL_PROCESS_NEXT_CHECK_SPECIALCODE_REMARK = "bill_process_check_remark";

    /**
     * An upper-case value, unlike the button keys; it names a check rather than a control.
     */
    public static final String SPECIAL_GOODSCODE_REMARK_CHECK = "SPECIAL_GOODSCODE_REMARK_CHECK";

    // 应收的取消或冲销
    public static final String CANCEL_OR_RED_AR_INVOICE = "cancelOrRedArInvoice";


    /**
     * ROLLBACKORI and BTN_ROLLBACK_ORIGINAL hold different strings, so code that handles this
     * action must test the one its form actually uses.
     */
    public static final String ROLLBACKORI = "rollbackori";
    public static final String BTN_ROLLBACK_ORIGINAL = "btn_revoke_ori";

    /**
     * 自动配置
     */
    public static final String BTN_AUTO_CONFIG = "autoconfig";

    /**
     * 单据撤销
     */
    public static final String BTN_BILL_WITHDRAW = "btn_bill_withdraw";

    /**
     * 验证
     */
    public static final String BTN_EXIST = "exist";

    /**
     * 初始化（配置责任中心）
     */
    public static final String BTN_INIT = "btn_init";
    /**
     * BTN_UN_INIT, BTN_TERMINATE and BTN_RESTART are plain keys with no link to BTN_INIT in code.
     */
    public static final String BTN_UN_INIT = "btn_un_init";
    public static final String BTN_TERMINATE = "btn_terminate";
    public static final String BTN_RESTART = "btn_restart";
    /**
     * A second auto-configuration key besides BTN_AUTO_CONFIG, whose value is "autoconfig".
     */
    public static final String BTN_AUTOCONFIG = "btn_autoconfig";
}
