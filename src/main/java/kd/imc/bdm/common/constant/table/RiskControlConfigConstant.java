/*
 * Keys and values for the risk control configuration form: control types, intensities, localized
 * type labels, lookup enums for recognition fields and scope units, default recognition field
 * lists, and field keys for record and configuration data. The package-private filter sets and
 * record maps are handed to RiskControlRangeEnum. That enum pairs each business form with the
 * fields it may be filtered on and a map from record field to bill field. Every lookup scans its
 * enum's values and returns null when nothing matches.
 */
package kd.imc.bdm.common.constant.table;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import kd.bos.dataentity.resource.ResManager;

public class RiskControlConfigConstant {

    public static final String FORM_ID = "bdm_risk_control_config";

    public static final String ID = "id";
    public static final String NUMBER = "number";
    public static final String NUMBER_PRE = "FK";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    /**
     * Values stored in the TYPE field. Only anti-replay and buyer blacklist have localized label
     * getters below.
     */
    public static final String TYPE_ANTI_REPLAY = "antiReplay"; //防重开控制
    public static final String TYPE_BUYER_BLACK_LIST = "buyerBlackList"; //购方黑名单
    public static final String TYPE_TAXRATE = "taxrateControl"; //税率
    public static final String INTENSITY = "intensity";
    /**
     * Values stored in the INTENSITY field.
     */
    public static final String INTENSITY_HIGH = "high"; //强控
    public static final String INTENSITY_MIDDLE = "middle"; //非强控
    public static final String RANGE = "range";

    /**
     * Resolves the label through ResManager with its resource key on every call, so the text
     * follows the current language instead of being cached.
     */
    public static final String getTYPE_ANTI_REPLAY_CN() {
        return ResManager.loadKDString("防重开控制", "RiskControlConfigConstant_0", "imc-bdm-common", new Object[0]);
    }

    public static final String getTYPE_BUYER_BLACK_LIST_CN() {
        return ResManager.loadKDString("购方黑名单", "RiskControlConfigConstant_1", "imc-bdm-common", new Object[0]);
    }

    /**
     * 识别字段
     */
    public enum SelectFieldEnum {
        /**
         * field is the bill field key and name is a fixed Chinese label that is not localized.
         */
        BUYERTAXNO("buyertaxno", "购方税号"),
        SALERTAXNO("salertaxno", "销方税号");

        private String field;
        private String name;

        SelectFieldEnum(String field, String name) {
            this.field = field;
            this.name = name;
        }

        public String getField() {
            return field;
        }

        public String getName() {
            return name;
        }

        /**
         * Despite its name, this method compares against field and not a separate code. For
         * example, "salertaxno" returns SALERTAXNO, while null or an unknown key returns null.
         */
        public static SelectFieldEnum getSelectFieldEnumByCode(String field) {
            for (SelectFieldEnum selectFieldEnum : SelectFieldEnum.values()) {
                if (selectFieldEnum.getField().equals(field)) {
                    return selectFieldEnum;
                }
            }
            return null;
        }
    }


    /**
     * 禁重范围
     *
     */
    public enum ScopeUnitEnum {
        /**
         * code is the stored value and desc a fixed Chinese label.
         */
        SCOPE_UNIT_DAY("day", "天"),
        SCOPE_UNIT_MONTH("month", "月");

        private String code;
        private String desc;

        ScopeUnitEnum(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Exact string match on code: "month" returns SCOPE_UNIT_MONTH, and anything else, null
         * included, gives null.
         */
        public static ScopeUnitEnum getScopeUnitEnumByCode(String code) {
            for (ScopeUnitEnum scopeUnitEnum : ScopeUnitEnum.values()) {
                if (scopeUnitEnum.getCode().equals(code)) {
                    return scopeUnitEnum;
                }
            }
            return null;
        }
    }

    public static final String SCOPE_UNIT = "scopeunit";

    public static final String SCOPE_START_VALUE = "scopestartvalue";

    public static final String SCOPE_END_VALUE = "scopeendvalue";

    public static final String FIELD_FILTER = "filter";

    public static final String FIELD_FILTER_TAG = "filter_tag";

    // 发票识别维度（多选）
    public static final String HEAD_SELECT_FLAG = "headselectflag";
    /**
     * Flag and key/name keys are kept separately for the head and the item level of recognition.
     */
    public static final String ITEM_SELECT_FLAG = "itemselectflag";
    public static final String HEAD_SELECT_KEYS = "headselectkeys";
    public static final String HEAD_SELECT_NAMES = "headselectnames";
    public static final String ITEM_SELECT_KEYS = "itemselectkeys";
    public static final String ITEM_SELECT_NAMES = "itemselectnames";

    /**
     * The list is a single comma-separated string, so readers must split it on commas to get the
     * three head fields. The item default below holds four fields.
     */
    public static final String DEFAULT_HEAD_FIELD = "salertaxno,buyertaxno,totalamount";

    public static final String DEFAULT_ITEM_FIELD = "goodsname,goodscode,taxrate,taxamount";

    /**
     * The same path string is also written as a literal in the filter sets below, so changing one
     * does not change the other.
     */
    private static final String ORG_NAME = "orgid.name";

    // 记录内容数据库字段
    public static final String BIZ_NO = "bizno";
    /**
     * These keys are the left side, or map keys, of every RECORD_MAP below. Each map sends them to
     * the matching field of its bill.
     */
    public static final String BIZ_ORG = "bizorg";
    public static final String SALER_NAME = "salername";
    public static final String SALER_TAX_NO = "salertaxno";
    public static final String BUYER_NAME = "buyername";
    public static final String BUYER_TAX_NO = "buyertaxno";
    public static final String INVOICE_TYPE = "invoicetype";
    public static final String INVOICE_AMOUNT = "invoiceamount";
    public static final String TOTAL_TAX = "totaltax";
    public static final String TOTAL_AMOUNT = "totalamount";
    // 配置界面数据库字段
    public static final String BLACK_ENTITY = "blackentity";
    public static final String TAX_NO = "taxno";
    public static final String EP_NAME = "epname";
    public static final String CASE_NATURE = "casenature";

