/*
 * Enumerates configuration entries as constants, each tying a localized description to a
 * configType that groups related settings, a configKey naming one setting inside that group, and a
 * default value kept as text. The constructor stores the four values once per constant when the
 * enum class initializes, and the getters hand them back unchanged. The exception is
 * getDescription, which asks the MultiLangEnumBridge to load the text on every call. Several
 * constants share a configType, so configType alone does not single out a setting and the
 * configKey picks within it. Numeric and flag defaults such as 500 or 0 are strings, and callers
 * must parse them.
 */
package kd.imc.bdm.common.enums;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 配置参数
 *  每项包含描述、配置类型 configType、配置键 configKey 与默认值
 */
public enum CacheKeyEnum {
    /**
     * 合并后拆分回调单据编号配置
     *
     */
    SIM_INVOICE_CALLBACK_CONFIG(new MultiLangEnumBridge("合并后拆分回调单据编号配置","CacheKeyEnum_0","imc-bdm-common"),"sim_invoice_callback_config","merge_billno",""),

    /**
     * 发票作废不回写开票申请单
     *
     */
    SIM_WRITEBACK_CONFIG_CANCEL(new MultiLangEnumBridge("发票作废不回写开票申请单列表","CacheKeyEnum_1","imc-bdm-common"),"sim_writeback_config","cancel_no_writeback_source",""),
    /**
     * 回调财务应收判断是否通过关系表
     */
    SIM_CALL_BACK_AR_BILL_FROM_BILL_INV_RELATION(new MultiLangEnumBridge("回调财务应收单从关系表查询","CacheKeyEnum_2","imc-bdm-common"),"sim_call_back_ar_config","query_relation_way",""),
    /**
     * 发票红冲不回写开票申请单
     */
    SIM_WRITEBACK_CONFIG_REDPUSH(new MultiLangEnumBridge("发票红冲不回写开票申请单列表","CacheKeyEnum_3","imc-bdm-common"),"sim_writeback_config","redpush_no_writeback_source",""),
    /**
     * 开票申请单单次提交数量限制
     */
    SIM_ORIGINAL_BILL_SUBMIT_LIMIT(new MultiLangEnumBridge("开票申请单单次提交数量","CacheKeyEnum_4","imc-bdm-common"),"sim_originalbill_config","submit_limit_count","500"),
    /**
     * 批量开票单次同步开票数量
     */
    SIM_BATCH_INVOICE_ISSUE_LIMIT(new MultiLangEnumBridge("批量开票单次同步开票数量","CacheKeyEnum_5","imc-bdm-common"),"sim_batch_invoice_config","sync_issue_limit","10"),
    /**
     * 红字信息表下载单页数量
     */
    SIM_RED_INFO_DOWNLOAD_PAGESIZE(new MultiLangEnumBridge("红字信息表下载单页数量","CacheKeyEnum_6","imc-bdm-common"),"sim_red_info_config","download_pagesize","100"),
    /**
     * Shares configType sim_bill_push with the next constant, and both default to the flag string
     * 0, so callers reading them compare or parse text rather than a boolean.
     */
    SIM_BILL_AUTO_MERGE_1_ALLOW_PUSH(new MultiLangEnumBridge("开启自动合并是否需要直接开票","CacheKeyEnum_7","imc-bdm-common"),"sim_bill_push","auto_merge_1_allow_push","0"),

    /**
     * Second key in the sim_bill_push group. Its key random_equipment is distinct from
     * auto_merge_1_allow_push above.
     */
    SIM_BILL_RANDOM_EQUIPMENT(new MultiLangEnumBridge("推单随机获取设备","CacheKeyEnum_8","imc-bdm-common"),"sim_bill_push","random_equipment","0"),
    /**
     * The only constant here under configType sim_starry_sky. Its default is the flag string 0.
     */
    SIM_STARRY_SKY(new MultiLangEnumBridge("是否星空","CacheKeyEnum_9","imc-bdm-common"),"sim_starry_sky","is_sim_starry_sky","0"),

