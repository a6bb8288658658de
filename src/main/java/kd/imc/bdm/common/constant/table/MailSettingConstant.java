/*
 * Defines the form identifiers, default record numbers and field keys of an invoice mail setting
 * and its red-confirm variant. It also defines three enums that turn option choices into the "0"
 * or "1" strings kept in the record. Because this is an interface, every field is implicitly
 * public static final and every nested enum is implicitly static, so implementing the interface is
 * not needed to read them. Each enum keeps its code as a String, so stored values should be
 * compared with getValue rather than with ordinal or name.
 */
package kd.imc.bdm.common.constant.table;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 发票邮件设置
 */
@SdkDeprecated
public interface MailSettingConstant {

    /**
     * 标识符
     */
    String FORM_ID = "bdm_mail";

    /**
     * 红冲确认邮件设置标识符
     */
    String FORM_RED_ID = "bdm_mail_redconfirm";

    /**
     * 单据编号
     */
    String NUMBER = "number";

    /**
     * 默认版本-编号YXSZ000001
     */
    String DEFAULT_NUMBER = "YXSZ000001";

    /**
     * 红冲确认默认版本-编号RYXSZ000001
     */
    String RED_DEFAULT_NUMBER = "RYXSZ000001";

    /**
     * 自有版本
     */
    String DEFAULT_ADMIN_NUMBER = "YZYXSZ01_s";
    /**
     * Red-confirm counterpart of DEFAULT_ADMIN_NUMBER, built the same way as RED_DEFAULT_NUMBER by
     * adding an "R" prefix to the plain default number.
     */
    String RED_DEFAULT_ADMIN_NUMBER = "RYZYXSZ01_s";

    /**
     * 邮件方案名称
     */
    String NAME = "name";

    /**
     * 发票发送选项（0=采用系统邮件发送，1=采用自定义邮件设置）
     */
    String SEND_INVOICE_OPTION = "sendinvoiceoption";

    /**
     * 邮件发送设置（items）
     */
    String ITEM = "items";

    /**
     * 所属组织
     */
    String ITEM_EPINFO = "epinfo";

    /**
     * 排序
     */
    String ITEM_SEQ = "seq";

    /**
     * 多选字段名称（显示字段）存储
     */
    String MULTI_FIELDS = "multifields";

    /**
     * item：多选字段名称（显示字段）存储
     */
    String ITEMMULTI_FIELDS = "itemmultifields";

    /**
     * 信息发送客户端(邮箱)
     */
    String CLIENT_NAME = "clientname";

    /**
     * 用户名称(邮箱)
     */
    String USER_NAME = "username";

    /**
     * 发送邮箱
     */
    String SENDE_MAIL = "sendemail";

    /**
     * 邮件密码
     */
    String MAIL_PASWD = "password";

    /**
     * 邮件服务器
     */
    String SERVER_ADDRESS = "serveraddress";

    /**
     * 邮件服务端口
     */
    String PORT = "port";

    /**
     * ssl加密传输（开启/关闭）
     */
    String SSL = "ssl";

    /**
     * 现代认证方式
     */
    String MODERNAUTH = "modernauth";

    /**
     * 邮件模板选择（0=系统默认模板，1=自定义模板）
     */
    String MAIL_TEMP_OPTION = "mailtempoption";

    /**
     * 邮件内链接格式
     */
    String MAIL_LINK_FORMAT = "maillinkformat";

    /**
     * 邮件模板 邮件标题
     */
    String MAIL_TITLE = "mailtitle";

    /**
     * 邮件发送多语言文本形式标题字段
     */
    String MULTI_MAIL_TITLE = "multimailtitle";

    /**
     * 邮件模板 邮件内容
     */
    String MAIL_BODY = "mailbody";

    /**
     * 邮件发送多语言文本形式内容字段
     */
    String MULTI_MAIL_BODY = "multimailbody";

    /**
     * 邮件模板编辑 邮件内容
     */
    String MAIL_BODY_EDIT = "mailbodyedit";

    /**
     * 邮箱模板编辑多语言文本形式
     */
    String MULTI_MAIL_BODY_EDIT = "multimailbodyedit";

    /**
     * 邮件模板 邮件内容 文本宽度
     */
    String MAIL_BODY_TAG = "mailbody_tag";

    /**
     * 邮件发送多语言文本形式邮件文本宽度字段
     */
    String MULTI_MAIL_BODY_TAG = "multimailbody_tag";

    /**
     * 当前文件名称
     */
    String NOW_FILE_NAME = "nowfilename";

    /**
     * 分隔符
     */
    String SEPARATOR = "separator";

    /**
     * 附件发送方式
     */
    String ATTACHEMENT_SEND = "attachementsend";

    /**
     * 启用状态(启用/禁用)
     */
    String ENABLE = "enable";

    /**
     * 状态
     */
    String status = "status";

    /**
     *推送邮箱类型
     */
    String PUSH_MAIL_TYPE = "pushmailtype";

    /**
     *创建人
     */
    String CREATER = "creater";

    /**
     *创建时间
     */
    String CREATE_DATE = "createdate";

    /**
     * 适用企业
     */
    String EPINFOS = "epinfos";


    /**
     * 发票发送选项（0=采用系统邮件发送，1=采用自定义邮件设置）
     */
    enum SendInvoiceOption {
        /**
         * 0=采用系统邮件发送
         */
        SYSTEM_MAIL("0"),
        /**
         * "1" selects the custom mail settings. Together with SYSTEM_MAIL these are the values of
         * the sendinvoiceoption field.
         */
        CUSTOM_MAIL("1");
        /**
         * Set only by the constructor and never changed afterwards.
         */
        private String value;
        public String getValue() {
            return value;
        }
        /**
         * Enum constructors are implicitly private, so only the two constants above exist.
         */
        private SendInvoiceOption(String value){
            this.value= value;
        }
    }

    /**
     * 邮件模板选择（0=系统默认模板，1=自定义模板）
     */
    enum MailTempOption {
        /**
         * 系统默认模板
         */
        DEFAULT_STYLE("0"),
        /**
         * "1" selects a custom template, matching the mailtempoption field described above.
         */
        CUSTOM_STYLE("1");
        private String value;
        public String getValue() {
            return value;
        }
        private MailTempOption(String value){
            this.value= value;
        }
    }

    /**
     * Maps the disabled and enabled states to the stored strings "0" and "1".
     */
    enum Status {
        /**
         * 0禁用
         */
        DISABLE("0"),
        /**
         * "1" means enabled.
         */
        ENABLE("1");
        private String value;
        public String getValue() {
            return value;
        }
        private Status(String value){
            this.value= value;
        }
    }

}
