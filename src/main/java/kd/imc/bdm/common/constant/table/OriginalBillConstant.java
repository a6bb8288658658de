package kd.imc.bdm.common.constant.table;

import kd.sdk.annotation.SdkDeprecated;

/**
 * description: 原始单主单 字段key
 * 静态类名应与实体字典标识对应
 **/
@SdkDeprecated
public class OriginalBillConstant {

    /**
     * Six bill type numbers, each formed from an "arfin_" prefix, a business word and the common
     * suffix "_BT_S". They are plain strings with no ordering or grouping among them, so a new
     * number added here should follow the same shape to sit beside the others.
     */
    public static class BillTypeNumEnum {
        public static final String ARFIN_STANDARD_NUM = "arfin_standard_BT_S";
        public static final String ARFIN_EXPENSE_NUM = "arfin_expense_BT_S";
        public static final String ARFIN_OTR_NUM = "arfin_other_BT_S";
        public static final String ARFIN_BORROW_NUM = "arfin_borrowar_BT_S";
        public static final String ARFIN_SERSAL_NUM = "arfin_sersal_BT_S";
        public static final String ARFIN_SALEFEE_NUM = "arfin_salefee_BT_S";
    }

    /**
     * String codes that match the list given in the comment on SPLIT_OR_MERGE_FLAG. Because they
     * are strings, they cannot be combined with bitwise operators, so the combined split-and-merge
     * case "3" has to be tested with its own equals check rather than derived from "1" and "2".
     */
    public static class SplitOrMergeFlagEnum {
        /**
         * The neither-split-nor-merge case, which is the "0" entry in the list on
         * SPLIT_OR_MERGE_FLAG.
         */
        public static final String NO_SPLIT_NO_MERGE = "0";
        /**
         * 拆分不合开
         */
        public static final String SPLIT_NO_MERGE = "1";
        /**
         * 合并
         */
        public static final String MERGE_NO_SPLIT = "2";
        /**
         * 拆分合并
         */
        public static final String SPLIT_MERGE = "3";
    }

    /**
     * Source type codes "A" to "D". isSpecialSourcType below treats B, C and D as special and
     * leaves out A, the normal bill, so a normal bill is the only code here for which that method
     * returns false.
     */
    @SdkDeprecated
    public static class BillSourceTypeEnum {
        /**
         * 正常发票
         */
        public static final String NORMAL_BILL = "A";
        /**
         * 红字发票
         */
        public static final String RED_BILL = "B";
        /**
         * 失效发票
         */
        public static final String INVALID_BILL = "C";
        /**
         * 更正红字
         */
        public static final String REOPEN_BILL = "D";
    }

    /**
     * Returns true only when sourceType equals RED_BILL, INVALID_BILL or REOPEN_BILL. Each test
     * calls equals on the constant, so a null argument yields false instead of throwing.
     * String.equals accepts only another String with the same characters, so a Character 'B' or a
     * lowercase "b" also yields false. For example, "C" fails the first test and passes the
     * second, giving true, while "A" fails all three and gives false.
     */
    public static boolean isSpecialSourcType(Object sourceType) {
        // The || chain stops at the first match, so the order of the three tests changes only how
        // many comparisons run, never the result.
        return BillSourceTypeEnum.RED_BILL.equals(sourceType)
                || BillSourceTypeEnum.INVALID_BILL.equals(sourceType)
                || BillSourceTypeEnum.REOPEN_BILL.equals(sourceType);
    }

    /**
     * Here YES is "0" and NO is "1". Anyone who assumes that "1" means true will read this flag
     * backwards, so callers should compare against these names rather than a bare literal.
     */
    public static class Editable {
        public static final String YES = "0";
        public static final String NO = "1";
    }

    /**
     * Uses the same inverted pattern as Editable: YES is "0" and NO is "1".
     */
    public static class Complete {
        public static final String YES = "0";
        public static final String NO = "1";
    }

    /**
     * Remark-merge strategy codes. Per the member comments, "1" is the default strategy and "2"
     * takes the union of the remarks.
     */
    public static class MergeLable {
        /**
         * 合并时取其中一个发票的备注（默认策略）
         */
        public static final String NUM_ONE = "1";
        /**
         * 合并时取每个发票中备注的并集
         */
        public static final String NUM_TWO = "2";
    }

    /**
     * A two-value status. Any other string, including an empty one, matches neither OPEN nor
     * CLOSED.
     */
    public static class CloseStatusEnum {
        /**
         * 开票作业批开立后，保持原状态
         */
        public static final String OPEN = "0";
        /**
         * 开票作业批开立后，状态变为已关闭
         */
        public static final String CLOSED = "1";
    }

    /**
     * Confirmation codes "0", "1" and "2" for unconfirmed, partly confirmed and confirmed. They
     * are strings, so a numeric comparison such as greater-than works only after parsing them.
     */
    @SdkDeprecated
    public static class ConfirmStateEnum {
        public static final String UNCONFIRMED = "0";
        public static final String PART_CONFIRM = "1";
        public static final String CONFIRMED = "2";
    }

    /**
     * Valid state codes: "0" normal, "1" shelved and "2" issue ended. ISSUE_END has no comment of
     * its own, so its meaning comes only from the name.
     */
    @SdkDeprecated
    public static class ValidStateEnum {
        public static final String NORMAL = "0";
        /**
         * 搁置
         */
        public static final String SHELVE = "1";
        public static final String ISSUE_END = "2";
    }

    /**
     * SPLIT is "0" and UNSPLIT is "1", so the positive case again carries the zero code, as it
     * does in Editable and Complete.
     */
    @SdkDeprecated
    public static class SplitEnum {
        public static final String SPLIT = "0";
        public static final String UNSPLIT = "1";
    }

    @SdkDeprecated
    public static class PriorityEnum {
        /**
         * 普通
         */
        public static final String NORMAL = "0";
        /**
         * 紧急
         */
        public static final String URGENT = "1";
    }

    /**
     * Unlike Editable and SplitEnum, here "1" is the positive case (tax included) and "0" is the
     * negative one.
     */
    @SdkDeprecated
    public static class HSBZEnum {
        /**
         * 不含税
         */
        public static final String NO_INCLUDE_TAX = "0";
        /**
         * 含税
         */
        public static final String INCLUDE_TAX = "1";
    }

    /**
     * Code "1" covers the difference and reduced cases together, while "2" and "3" each name only
     * one of them. A check for a single style therefore has to decide whether "1" also counts.
     * ZSFSCallbackKey further down has one key named after each of these four styles.
     */
    @SdkDeprecated
    public static class TaxationStyleEnum {
        /**
         * 正常征税
         */
        public static final String NORMAL = "0";
        /**
         * 差额征税和减按征收
         */
        public static final String REDUCED_LEVY = "1";
        /**
         * 差额征税
         */
        public static final String DIFFERENCE_LEVY = "2";
        /**
         * 减按征收
         */
        public static final String REDUCED_TAX = "3";
    }