    // 发票回填是否过滤已回填的信息
    SIM_RELATE_INV_SIMPLE_FILTER(new MultiLangEnumBridge("回填发票是否过滤已回填的信息","CacheKeyEnum_10","imc-bdm-common"),"sim_fill_in_filter","is_filter_filled_inv","0"),

    //全电拆分合并，不超限额是否走拆分包
    SIM_SPLIT_RULE_IN_LIMIT(new MultiLangEnumBridge("拆分合并不超限额是否走拆分包","CacheKeyEnum_11","imc-bdm-common"),"sim_split_rule","in_limit_default",""),
    // 开票失败是否回调
    SIM_ERROR_CALLBACK(new MultiLangEnumBridge("开票失败是否回调","CacheKeyEnum_12","imc-bdm-common"),"sim_error_callback","sim_error_callback",""),
    // 开票失败是否强制回调
    SIM_ERROR_FORCE_CALLBACK(new MultiLangEnumBridge("开票失败是否强制回调（原有逻辑在自动重开情况下不回调，打开此配置后，部分情况都回调）","CacheKeyEnum_13","imc-bdm-common"),"sim_error_callback","sim_error_force_callback",""),

    //数电开票失败自动重开
    SIM_ERROR_AUTO_ISSUE_DEFAULT(new MultiLangEnumBridge("数电开票失败自动重开","CacheKeyEnum_14","imc-bdm-common"),"sim_error_autoissue","errcode",""),
    //映射开票申请单到发票的明细字段
    SIM_BILL_2_INV_ITEMS_MAPPING(new MultiLangEnumBridge("映射开票申请单到发票的明细字段","CacheKeyEnum_15","imc-bdm-common"),"simbill2InvoiceItemsConfig","simbill2InvoiceItemsConfig",""),
    //替换掉推单BillPush过程中的特殊字符
    SIM_REPLACE_SPCIAL_CHARACTERS(new MultiLangEnumBridge("替换掉BillPush推单过程中的特殊字符","CacheKeyEnum_16","imc-bdm-common"),"tob_config","special_characters",""),

    /**
     * Reissue rule read through key auto_issue_key under auto_issue_config. The description says
     * it applies by failure reason globally, whereas SIM_ERROR_AUTO_ISSUE_DEFAULT above sits under
     * sim_error_autoissue with key errcode.
     */
    SIM_ALL_AUTO_ISSUE_CONFIG(new MultiLangEnumBridge("根据开票失败原因配置全局生效进行重开","CacheKeyEnum_17","imc-bdm-common"),"auto_issue_config","auto_issue_key",""),
    /**
     * Tolerance switch for matching red confirmation forms. Unlike most constants, its configType
     * and configKey are camelCase strings (simMatchRedConfirm, ignoreSmallDifference), passed
     * exactly as written.
     */
    SIM_IGNORE_SMALL_DIFFERENCE_CONFIG(new MultiLangEnumBridge("在匹配红字确认单的过程中，忽略金额或者税额的小误差","CacheKeyEnum_18","imc-bdm-common"),"simMatchRedConfirm","ignoreSmallDifference",""),


    // 批量审批/保存/提交的数量限制
    SIM_ORIGINAL_BILL_AUTH_LIMIT(new MultiLangEnumBridge("开票申请单批量审批的数量限制","CacheKeyEnum_181","imc-bdm-common"),"sim_original_bill_limit","batch_audit","5000"),
    /**
     * One of three batch limits under sim_original_bill_limit, each defaulting to 5000. A caller
     * applying Integer.parseInt to this default gets 5000 records per batch.
     */
    SIM_ORIGINAL_BILL_SAVE_LIMIT(new MultiLangEnumBridge("开票申请单批量保存的数量限制","CacheKeyEnum_182","imc-bdm-common"),"sim_original_bill_limit","save_audit","5000"),
    /**
     * Submit limit in the same group with key submit_audit. It is separate from
     * SIM_ORIGINAL_BILL_SUBMIT_LIMIT, which lives under sim_originalbill_config with default 500.
     */
    SIM_ORIGINAL_BILL_SUB_LIMIT(new MultiLangEnumBridge("开票申请单批量提交的数量限制","CacheKeyEnum_183","imc-bdm-common"),"sim_original_bill_limit","submit_audit","5000"),
    // 异步开票每次查询发票个数
    ASYNC_ISSUE_INVOICE_QUERY_COUNT(new MultiLangEnumBridge("异步开票每次查询发票个数","CacheKeyEnum_19","imc-bdm-common"),"async_issue_invoice","query_count","500"),

