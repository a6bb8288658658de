package kd.imc.bdm.common.constant.table;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 全电 出行行程信息
 *
 */
@SdkDeprecated
public class AllETravelerConstant {

	/**
	 * 出行行程信息 Item
	 */
	public static final String itemKey = "travelers";
	/**
	 * 乘机人
	 */
	public static final String TRAVELER = "traveler";
	/**
	 * 证件类型
	 */
	public static final String CARDTYPE = "travelercardtype";
	/**
	 * 证件号码
	 */
	public static final String CARDNO = "travelercardno";
	/**
	 * 乘机日期
	 */
	public static final String TRAVELDATE = "traveldate";
	/**
	 * 出发城市
	 */
	public static final String STARTPLACE = "travelerstartplace";
	/**
	 * 到达城市
	 */
	public static final String ENDPLACE = "travelerendplace";
	/**
	 * 交通工具
	 */
	public static final String TRANSPORTTYPE = "travelertransporttype";
	/**
	 * 座位等级
	 */
	public static final String SEATCLASS = "travelerseatclass";
}
