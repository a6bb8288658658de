/*
 * Defines the field keys of an invoicing-authorization record, together with the string codes
 * stored in its authorization-state, sync-status and service-group fields.
 */
package kd.imc.bdm.common.constant.table;

/**
 * 开票授权信息
 */
public class InvoicePermissionConstant {

	// 企业信息
	public static final String EPINFO = "epinfo";

	// 开通状态
	public static final String AUTHSTATE = "authstate";

	// 所属人
	public static final String USERFIELD = "userfield";

	// 开通时间
	public static final String AUTHDATE = "authdate";

	// 开通类型
	public static final String SERVERGROUP = "servergroup";

	// 授权有效期开始时间
	public static final String VALIDSTARTTIME = "validstarttime";

	// 授权有效期结束时间
	public static final String VALIDENDTIME = "validendtime";

	// 操作结果（URL地址）
	public static final String RESULTURL = "resulturl";

	// 注册码
	public static final String REGISTERCODE = "registercode";

	// 设备类型
	public static final String EQUIPMENTTYPE = "equipmenttype";

	// 设备序列号
	public static final String EQUIPMENT = "equipment";

	// 绑定设备数
	public static final String DEVCOUNT = "devcount";

	// 系统组织
	public static final String ORGINFO = "orginfo";

	// 取消授权时间
	public static final String CANCEL_PERMISSION_TIME = "cancelpermissiontime";

	// 同步状态
	public static final String SYNCSTATUS = "syncstatus";

	/**
	 * Codes for AUTHSTATE: "0" means not yet authorized and "1" means authorized.
	 */
	public static class AuthStateEnum {

        public static final String NO_AUTH = "0";
        
        public static final String AUTHORIZED = "1";
    }
	
	/**
	 * Codes for SYNCSTATUS: "0" marks a failed sync and "1" a completed one. There is no separate
	 * code for "not yet synced".
	 */
	public static class SyncStatusEnum {

        public static final String SYNC_FAILED = "0";
        
        public static final String SYNCED = "1";
    }
	
	/**
	 * Codes for SERVERGROUP: "0" stands for issuing and "1" for collecting.
	 */
	public static class ServerGroupEnum {

        public static final String ISSUE = "0";
        
        public static final String COLLECT = "1";
    }
}
