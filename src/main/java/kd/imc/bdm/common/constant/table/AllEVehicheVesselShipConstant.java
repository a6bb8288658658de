package kd.imc.bdm.common.constant.table;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 全电 机动车/船舶保险单信息
 */
@SdkDeprecated
public class AllEVehicheVesselShipConstant {

	/**
	 * 机动车/船舶保险单信息 Item
	 */
	public static final String itemKey = "vehichevesselships";
	/**
	 * 保单号
	 */
	public static final String POLICY_NO = "policyno";
	/**
	 * 船舶保险单号
	 */
	public static final String SHIPS_NO = "shipsno";
	/**
	 * 保险期间
	 */
	public static final String PERIOD_DATE = "perioddate";
	/**
	 * 车架号
	 */
	public static final String VEHICLE_CODE = "vehiclecode";
	/**
	 * 机动车保险金额
	 */
	public static final String VEHICLE_VESSEL_AMOUNT = "vehiclevesselamount";
	/**
	 * 滞纳金
	 */
	public static final String VEHICLE_LATE_AMOUNT = "vehiclelateamount";
	/**
	 * 机动车总保险金
	 */
	public static final String VEHICLE_TOTAL_AMOUNT = "vehicletotalamount";
	/**
	 * 保险期间起始时间
	 */
	public static final String PERIOD_START_DATE = "periodstartdate";
	/**
	 * 保险期间终止时间
	 */
	public static final String PERIOD_END_DATE = "periodenddate";
}