    /**
     * Blue and red codes "1" and "-1". BillSpecialEnum and BillPropertity hold the same two
     * strings, so values taken from any of the three classes compare equal.
     */
    @SdkDeprecated
    public static class BillPropertiesEnum {
        /**
         * 蓝票
         */
        public static final String BLUE = "1";
        /**
         * 红票
         */
        public static final String RED = "-1";
    }

    /**
     * Same "1"/"-1" pair as BillPropertiesEnum, but this class carries no SdkDeprecated mark.
     */
    public static class BillSpecialEnum {
        /**
         * 蓝票
         */
        public static final String BLUE = "1";
        /**
         * 红票
         */
        public static final String RED = "-1";
    }

    /**
     * Buyer nature codes "0" to "2". The third code covers a non-enterprise unit and a person
     * together, so it is separate from PERSONAL.
     */
    @SdkDeprecated
    public static class BuyerPropertyEnum {
        /**
         * 企业
         */
        public static final String ENTERPRISE = "0";
        /**
         * 个人
         */
        public static final String PERSONAL = "1";
        /**
         * 非企业性单位-个人
         */
        public static final String NOT_ENTERPRISE_PERSONAL = "2";
    }

    @SdkDeprecated
    public static class ProductTypeEnum {
        public static final String GOODSINFO = "1";
        public static final String MATERIAL = "2";
        public static final String EXPENSE_ITEM = "3";
    }

    @SdkDeprecated
    public static class SalerOrBuyerEnum {
        public static final String SALER = "0";
        public static final String BUYER = "1";
    }

    /**
     * Invoice content codes: "1" for red info and "2" for a bill. The member names are lowercase,
     * unlike most constants in this class, and must be referenced exactly as spelled.
     */
    public static class InvoiceContentEnum {
        /**
         * 红票
         */
        public static final String redInfo = "1";
        /**
         * 蓝票
         */
        public static final String bill = "2";
    }

    /**
     * Tri-state codes. Besides the yes/no pair "1" and "-1" there is "0", which per its comment is
     * neither, so a check that tests only for yes treats "0" the same as "-1".
     */
    public static class InvoiceContentChangeEnum {
        /**
         * 发票正反状态发生改变
         */
        public static final String yes = "1";
        /**
         * 发票正反状态未发生改变
         */
        public static final String no = "-1";
        /**
         * 发票正反相关的字段，并未与发票一起填充
         */
        public static final String noImpact = "0";
    }

    /**
     * Bill source codes "1" to "8". OTHER is "4" and is followed by "5" to "8", so it is not a
     * catch-all at the end of the range, and newly listed sources continue after "8".
     */
    @SdkDeprecated
    public static class BillSourceEnum {
        /**
         * Excel模板导入
         */
        public static final String EXCEL = "1";
        /**
         * 业务系统推送
         */
        public static final String BUSINESS_SYSTEM = "2";
        /**
         * 票据生单推送
         */
        public static final String BILL_PUSH = "3";
        /**
         * 其他
         */
        public static final String OTHER = "4";
        /**
         * 扫码导入
         */
        public static final String SCAN = "5";

        /**
         * 最新推送
         */
        public static final String NEW = "6";

        /**
         * 扫码识别/推送
         */
        public static final String SCAN_PUSH_TITLE = "7";

        /**
         * 公告单
         */
        public static final String BGD_TITLE = "8";
    }

    /**
     * Field keys for the detail rows. The plain keys at the top name the row's goods, quantities
     * and amounts, and the BOTP block further down holds the figures carried over when rows come
     * from another bill.
     */
    @SdkDeprecated
    public static class Item {
        public static final String ENTRYID = "entryid";
        public static final String SEQ = "seq";
        public static final String GOODSNAME = "goodsname";
        public static final String SPBM = "spbm";
        public static final String SPECIFICATION = "specification";
        public static final String UNIT = "unit";
        public static final String MODELNUMRATE = "modelnumrate";
        /**
         * Several keys come in plain and "ori"-prefixed pairs, such as
         * modelnumrate/orimodelnumrate, unitprice/oriunitprice and num/orinum. Each pair names two
         * distinct fields, so writing one key leaves the other untouched.
         */
        public static final String ORIMODELNUMRATE = "orimodelnumrate";
        public static final String CURRENTMODELNUMRATE = "CURRENTMODELNUMRATE";
        public static final String NUM = "num";
        public static final String UNITPRICE = "unitprice";
        public static final String TAXUNITPRICE = "taxunitprice";
        public static final String ORIUNITPRICE = "oriunitprice";
        /**
         * AMOUNT, TAXAMOUNT, TAXRATE and TAX are four separate keys. Nothing in this class derives
         * one from another, so keeping them consistent is up to the code that writes them.
         */
        public static final String AMOUNT = "amount";
        public static final String TAXAMOUNT = "taxamount";
        public static final String TAXRATE = "taxrate";
        public static final String TAX = "tax";
        public static final String ROWTYPE = "rowtype";
        public static final String GOODSCODE = "goodscode";
        public static final String GOODSSIMPLENAME = "goodssimplename";
        public static final String POLICYCONTANTS = "policycontants";
        public static final String REMARK = "remark";
        public static final String MATERIALTYPE = "materialtype";
        public static final String TAXRATECODEID = "taxratecodeid";
        public static final String GOODSID = "goodsid";
        /**
         * Issued and remaining quantities and amounts are stored under their own keys (ISSUEDNUM,
         * REMAINVALIDNUM, REMAINVALIDAMOUNT, REMAINVALIDTAX and the ISSUED* keys below). None of
         * them is computed here.
         */
        public static final String ISSUEDNUM = "issuednum";
        public static final String ORIISSUEDNUM = "oriissuednum";
        public static final String REMAINVALIDNUM = "remainvalidnum";
        public static final String REMAINVALIDAMOUNT = "remainvalidamount";
        public static final String REMAINVALIDTAX = "remainvalidtax";
        public static final String POLICYLOGO = "policylogo";
        /**
         * Discount amount and discount rate are separate keys. DISCOUNTMODE near the end of Item
         * is a third key, and the DiscountMode class holds mode names for it by name.
         */
        public static final String DISCOUNTAMOUNT = "discountamount";
        public static final String DISCOUNTRATE = "discountrate";
        public static final String BILLSOURCEID = "billsourceid";
        public static final String ORIGOODSNAME = "origoodsname";
        public static final String ORISPECIFICATION = "orispecification";
        public static final String ORIUNIT = "oriunit";
        public static final String ORIFROMTAXAMOUNT = "orifromtaxamount";
        public static final String ORINUM = "orinum";
        /**
         * EXTRAFIELD has no numeric suffix while the next four run from 2 to 5, which gives five
         * extra-field keys in all.
         */
        public static final String EXTRAFIELD = "extrafield";
        public static final String EXTRAFIELD2 = "extrafield2";
        public static final String EXTRAFIELD3 = "extrafield3";
        public static final String EXTRAFIELD4 = "extrafield4";
        public static final String EXTRAFIELD5 = "extrafield5";
        /**
         * Row-level deviation keys for tax, amount and quantity. The main bill uses different
         * strings, MAIN_TAX_DEVIATION ("maintaxdeviation") and TOTALAMOUNTDEVIATION
         * ("totalamountdeviation"), so row and bill deviations never share a field key.
         */
        public static final String TAXDEVIATION = "taxdeviation";
        public static final String AMOUNTDEVIATION = "amountdeviation";
        public static final String NUMDEVIATION = "numdeviation";
        public static final String DEDUCTEDPK = "deductedpk";
        /**
         * Combined amount key. COMBINENUM at the end of the plain block and COMBINE_LOCAL_AMOUNT
         * in the BOTP block are further combine keys with their own strings.
         */
        public static final String COMBINEAMOUNT = "combineamount";
        public static final String ISSUEDAMOUNT = "issuedamount";
        public static final String ISSUEDTAX = "issuedtax";
        public static final String ISSUEDTOTALTAXAMOUNT = "issuedtotaltaxamount";
        public static final String EXPENSEITEM = "expenseitem";
        public static final String MATERIELFIELD = "materielfield";
        public static final String ITEMDEDUCTION = "itemdeduction";
        /**
         * The constant name SOUCEINFOCODE and its value "sourceinfocode" are spelled differently.
         * Java code refers to the name as written, while the stored key is the value.
         */
        public static final String SOUCEINFOCODE = "sourceinfocode";
        public static final String SOURCEINFODETAILID = "sourceinfodetailid";
        /**
         * The row key is "benchmark", and the BenchMark class (capital M) holds the "0"
         * by-quantity and "1" by-amount codes.
         */
        public static final String BENCHMARK = "benchmark";
        public static final String ORITAXAMOUNT = "oritaxamount";
        public static final String ZEROPUSHFLAG = "zeropushflag";
        public static final String COMBINENUM = "combinenum";