    // 业务实体表单id
    public static final String FORM_ID_SIM_ORIGINAL_BILL = "sim_original_bill";
    /**
     * Each form id below is the formId of one RiskControlRangeEnum constant, which is how
     * getRiskControlRangeEnumByFormId finds it.
     */
    public static final String FORM_ID_SIM_INVOICE_WAIT = "sim_invoice_wait";
    public static final String FORM_ID_SIM_VAT_INVOICE = "sim_vatinvoice";
    public static final String FORM_ID_SIM_RED_INFO = "sim_red_info";
    public static final String FORM_ID_SIM_RED_CONFIRM_BILL = "sim_red_confirm_bill";

    // 各业务实体可用的过滤字段
    static final ImmutableSet<String> FILTER_SIM_ORIGINAL_BILL = new ImmutableSet.Builder<String>()
            .add(SALER_TAX_NO, BUYER_TAX_NO, INVOICE_TYPE)
            .add("textfield1", "textfield2")
            .add("textfield3", "textfield4", "textfield5")
            .add("systemsource", "billsource", "orgid.name")
            .build();

    /**
     * The filter sets and maps are package-private, so only classes in this package,
     * RiskControlRangeEnum among them, can read them.
     */
    static final ImmutableSet<String> FILTER_SIM_INVOICE_WAIT = new ImmutableSet.Builder<String>()
            .add(SALER_TAX_NO, BUYER_TAX_NO, "buyertype")
            .add("systemsource", INVOICE_TYPE, "orgid.name")
            .build();

    /**
     * This set also serves the red confirm bill and red info ranges in RiskControlRangeEnum, so
     * adding a field here widens the filters of all three.
     */
    static final ImmutableSet<String> FILTER_SIM_VAT_INVOICE = new ImmutableSet.Builder<String>()
            .add(BUYER_TAX_NO, SALER_TAX_NO, INVOICE_TYPE)
            .add("orgid.name")
            .build();

    // 开票申请单：记录字段 -> 单据字段
    static final ImmutableMap<String, String> RECORD_MAP_SIM_ORIGINAL_BILL = new ImmutableMap.Builder<String, String>()
            .put(BIZ_NO, "billno").put(BIZ_ORG, "orgid")
            .put(SALER_NAME, SALER_NAME).put(BUYER_NAME, BUYER_NAME)
            .put(SALER_TAX_NO, SALER_TAX_NO).put(BUYER_TAX_NO, BUYER_TAX_NO)
            .put(INVOICE_TYPE, INVOICE_TYPE).put(INVOICE_AMOUNT, INVOICE_AMOUNT)
            .put(TOTAL_TAX, TOTAL_TAX).put(TOTAL_AMOUNT, TOTAL_AMOUNT)
            .build();

    // 待开发票、单张开票：记录字段 -> 单据字段
    static final ImmutableMap<String, String> RECORD_MAP_INVOICE = new ImmutableMap.Builder<String, String>()
            .put(BIZ_NO, "billno").put(BIZ_ORG, "orgid")
            .put(SALER_NAME, SALER_NAME).put(BUYER_NAME, BUYER_NAME)
            .put(SALER_TAX_NO, SALER_TAX_NO).put(BUYER_TAX_NO, BUYER_TAX_NO)
            .put(INVOICE_TYPE, INVOICE_TYPE).put(INVOICE_AMOUNT, INVOICE_AMOUNT)
            .put(TOTAL_TAX, TOTAL_TAX).put(TOTAL_AMOUNT, TOTAL_AMOUNT)
            .build();

    // 红字确认单：记录字段 -> 单据字段
    static final ImmutableMap<String, String> RECORD_MAP_RED_CONFIRM_BILL = new ImmutableMap.Builder<String, String>()
            .put(BIZ_NO, "billno").put(BIZ_ORG, "createorg")
            .put(SALER_NAME, SALER_NAME).put(BUYER_NAME, BUYER_NAME)
            .put(SALER_TAX_NO, SALER_TAX_NO).put(BUYER_TAX_NO, BUYER_TAX_NO)
            .put(INVOICE_TYPE, INVOICE_TYPE).put(INVOICE_AMOUNT, INVOICE_AMOUNT)
            .put(TOTAL_TAX, TOTAL_TAX).put(TOTAL_AMOUNT, TOTAL_AMOUNT)
            .build();

    // 红字信息表：记录字段 -> 单据字段
    static final ImmutableMap<String, String> RECORD_MAP_RED_INFO = new ImmutableMap.Builder<String, String>()
            .put(BIZ_NO, "infoserialno").put(BIZ_ORG, "org")
            .put(SALER_NAME, SALER_NAME).put(BUYER_NAME, BUYER_NAME)
            .put(SALER_TAX_NO, SALER_TAX_NO).put(BUYER_TAX_NO, BUYER_TAX_NO)
            .put(INVOICE_TYPE, INVOICE_TYPE).put(INVOICE_AMOUNT, INVOICE_AMOUNT)
            .put(TOTAL_TAX, TOTAL_TAX).put(TOTAL_AMOUNT, TOTAL_AMOUNT)
            .build();

    /**
     * Form id of the field configuration dialog.
     */
    public static class Dialog {
        public static final String BDM_RISK_CT_FIELD_CONFIG = "bdm_risk_ct_field_config";

    }
}
