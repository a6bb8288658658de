/*
 * Keys for the invoice push-record form, which keeps email and SMS push history in two entries,
 * plus two static helpers. getPushRecord returns the record tied to an invoice's primary key, or
 * builds a new one in memory holding the invoice's id, code and number; getCutString trims text to
 * a length limit.
 */
package kd.imc.bdm.common.constant;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.util.PropertieUtil;

/**
 *
 * 功能：定义发票推送表单常量属性
 */
public class VatInvoicePushRecord {

	/**
	 * FORM_ID is the stored record form; FORM_ID_SHOW is a separate form id.
	 */
	public static final String FORM_ID = "sim_vat_push_record";

	public static final String FORM_ID_SHOW = "sim_show_push_record";

	/**
	 * The email entry has the default name "entryentity" and the SMS entry "entryentity1", so the
	 * two are easy to swap by mistake.
	 */
	public static final String EMAIL_ENTITY = "entryentity";

	public static final String PHONE_ENTITY = "entryentity1";

	public static final String RECORD_TYPE = "recordtype";

	/**
	 * 邮件
	 */
	public static final String EMAIL_RECORD = "emailrecord";
	
	/**
	 * 短信
	 */
	public static final String PHONE_RECORD = "phonerecord";

	public static final String INVOICE_ID = "invoiceid";

	public static final String INVOICE_CODE = "invoicecode";

	public static final String INVOICE_NO = "invoiceno";
	
	//推送到的邮箱
	public static final String EMAIL = "email";
	//推送邮件的时间
	public static final String EMAIL_PUSHTIME = "epushtime";
	//推送使用的模板
	public static final String EMAIL_TEMPLATE = "epushtemplate";
	/**
	 * 推送状态:'0':失败，'-1':发图中,'1':成功
	 */
	public static final String EMAIL_STATUS = "epushstatus";
	//推送失败的原因
	public static final String EMAIL_REASON = "ereason";
	
	//推送到的手机号
	public static final String PHONE = "phone";
	//推送短信的时间
	public static final String PHONE_PUSHTIME = "ppushtime";
	/**
	 * 推送状态:'0':失败，'-1':发图中,'1':成功
	 */
	public static final String PHONE_STATUS = "ppushstatus";
	//推送失败的原因
	public static final String PHONE_REASON = "preason";

	/**
	 * 根据发票实体获取推送记录，不存在时新建
	 */
	public static DynamicObject getPushRecord(DynamicObject invoice) {
		// Every property is loaded so the returned record can be read and written in full; the
		// filter compares INVOICE_ID with the primary key's string form.
		DynamicObject pushRecord = BusinessDataServiceHelper.loadSingle(VatInvoicePushRecord.FORM_ID,
				PropertieUtil.getAllPropertiesSplitByComma(VatInvoicePushRecord.FORM_ID, true),
				new QFilter(VatInvoicePushRecord.INVOICE_ID, "=", invoice.getPkValue().toString()).toArray());
		if (pushRecord == null) {
			// Nothing in this method saves the new record, so a caller that wants it kept must
			// save it.
			pushRecord = BusinessDataServiceHelper.newDynamicObject(VatInvoicePushRecord.FORM_ID);
			pushRecord.set(VatInvoicePushRecord.INVOICE_ID, invoice.getPkValue());
			pushRecord.set(VatInvoicePushRecord.INVOICE_CODE, invoice.getString("invoicecode"));
			pushRecord.set(VatInvoicePushRecord.INVOICE_NO, invoice.getString("invoiceno"));
		}
		return pushRecord;
	}

	/**
	 * 根据要求截取字符串，如果字符串的长度小于要求，就取最小的字符串
	 *
	 * @param length
	 *            要截取的长度
	 * @param string
	 *            源字符串
	 */
	public static String getCutString(int length, String string) {
		// Null, empty and short-enough strings come back unchanged, so null in gives null out.
		if (StringUtils.isEmpty(string) || string.length() <= length) {
			return string;
		}
		// With length 5, "abcdefgh" gives "abcde"; a length of 0 gives "", and a negative length
		// makes substring throw.
		return string.substring(0, Math.min(string.length(), length));
	}


}
