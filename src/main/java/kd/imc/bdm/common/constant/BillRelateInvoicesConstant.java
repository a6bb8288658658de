/*
 * Field keys for a record that links a business bill to its invoices, plus the string codes for
 * its cancel flag, write-back flag and edit type. The invoice keys use the same values as
 * BaseInvoiceConstant, so the same names read the same fields on both records.
 */
package kd.imc.bdm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class BillRelateInvoicesConstant {

	public static final String ID = "id";
	public static final String BILLNO = "billno";// 单据编号
	public static final String BILLSTATUS = "billstatus";// 单据状态
	public static final String CREATOR = "creator";// 创建人
	public static final String MODIFIER = "modifier";// 修改人
	public static final String AUDITOR = "auditor";// 审核人
	public static final String AUDITDATE = "auditdate";// 审核时间
	public static final String MODIFYTIME = "modifytime";// 修改时间
	public static final String CREATETIME = "createtime";// 创建时间
	public static final String ORG = "org";// 组织
	public static final String INVOICECODE = "invoicecode";// 发票代码
	public static final String INVOICENO = "invoiceno";// 发票号码
	public static final String INVOICEID = "invoiceid";// 发票id
	public static final String INVOICETYPE = "invoicetype";// 发票类型
	public static final String INVOICEAMOUNT = "invoiceamount";// 价税合计
	public static final String TOTALAMOUNT = "totalamount";// 合计金额 发票汇总
	public static final String TOTALTAX = "totaltax";// 合计税额 发票汇总
	public static final String ORIGINALBILLID = "originalbillid";// 原始单id
	public static final String SERIALNO = "serialno";// 流水号 receivableid/payableid
	public static final String ISSUE_TIME = "issuetime";// 开票时间
	public static final String BILL_DETAIL_ID = "billdetailid";// 单据明细id

	public static final String BILL_EDIT_TYPE = "billedittype";//单据编辑方式，按发票、按商品和服务
	public static final String IS_CANCEL = "iscancel";// 是否取消关联（即取消关联的发票）

	/**
	 * Codes for the IS_CANCEL field; like the other code classes here, these fields are static but
	 * not final.
	 */
	@SdkDeprecated
	public static class IsCancelEnum {
		public static String NO = "0";//否
		public static String YES = "1";//是
	}

	//是否冲销或需要被冲销
	//取值：0或空：不需要冲销
	//1：需要冲销
	//2：已冲销
	public static class WriteBackEnum {
		/**
		 * Three states of WRITE_BACK_LABLE. Code that only tests for WRITE_BACK "1" will not see
		 * rows already reversed, which carry CANCEL "2".
		 */
		public static String NO = "0";//否
		public static String WRITE_BACK = "1";//是
		public static String CANCEL = "2";  //已冲销
	}

	public static final String WRITE_BACK_LABLE = "writebacklable";// 是否需要被冲销

	/**
	 * Values stored in BILL_EDIT_TYPE: "1" when the link is edited by invoice and "2" when it is
	 * edited by goods line.
	 */
	public static class BillEditType {
		public static final String EDIT_BY_INVOICE = "1";
		public static final String EDIT_BY_GOODS = "2";
	}
}