    /**
     * 苍穹相关：授权许可类型
     */
    BDM_INVOICE_PERMISSION_AUTH_TYPE(new MultiLangEnumBridge("授权许可类型","CacheKeyEnum_20","imc-bdm-common"),"bdm_invoice_permission","auth_type","cosmic"),
    /**
     * 苍穹相关：苍穹授权开票管理（单机版纸电一体）groupid(许可4.0)
     */
    BDM_INVOICE_PERMISSION_AUTH_IMC_DJ_GROUP_ID(new MultiLangEnumBridge("苍穹授权开票管理（单机版纸电一体）groupid(许可4.0)","CacheKeyEnum_21","imc-bdm-common"),"bdm_invoice_permission","auth_imc_dj_group_id","433"),
    /**
     * 苍穹相关：苍穹授权开票管理（电子托管发票）groupid(许可4.0)
     */
    BDM_INVOICE_PERMISSION_AUTH_IMC_TG_GROUP_ID(new MultiLangEnumBridge("苍穹授权开票管理（电子托管发票）groupid(许可4.0)","CacheKeyEnum_22","imc-bdm-common"),"bdm_invoice_permission","auth_imc_tg_group_id","434"),
    /**
     * 苍穹相关：苍穹授权开票管理groupid(许可5.0)
     */
    BDM_INVOICE_PERMISSION_AUTH_IMC_SBI_GROUP_ID(new MultiLangEnumBridge("苍穹授权开票管理groupid(许可5.0)","CacheKeyEnum_23","imc-bdm-common"),"bdm_invoice_permission","auth_imc_sbi_group_id","436"),
    /**
     * 苍穹相关：苍穹发票短信授权groupid
     */
    BDM_INVOICE_MSG_AUTH_GROUP_ID(new MultiLangEnumBridge("苍穹发票短信授权groupid","CacheKeyEnum_24","imc-bdm-common"),"bdm_invoice_msg_permission","msg_group_id","437"),
    /**
     * 苍穹相关：苍穹收票授权groupid
     */
    RIM_INVOICE_PERMISSION_AUTH_GROUP_ID(new MultiLangEnumBridge("苍穹收票授权groupid","CacheKeyEnum_25","imc-bdm-common"),"bdm_invoice_permission","rim_group_id","435"),
    /**
     * 苍穹相关：苍穹发票预警授权groupid
     */
    IREW_INVOICE_PERMISSION_AUTH_GROUP_ID(new MultiLangEnumBridge("苍穹发票预警授权groupid","CacheKeyEnum_26","imc-bdm-common"),"bdm_invoice_permission","irew_group_id","532"),
    /**
     * 苍穹相关：私有化部署许可数量
     */
    BDM_INVOICE_PERMISSION_PRIVATE_NUMBER(new MultiLangEnumBridge("私有化部署许可数量","CacheKeyEnum_27","imc-bdm-common"),"bdm_invoice_permission","private_number","10000"),
    /**
     * 单次下载不进入下载中心最大文件数量
     */
    BDM_DOWNLOAD_LIMIT_FILE_NUM(new MultiLangEnumBridge("单次下载不进入下载中心最大文件数量","CacheKeyEnum_28","imc-bdm-common"),"bdm_download_limit_num","bdm_download_limit_file_num","100"),
    /**
     * 单次下载不进入下载中心最大excel明细数量
     */
    BDM_DOWNLOAD_LIMIT_EXCEL_NUM(new MultiLangEnumBridge("单次下载不进入下载中心最大excel明细数量","CacheKeyEnum_29","imc-bdm-common"),"bdm_download_limit_num","bdm_download_limit_excel_num","5000"),

