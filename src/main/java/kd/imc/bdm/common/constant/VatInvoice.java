/*
 * Keys and code values for the VAT invoice form: top-level strings name its properties and
 * entries, and nested classes hold the codes some of those properties take or name entry-row
 * fields. Keys inherited from BaseInvoiceConstant are also reached through this class, and Item
 * extends the base Item the same way. Every member is a static final String, so nothing changes at
 * runtime; callers pass these strings as property and entry names.
 */
package kd.imc.bdm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 增值税发票常量
 *
 */
@SdkDeprecated
public class VatInvoice extends BaseInvoiceConstant {
    /**
     *表名
     */
    public static final String FORM_ID = "sim_vatinvoice";
    /**
     * 明细信息
     */
    public static final String ITEMS = "items";
    /**
     *扣除项目
     */
    public static final String DEDUC_ITEM="deductions";
    /**
     * 运输费用明细
     */
    public static final String FREIGHTS_ITEM = "freights";

    /**
     * 差旅费信息
     */
    public static final String TRAVELER_ITME = "travelers";

    /**
     * The key text must match the form's entry name exactly, so changing its spelling here alone
     * points it at a different name.
     */
    public static final String VESSEL_VEHICHE_ITEM = "vehichevesselships";

    /**
     * 组织id
     */
    public static final String ORG_ID = "orgid";
    /**
     * 发票联信息
     */
    public static final String INVOICE_COPY="invoicecopy";
    /**
     * 计税方式
     */
    public static final String TAXEDTYPE="taxedtype";
    /**
     * 终端代码
     */
    public static final String TERMINALNO="terminalno";
    /**
     * 冲红重开状态
     */
    public static final String RE_ISSUE_STATUS = "reissuestatus";
    /**
     * 冲红重开对应订单号
     */
    public static final String RE_ORDER_NO = "reorderno";
    /**
     * 开票状态
     */
    public static final String ISSUE_BILL_STATUS = "issuebillstatus";
    /**
     * 客户填写的作废原因
     */
    public static final String REDREASON ="redreason";
    /**
     * 操作人
     */
    public static final String OPERATOR = "operator";
    //申请政策
    public static final String APPLY_POLICY = "applypolicy";
    /**
     * 国家
     */
    public static final String NATION = "nation";
    /**
     * 发票推送类型
     */
    public static final String PUSH_TYPE = "pushtype";
    /**
     * Codes for PUSH_TYPE: "0" phone, "1" email, "2" both.
     */
    public static class PushTypeEnum {
        public static final String PHONE = "0";
        public static final String EMAIL = "1";
        public static final String PHONE_AND_EMAIL = "2";
    }



    /**
     * 冲红理由枚举
     */
    public static class RedReasonEnum {
        // 销货退回
        public static final String SALES_RETURN = "1";
        // 开票有误
        public static final String INVOICE_ERR = "2";
        // 服务中断
        public static final String SERVICE_CUT = "3";
        // 销售折让
        public static final String SALES_DISCOUNTS = "4";
    }

    /**
     * These codes are letters, not digits like most codes here; "D" marks that no approval status
     * applies.
     */
    public static class IssueApprovalStatusEnum {
        // 暂存
        public static final String TEMP_SAVE = "A";
        // 正在提交
        public static final String COMMIT_ING = "B";
        // 审批通过
        public static final String APPROVAL_OK = "C";
        // 空
        public static final String NONE = "D";

    }

    /**
     * 是否上传金穗
     * 0-未上传；1-已上传，2-无需上传
     */
    public static final String UPLOAD_ISMC_STATUS = "uploadismcstatus";
    /**
     * Codes for UPLOAD_ISMC_STATUS, matching the 0/1/2 list in its comment; the lowercase member
     * names are used as they stand.
     */
    public static class UploadISMCStatusEnum {
        // 未上传金穗
        public static final String un_upload = "0";
        // 已上传金穗
        public static final String uploaded = "1";
        // 无需上传金穗
        public static final String no_need = "2";
    }

    /**
     * 合并表分录编号标签
     */
    public static final String  MERGE_LABLE = "mergelable";

    /**
     * Codes for MERGE_LABLE; the member names spell "Label" while the key constant spells "LABLE".
     */
    public static class MergeLabel {
        /**
         * 分录编号"1"
         */
        public static final String  NUM_ONE = "1";

        /**
         * 分录编号"2"
         */
        public static final String NUM_TWO = "2";
    }

    /**
     * 对账状态
     */
    public static final String CONTRAST_STATUS = "contraststatus";
    /**
     * Codes for CONTRAST_STATUS; MATCH is the two-character "10", so compare whole strings, never
     * just the first character.
     */
    public static class ContrastStatusEnum {
        public static final String FAIL = "0" ;
        public static final String SUCCESS = "1" ;
        public static final String MATCH = "10" ;
    }

