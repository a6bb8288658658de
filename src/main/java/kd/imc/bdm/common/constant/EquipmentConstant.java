/*
 * Field keys and code values for the tax equipment entity, with three checks that classify a
 * device type code. Each check tests membership in a fixed group of type codes and returns false
 * for null or any code outside its group. Codes "3", "5" and "8" fall in none of the three groups,
 * and no code is in more than one. The nested classes hold only further string constants.
 */
package kd.imc.bdm.common.constant;

import com.google.common.collect.Sets;

import java.util.Set;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 税控设备实体常量
 * bdm_tax_equipment
 */
public class EquipmentConstant {

    /*
     * 纳税人识别号
     * */
    public static final String FIELD_TAXNO = "taxno";

    /*
     * 企业编码
     * */
    public static final String FIELD_EPINFO_NUBMER = "epinfo.number";

    /*
     * 企业名称
     * */
    public static final String FIELD_EPINFO_NAME = "epinfo.name";
    /*
     * 税控设备编号
     * */
    public static final String FIELD_EQUIPMENTNO = "equipmentno";

    /*
     * 开票接口密码
     * */
    public static final String FIELD_EQUIPMENT_PW = "equipmentpwd";

    /*
     * 设备类型
     * */
    public static final String FIELD_EQUIPMENTTYPE = "equipmenttype";

    /*
     * 企业信息
     * */
    public static final String FIELD_EPINFO = "epinfo";

    /*
     * 设备名称
     * */
    public static final String FIELD_EQUIPMENTNAME = "equipmentname";

    public static final String FIELD_FJH = "fjh";

    /*
     * 终端号
     * */
    public static final String FIELD_TERMAINALNO = "terminalno";
    /*
     * 剩余总数量
     * */
    public static final String FIELD_TOTALSURPLUS = "totalsurplus";
    /*
     * 开票总份数
     * */
    public static final String FIELD_TOTALINVOICECOUNT = "totalinvoicecount";
    /*
     * 授权状态
     * */
    public static final String FIELD_AUTHSTATUS = "authstatus";

    public static final String FIELD_PERMISSIONID = "permissionid";

    /**
     * 是否启用
     */
    public static final String FIELD_DISEN = "disen";

    public static final String PAYEE = "payee";
    public static final String REVIEWER = "reviewer";
    public static final String DRAWER = "drawer";
    public static final String CABINET = "cabinet";

    public static final String FIELD_INVOICETYPES = "invoicetypes";

    /**
     * 设备类型
     */
    public final static String TYPE_TAX_UKEY = "0", TYPE_SKP = "1",TYPE_JSP= "2",TYPE_VIRTUAL_UKEY = "3", TYPE_JSP_MODE = "4",TYPE_SKP_MODE = "6",TYPE_BLOCK_CHAIN = "5",TYPE_UKEY_MODE = "7",TYPE_BW_SERVER = "8",TYPE_LY_SERVER = "9",TYPE_LY_SERVER_UKEY = "10",TYPE_LY_SERVER_SKP = "11";

    /**
     * 剩余总量同步类型：开票同步，其他系统同步
     */
    public final static String SYNC_TYPE_MATH = "1",SYNC_TYPE_DEV = "2";
    /**
     * The class is private, so its field keys can be referenced only from inside
     * EquipmentConstant.
     */
    private static class Invoice {
        /*
         * 发票卷起始号码
         * */
        public static final String FIELD_STARTNO = "startno";

        /*
         * 发票代码
         * */
        public static final String FIELD_INVOICECODE = "invoicecode";

        /*
         * 终端号
         * */
        public static final String FIELD_TERMINALCODE = "terminalcode";

        /*
         * 发票卷终止号码
         * */
        public static final String FIELD_ENDNO = "endno";
        /*
         * 剩余份数
         * */
        public static final String FIELD_SURPLUS = "surplus";
        /*
         * 发票总数
         * */
        public static final String FIELD_INVOICECOUNT = "invoicecount";

    }

    /**
     * A plain class of String constants, not a Java enum, so there is no values() and no type
     * checking. A status is just one of the strings "0" to "3".
     */
    public static class authStatusEnum {
        //未授权
        public static final String unauthorized = "0";
        //已授权
        public static final String authorized = "1";//已授权
        //授权中
        public static final String authorizing = "2";//授权中
        //授权失败
        public static final String failed = "3";//授权失败
    }
    /**
     * Same shape as authStatusEnum; the codes are strings, so compare them with equals.
     */
    public static  class DisenEnum {
        public static final String ENABLE = "1";//启用
        public static final String DISABLE = "0";//停用
    }

    /**
     * 是否为ofd发票设备
     */
    @SdkDeprecated
    public static boolean isOfdDevice(String issueSource){
        // True only for type codes "0", "7" and "10"; "3" (TYPE_VIRTUAL_UKEY) is not included.
        // Null gives false, because equals is called on the constants.
        return TYPE_TAX_UKEY.equals(issueSource) || TYPE_UKEY_MODE.equals(issueSource) || TYPE_LY_SERVER_UKEY.equals(issueSource);
    }

    /**
     * 是否为jsp接入方式
     */
    public static boolean isJspDevice(String issueSource){
        // Builds a new HashSet on each call and checks for "2", "4" or "9". HashSet.contains(null)
        // is false, so a null code is not a JSP device.
        Set<String> jspSet = Sets.newHashSet(TYPE_JSP,TYPE_JSP_MODE,TYPE_LY_SERVER);
        return jspSet.contains(issueSource);
    }

    /**
     * 是否为税控盘接入方式
     */
    public static boolean isSkpDevice(String issueSource){
        // Uses the same pattern with "1", "6" and "11"; no code appears in both this set and the
        // JSP set.
        Set<String> skpSet = Sets.newHashSet(TYPE_SKP,TYPE_SKP_MODE,TYPE_LY_SERVER_SKP);
        return skpSet.contains(issueSource);
    }

}
