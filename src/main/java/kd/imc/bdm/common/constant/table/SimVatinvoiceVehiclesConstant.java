/*
 * Holds the string keys of the sim_vatinvoice_vehicles entity's fields, plus nested classes with
 * the string codes that some of those fields take. Nothing here has state or behaviour. Callers
 * read a key to get or set a field, and compare a field's value with a nested code using string
 * equality. The codes are text, not numbers, so "08" and "8" differ, and parsing them as integers
 * would drop a leading zero. Some constant names differ from the key text they hold, so choose a
 * constant by its key text.
 */
package kd.imc.bdm.common.constant.table;

/**
 * Every member is a static constant or a nested holder of constants, so there is no instance state
 * and no instance is needed to use it.
 */
public class SimVatinvoiceVehiclesConstant {
    /**
     * Unlike the field keys around it, this is a text prefix ending in an underscore; anything
     * appended follows that underscore, so "vehicle_" plus "42" gives "vehicle_42".
     */
    public final static String orderNoPrefix = "vehicle_";
    /**
     * 实体标识
     */
    public final static String FORM_ID = "sim_vatinvoice_vehicles";

    /**
     * 字段标识
     */
    public final static String BUYERNAME = "buyername";
    public final static String BATCHNO = "batchno";
    public final static String BUYERTAXNO = "buyertaxno";
    public final static String SALERNAME = "salername";
    public final static String SALERTAXNO = "salertaxno";
    public final static String TOTALAMOUNT = "totalamount";
    public final static String INVOICEAMOUNT = "invoiceamount";
    public final static String TOTALTAX = "totaltax";
    public final static String INVOICECODE = "invoicecode";
    public final static String INVOICENO = "invoiceno";
    public final static String ISSUETIME = "issuetime";
    public final static String CHECKCODE = "checkcode";
    /**
     * A separate key from issuestatus below, so the two fields are read and written independently.
     */
    public final static String INVOICESTATUS = "invoicestatus";

    /**
     * 原发票代码、发票号码
     */
    public final static String ORIGINALINVOICECODE = "originalinvoicecode";
    public final static String ORIGINALINVOICENO="originalinvoiceno";
    public final static String ORIGINALISSUETIME = "originalissuetime";
    public final static String ISSUETYPE = "issuetype";
    /**
     * 组织
     */
    public final static String ORGID = "orgid";
    public final static String BILLNO = "billno";
    public final static String TAXORG = "taxorg";
    public final static String PAYEE = "payee";
    public final static String REVIEWER = "reviewer";
    public final static String DRAWER = "drawer";
    public final static String BUYERCARDNO = "buyercardno";

    public final static String CREATETIME = "createtime";

    public final static String VEHICLEIDCODE = "vehicleidcode";
    public final static String CERTIFICATENUM = "certificatenum";
    public final static String ENGINENUM = "enginenum";
    public final static String COMMODITYINSPECTIONNUM = "commodityinspectionnum";
    public final static String IMPORTCERTIFICATE = "importcertificate";

    /**
     * 机器编号
     */
    public final static String JQBH = "jqbh";
    /**
     * 二手车:区分新老版
     */
    public final static String VERSION = "version";
    public static class VersionEnum{
        /**
         * 老版：财务票
         */
        public static final String OLD = "0";
        /**
         * 新版：服务票
         */
        public static final String NEW = "1";
    }

    public final static String BUYEREMAIL = "buyeremail";
    /**
     * The key text is recipientphone, not buyerphone; the buyerphone key is held by BUYERTELNO
     * further down, so these two constants read different fields.
     */
    public final static String BUYERPHONE = "recipientphone";
    public final static String SALERADDRESS = "saleraddress";
    public final static String SALERPHONE = "salerphone";
    public final static String SALERACCOUNT = "saleraccount";
    public final static String SALERBANKNAME = "salerbankname";
    public final static String OVERTAXCODE = "overtaxcode";
    public final static String TAXAUTHORITYCODE = "taxauthoritycode";
    public final static String TAXAUTHORITYNAME = "taxauthorityname";
    public final static String TOTALTON = "totalton";
    public final static String LIMITEPEOPLE = "limitepeople";
    public final static String PROXYMARK = "proxymark";

    public final static String REMARK = "remark";
    /**
     * 作废日期
     */
    public final static String INVALIDDATE = "invaliddate";

    /**
     * 单据明细
     */
    public final static String VEHICLEID = "vehicleid";
    /**
     * Holds the same key text, orderno, as VatInvoiceFile.ORDERNO, although the two belong to
     * different entities.
     */
    public final static String ORDERNO = "orderno";
    public final static String INVOICETYPE = "invoicetype";
    public final static String VEHICLETYPE = "vehicletype";
    public final static String BRANDMODEL = "brandmodel";
    public final static String PRODUCINGAREA = "producingarea";
    public final static String PRODUCINGNAME = "producingname";
    public final static String TAXRATE = "taxrate";
    public final static String GOODSCODE = "goodscode";
    public final static String ZEROTAXMARK = "zerotaxmark";
    public final static String TAXPREMARK = "taxpremark";
    /**
     * 增值税特殊管理
     */
    public final static String ZZSTSGL = "zzstsgl";
    /**
     * 商品税目
     */
    public final static String SKM = "skm";