    /**
     * 购买方类型
     * 0-正常录入 1-批量导入 2-数据同步 3-接口推送 4-拆分  5-批量作废，6-空白发票作废，7-扫码记录，8-excel导入,9-收入勾选下载,10-金穗企业列表同步方，11-用户点击任务栏完善信息处输入的企业，12-礼券 13 eim推送
     */
    public static final String BUYER_TYPE = "buyertype";
    /**
     * Codes for BUYER_TYPE, "0" to "13" in the order listed in its comment; as strings, "10" to
     * "13" sort before "2" in text order.
     */
    public static class BuyerTypeEnum {
        public static final String SINGLE = "0";
        public static final String BATCH_IMPORT = "1";
        public static final String DATA_SYNC = "2";
        public static final String INTERFACE_SYNC = "3";
        public static final String BILL_SPLIT = "4";
        public static final String BATCH_INVALID="5";
        public static final String NULL_INVALID="6";
        public static final String SCAN_INVOICE="7";
        public static final String EXCEL_IMPORT="8";
        public static final String INCOME_DOWNLOAD="9";
        public static final String AWS_SYCN="10";
        public static final String USER_ADD_INFO_CODE="11";
        public static final String GIFT_RECEIPT="12";
        public static final String EIM="13";

    }
    /**
     * 购买方属性
     * 0-企业 1-个人 2 非企业性单位
     */
    public static final String BUYERPROPERTY = "buyerproperty";
    /**
     * 开票日期
     */
    public static final String BILLDATE = "billdate";
    /**
     * Codes for BUYERPROPERTY, declared after BILLDATE but belonging to the buyer property above
     * it.
     */
    public static class BuyerPropertyEnum {
        public static final String ENTERPRISE = "0";
        public static final String PERSONAL = "1";
        public static final String NOT_ENT_PER = "2";
    }
    /**
     * 批量导入批号
     */
    public static final String BATCHBELONG="batchbelong";
    /**
     * 优惠政策合并申请
     */
    public static final String APPLICANT="applicant";
    /**
     * 剩余可冲红不含税金额（商品行）
     */
    public static final String REMAIN_RED_AMOUNT="remainredamount";
    /**
     * 可冲红蓝票剩余税额(含税金额)
     */
    public static final String CAN_RED_TAXAMOUNT="canredtaxamount";

    /***
     * 航食补助标志
     */
    public static final String HSBZ="hsbz";

    /***
     * 收费人编码
     */
    public static final String SKM = "skm";

    /**
     * 单据来源
     */
    public static final String SYSTEM_SOURCE = "systemsource";

    /**
     * 作废原因
     */
    public static final String ABOLISHREASON = "abolishreason";

    /**
     * 是否打印
     */
    public static final String PRINT_FLAG = "printflag";

    /**
     * 是否下载
     */
    public static final String DOWNLOAD_FLAG = "downloadflag";

    /**
     * 是否已同步到开票客户端
     * -1 未同步, 1 已同步
     */
    public static final String CARDBAGSTATUS = "cardbagstatus";
    /**
     * Codes for CARDBAGSTATUS; only "-1" and "1" are defined, and there is no "0".
     */
    public static class CardBagStatusEnum {
        public static final String UN_SYNC = "-1";
        public static final String SYNC = "1";
    }

    /**
     * 传递给金穗的  收票方的电话和地址  号码+地址
     */
    public static final String INV_RECIVE_ADDR_PHONE="invreciveaddrphne";

    /**
     * 蓝字红票标识
     * 0-蓝票 1-红票
     */
    public static final String BILLSTATUS = "billstatus";
    /**
     * Codes for BILLSTATUS, "0" blue and "1" red.
     */
    public static class BlueOrRed {

        public static final String BLUE_INVOICE = "0";
        public static final String RED_INVOICE = "1";
    }

    /**
     * The keys from here down to TAX_ORG have no code class in this file.
     */
    public static final String ISSUESTATUS = "issuestatus";


    public static final String SPLITORDER = "splitorder";

    public static final String MSGRESENDNUM = "msgresendnum";

    /**
     * ISSUEWRITEBACKSTATUS, ISSUEWRITEBACKREASON and ABOLISHWRITEBACKSTATUS are separate keys, one
     * status each for the issue and abolish write-backs.
     */
    public static final String ISSUEWRITEBACKSTATUS = "issuewritebackstatus";

    public static final String ISSUEWRITEBACKREASON = "issuewritebackreason";

    public static final String ABOLISHWRITEBACKSTATUS = "abolishwritebackstatus";

    public static final String TAX_ORG = "taxorg";

    /**
     * 是否电子纸质发票
     * 0-否；1-是
     */
    public static final String IS_ELE_PAPER = "iselepaper";
    /**
     * 是否占用税局发票份数
     */
    public static final String OCCUPY_STATUS = "occupystatus";
    /**
     * Codes for OCCUPY_STATUS.
     */
    public static class OccupyStatusEnum {
        public static final String UN_OCCUPY = "0";
        public static final String OCCUPY = "1";
    }
    /**
     * UN_WB and ABOLISH_UN_WB_HISTORY are both "0", so a stored "0" cannot tell them apart;
     * ABOLISH_UN_WB is "2" and WB_FAIL is "-1".
     */
    public static class WriteBackStatus {
        public static final String UN_WB = "0";
        public static final String WB_SUCCESS = "1";
        public static final String ABOLISH_UN_WB = "2";
        public static final String ABOLISH_UN_WB_HISTORY = "0";
        public static final String WB_FAIL = "-1";
    }