        /* ----------------------- BOTP ------------------------------ */
        /**
         * 由其他单据下推得来的，下推的含税金额
         */
        public static final String FROM_TAX_PRICE = "fromtaxprice";
        /**
         * 由其他单据下推得来的，下推的不含税金额
         */
        public static final String FROM_PRICE = "fromprice";
        /**
         * 由其他单据下推得来的，下推的金额
         */
        public static final String FROM_AMOUNT = "fromamount";
        /**
         * 由其他单据下推得来的原有的下推金额
         */
        public static final String FROM_ISSUED_AMOUNT = "fromissuedamount";
        /**
         * 由其他单据下推得来的，下推的税额
         */
        public static final String FROM_TAX = "fromtax";
        /**
         * 由其他单据下推得来的原有的下推税额
         */
        public static final String FROM_ISSUED_TAX = "fromissuedtax";
        /**
         * 由其他单据下推得来的，下推的折扣金额
         */
        public static final String FROM_DISCOUNT_AMOUNT = "fromdiscountamount";
        /**
         * 由其他单据下推得来的，下推的税差
         */
        public static final String FROMTAXDEVIATION = "fromtaxdeviation";
        /**
         * 由其他单据下推得来的，下推的原币含税金额
         */
        public static final String FROM_TAX_AMOUNT = "fromtaxamount";
        /**
         * 由其他单据下推得来的，已下推的原币含税金额
         */
        public static final String FROM_ISSUED_TAX_AMOUNT = "fromissuedtaxamount";
        /**
         * 由其他单据下推得来的本币含税金额
         */
        public static final String COMBINE_LOCAL_AMOUNT = "combinelocalamount";
        /**
         * 赠品行
         */
        public static final String GIFT_ROW = "gift";
        /**
         * 蓝票对应的原始单明细主键
         */
        public static final String BLUE_INVOICE_ITEMID = "blueinvoiceitemid";
        /**
         * 实际已累计下推数量
         */
        public static final String PUSHNUM = "pushnum";
        /**
         * 剩余待下推数量
         */
        public static final String UNPUSHNUM = "unpushnum";
        /**
         * 已累计下推价税合计
         */
        public static final String PUSHAMT = "pushamt";
        /**
         * 待下推价税合计
         */
        public static final String UNPUSHAMT = "unpushamt";
        /**
         * 已累计下推价税合计（本币）
         */
        public static final String PUSHLOCALAMT = "pushlocalamt";
        /**
         * 待下推价税合计（本币）
         */
        public static final String UNPUSHLOCALAMT = "unpushlocalamt";
        /**
         * 折扣方式
         */
        public static final String DISCOUNTMODE = "discountmode";
        /**
         * 核心单据
         */
        public static final String COREBILLTYPE = "corebilltype";
        /**
         * Core bill reference keys. Together with COREBILLTYPE just above they form a set of five,
         * and the contract keys below form a parallel set of five with CONBILLENTITY.
         */
        public static final String COREBILLNO = "corebillno";
        public static final String COREBILLID = "corebillid";
        public static final String COREBILLENTRYSEQ = "corebillentryseq";
        public static final String COREBILLENTRYID = "corebillentryid";
        /**
         * 合同
         */
        public static final String CONBILLENTITY = "conbillentity";
        /**
         * Contract number, row number, id and entry id, the remaining four of the five contract
         * keys.
         */
        public static final String CONBILLNUMBER = "conbillnumber";
        public static final String CONBILLROWNUM = "conbillrownum";
        public static final String CONBILLID = "conbillid";
        public static final String CONBILLENTRYID = "conbillentryid";

        /**
         * v3原末节字段
         */
        public static final String UNITFIELD = "unitfield";

        /**
         * 原始序号
         */
        public static final String ORIGINALSEQ="originalseq";

        /**
         * 煤炭特有 分别是"煤炭类型", "税目代码", "受票方税目名称",
         *     "供货方税目名称", "税目名称", "该笔运费金额对应的承运开票方的经营地址", "沿运输路径重名地级市或自治州名称"
         */
        public static final String COALTYPECODE = "coaltypecode";
    }

