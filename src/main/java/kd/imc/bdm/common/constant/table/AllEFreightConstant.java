package kd.imc.bdm.common.constant.table;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 全电 货物运输服务行程信息
 *
 */
@SdkDeprecated
public class AllEFreightConstant {

	/**
	 * 货物运输服务信息 Item
	 */
	public static final String itemKey = "freights";
	/**
	 * 起始地
	 */
	public static final String STARTPLACE = "startplace";
	/**
	 * 目的地
	 */
	public static final String ENDPLACE = "endplace";
	/**
	 * 运输工具种类
	 */
	public static final String TRANSPORTTYPE = "transporttype";
	/**
	 * 车牌号
	 */
	public static final String LICENSEPLATE = "licenseplate";
	/**
	 * 运输货物名称
	 */
	public static final String TRANSPORTGOODS = "transportgoods";

}