    /**
     * 明细行字段
     */
    @SdkDeprecated
    public static class Item extends BaseInvoiceConstant.Item {
        /**
         * These keys add to the item-row keys inherited from the base Item; the abbreviation ZXBM
         * is used as it stands.
         */
        public static final String ZXBM = "zxbm";
        public static final String DISCOUNTAMOUNT = "discountamount";
        public static final String DISCOUNTRATE = "discountrate";
        public static final String BILLSOURCEID = "billsourceid";
        public static final String ORIGINALINVOICEITEMID = "originalinvoiceitemid";
        public static final String ITEMREMAINREDAMOUNT = "itemremainredamount";
        public static final String ITEMREMAINREDTAX = "itemremainredtax";
        public static final String VEHPLATE = "vehplate";
        public static final String STARTDATE = "startdate";
        public static final String ENDDATE = "enddate";
        public static final String ITEMREMAINREDNUM = "itemremainrednum";
        public static final String REMAINDISCOUNTAMOUNT = "remaindiscountamount";
        public static final String DISCOUNTEDAMOUNT = "discountedamount";
        /**
         * Keys on each detail row: several track how much of the row is left to redden (amount,
         * tax, quantity, discount), next to the invoice-level REMAIN_RED_AMOUNT and
         * CAN_RED_TAXAMOUNT.
         */
        public static final String REDPRICE = "redprice";
    }

    /**
     * Row-type codes: "0" an ordinary detail row, "1" a row that deducts, "2" a row that is
     * deducted.
     */
    public static class ItemRowType {
        //明细行
        public static final String ITEM_ROW = "0";
        //扣除行
        public static final String DEDUCATING_ROW = "1";
        //被扣除行
        public static final String DEDUCATED_ROW = "2";
    }

    /**
     * "0" not yet issued, "1" issued.
     */
    public static class InventoryMark {
        public static final String NO = "0";//0-未开具；
        public static final String YES = "1";//1-已开具。
    }


    /**
     * XML_FILE_URL and PDF_FILE_URL are keys for where the generated files are stored, not the
     * locations themselves.
     */
    public static final String XML_FILE_URL = "xmlfileurl";

    public static final String PDF_FILE_URL = "pdffileurl";

    /**
     * 平台生成的订单号
     */
    public static final String GOV_ORDER_NO = "govorderno";

    /**
     * Display and operator keys with no code class in this file.
     */
    public static final String CARDTYPE = "cardtype";
    public static final String SHOWSALERBANK = "showsalerbank";
    public static final String SHOWBUYERBANK = "showbuyerbank";
    public static final String SHOWSALERADDRESSTEL = "showsaleraddresstel";
    public static final String SHOWBUYERADDRESSTEL = "showbuyeraddresstel";
    public static final String INVOICINGOPERATOR = "invoicingoperator";
    public static final String REDUCTIONTAX_TYPE = "reductiontaxtype";

    /**
     * extra表字段标识，方便其它包拼sql
     */
    public static final String EXTRA_INFO_KEY = "extra";

    /**
     * DATAHASH is only a key; nothing here computes the hash.
     */
    public static final String DATAHASH = "datahash";


    /**
     * 备注是否启用枚举
     */
    public static class RemarkBankEnum{
        /**
         * This flag uses "Y"/"N", unlike the "0"/"1" flags elsewhere in this class, so the two
         * styles can't be mixed.
         */
        public static final String NO = "N";
        public static final String YES = "Y";

    }
    /**
     * 是否为纸质增值税发票
     */
    public static class IsElePaper {
        /**
         * 电子类型
         */
        public static final String NO = "0";
        /**
         * 纸质类型
         */
        public static final String YES = "1";
    }

    /**
     * Extra's FORM_ID has the same text as EXTRA_INFO_KEY, so either constant names the same
     * table; each extra record carries a name, type, value and time.
     */
    public final static class Extra{
        public final static String FORM_ID = "extra";
        public final static String EXTRA_INFO_NAME = "extrainfoname";
        public final static String EXTRA_INFO_TYPE = "extrainfotype";
        public final static String EXTRA_INFO_VALUE = "extrainfovalue";
        public final static String EXTRA_INFO_TIME = "extrainfotime";
    }

    /**
     * 煤种质量扩展字段(销方)
     */
      public final static class CoalQuality{
            /**
             * Coal-quality keys kept next to the invoice fields.
             */
            public static final String COALHEAT = "coalheat";
            public static final String TOTALSULFURINDRY = "totalsulfurindry";
            public static final String DRYASHFREEVOLATILEMATTER = "dryashfreevolatilematter";
      }
      /**
       * VALUEADDEDTAXUSES, CREDITINGSTATUS and EXCISETAXPURPOSES are plain keys with no code class
       * in this file.
       */
      public static final String VALUEADDEDTAXUSES = "valueaddedtaxuses";

    public static final String CREDITINGSTATUS = "creditingstatus";

    public static final String EXCISETAXPURPOSES = "excisetaxpurposes";
}
