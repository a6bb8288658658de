/*
 * Field keys for an invoice header and, in Item, its detail lines, together with the string codes
 * used for the issue source and the cancel-red flag. The keys are plain strings used to read and
 * write record fields, so two constants with the same value address the same field.
 */
package kd.imc.bdm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 基本信息字段
 */
@SdkDeprecated
public class BaseInvoiceConstant {
    /**
     * Same value as BillRelateInvoicesConstant.ID, so both name the same primary-key field.
     */
    public static final String ID = "id";
    public static final String BILL_NO = "billno";//单据编号
    public static final String ORDER_NO = "orderno";//KPDDDH

    /**
     * Shares the value "hsbz" with HSBZ below, so both constants read and write the same field.
     */
    public static final String TAX_FLAG = "hsbz";//含税标志
    public static final String INVENTORY_MARK = "inventorymark";//发票清单标识

    public static final String INVOICE_STATUS = "invoicestatus";//发票状态
    public static final String CHECK_CODE = "checkcode";//校验码

    public static final String ISSUE_TIME = "issuetime";//开票时间
    public static final String INVOICE_CODE = "invoicecode";//发票代码
    /**
     * Together with INVOICE_CODE this uses the same values as BillRelateInvoicesConstant and
     * BotpCallBackLogConstant, so the same invoice code and number field names carry over between
     * those records.
     */
    public static final String INVOICE_NO = "invoiceno";//发票号码

    public static final String SELLER_NAME = "salername";//销方名称
    public static final String SELLER_TAX_NO = "salertaxno";//销方纳税人识别号
    public static final String SELLER_ADDR = "saleraddr";//销方地址
    public static final String SELLER_TEL_NO = "salertelno";//销方电话
    public static final String SELLER_BANK = "salerbank";//销方开户银行
    public static final String SELLER_BANK_ACC = "salerbankacc";//销方银行账户

    public static final String BUYER_NAME = "buyername";//购方名称
    public static final String BUYER_TAX_NO = "buyertaxno";//购方纳税人识别号
    public static final String BUYER_BANK = "buyerbank";//购方开户银行
    public static final String BUYER_BANK_ACC = "buyerbankacc";//购方银行账户
    public static final String BUYER_ADDR = "buyeraddr";//购方地址

    /**
     * Kept distinct from BUYER_PHONE: the two values differ, so data written under one key is not
     * seen through the other.
     */
    public static final String BUYER_TEL_NO = "buyertelno";//购方电话 -- 已改名为获取购方手机
    public static final String BUYER_PHONE = "buyerphone";//购方电话
    public static final String BUYER_EMAIL = "buyeremail";//购方邮箱地址
    public static final String BUYER_RED_EMAIL = "buyerredemail";//购方红字邮箱
    public static final String BUYER_TYPE = "buyertype";//购方类型

    public static final String TOTAL_AMOUNT = "totalamount";//合计金额
    public static final String INVOICE_AMOUNT = "invoiceamount";//价税合计
    public static final String TOTAL_TAX = "totaltax";//合计税额
    /**
     * Same value as AutoTaskConstant.FIELD_CREATETIME and BotpCallBackLogConstant.CREATE_TIME.
     */
    public static final String CREATE_TIME = "createtime";//创建时间

    //发票类型
    public static final String INVOICE_TYPE = "invoicetype";//发票类型
    /**
     * Stored alongside INVOICE_TYPE under its own key, so setting one does not change the other.
     */
    public static final String BASE_INVOICE_TYPE = "baseinvoicetype";//基础发票类型(新放一个)
    public static final String ISSUE_TYPE = "issuetype";//开票方式

    public static final String SPECIAL_TYPE = "specialtype";//特殊票类型
    public static final String DEDUCTION = "deduction";//抵扣联标志

    public static final String TAXED_TYPE = "taxedtype";//征规票说明

    //发票其他信息
    public static final String DRAWER = "drawer";//开票人
    public static final String PAYEE = "payee";//收款人
    public static final String REVIEWER = "reviewer";//复核人