    /**
     * 合并配置单头新增字段
     */
    BDM_MERGE_BILL_HEAD_FIELD(new MultiLangEnumBridge("合并配置单头新增字段","CacheKeyEnum_30","imc-bdm-common"),"bdm_merge_bill","bdm_merge_bill_head_field",""),
    /**
     * 合并配置单据明细新增字段
     */
    BDM_MERGE_BILL_DETAIL_FIELD(new MultiLangEnumBridge("合并配置单据明细新增字段","CacheKeyEnum_31","imc-bdm-common"),"bdm_merge_bill","bdm_merge_bill_detail_field",""),
    /**
     * 匹配发票字段选择
     */
    BDM_MATCH_BILL_HEAD_FIELD(new MultiLangEnumBridge("匹配发票字段选择","CacheKeyEnum_32","imc-bdm-common"),"bdm_match_ori_inv_setting","bdm_match_ori_inv_setting_head_field",""),
    /**
     * 匹配红字确认单明细字段选择
     */
    BDM_MATCH_RED_CONFIRM_DETAIL_FIELD(new MultiLangEnumBridge("匹配红字确认单明细字段选择","CacheKeyEnum_33","imc-bdm-common"),"bdm_match_ori_inv_setting","bdm_match_ori_inv_setting_red_confirm_detail_field",""),
    /**
     * 匹配明细字段选择
     */
    BDM_MATCH_BILL_DETAIL_FIELD(new MultiLangEnumBridge("匹配明细字段选择","CacheKeyEnum_34","imc-bdm-common"),"bdm_match_ori_inv_setting","bdm_match_ori_inv_setting_detail_field",""),
    /**
     * 发票种类匹配新增字段
     */
    BDM_INVOICE_TYPE_MANAGE_FIELD(new MultiLangEnumBridge("发票种类匹配新增字段","CacheKeyEnum_35","imc-bdm-common"),"bdm_invoice_type_manage","bdm_invoice_type_manage_field",""),
    /**
     * 备注过滤配置
     */
    BDM_FILTER_CONFIG_REMARK(new MultiLangEnumBridge("备注过滤配置","CacheKeyEnum_36","imc-bdm-common"),"bdm_filter_field_config","remark_filter",""),
    /**
     * 在保存发票数据时就先创建回调记录
     */
    BDM_PRE_CREATE_CALLBACK_LOG(new MultiLangEnumBridge("在保存发票数据时就先创建回调记录","CacheKeyEnum_37","imc-bdm-common"),"bdm_precreate_callback_log","bdm_precreate_callback_log",""),

    /**
     * 开票产品序列号
     */
    BDM_ISSUE_PRODUCT_NUM(new MultiLangEnumBridge("开票产品序列号","CacheKeyEnum_91","imc-bdm-common"),"ImcProductNumber","IssueProduct",""),
    /**
     * Pairs with BDM_ISSUE_PRODUCT_NUM under configType ImcProductNumber. The keys IssueProduct
     * and InputProduct separate the issuing serial from the receiving one.
     */
    BDM_RECEIVE_PRODUCT_NUM(new MultiLangEnumBridge("收票产品序列号","CacheKeyEnum_92","imc-bdm-common"),"ImcProductNumber","InputProduct",""),

    /**
     * 引入组织树懒加载
     */
    BDM_ORG_LAZYLOAD(new MultiLangEnumBridge("引入组织树懒加载","CacheKeyEnum_38","imc-bdm-common"),"bdm_org_import","bdm_org_import_lazy","0"),