    public final static String ISSUESTATUS = "issuestatus";
    /**
     * 作废结果
     */
    public final static String RESULT = "result";
    public final static String INVALIDER = "invalider";
    /**
     * 数据来源
     */
    public final static String BILLSOURCE = "billsource";

    public final static String ISSUESOURCE = "issuesource";
    /**
     * The key keeps a capital R, unlike the all-lowercase keys around it, so lookups must use this
     * exact text.
     */
    public final static String ABOLISHREASON = "abolishReason";
    public final static String ACCOUNT = "account";
    /**
     * The key text is just uuid and does not include the vehicle part of the constant's name.
     */
    public final static String VEHICLEUUID = "uuid";

    public final static String GOVORDERNO = "govorderno";


    public final static String ALLETAXINVOICENO = "alletaxinvoiceno";

    /**
     * 特殊类型
     */
    public final static String SPECIALTYPE = "specialtype";

    /**
     * 开票系统来源
     */
    public final static String SYSTEMSOURCE = "systemsource";

    /**
     * 底票类型
     */
    public static final String INVOICECOPYTYPE = "invoicecopytype";

    /**
     * 二手车企业性质
     */
    public final static String USED_CAR_ENTERPRISE_NATURE = "usedcarenterprisenature";

    /**
     * Each issue-side key from here to VEHICLE_ADMIN_NAME is the constant name in lowercase with
     * the underscores dropped, e.g. ISSUE_BANK_ACCOUNT holds issuebankaccount.
     */
    public static final String ISSUE_NAME = "issuename";

    public static final String ISSUE_TAXNO = "issuetaxno";

    public static final String ISSUE_ADDRESS = "issueaddress";

    public static final String ISSUE_PHONE = "issuephone";

    public static final String ISSUE_BANK_NAME = "issuebankname";

    public static final String ISSUE_BANK_ACCOUNT = "issuebankaccount";

    public static final String LICENSE_PLATE_NUMBER = "licenseplatenumber";

    public static final String REGISTER_NUMBER = "registernumber";

    public static final String VEHICLE_ADMIN_NAME = "vehicleadminname";

    /**
     * 是否含税
     */
    public static final String ISSUE_WAY = "issueway";

    /**
     * 销售方国籍
     */
    public static final String SALER_NATION = "nation";

    /**
     * 购买方地址
     */
    public static final String BUYERADDR = "buyeraddr";

    /**
     * 购买方电话
     */
    public static final String BUYERTELNO = "buyerphone";

    /**
     * 购买方属性
     */
    public static final String BUYER_PROPERTY = "buyerproperty";

    /**
     * 销方属性
     */
    public static final String SALER_PROPERTY = "salerproperty";
    /**
     * The three codes are distinct single-digit strings, so a property value matches at most one
     * of them, and a value outside "0" to "2" matches none.
     */
    public static class PropertyEnum {
        public static final String ENTERPRISE = "0";//企业
        public static final String PERSONAL = "1";//个人
        public static final String NOT_ENT_PER = "2";//非企业性单位
    }
    /**
     * 销方证件类型
     */
    public static final String SALER_CARD_TYPE = "cardtype";

    /**
     * 购方证件类型
     */
    public static final String BUYER_CARD_TYPE = "buyercardtype";

    /**
     * SALER_NATION's key is plain nation, but the buyer's key carries the buyer prefix, so the two
     * are not symmetric.
     */
    public static final String BUYER_NATION = "buyernation";
    /**
     * ofd文件生成状态
     */
    public final static String OFD_STATUS = "ofdstatus";
    /**
     * 文件url
     */
    public final static String FILE_URL = "fileurl";
    /**
     * 图片url
     */
    public final static String SNAPSHOT_URL = "snapshoturl";
    /**
     * pdf文件url
     */
    public final static String PDF_FILE_URL = "pdffileurl";
    /**
     * xml文件url
     */
    public final static String XML_FILE_URL = "xmlfileurl";

    /**
     * 推送状态
     */
    public final static String PUSHSTATUS = "pushstatus";

    /**
     * 推送方类型
     */
    public final static String PUSH_TYPE = "pushtype";

    /**
     * 信息编码
     */
    public final static String INFOCODE = "infocode";

    /**
     * 二手车单据来源
     */
    public static class BillSourceEnum {
        /**
         * The source codes run from "1" to "6" with no gaps or repeats, so each value names
         * exactly one source and any other value matches none.
         */
        public final static String INPUT_DOWNLOAD = "1";
        public final static String ADD = "2";
        public final static String EXCEL = "3";
        public final static String SYSTEM = "4";
        public final static String WAIT_IMPORT = "5";
        public static final String INVOICE_SYNC = "6";
    }

    /**
     * These are two-character codes with a leading zero; comparing them as text keeps "08"
     * distinct from "8".
     */
    public static class EpUsedCarNature{
        public static final String SALE_EP = "08"; // 生产营销养护企业
        public static final String SALE_MARKET = "07"; // 销售市场
    }

    /**
     * These are the values for the issueway key, which its comment above describes as whether
     * amounts include tax; only these two values are defined.
     */
    public static class IssueWay{
        public static final String normal = "0";// 非含税
        public static final String reverse = "1"; // 含税
    }

    /**
     * Declared final, unlike the other holders, so it cannot be subclassed; it defines just one
     * code.
     */
    public static final class InvoiceCopyType {
        public static final String SIX = "6"; // 底票类型：标准车辆通行费
    }
}