    /**
     * Normal/gift row codes. A value that is neither "0" nor "1", including null, equals neither
     * constant.
     */
    public static class GiftRowEnum {
        /**
         * 普通行
         */
        public static final String NORMAL = "0";
        /**
         * 赠品行
         */
        public static final String GIFT = "1";
    }

    /**
     * Push marker codes, with "0" for not pushed and "1" for pushed. Like the other codes they are
     * compared as strings, so "00" or 0 as a number do not match.
     */
    public static class ZeroPushFlagEnum {
        /**
         * 未下推
         */
        public static final String UNPUSH = "0";
        /**
         * 已下推
         */
        public static final String PUSHED = "1";
    }

    /**
     * The comment on NO_USE describes the flag as a whole: "0" means no policy was applied.
     */
    public static class PolicyLogEnum {
        /**
         * 是否使用了政策
         */
        public static final String NO_USE = "0";
        /**
         * The policy-applied case is "1".
         */
        public static final String USE = "1";
    }

    /**
     * Row type codes. ALL ("0") stands for every row type together, beside the three real kinds:
     * "1" discount, "2" normal and "3" discounted. A filter on "0" should therefore not be read as
     * a fourth kind of row.
     */
    @SdkDeprecated
    public static class RowTypeEnum {
        /**
         * 全部
         */
        public static final String ALL = "0";
        /**
         * 折扣行
         */
        public static final String DISCOUNT = "1";
        /**
         * 正常行
         */
        public static final String NORMAL = "2";
        /**
         * 被折扣行
         */
        public static final String BZK = "3";
    }

    /**
     * Two basis codes: "0" by quantity and "1" by amount. Any other value matches neither.
     */
    public static class BenchMark {
        /**
         * 按数量
         */
        public static final String NUM = "0";
        /**
         * 按金额
         */
        public static final String AMOUNT = "1";
    }

    @SdkDeprecated
    public static class BillPropertity {
        /**
         * 蓝票
         */
        public static final String POSITIVE = "1";
        /**
         * 红票
         */
        public static final String NEGATIVE = "-1";
    }

    /**
     * Form identifiers for dialogs. INVOICES_PREVIEW and SIM_ORI_PREVIEW carry the same comment
     * but hold different strings, so they name two separate forms.
     */
    @SdkDeprecated
    public static class Dialog {
        /**
         * 导入功能的表单标识
         */
        public static final String IMPORT = "sim_original_bill_import";
        /**
         * 发票预览的表单标识
         */
        public static final String INVOICES_PREVIEW = "sim_original_invs_preview";

        /**
         * 发票预览的表单标识
         */
        public static final String SIM_ORI_PREVIEW = "sim_ori_preview";

        /**
         * Process-form keys. SIM_ALL_BILL_PROCESS below holds the value "sim_alle_bill_process",
         * and lookups use that value as written.
         */
        public static final String SIM_BILL_PROCESS = "sim_bill_process";

        public static final String SIM_ALL_BILL_PROCESS = "sim_alle_bill_process";
        /**
         * 发票拆分过程单据表单标识
         */
        public static final String SIM_SPLIT_PROCESS = "sim_split_process";
    }

    /**
     * Callback keys whose strings equal their own names, one named after each of the four
     * TaxationStyleEnum styles: reduced levy, difference levy, normal and reduced tax.
     */
    public static class ZSFSCallbackKey {

        public static final String ZSFS_REDUCED_LEVY = "ZSFS_REDUCED_LEVY";

        public static final String ZSFS_DIFFERENCE_LEVY = "ZSFS_DIFFERENCE_LEVY";

        public static final String ZSFS_NORMAL = "ZSFS_NORMAL";

        public static final String ZSFS_REDUCED_TAX = "ZSFS_REDUCED_TAX";

    }

    /**
     * Discount mode names. NULL is the four-letter string "NULL", not Java null, so a mode field
     * that is actually null does not equal it.
     */
    public static class DiscountMode {
        public static final String NULL = "NULL";
        public static final String PERCENT = "PERCENT";
        public static final String TOTAL = "TOTAL";
        public static final String GIFT = "GIFT";
    }

    /**
     * Here YES is "1" and NO is "0", the opposite of Editable and Complete.
     */
    @SdkDeprecated
    public static class IsElePaper {
        /**
         * 否
         */
        public static final String NO = "0";
        /**
         * 是
         */
        public static final String YES = "1";
    }

    /**
     * Nine lowercase field keys for vehicle and vessel rows: a policy number, a ship number, a
     * period date with separate start and end keys, a vehicle code and three amounts.
     */
    @SdkDeprecated
    public static class VehicheVesselItem {

        public static final String POLICY_NO = "policyno";

        public static final String SHIPS_NO = "shipsno";

        public static final String PERIOD_DATE = "perioddate";

        /**
         * The period has a single PERIOD_DATE key as well as separate start and end keys, which
         * makes three independent fields.
         */
        public static final String PERIOD_START_DATE = "periodstartdate";

        public static final String PERIOD_END_DATE = "periodenddate";

        public static final String VEHICLE_CODE = "vehiclecode";

        /**
         * Three amount keys: the vessel amount, the late amount and the total. Nothing here checks
         * that the total matches the other two.
         */
        public static final String VEHICLE_VESSEL_AMOUNT = "vehiclevesselamount";

        public static final String VEHICLE_LATE_AMOUNT = "vehiclelateamount";

        public static final String VEHICLE_TOTAL_AMOUNT = "vehicletotalamount";
    }

    /**
     * Keys for special-business fields on bill rows, grouped by the block comments inside: stock,
     * construction service, passenger transport, and allowance or red-invoice details.
     */
    public static final class BILL_ITEM {
        /**
         * 股票相关
         */
        // 股票名称
        public static final String STOCK_NAME = "stockname";
        // 股票代码
        public static final String STOCK_CODE = "stockcode";

        /**
         * 建筑服务相关
         */
        // 项目名称
        public static final String GOODS_CATEGORY_NAME = "goodscategoryname";
        // 项目代码
        public static final String GOODS_CATEGORY_CODE = "goodscategorycode";
        // 项目地址代码
        public static final String GOODS_DISCRIPT_CODE = "goodsdiscriptcode";
        // 项目地址
        public static final String GOODS_DISCRIPT = "goodsdiscript";

        /**
         * 旅客运输相关
         */
        // 免税类型
        public static final String TAX_FREE_TYPE = "taxfreetype";

