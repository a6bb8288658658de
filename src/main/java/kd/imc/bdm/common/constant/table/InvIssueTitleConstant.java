/*
 * Defines the field keys of an invoice-title record that describes a buyer header, plus the keys
 * of its two entry tables, one for customers and one for other contact details. The Items keys
 * carry an "item" prefix, so an entry field such as itemopeningbank stays distinct from the header
 * field openingbank that holds the same kind of data.
 */
package kd.imc.bdm.common.constant.table;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 抬头信息
 */

@SdkDeprecated
public class InvIssueTitleConstant {

	// 编码
	public static final String FIELD_CODE = "number";
	// 企业名称
	public static final String FIELD_EPNAME = "name";
	// 启用
	public static final String FIELD_ENABLE = "enable";
	// 状态
	public static final String FIELD_STATUS = "status";
	// 企业信息
	public static final String FIELD_EPINFO = "epinfo";
	// 抬头类型
	public static final String FIELD_BUYERTYPE = "buyertype";
	// 纳税人识别号
	public static final String FIELD_TAXNO = "taxno";
	// 统一社会信用代码
	public static final String FIELD_IDCODE = "idcode";
	// 公司编码
	public static final String FIELD_COMPANYCODE = "companycode";
	// 创建时间
	public static final String FIELD_CREATETIME = "createtime";
	// 更新时间
	public static final String FIELD_MODIFYTIME = "modifytime";

	// 关联组织
	public static final String FIELD_ORG = "org";
	// 创建组织
	public static final String IELD_CREATEORG = "createorg";

	// 开户行
	public static final String FIELD_OPENINGBANK = "openingbank";
	// 地址
	public static final String FIELD_ADDR = "addr";

	// 联系人
	public static final String FIELD_CONTACTS = "contacts";
	// 手机号
	public static final String FIELD_MOBILEPHONE = "mobilephone";
	// 邮箱
	public static final String FIELD_EMAIL = "email";
	// 红冲确认邮箱
	public static final String FIELD_RED_EMAIL = "redemail";

	// 客户信息
	public static final String CUST_TABLE = "cust";

	// 其它信息
	public static final String ITEMS_TABLE = "items";
	// 其它信息表单名称
	public static String OTHER_FORM = "bdm_issue_title_otherinfo";

	// 开票计划
	public static String ELE_SCHEDULE = "eleschedule";

	/**
	 * Keys of the rows in the CUST_TABLE ("cust") entry, each row naming a linked customer by
	 * code, name and tax number.
	 */
	public static class Cust {
		// 客户自定义
		public static final String CUSTOM = "custom";
		// 客户编码
		public static final String NO = "customerno";
		// 客户名称
		public static final String NAME = "customername";
		// 客户税号
		public static final String TAXNO = "customertaxno";
	}

	/**
	 * Keys of the rows in the ITEMS_TABLE ("items") entry. PRIORITY and FILTER hold the same
	 * strings as GoodsInfoConstant.FIELD_PRIORITY and FIELD_FILTER.
	 */
	public static class Items {
		// 开户行
		public static final String OPENINGBANK = "itemopeningbank";
		// 地址
		public static final String ADDR = "itemaddr";

		// 联系人
		public static final String CONTACTS = "itemcontacts";
		// 手机号
		public static final String MOBILEPHONE = "itemmobilephone";
		// 主体邮箱
		public static final String EMAIL = "itememail";
		// 红冲确认邮箱
		public static final String REDEMAIL = "itemredemail";
		// 默认标识
		public static final String ISDEFAULT = "isdefault";
		// 展示默认
		public static final String SHOW_DEFAULT = "showdefault";
		// 优先级
		public static final String PRIORITY = "priority";
		// 过滤标识
		public static final String FILTER = "filter_tag";
		// 其他id
		public static final String ID = "otherid";
	}
}