    /**
     * 虎门接口参数配置
     */
    HUMEN_BASE_URL(new MultiLangEnumBridge("虎门接口请求基础Url（前缀）","CacheKeyEnum_39","imc-bdm-common"),"eim_humen_config","eim_humen_base_url",""),
    /**
     * Five keys share configType eim_humen_config (base URL, app key, app secret, env and tenant),
     * and each is looked up by its own configKey.
     */
    HUMEN_APP_KEY(new MultiLangEnumBridge("虎门接口授权app_key","CacheKeyEnum_40","imc-bdm-common"),"eim_humen_config","eim_humen_app_key",""),
    /**
     * Names where the secret is configured; the enum supplies no credential of its own.
     */
    HUMEN_APP_SECRET(new MultiLangEnumBridge("虎门接口授权app_secret","CacheKeyEnum_41","imc-bdm-common"),"eim_humen_config","eim_humen_app_secret",""),
    /**
     * The only key of this group given a literal default, cerpdemo, which getDefaultValue returns
     * verbatim.
     */
    HUMEN_APP_ENV(new MultiLangEnumBridge("虎门接口env","CacheKeyEnum_42","imc-bdm-common"),"eim_humen_config","eim_humen_env","cerpdemo"),
    /**
     * Tenant setting, stored under the key eim_humen_telnetid as written.
     */
    HUMEN_APP_TELNETID(new MultiLangEnumBridge("虎门接口租户","CacheKeyEnum_43","imc-bdm-common"),"eim_humen_config","eim_humen_telnetid",""),


    /**
     * 红冲推送发票配置
     */
    RED_PUSH_SMS(new MultiLangEnumBridge("红冲推送发票","CacheKeyEnum_44","imc-bdm-common"),"push_sms_config","red_push_sms",""),
    /**
     * The description states a 0 to 1 range for the discount rate, but nothing in this enum
     * enforces it. A value such as 0.9 arrives as text to be parsed.
     */
    INVOICE_DISCOUNT_RATE(new MultiLangEnumBridge("蓝票的折扣率（多少可以折扣,数值范围0-1）","CacheKeyEnum_45","imc-bdm-common"),"sim_invoice_discount_rate","discount_rate",""),

    /**
     * Scan-invoicing setting with key invoice_type under scii_config and default flag 0.
     * SCAN_INVOICETYPE further down is a different key, all, under scan_invoicetype.
     */
    SCII_INVOICE_TYPE(new MultiLangEnumBridge("扫码开票","CacheKeyEnum_46","imc-bdm-common"),"scii_config","invoice_type","0"),

    /**
     * 邮箱socks代理ip
     */
    EMAIL_SOCKS_HOST_PROXY(new MultiLangEnumBridge("邮箱的代理ip","CacheKeyEnum_47","imc-bdm-common"),"mail.smtp","mail.smtp.host.proxy",""),
    /**
     * 邮箱socks代理端口
     */
    EMAIL_SOCKS_PORT_PROXY(new MultiLangEnumBridge("邮箱的代理端口","CacheKeyEnum_48","imc-bdm-common"),"mail.smtp","mail.smtp.port.proxy",""),

    /**
     * 邮箱http代理ip
     */
    EMAIL_SOCKS_HTTP_HOST_PROXY(new MultiLangEnumBridge("邮箱的http代理ip","CacheKeyEnum_49","imc-bdm-common"),"mail.smtp","mail.smtp.http.host.proxy",""),
    /**
     * configType and configKey are the same string, ele.schedule, a pattern several constants
     * below repeat. A lookup still passes both values, even when they are identical.
     */
    ELE_SCHEDULE_CONFIG(new MultiLangEnumBridge("数电进度展示与否","CacheKeyEnum_50","imc-bdm-common"),"ele.schedule","ele.schedule",""),
    /**
     * Its configType and configKey, ele.schedule.only.name, differ from those of
     * ELE_SCHEDULE_CONFIG, so the two address separate settings.
     */
    ELE_SCHEDULE_USE_UNLY_NAME(new MultiLangEnumBridge("数电进度展示与否","CacheKeyEnum_50","imc-bdm-common"),"ele.schedule.only.name","ele.schedule.only.name",""),

    /**
     * 邮箱http代理端口
     */
    EMAIL_SOCKS_HTTP_PORT_PROXY(new MultiLangEnumBridge("邮箱的http代理端口","CacheKeyEnum_51","imc-bdm-common"),"mail.smtp","mail.smtp.http.port.proxy",""),

    /**
     * The description asks for a fully qualified class name in this setting. The enum only carries
     * key sms under bdm_ek_service and neither loads nor checks any class.
     */
    SMS_EK_SERVICE(new MultiLangEnumBridge("短信二开实现类配置，配置全类名","CacheKeyEnum_52","imc-bdm-common"),"bdm_ek_service","sms",""),