        /**
         * 发票折让单相关
         */
        // 原发票代码
        public static final String ORIGINAL_INVOICE_CODE = "originalinvoicecode";
        // 原发票号码
        public static final String ORIGINAL_INVOICE_NO = "originalinvoiceno";
        // 原开票时间
        public static final String ORIGINAL_INVOICE_DATE = "originalinvoicedate";
        // 原发票类型
        public static final String ORIGINAL_INVOICE_TYPE = "originalinvoicetype";
        // 红字原因
        public static final String RED_REASON = "itemredreason";
        // 申请方
        public static final String APPLICANT = "itemapplicant";
        // 红字确认单编号
        public static final String RED_CONFIRM_NO = "itemredconfirmno";
        //uuid
        public static final String RED_CONFIRM_UUID = "itemredconfirmuuid";

        /**
         * Row-level red confirmation date "itemredconfirmdate". The outer class has a
         * RED_CONFIRM_DATE of its own holding "redconfirmdate", and RED_CONFIRM_UUID is doubled
         * the same way. Inside the outer class an unqualified name refers to the bill-level key,
         * so row code must write BILL_ITEM.RED_CONFIRM_DATE.
         */
        public static final String RED_CONFIRM_DATE = "itemredconfirmdate";

    }
    /**
     * Co-buyer row keys for real-estate sales. ESTATE_SALE_CO_BUYER_KEY at the end of the class
     * names the "cobuyers" entry.
     */
    public static final class ESTATE_SALE_CO_BUYER_ITEM {
        // 共同购买方名称
        public static final String CO_BUYER_NAME = "cobuyer";
        // 证件种类
        public static final String ID_CARD_TYPE = "cobuyercardtype";
        // 证件号码
        public static final String ID_CARD_NO = "cobuyercardno";
    }

    /**
     * 扩展字段
     */
    public static final class Extra {
        // 标题
        public static final String EXTRA_INFO_NAME = "extrainfoname";
        // 业务值类型
        public static final String EXTRA_INFO_TYPE = "extrainfotype";
        // 业务值
        public static final String EXTRA_INFO_VALUE = "extrainfovalue";
        // 更新时间
        public static final String EXTRA_INFO_TIME = "extrainfotime";
    }

    /**
     * 扩展字段类型枚举
     */
    public static class ExtraInfoType {
        /**
         * Value type codes: "0" text, "1" numeric and "2" date.
         */
        public static final String TEXT = "0";
        public static final String NUMERICAL = "1";
        public static final String DATE = "2";
    }

    /**
     * The bill's form identifier. ITEM_KEY, AGRICUL_GOODS_KEY, ESTATE_SALE_KEY, MOTOR_VEHICLE_KEY
     * and TRACTOR_KEY extend this string with a suffix, and so does Dialog.IMPORT, while
     * ESTATE_SALE_CO_BUYER_KEY is the bare "cobuyers".
     */
    public static final String FORM_ID = "sim_original_bill";
    /**
     * 原始单明细标识
     */
    public static final String ITEM_KEY = "sim_original_bill_item";

    /**
     * The main bill's field keys start here. Each key is a property name on the form named by
     * FORM_ID.
     */
    public static final String ID = "id";

    public static final String BATCHBELONG = "batchbelong";

    public static final String BILLNO = "billno";

    public static final String BILLDATE = "billdate";

    /**
     * Tax total key, kept separate from TOTALAMOUNT, from OLDTOTALAMOUNT and from the issued and
     * surplus tax keys further down.
     */
    public static final String TOTALTAX = "totaltax";

    /**
     * 原价税合计
     */
    public static final String OLDTOTALAMOUNT = "oldtotalamount";
    /**
     * 已开票金额
     */
    public static final String INVOICEAMOUNT = "invoiceamount";

    /**
     * TOTALAMOUNT ("totalamount") and OLDTOTALAMOUNT ("oldtotalamount") are distinct keys, so the
     * two totals can hold different values.
     */
    public static final String TOTALAMOUNT = "totalamount";

    public static final String BILLTAXRATE = "billtaxrate";
    /**
     * 已确认金额
     */
    public static final String CONFIRMAMOUNT = "confirmamount";

    public static final String BLUEINVOICECODE = "blueinvoicecode";

    /**
     * BLUEISSUETIME just below uses "originalissuetime", the same string as ORIGINALISSUETIME
     * further down, so both names reach one field.
     */
    public static final String BLUEINVOICENO = "blueinvoiceno";
    /**
     * 蓝票开票时间
     */
    public static final String BLUEISSUETIME = "originalissuetime";

    public static final String ORIGINAL_ETAX_INVOICENO = "originaletaxinvoiceno";
    /**
     * 凭票调整标识
     */
    public static final String TAXADJUST = "taxadjust";
    /**
     * 确认标识
     */
    public static final String CONFIRMSTATE = "confirmstate";
    /**
     * 币种
     */
    public static final String CURRENCY = "currency";
    /**
     * 汇率
     */
    public static final String EXCHANGERATE = "exchangerate";
    /**
     * 业务类型
     */
    public static final String BILLTYPE = "billtype";

    /**
     * A dotted path made of the BILLTYPEBASE key followed by ".name". It is written out as a
     * literal, whereas CREATOR_NAME is built from CREATOR, so a change to BILLTYPEBASE does not
     * carry over here.
     */
    public static final String BILLTYPE_NAME = "billtypebase.name";
    // 微信id
    public static final String WXID = "wxid";
    /**
     * 作废原因
     */
    public static final String ABOLISHREASON = "abolishreason";
    /**
     * 收款账号
     */
    public static final String ACCOUNT = "account";

    /**
     * Same string "cobuyerflag" as ESTATESALE_CO_FLAG near the end of the class. The two names are
     * aliases of one key.
     */
    public static final String COBUYER_FLAG = "cobuyerflag";
    /**
     * 适用增值税政策（聚合）
     */
    public static final String APPLY_POLICY = "applypolicy";

    /**
     * 已开发票金额
     */
    public static final String MAIN_ISSUED_AMOUNT = "mainissuedamount";
    /**
     * 已开发票税额
     */
    public static final String MAIN_ISSUED_TAX = "mainissuedtax";
    /**
     * 剩余金额
     */
    public static final String SURPLUS_AMOUNT = "surplusamount";
    /**
     * 剩余税额
     */
    public static final String SURPLUS_TAX = "surplustax";

