/*
 * Holds string identifiers used across the invoicing modules: entity and form numbers, field keys,
 * module prefixes and code values. The one exception is a method that loads a localized label.
 * Every other member is a compile-time constant that callers inline, so nothing else is computed
 * at run time. The class is annotated @SdkDeprecated, which leaves the values themselves
 * unchanged.
 */
package kd.imc.bdm.common.constant;

import kd.bos.dataentity.resource.ResManager;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class CommonConstant {
	/**
	 * YES and NO are the strings "1" and "0", so compare stored flags against them with equals.
	 * ConfirmationEnum uses "1" and "2" instead, so the two sets are not interchangeable.
	 */
	public static final String YES = "1";
	public static final String NO = "0";

	/**
	 * This is a boxed Integer rather than an int. Outside the small-integer cache range, which
	 * 2000 exceeds, == compares references, so compare it with equals or unbox it first.
	 */
	public static final Integer SHOW_TIPNOTIFICATION_TIME = 2000;
	/**
	 * 业务系统表*
	 */
	public static final String BDM_ORG = "bdm_org";
	/**
	 * 基础系统组织表
	 */
	public static final String BOS_ORG = "bos_org";
	/**
	 * These three are the module prefixes that most entity numbers below start with, for example
	 * "sim" in "sim_red_info" and "bdm" in "bdm_goods_info".
	 */
	public static final String SIM = "sim";
	public static final String BDM = "bdm";
	public static final String INVSM = "invsm";
	/** 路由*/
	public static final String DB_ROUTE = "taxc";
	/**
	 * 基础参数配置实体
	 */
	public static final String INVSM_PARAM_COFNIG = "invsm_param_configuration";
	/**
	 * 企业工商基本信息表
	 */
	public static final String BDM_ENTERPRISE_BASEINFO = "bdm_enterprise_baseinfo";
	/**
	 * This is a separate entity from bdm_enterprise_baseinfo above, and the two values differ only
	 * in the "base" part, so check which one a query needs.
	 */
	public static final String BDM_ENTERPRISE_INFO = "bdm_enterprise_info";

	/**
	 * 扫码信息设置表（即秘钥表）
	 */
	public static final String SCAN_QR_KEY_SETTING = "bdm_scaninvoice_setting";

	/**
	 * 税率编码表
	 */
	public static final String BDM_TAXRATE_CODE = "bdm_taxrate_code";

	/**
	 * 商品信息表
	 */
	public static final String BDM_GOODS_INFO = "bdm_goods_info";

	/**
	 * 开票抬头策略表
	 */

	public static final String BDM_INV_ISSUE_TITLE = "bdm_invice_title_strate";

	/**
	 * 用户权限服务表
	 */

	public static final String BDM_INVOICE_PERMISSION = "bdm_invoice_permission";

	/**
	 * 用户权限信息表
	 */

	public static final String BDM_PREMISSION_INFO = "bdm_premission_info";

	/**
	 * 下载任务
	 */
	public static final String BDM_DOWNLOAD_CENTER = "bdm_download_center";

	/**
	 * 下载明细
	 */
	public static final String BDM_DOWNLOAD_ITEM = "bdm_download_item";

	/**
	 * 红字信息表
	 */
	public static final String SIM_RED_INFO = "sim_red_info";

	/**
	 * 税控设备表
	 */
	public static final String BDM_TAX_EQUIPMENT = "bdm_tax_equipment";

	/**
	 * 收银机表
	 */
	public static final String BDM_TERMINAL = "bdm_terminal";
	public static final String BDM_BUSINESS_SETTING = "bdm_business_setting";
	public static final String INVSM_APICONFIG_SETTING = "invsm_apiconfig_setting";
	/**
	 * 电子发票（查验）实体, 发票夹用
	 */
	public static final String SIM_VAT_INVOICE = "sim_vatinvoice";
	/**
	 * 电子发票（查询）实体
	 */
	public static final String SIM_VAT_INVOICE_QUERY = "sim_vatinvoice_query";
	/**
	 * These are entity numbers for variants of the VAT invoice entity. SIM_VAT_INVOICE_INVALID is
	 * "sim_invoice_invalid", without the "vatinvoice" part its name suggests.
	 */
	public static final String SIM_VAT_INVOICE_COPY = "sim_vatinvoice_copy";
	public static final String SIM_VAT_INVOICE_SEND_PRINT = "sim_vatinvoice_send_print";
	public static final String SIM_VAT_INVOICE_SYNC = "sim_vatinvoice_sync";
	public static final String SIM_VAT_INVOICE_INVALID = "sim_invoice_invalid";
	public static final String SIM_INVOICE_VALID_LIST = "sim_invoice_valid_list";
	/** 发票类型 */
	public static final String BD_INVOICE_TYPE = "bd_invoicetype";
	public static final String ER_EXPENSEITEMEDIT = "er_expenseitemedit";
	public static final String BD_MATERIAL = "bd_material";
	public static final String BD_MATERIALGROUP = "bd_materialgroup";
	/** 待开票登记实体 */
	public static final String SIM_VAT_INVOICE_WAIT = "sim_invoice_wait";
	/** 拆分错误表 */
	public static final String SIM_VAT_INVOICE_WAIT_ERROR = "sim_invoice_wait_error";
	/** 发票设置单据 */
	public static final String FORM_ID_SIM_INVOICE_SETTING = "sim_invoice_setting";
	/** 开票人设置单据 */
	public static final String FORM_ID_SIM_DRAWER_SETTING = "sim_drawer_setting";
	/**
	 * These are generic field and property keys shared by many entities, not entity numbers.
	 */
	public static final String ID = "id";
	public static final String ITEMS = "items";
	public static final String ENTRYENTITY = "entryentity";
	public static final String SEQ = "seq";
	public static final String TABLE = "table";
	public static final String ENABLE = "enable";

	/**
	 * The value is the name of a cache key, not a URL.
	 */
	public static final String CACHE_COMPONENT_REQUEST_URL = "cache_component_request_url";
	/** 发票设置 */
	public static final String SIM_INVOICE_SETTING = "sim_invoice_setting";
	/**
	 * SIM_INVOICE_SETTING just above and FORM_ID_SIM_INVOICE_SETTING hold the same string
	 * "sim_invoice_setting", so changing one without the other splits references to the same form.
	 */
	public static final String FORM_BDM_ORG_TREE = "bdm_org_tree_list";
	/** 原始单据（电商）实体 */
	public static final String SIM_ORIGINAL_BILL = "sim_original_bill";
	/** 待开票登记(蓝票)实体 */
	public static final String SIM_ORIGINAL_BILL_ALL = "sim_original_bill_all";
	/** 原始单据明细实体 */
	public static final String SIM_ORIGINAL_BILL_ITEM = "sim_original_bill_item";

	/**
	 * The path starts and ends with a slash, so callers append a folder or file name directly
	 * without adding a separator.
	 */
	public static final String FILE_SAVE_PATH_BASE = "/sim/invoice/";
	/**
	 * 发票开具参数表
	 */
	public static final String BDM_ISSUE_INV_SETTING = "bdm_issue_inv_setting";

	/**
	 * 开票人策略表
	 */
	public static final String BDM_DRAWER_STRATEGY = "bdm_drawer_strategy";

	/**
	 * 批量授权表
	 */
	public static final String BDM_MSG_AUTH_SETTING = "bdm_msg_auth_setting";
	/**
	 * 开票端信息表
	 */
	public static final String BDM_SEND_EPINFO_SETTING = "bdm_send_epinfo_setting";
	/**
	 * 费用发票关系表
	 */
	public static final String SIM_BILL_ADD_INVOICE = "sim_bill_add_invoice";
	/**
	 * 设备领用
	 */
	public static final String BDM_EQUIP_STOCK_MANAGE = "bdm_stock_manage";

	/**
	 * 原始单据和智能发票关系表
	 */
	public static final String SIM_BILL_INV_RELATION = "sim_bill_inv_relation";

	/**
	 * 发票关联关系
	 */
	public static final String SIM_BILL_RELATION = "sim_bill_relation";

	/**
	 * 红冲冲账单据来源:应收单据
	 */
	public static final String SYSTEM_SOURCE_ARFI = "AR_FINARBILL";
	/**
	 * 索取发票实体
	 */
	public static final String SIM_REPAIR_INVOICE = "sim_repair_invoice";
	/**
	 * 业务单据类型
	 */
	public static final String SIM_BILL_TYPE = "sim_bill_type";
	/**
	 * 发票回调实体
	 */
	public static final String SIM_INVOICE_CALL_BACK = "sim_invoice_call_back";
	/**
	 * 邮件发送关系表
	 */
	public static final String BDM_MAIL = "bdm_mail";
	/**
	 * 红字通知单邮件发送关系表
	 */
	public static final String BDM_RED_MAIL = "bdm_mail_redconfirm";
	/**
	 * 自动开票方案表
	 */
	public static final String BDM_AUTO_TASK = "bdm_auto_task";

	public static final String BDM_EINVOICE_ACCOUNT = "bdm_einvoice_account";

	public static final String BDM_OPERATOR_INFO = "bdm_operator_info";

	/**
	 *  自动开票配置
	 */
	public static final String SIM_AUTO_ISSUE_CONFIG = "sim_auto_issue_config";

	/**
	 * 发票服务 红字冲账信息
	 */
	public static final String SIM_RED_CONFIRM = "sim_red_confirm_bill";
	/**
	 * This is lower-case "ar_finarbill", while SYSTEM_SOURCE_ARFI above is upper-case
	 * "AR_FINARBILL". String.equals treats them as different, so use the one whose case matches
	 * the stored value.
	 */
	public static final String AR_FINARBILL = "ar_finarbill";
	/**
	 * 合票拆票策略设置实体
	 */
	public static final String BDM_INV_SPLIT_RULE = "bdm_inv_split_rule_strate";
	/*/开票地址策略*/
	public static final String BDM_INVICE_TITLE_ADR_CTR = "bdm_invice_title_adr_ctr";
	/**
	 * These are currency-related entity numbers; bd_currency carries the "bd" prefix, unlike the
	 * bdm_ entries beside it.
	 */
	public static final String BDM_CURR_TABLE = "bdm_curr_table";
	public static final String BDM_CUR_EXCHANGE_RATE = "bdm_cur_exchange_rate";
	public static final String SIM_DECLARATION_RECORD = "sim_declaration_record";
	public static final String SIM_DECLARATION_BILL = "sim_declaration_bill";
	public static final String BD_CURRENCY = "bd_currency";

	// 企业列表布局
	public static final String BDM_ENTERPRISE_BAS_LAYOUT = "bdm_enterprise_bas_layout";
	/**
	 * Loads the layout label through ResManager on every call, passing the Chinese default text,
	 * resource key CommonConstant_0 and project imc-bdm-common. The text is therefore looked up
	 * when asked for rather than fixed at class load like the constants.
	 */
	public static final String getBDM_ENTERPRISE_BAS_LAYOUT_DESCRIPTION(){
		return ResManager.loadKDString("企业列表", "CommonConstant_0", "imc-bdm-common", new Object[0]);
	}

	//旅客运输票信息: travelers
	public static final String SIM_TRAVELERS = "travelers";
	//车船税信息: vehichevesselships
	public static final String SIM_VEHICHEVESSEL = "vehichevesselships";

}