    public static final String REMARK = "remark";//发票上的备注
    public static final String RESULT = "result";//查询发票状态-返回结果
    public static final String UPLOAD_MARK = "uploadmark";//异常上传
    public static final String OFD_STATUS = "ofdstatus";//OFD状态
    public static final String PUSH_STATUS = "pushstatus";//推送状态

    public static final String FILE_URL = "fileurl";//文件地址
    public static final String SNAPSHOT_URL = "snapshoturl";//快照地址
    /**
     * Holds an ISSUE_SOURCE_* code; compare by string equality, since the codes are text and not
     * contiguous, for example no constant here uses "4", "6", "7", "8" or "11".
     */
    public static final String ISSUE_SOURCE = "issuesource";//开票来源  0-税控开票 ，1-创智ESB, 2-创智JS,3-票据夹虚拟UKEY F7 标准版7 高级版8,  5-区块链 ,
                                                            // ,6-企业直连  12-域对接(全电) Vta-企业直连 7-隆瀚通 9-隆瀚JS 10-隆瀚UKEY 13-隆瀚提供的接口 14-隆瀚组合模式
    // 开票来源枚举
    public static final String ISSUE_SOURCE_TAX_UKEY = "0"; //开票来源是税控UKEY
    public static final String ISSUE_SOURCE_SKP = "1";  //开票来源是税控盘
    public static final String ISSUE_SOURCE_JSP = "2";  //开票来源是JSP
    public static final String ISSUE_SOURCE_VIRTUAL_UKEY= "3";//开票来源是虚拟UKEY
    public static final String ISSUE_SOURCE_BLOCK_CHAIN = "5";//开票来源是区块链

    /**
     * The two-digit codes must be compared as whole strings; a prefix or first-character test
     * would lump "12", "13" and "14" together with "1".
     */
    public static final String ISSUE_SOURCE_ALL_E = "12"; //开票来源是全电
    public static final String ISSUE_SOURCE_LY_JSP = "9"; // 隆瀚 JSP
    public static final String ISSUE_SOURCE_LY_UKEY = "10"; // 隆瀚 UKEY
    /**
     * The sources "13" and "14" are distinct from ISSUE_SOURCE_ALL_E "12", so a check meant to
     * accept every fully digital source has to name each code it accepts.
     */
    public static final String ISSUE_SOURCE_LQ_ALL_E = "13";// 隆瀚 全电
    public static final String ISSUE_SOURCE_LQ_COMBINE = "14";// 隆瀚 组合模式

    public static final String ORIGINAL_INVOICE_CODE = "originalinvoicecode";//原始发票代码
    public static final String ORIGINAL_INVOICE_NO = "originalinvoiceno";//原始发票号码
    public static final String ORIGINAL_INVOICE_TYPE = "originalinvoicetype";//原始发票类型
    public static final String ORIGINAL_ISSUE_TIME = "originalissuetime";//原始开票时间
    /**
     * The value is written in mixed case, unlike the lower-case keys around it, so copy it exactly
     * when reading the field.
     */
    public static final String ORIGINAL_ETAX_INVOICENO = "originalEtaxInvoiceNo"; //原始全电票号
    public static final String HSBZ = "hsbz";//含税标志
    public static final String JQBH = "jqbh";//机器编码
    public static final String ACCOUNT = "account";//(开票方)账套(自定义)
    public static final String TERMINALNO = "terminalno";//终端号
    public static final String INVALIDER = "invalider";//作废人
    public static final String INVALID_DATE = "invaliddate";//作废日期
    public static final String ABOLISHTYPE = "abolishtype";//作废类型

    public static final String PRINTFLAG = "printflag";//打印标记

    //消息平台的原据
    public static final String WXID = "wxid";//微信id
    public static final String INFOCODE = "infocode";//信息代码
    public static final String GOV_UUID = "govuuid";//税局发票唯一标识
    public static final String SYSTEMSOURCE = "systemsource";//发票系统来源
    public static final String THIRDSERIALNO = "thirdserialno";//第三方流水号

    //红字发票的用
    public static final String CANCEL_RED_LABLE = "cancelredlable";//撤销红字待匹配标记