    /**
     * Key close under sim_bill_center_red, described as closing the invoice request automatically
     * after a red reversal.
     */
    BILL_CENTER_RED_BACK(new MultiLangEnumBridge("红冲自动关闭开票申请单","CacheKeyEnum_53","imc-bdm-common"),"sim_bill_center_red","close",""),

    /**
     * 报关单公共的查询汇率appkey
     */
    BGD_COMMON_APPKEY(new MultiLangEnumBridge("报关单公共的查询汇率appkey","CacheKeyEnum_54","imc-bdm-common"),"FPY_BGD_CONFIG","appkey",""),

    /**
     * Pairs with BGD_COMMON_APPKEY under configType FPY_BGD_CONFIG. Both name credential settings
     * for the exchange-rate query without holding any value.
     */
    BGD_COMMON_SECRET(new MultiLangEnumBridge("报关单公共的查询汇率secret","CacheKeyEnum_55","imc-bdm-common"),"FPY_BGD_CONFIG","secret",""),

    /**
     * Uses volumeInvoiceCreate as both type and key, and is described as PDF generation for roll
     * invoices.
     */
    VOLUME_INVOICE_CREATE_PDF(new MultiLangEnumBridge("卷票生成pdf","CacheKeyEnum_56","imc-bdm-common"),"volumeInvoiceCreate","volumeInvoiceCreate",""),

    /**
     * Described as a number of hours, yet stored and returned as text like every other value, so a
     * caller must parse it; for example, Integer.parseInt("24") gives 24.
     */
    SYNC_ISMC_HOUR(new MultiLangEnumBridge("同步到税控系统云的小时数","CacheKeyEnum_57","imc-bdm-common"),"uploadIsmcHour","uploadIsmcHour",""),

    /**
     * Switch for querying all red confirmation forms, with the same string as both type and key.
     */
    ALL_REDCONFIRM(new MultiLangEnumBridge("是否查询所有的红字确认单","CacheKeyEnum_58","imc-bdm-common"),"queryALLRedConfirm","queryALLRedConfirm",""),
    /*
    * 自动化定时任务配置扩展类
    * */
    BDM_AUTO_TASK_CLASS(new MultiLangEnumBridge("自动化定时任务配置扩展类","CacheKeyEnum_59","imc-bdm-common"),"bdm_auto_task","bdm_auto_task_class",""),
    /**
     * 不是直接开具的来源
     */
    INVOICE_NOT_FROM_ISSUE_BUYERTYPE(new MultiLangEnumBridge("不是直接开具的来源","CacheKeyEnum_60","imc-bdm-common"),"sim_invoice_buyertype","not_from_issue",""),
    /**
     * 自动化任务配置
     * */
    AUTO_TASK_HANDLE_CONFIG(new MultiLangEnumBridge("自动化任务配置","CacheKeyEnum_61","imc-bdm-common"),"bdm_auto_task","handler",""),

    /**
     * Key update_item under download_redconfirm_bill, described as updating the item lines of red
     * confirmation forms.
     */
    UPDATE_REDCONFIRM_BILL_ITEM(new MultiLangEnumBridge("更新红字确认单明细","CacheKeyEnum_62","imc-bdm-common"),"download_redconfirm_bill","update_item",""),

    /**
     * The description spells out the case it covers: the invoice's source system is blank and the
     * invoice is negative, so the callback looks up the relation through the buyer-side red
     * information form.
     */
    INVOICE_SYSTEMSOURCE_FROM_BUYER_RED_INFO(new MultiLangEnumBridge("如果发票本身的数据来源系统为空，发票是负数发票，考虑购方申请红字信息表，通过购方查询关系回调","CacheKeyEnum_63","imc-bdm-common"),"INVOICE_RELATION_FROM_BUYER","INVOICE_RELATION_FROM_BUYER",""),