    /**
     * 税额差异
     */
    public static final String MAIN_TAX_DEVIATION = "maintaxdeviation";
    /**
     * 价税合计差异
     */
    public static final String TOTALAMOUNTDEVIATION = "totalamountdeviation";
    /**
     * 拆分合开 0不拆分不合开1需拆分，合开2需合开，3拆合开
     */
    public static final String SPLIT_OR_MERGE_FLAG = "splitormergeflag";
    /**
     * 业务类型
     */
    public static final String BIZ_TYPE = "biztype";
    /**
     * 审核建议
     */
    public static final String AUDIT_SUGGESTION = "auditsuggestion";
    /**
     * 机构
     */
    public static final String SETTLEMENT_ORGBASE_NAME = "settlementorgbase.name";
    /**
     * 单据来源类型
     */
    public static final String BOTPTYPE = "botptype";
    /**
     * 摘要
     */
    public static final String MERGELABLE = "mergelable";
    /**
     * 发票代码
     */
    public static final String INVOICE_CODE = "invoicecode";
    /**
     * 发票号码
     */
    public static final String INVOICE_NO = "invoiceno";
    /**
     * 开票时间
     */
    public static final String ISSUE_TIME = "issuetime";
    /**
     * 开票状态
     */
    public static final String INVOICE_STATUS = "invoicestatus";
    /**
     * 已开票价税合计
     */
    public static final String INVOICED_TOTAL_AMOUNT = "invoicedtotalamount";
    /**
     * 已开票税额
     */
    public static final String INVOICED_TAX = "invoicedtax";
    /**
     * 已开票金额
     */
    public static final String INVOICED_AMOUNT = "invoicedamount";
    /**
     * 作业批生单后完成
     */
    public static final String BILL_COMPLETE = "billcomplete";
    /**
     * 可编辑
     */
    public static final String EDITABLE = "editable";
    /**
     * 关闭状态
     */
    public static final String CLOSESTATUS = "closestatus";
    /**
     * 原始单数据类型
     */
    public static final String BILLSOURCETYPE = "billsourcetype";
    /**
     * 原币已开发票金额
     */
    public static final String FOREIGN_ISSUED_AMOUNT = "foreignissuedamount";
    /**
     * 原币已开发票税额
     */
    public static final String FOREIGN_INVOICE_AMOUNT = "foreigninvoiceamount";
    /**
     * 原币可开
     */
    public static final String FOREIGN_TAX = "foreigntax";
    /**
     * 发票关联原币价税合计
     */
    public static final String FOREIGN_TOTAL_AMOUNT = "foreigntotalamount";
    /**
     * 发票关联原币价税合计
     */
    public static final String FOREIGN_ISSUED_TOTAL_AMOUNT = "foreignissuedtotalamount";
    /**
     * 发票关联原币税额
     */
    public static final String FOREIGN_ISSUED_TAX = "foreignissuedtax";
    /**
     * 原币已开发票价税合计
     */
    public static final String FOREIGN_TAX_DIFFERENCE = "foreigntaxdifference";
    /**
     * 原币剩余价税合计
     */
    public static final String FOREIGN_TOTAL_DIFFERENCE = "foreigntotaldifference";
    /**
     * 原本位币
     */
    public static final String FROM_CURR = "fromcurr";
    /**
     * 目标本位币
     */
    public static final String TO_CURR = "tocurr";
    /**
     * 汇率表
     */
    public static final String EXRATE_TABLE = "exratetable";
    /**
     * 日期
     */
    public static final String EXCHANGEDATE = "exchangedate";
    /**
     * 比例
     */
    public static final String EXRATE = "exrate";
    /**
     * 报价 本币折原币的比率
     */
    public static final String QUOTATION = "quotation";
    /**
     * 明细行数
     */
    public static final String ITEMCOUNT = "itemcount";

    /**
     * 是否为电子簿据
     */
    public static final String IS_ELE_PAPER = "iselepaper";

