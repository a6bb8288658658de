/*
 * Holds the field keys of the deduction-voucher entry, whose rows sit under the entry key
 * "deductions". It also holds the two-digit codes that a row's evidence type field can take.
 * Callers read a row by these keys and compare its evidencetype value against the EvidenceTypeEnum
 * strings.
 */
package kd.imc.bdm.common.constant.table;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 全电发票 费用凭证
 *
 */
@SdkDeprecated
public class AllEDeductionConstant {

	/**
	 * 费用凭证 Item
	 */
	public static final String itemKey = "deductions";
	/**
	 * 抵扣凭证类型
	 */
	public static final String EVIDENCE_TYPE = "evidencetype";
	/**
	 * 对应的蓝票 entry
	 */
	public static final String ETAX_INVOICENO = "etaxinvoiceno";
	/**
	 * 抵扣发票代码
	 */
	public static final String DEDUCTION_INVOICECODE = "deductioninvoicecode";
	/**
	 * 抵扣发票号码
	 */
	public static final String DEDUCTION_INVOICENO = "deductioninvoiceno";
	/**
	 * 抵扣凭证号
	 */
	public static final String EVIDENCENO = "evidenceno";
	/**
	 * 抵扣凭证日期
	 */
	public static final String INVOICEDATE = "invoicedate";
	/**
	 * 抵扣凭证金额
	 */
	public static final String EVIDENCE_AMOUNT = "evidenceamount";
	/**
	 * 抵扣金额
	 */
	public static final String DEDUCTION_AMOUNT = "deductionamount";
	/**
	 * 抵扣备注
	 */
	public static final String DEDUCTION_REMARK = "deductionremark";
	/**
	 * 原抵扣凭证金额
	 */
	public static final String ORI_EVIDENCE_AMOUNT = "orievidenceamount";

	/**
	 * The codes are zero-padded text, not numbers. With string equality a value "2" does not equal
	 * VAT_S_INV "02", so compare against these constants exactly as written.
	 */
	public static class EvidenceTypeEnum {
		/**
		 * 1.全电凭证
		 */
		public static final String ALL_E = "01";
		/**
		 * 2.增值税专用发票
		 */
		public static final String VAT_S_INV = "02";
		/**
		 * 3.增值税普通发票
		 */
		public static final String VAT_C_INV = "03";
		/**
		 * 4.通用机打发票(营业税发票)
		 */
		public static final String BUSINESS_TAX_INV = "04";
		/**
		 * 5.财政票据
		 */
		public static final String FISCAL_BILLS = "05";
		/**
		 * 6.法院裁定书
		 */
		public static final String COURT_RULING = "06";
		/**
		 * 7.契税完税凭证
		 */
		public static final String DEED_TAX_PAYMENT_VOUCHER = "07";
		/**
		 * 8.其他发票
		 */
		public static final String OTHER_INV = "08";
		/**
		 * 9.其他抵扣凭证
		 */
		public static final String OTHER_DEDUCTION_VOUCHERS = "09";
	}

}