    /**
     * 员工离职数据库驱动配置
     * 员工离职数据库连接配置
     * 员工离职数据库用户名配置
     * 员工离职数据库密码配置
     * 员工离职数据库视图配置
     */
    EMPLOYEE_DEPART_DRIVER(new MultiLangEnumBridge("员工离职数据库驱动配置","CacheKeyEnum_64","imc-bdm-common"),"employee_depart_cfg","employee_depart_driver",""),
    /**
     * Six keys share employee_depart_cfg: driver, link, user, password and view here, plus
     * EMPLOYEE_WARN_EMAIL further down.
     */
    EMPLOYEE_DEPART_LINK(new MultiLangEnumBridge("员工离职数据库连接配置","CacheKeyEnum_65","imc-bdm-common"),"employee_depart_cfg","employee_depart_link",""),
    EMPLOYEE_DEPART_USER(new MultiLangEnumBridge("员工离职数据库用户名配置","CacheKeyEnum_66","imc-bdm-common"),"employee_depart_cfg","employee_depart_user",""),
    /**
     * Names the password setting only; no value lives in the enum.
     */
    EMPLOYEE_DEPART_PWD(new MultiLangEnumBridge("员工离职数据库密码配置","CacheKeyEnum_67","imc-bdm-common"),"employee_depart_cfg","employee_depart_pwd",""),
    EMPLOYEE_DEPART_VIEW(new MultiLangEnumBridge("员工离职数据库视图配置","CacheKeyEnum_68","imc-bdm-common"),"employee_depart_cfg","employee_depart_view",""),

    /**
     * The description is phrased in the negative, as not forcing the tax-inclusive amount to match
     * the item totals, while the key reads fill_in_same_taxamount under force_check. Read the
     * value with that phrasing in mind.
     */
    FORCE_CHECK_ITEM_AMOUNT(new MultiLangEnumBridge("不强制回填含税金额和明细含税金额一致","CacheKeyEnum_69","imc-bdm-common"),"force_check","fill_in_same_taxamount",""),

    /**
     * The default is the text NO rather than the 0 or 1 used by other flags, so a comparison
     * written for 0 would not match this default.
     */
    JSON_LOG(new MultiLangEnumBridge("是否打印json日志）","CacheKeyEnum_70","imc-bdm-common"),"jsonLog","jsonLog","NO"),

    /**
     * Grouped under employee_depart_cfg with the database keys, although it holds a warning
     * mailbox.
     */
    EMPLOYEE_WARN_EMAIL(new MultiLangEnumBridge("警告邮箱配置","CacheKeyEnum_71","imc-bdm-common"),"employee_depart_cfg","employee_warn_email",""),

    /**
     * 审批工作流配置开关
     */
    APPROVAL_WORK_FLOW_SWITCH(new MultiLangEnumBridge("审批工作流开关配置","CacheKeyEnum_72","imc-bdm-common"),"approval_switch_cfg","approval_switch_cfg",""),
    /**
     * 审批工作流实际子类
     */
    APPROVAL_WORK_FLOW_CLASS(new MultiLangEnumBridge("审批工作流实际子类","CacheKeyEnum_73","imc-bdm-common"),"approval_work_flow_class","approval_work_flow_class",""),

    /**
     * Key modern_auth_tenant under bdm_mail_setting, a group separate from the mail.smtp proxy
     * keys above.
     */
    MAIL_AUTH_TENANT(new MultiLangEnumBridge("邮箱现代认证租户）","CacheKeyEnum_74","imc-bdm-common"),"bdm_mail_setting","modern_auth_tenant",""),
    /**
     * 是否打印详细日志
     */
    LOG_BOTP_DETAIL(new MultiLangEnumBridge("是否打印详细日志）","CacheKeyEnum_75","imc-bdm-common"),"botpLogDetail","botpLogDetail","1"),

    /**
     * 匹配结果推送短信和邮件
     */
    MATCH_RED_INV_SEND_MSG(new MultiLangEnumBridge("匹配结果是否推送短信邮件","CacheKeyEnum_76","imc-bdm-common"),"bdm_send_setting","match_inv_send_config",""),

    /**
     * 数电票或数电纸票
     */
    BDM_ALL_E_PRESION(new MultiLangEnumBridge("数电票或者数电纸票小数位的精度最大值","CacheKeyEnum_78","imc-bdm-common"),"price_presion_config","bdm_all_e_presion","0"),

