/*
 * String keys and code values for an automatic task record. The top-level constants name record
 * fields, and the nested classes hold the string codes stored in some of them, such as the time
 * period, identity, task type, data type and enable flag.
 */
package kd.imc.bdm.common.constant;

public class AutoTaskConstant {
	public static final String FIELD_NUMBER = "number";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_CREATOR = "creator";
	public static final String FIELD_MODIFIER= "modifier";
	public static final String FIELD_ENABLE = "enable";
	public static final String FIELD_CREATETIME = "createtime";
	public static final String FIELD_MODIFYTIME = "modifytime";
	public static final String FIELD_MASTERID = "masterid";
	public static final String FIELD_CREATEORG = "createorg";
	public static final String FIELD_ORG = "org";
	public static final String FIELD_USEORG = "useorg";
	public static final String FIELD_CTRLSTRATEGY = "ctrlstrategy";
	public static final String FIELD_SOURCEDATA = "sourcedata";
	public static final String FIELD_BITINDEX = "bitindex";
	public static final String FIELD_SRCINDEX = "srcindex";
	public static final String FIELD_SRCCREATEORG = "srccreateorg";


	public static final String FIELD_DATA_TYPE = "datatype";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_DESCRIPTION = "description";
	public static final String FIELD_SOURCE = "source";
	public static final String FIELD_APPLIERTYPE = "appliertype";
	public static final String FIELD_TIMEPERIOD = "timeperiod";
	public static final String FIELD_TAXNOS = "taxnos";
	public static final String FIELD_IDENTITY = "identity";
	public static final String FIELD_ALLCONFIRM = "allconfirm";

	public static final String FIELD_INVOICE_TYPE = "invoicetype";



	public static final String ITEMS = "items";

	public static final String QUERY_TIME = "querytime";

	/**
	 * The codes are plain strings whose numeric order does not follow duration, for example DAY_3
	 * is "3" while HOUR_24 is "7", so compare them with equals and never parse and sort them to
	 * rank periods.
	 */
	public static class UploadTimePeriod {
		public final static String ONE_MONTH= "0";
		public final static String THREE_MONTH= "1";
		public final static String SIX_MONTH= "2";
		public static final String HOUR_24 = "7";
		public static final String HOUR_48 = "8";
		public static final String HOUR_72 = "9";
		public static final String DAY_3 = "3";
		public static final String DAY_7 = "10";

	}
	/**
	 * Codes that tell the seller side from the buyer side.
	 */
	public static class Identity {
		public final static String seller= "0";
		public final static String buyer= "1";
	}

	/**
	 * Each task type code is distinct, so a stored type maps back to exactly one constant by
	 * string equality.
	 */
	public static class Type{
		public static final String UPDATE= "1";
		public static final String DOWNLOAD= "";
		public static final String ISSUE= "0";
		public static final String CONFIRM= "2";
		public static final String DOWNLOAD_INVOICE= "3";
		public static final String UPDATE_INVOICE_STATUS= "4";
		public static final String AUTO_DOWN_REDCONFIRM=  "5";
	}

	// 数据类型 1：红冲确认单  2：发票
	public static class DataType{
		public static final String RED_CONFIRM= "1";
		public static final String INVOICE= "2";
	}

	/**
	 * Stored values of the FIELD_ENABLE field, "0" for off and "1" for on.
	 */
	public static class Enable{
		public static final String DISABLE= "0";
		public static final String ENABLE= "1";
	}


	/**
	 * Keys used under ITEMS rather than as top-level fields of the task record.
	 */
	public static class Items{
		public static final String CONFIRMTAXNO = "confirmtaxno";
		public static final String CONFIRMNAME = "confirmname";
	}

}
