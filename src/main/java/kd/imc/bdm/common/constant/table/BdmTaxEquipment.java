/*
 * Interface of field keys for tax equipment data. It lists device fields such as name, type,
 * number, connection type and terminal number, then quota fields per invoice type. As interface
 * members, all are implicitly public static final.
 */
package kd.imc.bdm.common.constant.table;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 税务设备常量
 *
 */
@SdkDeprecated
public interface BdmTaxEquipment {

    /**
     * 设备信息
     */
    String EPINFO = "epinfo";
    String EQUIPMENT_NAME = "equipmentname";
    String FJH = "fjh";
    String EQUIPMENT_TYPE = "equipmenttype";
    String EQUIPMENT_NO = "equipmentno";
    String EQUIPMENT_MISI = "equipmentpwd";
    String AUTH_STATUS = "authstatus";
    String CONN_TYPE = "conntype";
    String PERMISSION_ID="permissionid";
    String TERMINALNO="terminalno";
    /**
     * 税控信息
     */
    String INVOICE_TYPE = "invoicetype";
    String NAME = "name";
    String PAPER_ZTICKET_QUOTA = "paperzticketquota";
    String PAPER_PTICKET_QUOTA = "paperpticketquota";
    String ELECT_ZTICKET_QUOTA = "electzticketquota";
    String ELECT_PTICKET_QUOTA = "electpticketquota";
}