    /**
     * 税控发票
     */
    BDM_TAX_INV_PRESION(new MultiLangEnumBridge("税控发票小数位的精度最大值","CacheKeyEnum_79","imc-bdm-common"),"price_presion_config","bdm_all_e_presion","0"),

    /**
     * Archiving setting for invoice requests, with configKey sim_original_bill under
     * bdm_bill_backup.
     */
    ORIGINAL_BILL_BACKUP(new MultiLangEnumBridge("开票申请单归档配置","CacheKeyEnum_77","imc-bdm-common"),"bdm_bill_backup","sim_original_bill",""),

    /**
     * 接口快速红冲登录校验
     */
    API_CHECK_LOGIN(new MultiLangEnumBridge("接口快速红冲登录校验","CacheKeyEnum_81","imc-bdm-common"),"api_check_login","quick_red",""),

    /**
     * 扫码开票发票类型不指定
     */
    SCAN_INVOICETYPE(new MultiLangEnumBridge("扫码开票发票类型不指定","CacheKeyEnum_82","imc-bdm-common"),"scan_invoicetype","all",""),
    /**
     * 通过进项接口下载发票文件单次请求的发票数量
     */
    DOWN_RIM_FILE_INVOICE_SIZE(new MultiLangEnumBridge("通过进项接口下载发票文件单次请求的发票数量","CacheKeyEnum_89","imc-bdm-common"),"downInvoiceFileFromRimInterface","invoiceSize","1000"),
    /**
     * 错误的商品名称列表
     */
    ERROR_GOODSNAME(new MultiLangEnumBridge("错误的商品名称信息","CacheKeyEnum_86","imc-bdm-common"),"errorGoodsNames","errorGoodsNames",""),
    /**
     * 匹配接口不采用开票申请单补全或映射逻辑
     */
    BILL_MATCH_GOODS_MAPPING_CLOSE(new MultiLangEnumBridge("匹配接口不采用开票申请单补全或映射逻辑","CacheKeyEnum_83","imc-bdm-common"),"bill_match_goods_mapping","direct_match",""),

    /**
     * 红字确认单开票后不回调蓝字开票申请单
     */
    CALLBACK_API_RED_BILL(new MultiLangEnumBridge("红字确认单开票后不回调蓝字开票申请单","CacheKeyEnum_80","imc-bdm-common"),"sim_invoice_callback_config","red_not_callback","");

    /**
     * Set only in the constructor and read only by the getters below. Each constant is a single
     * shared instance, so any change to these fields would reach every user of it.
     */
    private MultiLangEnumBridge bridge;
    /**
     * Group name shared by several constants; for example, bdm_invoice_permission is used by seven
     * of them.
     */
    private String configType;
    /**
     * Key within the group, not unique across groups; for example, sim_error_callback is both a
     * configType and a configKey.
     */
    private String configKey;
    /**
     * Default kept as text: flags like 0 or 1, counts like 500 or 5000, and literals such as
     * cosmic or NO.
     */
    private String defaultValue;

    /**
     * Runs once per constant, in declaration order, when the enum class initializes. It stores its
     * arguments without checks, so a null bridge would only surface later as a
     * NullPointerException in getDescription.
     */
    CacheKeyEnum(MultiLangEnumBridge bridge,String configType,String configKey,String defaultValue) {
        this.bridge = bridge;
        this.configType = configType;
        this.configKey = configKey;
        this.defaultValue = defaultValue;
    }

    /**
     * Delegates to the bridge on every call instead of holding a resolved string, so the text
     * comes from loadKDString at call time.
     */
    public String getDescription() {
        return bridge.loadKDString();
    }
    @SdkDeprecated
    public String getConfigType() {
        return configType;
    }
    @SdkDeprecated
    public String getConfigKey() {
        return configKey;
    }
    /**
     * Returns the default exactly as declared. For example, SIM_BATCH_INVOICE_ISSUE_LIMIT yields
     * "10", which a caller converts with Integer.parseInt to 10.
     */
    public String getDefaultValue() {
        return defaultValue;
    }

}