    /**
     * This key's string is "crosscitytaxverifyno", which is not CROSSCITYSIGN's "crosscitysign"
     * with a suffix added.
     */
    public static final String CROSSCITYSIGN_TAXVERIFYNO = "crosscitytaxverifyno";
    /**
     * 操作批
     */
    public static final String OPERATE_BATCH = "operatebatch";
    /**
     * 综合状态
     */
    public static final String COMPREHENSIVE_STATUS = "comprehensivestatus";
    /**
     * 有效状态
     */
    public static final String VALIDSTATE = "validstate";
    /**
     * 拆分
     */
    public static final String SPLIT = "split";
    /**
     * 优先级
     */
    public static final String PRIORITY = "priority";
    /**
     * 含税标志
     */
    public static final String HSBZ = "hsbz";
    /**
     * 机器编号
     */
    public static final String JQBH = "jqbh";
    /**
     * 终端号
     */
    public static final String TERMINALNO = "terminalno";
    /**
     * 系统来源
     */
    public static final String SYSTEMSOURCE = "systemsource";
    /**
     * 征税方式（code）
     */
    public static final String TAXATIONSTYLE = "taxationstyle";
    /**
     * 正负票标识
     */
    public static final String BILLPROPERTIES = "billproperties";
    /**
     * 发票摘要
     */
    public static final String BILLREMARK = "billremark";
    /**
     * 购买方名称
     */
    public static final String BUYERNAME = "buyername";
    /**
     * 购买方税号
     */
    public static final String BUYERTAXNO = "buyertaxno";
    /**
     * 购买方地址
     */
    public static final String BUYERADDR = "buyeraddr";
    /**
     * 购买方银行账号
     */
    public static final String BUYERBANK = "buyerbank";
    /**
     * 购买方联系人
     */
    public static final String BUYERPERSONNAME = "buyerpersonname";
    /**
     * 购买方联系人电话
     */
    public static final String BUYERPHONE = "buyerphone";
    /**
     * 购买方电子邮箱
     */
    public static final String BUYEREMAIL = "buyeremail";
    /**
     * 购买方电子邮箱
     */
    public static final String BUYERREDEMAIL = "buyerredemail";
    /**
     * 购买方性质
     */
    public static final String BUYERPROPERTY = "buyerproperty";
    /**
     * 开户行及账号
     */
    public static final String SALERBANK = "salerbank";
    /**
     * 销货方税号
     */
    public static final String SALERTAXNO = "salertaxno";
    /**
     * 销货方地址
     */
    public static final String SALERADDR = "saleraddr";
    /**
     * 销货方名称
     */
    public static final String SALERNAME = "salername";
    /**
     * 发票类型
     */
    public static final String INVOICETYPE = "invoicetype";
    /**
     * 发票备注
     */
    public static final String INVOICEREMARK = "invoiceremark";
    /**
     * 开票人
     */
    public static final String DRAWER = "drawer";
    /**
     * 收款人
     */
    public static final String PAYEE = "payee";
    /**
     * 复核人
     */
    public static final String REVIEWER = "reviewer";
    /**
     * 合同号
     */
    public static final String CONTRACTNO = "contractno";
    /**
     * 购货单位
     */
    public static final String PURCHASERNAME = "purchasername";
    /**
     * 购货联系人
     */
    public static final String PURCHASERCONTACT = "purchasercontact";
    /**
     * 合同签订日期
     */
    public static final String CONTRACTDATE = "contractdate";
    /**
     * 合同金额
     */
    public static final String CONTRACTAMOUNT = "contractamount";
    /**
     * 购货人电话
     */
    public static final String PURCHASERPHONE = "purchaserphone";
    /**
     * 销货单位
     */
    public static final String SUPPLIERNAME = "suppliername";
    /**
     * 销货联系人
     */
    public static final String SUPPLIERCONTACT = "suppliercontact";
    /**
     * 销货联系人电话
     */
    public static final String SUPPLIERPHONE = "supplierphone";
    /**
     * 组织
     */
    public static final String ORG_ID = "orgid";
    /**
     * 收入汇总类型
     */
    public static final String DEDUCTION = "deduction";
    /**
     * 创建时间
     */
    public static final String CREATEDATE = "createdate";
    /**
     * 来源序号
     */
    public static final String ORIGINBILLSEQ = "originbillseq";
    /**
     * 原始单来源
     */
    public static final String BILLSOURCE = "billsource";
    /**
     * 特定业务票种
     */
    public static final String SPECIALTYPE = "specialtype";
    /**
     * 特定业务编号
     */
    public static final String SPECIALINDUSTRYNUMBER = "specialindustrynumber";
    /**
     * 特定业务蓝票
     */
    public static final String BLUEINVOICETYPE = "blueinvoicetype";
    /**
     * 红字原因
     */
    public static final String REDREASON = "redreason";
    /**
     * 合开规则值
     */
    public static final String MERGEKEY = "mergekey";
    /**
     * 商品类型
     */
    public static final String PRODUCTTYPE = "producttype";
    /**
     * 推送过来的信息
     */
    public static final String INFOCODE = "infocode";
    /**
     * 原蓝字开票日期
     */
    public static final String ORIGINALISSUETIME = "originalissuetime";
    /**
     * 申请方
     */
    public static final String APPLICANT = "applicant";
    /**
     * 原发票购方名称
     */
    public static final String ORIBUYERNAME = "oribuyername";
    /**
     * 原发票购方地址
     */
    public static final String ORIBUYERADDR = "oribuyeraddr";
    /**
     * 原发票购方开户行及账号
     */
    public static final String ORIBUYERBANK = "oribuyerbank";
    /**
     * 按拆分规则拆分
     */
    public static final String SPLITRULE = "splitrule";
    /**
     * 按合开规则合开
     */
    public static final String MERGERULE = "mergerule";
    /**
     * Five generic text field keys listed from 5 down to 1. Their order here has no effect,
     * because each is looked up by its own string.
     */
    public static final String TEXTFIELD5 = "textfield5";
    public static final String TEXTFIELD4 = "textfield4";
    public static final String TEXTFIELD3 = "textfield3";
    public static final String TEXTFIELD2 = "textfield2";
    public static final String TEXTFIELD1 = "textfield1";
    /**
     * 原始单资源状态
     */
    public static final String BILLSTATUS = "billstatus";
    /**
     * 下推参数
     */
    public static final String BOTPPARAMCONFIG = "botpparamconfig";
    /**
     * 销售组织
     */
    public static final String SALES_ORG = "salesorg";
    /**
     * 结算组织
     */
    public static final String SETTLEMENT_ORG = "settlementorg";
    /**
     * 资金组织
     */
    public static final String CAPITAL_ORG = "capitalorg";
    /**
     * 商品类型
     */
    public static final String GOODSTYPE = "goodstype";
    /**
     * 客户
     */
    public static final String CUSTOMNAME = "customname";
    /**
     * 原因代码
     */
    public static final String BILLTYPEBASE = "billtypebase";

    /**
     * 创建人
     */
    public static final String CREATOR = "creator";

    /**
     * Built as CREATOR + ".name", which Java folds at compile time into the constant
     * "creator.name". It therefore stays a compile-time constant and is inlined into callers like
     * the literals around it.
     */
    public static final String CREATOR_NAME = CREATOR+".name";

    /**
     * 发票性质
     */
    public static final String INVOICECONTENT = "invoiceContent";
    /**
     * 操作人，历史字段
     */
    public static final String OPERATOR = "operator";
    /**
     * 要素类型-原条件匹配下标 维度
     */
    public static final String SALERORBUYER = "salerorbuyer";
    /**
     * 简单地址
     */
    public static final String SIMPLEADDRESS = "simpleaddress";
    /**
     * 详细地址
     */
    public static final String DETAILADDRESS = "detailaddress";
    /**
     * 租赁期限
     */
    public static final String LEASEDATE = "leasedate";
    /**
     * Cross-city sign key. CROSSCITYSIGN_TAXVERIFYNO above is a separate field with its own
     * string.
     */
    public static final String CROSSCITYSIGN = "crosscitysign";
    public static final String AREAUNIT = "areaunit";
    /**
     * 省级行政区划编号
     */
    public static final String PROVINCEADDRESS = "provinceAddress";
    /**
     * 地级市行政区划编号
     */
    public static final String CITYADDRESS = "cityAddreess";
    /**
     * 网签合同编号
     */
    public static final String ONLINECONTRACTENO = "onLineContracteNo";
    /**
     * 楼宇名称
     */
    public static final String BUILDINGNAME = "buildingname";
    /**
     * 土地编号
     */
    public static final String LANDTAXNO = "landtaxno";
    /**
     * 房源编号  企业、个人住房编码-自然人，还有在用+VAT附件明细行信息
     */
    public static final String ESTATEID = "estateid";
    /**
     * 租赁开始时间
     */
    public static final String STARTLEASEDATE = "startleasedate";
    /**
     * 租赁结束时间
     */
    public static final String ENDLEASEDATE = "endleasedate";
    /**
     * Estate code and approved price keys. ESTATEID above is a different key, so an estate id and
     * an estate code are stored apart.
     */
    public static final String ESTATECODE = "estatecode";
    public static final String APPROVEDPRICE = "approvedprice";
    /**
     * 实际成交含税金额
     */
    public static final String ACTUALTURNOVER = "actualturnover";
    /**
     * 累计下推数量
     */
    public static final String PUSHAMOUNT = "pushamount";
    /**
     * 累计下推本币金额
     */
    public static final String PUSHLOCALAMOUNT = "pushlocalamount";
    /**
     * 待下推本币金额
     */
    public static final String UNPUSHLOCALAMOUNT = "unpushlocalamount";
    /**
     * 待下推数量
     */
    public static final String UNPUSHAMOUNT = "unpushamount";
    /**
     * 编码类型
     */
    public static final String CUSTOMNAMEID = "customnameid";
    /**
     * 业务控制
     */
    public static final String BIZCONTROLTYPE = "bizcontroltype";
    /**
     * 卡片标识
     */
    public static final String CARDTYPE = "cardtype";
    /**
     * 征税类型
     */
    public static final String REDUCTIONTAXTYPE = "reductiontaxtype";
    /**
     * 旅客
     */
    public static final String TRAVELER = "traveler";
    /**
     * 旅客证件号码
     */
    public static final String TRAVELCARDNO = "travelercardno";
    /**
     * 旅客证件类型
     */
    public static final String TRAVELCARDTYPE = "travelercardtype";
    /**
     * 客票日期
     */
    public static final String TRAVELDATE = "traveldate";
    /**
     * 出发地
     */
    public static final String TRAVELSTARTPLACE = "travelerstartplace";
    /**
     * 目的地
     */
    public static final String TRAVELENDPLACE = "travelerendplace";
    /**
     * 旅客运输工具
     */
    public static final String TRAVELTRANSPORTTYPE = "travelertransporttype";
    /**
     * 座位等级
     */
    public static final String TRAVELSEATCLASS = "travelerseatclass";
    /**
     * 旅客
     */
    public static final String TRAVELER_ENTITY = "travelers";
    /**
     * 旅客
     */
    public static final String TRAVELER_FLEX = "travelerflex";
    /**
     * 交通工具
     */
    public static final String VESSEL_VEHICHE_ENTITY = "vehichevesselships";
    /**
     * 交通工具
     */
    public static final String VESSEL_VEHICHE_FLEX = "vehichevesselflex";