    //地产业务用
    public static final String SIMPLE_ADDRESS = "simpleaddress";//简易楼盘
    public static final String DETAIL_ADDRESS = "detailaddress";//详细楼盘
    public static final String CROSS_CITY_SIGN = "crosscitysign";//异地销售标志
    public static final String AREA_UNIT = "areaunit";//面积单位
    public static final String START_LEASE_DATE = "startleasedate";//租赁开始日期
    public static final String END_LEASE_DATE = "endleasedate";//租赁结束日期
    public static final String BUILDING_NAME = "buildingname";//楼盘名称
    public static final String LAND_TAXNO = "landtaxno";//土地缴款书号
    public static final String ESTATE_ID = "estateid";//楼盘id
    /**
     * A separate key from LAND_TAXNO and ESTATE_CODE; each of the three is its own field.
     */
    public static final String CROSSCITYSIGN_TAXVERIFYNO = "crosscitytaxverifyno";//异地跨城市完税证(缴款书)号
    public static final String APPROVED_PRICE = "approvedprice";//核定计税价格
    public static final String ACTUAL_TURNOVER = "actualturnover";//实际成交含税金额
    public static final String ESTATE_CODE = "estatecode";//不动产缴款书编号

    //航信全电
    public static final String ALL_E_TAX_INVOICE_NO = "alletaxinvoiceno";//航信全电对应的电信号码
    public static final String BIZCONTROLTYPE = "bizcontroltype"; //业务管控类型

    public static final String UPLOAD_BATCH_NO = "uploadbatchno";//异常上传批次号

    /**
     * Keys of each invoice detail line, kept in a nested class so that line keys such as AMOUNT
     * and TAX do not clash with header keys such as TOTAL_AMOUNT.
     */
    @SdkDeprecated
    public static class Item {
        public static final String SEQ = "seq";
        public static final String GOODS_ID = "goodsid";
        public static final String ORIGINAL_SEQ = "originseq";
        /**
         * SIMPLEGOODSNAME and GOODSNAME are separate fields, so filling one leaves the other
         * unchanged.
         */
        public static final String SIMPLEGOODSNAME = "simplegoodsname";
        public static final String GOODSNAME = "goodsname";
        public static final String SPECIFICATION = "specification"; //规格型号
        public static final String UNIT = "unit";  //单位
        public static final String NUM = "num";  //数量
        public static final String UNITPRICE = "unitprice";  //不含税单价
        public static final String TAXUNITPRICE = "taxunitprice";  //含税单价
        public static final String AMOUNT = "amount";    //不含税金额
        public static final String TAXAMOUNT = "taxamount";    //含税金额
        public static final String TAXRATE = "taxrate";  //税率
        public static final String TAX = "tax";          //税额
        public static final String GOODSCODE = "goodscode";//商品编码

        public static final String TAXPREMARK = "taxpremark"; //备注说明

        public static final String ZZSTSGL = "zzstsgl"; //增值税特殊管理
        public static final String TAXFLAG = "taxflag"; //优惠政策标识
        public static final String ZEROTAXMARK = "zerotaxmark"; //零税率标识

        public static final String ROWTYPE = "rowtype"; //价格单位

        public static final String BILLSOURCEID = "billsourceid"; //业务单据表体id

        public static final String VEHPLATE = "vehplate"; //车牌号
        public static final String STARTDATE = "startdate"; //开始日期
        public static final String ENDDATE = "enddate"; //结束日期

        /**
         * A separate key from TAXRATE, so a line can carry both a rate value and a rate id.
         */
        public static final String TAXRATE_CODE_ID = "taxratecodeid"; //税率id

        public static final String ORIGINALINVOICEITEMID = "originalinvoiceitemid"; //原发票明细id
        public static final String COALTYPECODE = "coaltypecode"; //煤炭品类代码
    }

    /**
     * The values stored in the CANCEL_RED_LABLE field. These fields are static but not final, so
     * they are not compile-time constants and are read at run time.
     */
    public static class CanCancelLable {
        public static String NO = "0";
        public static String YES = "1";
    }

}