    /**
     * extraInfo
     */
    public static final String EXTRA_INFO_KEY = "extra";
    /**
     * 国籍
     */
    public static final String NATION = "nation";
    /**
     * SELLER_ADDRESS and SELLER_BANK_ACCOUNT reuse "saleraddr" and "salerbank" from SALERADDR and
     * SALERBANK, while the telephone and account number keys are strings of their own.
     */
    public static final String SELLER_ADDRESS = "saleraddr";
    public static final String SELLER_TELEPHONE = "sellertelephone";
    public static final String SELLER_BANK_ACCOUNT = "salerbank";
    public static final String SELLER_ACCOUNT_NO = "selleraccountnumber";

    /**
     * For the buyer side, BUYER_ADDRESS and BUYER_BANK_ACCOUNT reuse "buyeraddr" and "buyerbank"
     * from BUYERADDR and BUYERBANK, while the telephone and account number keys have strings of
     * their own.
     */
    public static final String BUYER_ADDRESS = "buyeraddr";
    public static final String BUYER_TELEPHONE = "buyertelephone";
    public static final String BUYER_BANK_ACCOUNT = "buyerbank";
    public static final String BUYER_ACCOUNT_NO = "buyeraccountnumber";
    /**
     * 批上传批次号
     */
    public static final String BATCH_QUANTITY = "batchquantity";
    /**
     * 申请组织ID
     */
    public static final String APPLY_ORG_ID = "applyorgid";
    /**
     * 开票组织税号
     */
    public static final String INVOICE_ORG_CODE = "invoiceorgcode";

    /**
     * 单据数量
     */
    public static final String TOTAL_ROWS = "totalrows";

    /**
     * 原始单币种
     */
    public static final String BILL_CURRENCY = "billcurrency";

    /**
     * 审核类型
     */
    public static final String AUDI_TYPE = "audittype";
    /**
     * 原始单分发方案
     */
    public static final String BILL_DISTRIBUT_SETID = "billdistributsetid";
    /**
     * 原始单分发URL
     */
    public static final String BILL_DISTRIBUT_URL = "billdistributurl";
    /**
     * 原始单处理结果方案
     */
    public static final String BILL_RESULT_SETID = "billresultsetid";
    /**
     * 红字申请一发送生成的UUID
     */
    public static final String RED_CONFIRM_UUID = "redconfirmuuid";
    /**
     * 红字生效日期/开票日期，(客票类)
     */
    public static final String RED_CONFIRM_DATE = "redconfirmdate";
    /**
     * 发票预览-显示销售方地址电话
     */
    public static final String SHOW_SELLER_ADDRESS = "showsaleraddrtel";
    /**
     * 发票预览-显示销售方开户行账号
     */
    public static final String SHOW_SELLER_BANK = "showsalerbank";
    /**
     * 发票预览-显示购买方开户行账号
     */
    public static final String SHOW_BUYER_BANK = "showbuyerbank";
    /**
     * 发票预览-显示购买方地址电话
     */
    public static final String SHOW_BUYER_ADDRESS = "showbuyeraddrtel";

    //开票结果链接入口
    public static final String OPEN_INVOICE_RES_ENTRY_LINK = "issueresultlink";
    //开票作业链接入口
    public static final String OPEN_INVOICE_WORK_ENTRY_LINK = "issueworklink";
    //起售日期
    public static final String ISSUE_BEGIN_DATE = "issuebegindate";

    //截至日期
    public static final String ISSUE_END_DATE = "issueenddate";

    // 购方国籍
    public static final String BUYER_NATION = "buyernationality";
    // 销方国籍
    public static final String SELLER_NATION = "sellernationality";

    // 农副产品销售确认标记
    public static final String AGRICUL_GOODS_CONFIRM = "agriculgoodsconfirm";

    // 房地产销售共同购买方标记
    public static final String ESTATESALE_CO_FLAG = "cobuyerflag";

    /**
     * 农副产品销售
     * *****************************************************************
     * *****************************************************************
     * *****************************************************************
     */
    // 农副产品销售分录
    public static final String AGRICUL_GOODS_KEY = "sim_original_bill_agricul";

    /**
     * 房地产销售
     * *****************************************************************
     * *****************************************************************
     * *****************************************************************
     */
    // 房地产销售分录
    public static final String ESTATE_SALE_KEY = "sim_original_bill_estatesale";
    /**
     * 机动车电子
     * *****************************************************************
     * *****************************************************************
     * *****************************************************************
     */
    // 机动车电子分录
    public static final String MOTOR_VEHICLE_KEY = "sim_original_bill_motor";
    /**
     * 拖拉机
     * *****************************************************************
     * *****************************************************************
     * *****************************************************************
     */
    // 拖拉机分录
    public static final String TRACTOR_KEY = "sim_original_bill_tractor";

    // 房地产销售共同购买方分录
    public static final String ESTATE_SALE_CO_BUYER_KEY = "cobuyers";


}
