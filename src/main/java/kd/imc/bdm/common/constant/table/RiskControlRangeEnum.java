/*
 * Business forms that risk control can cover. Each constant bundles the form id, the key of its
 * item entry, a localized label, the set of allowed filter fields and the record-to-bill field map
 * from RiskControlConfigConstant. getRiskControlRangeEnumByFormId turns a form id back into its
 * constant. Three static sets state which forms each control type supports: the blacklist covers
 * all five, while tax rate and anti-replay cover only the first three.
 */
package kd.imc.bdm.common.constant.table;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

public enum RiskControlRangeEnum {
    /**
     * This is the only range whose item entry key is not "items".
     */
    SIM_ORIGINAL_BILL(RiskControlConfigConstant.FORM_ID_SIM_ORIGINAL_BILL, "sim_original_bill_item",
            new MultiLangEnumBridge("开票申请单", "RiskControlRangeEnum_0", "imc-bdm-common"),
            RiskControlConfigConstant.FILTER_SIM_ORIGINAL_BILL,
            RiskControlConfigConstant.RECORD_MAP_SIM_ORIGINAL_BILL),
    SIM_INVOICE_WAIT(RiskControlConfigConstant.FORM_ID_SIM_INVOICE_WAIT, "items",
            new MultiLangEnumBridge("待开发票", "RiskControlRangeEnum_1", "imc-bdm-common"),
            RiskControlConfigConstant.FILTER_SIM_INVOICE_WAIT,
            RiskControlConfigConstant.RECORD_MAP_INVOICE),
    SIM_VAT_INVOICE(RiskControlConfigConstant.FORM_ID_SIM_VAT_INVOICE, "items",
            new MultiLangEnumBridge("单张开票", "RiskControlRangeEnum_2", "imc-bdm-common"),
            RiskControlConfigConstant.FILTER_SIM_VAT_INVOICE,
            RiskControlConfigConstant.RECORD_MAP_INVOICE),
    /**
     * The red confirm bill and red info ranges reuse the VAT invoice filter set but keep their own
     * record maps. Those maps take the bill number and organization from different fields
     * (createorg for this one, infoserialno and org for red info).
     */
    SIM_RED_CONFIRM_BILL(RiskControlConfigConstant.FORM_ID_SIM_RED_CONFIRM_BILL, "items",
            new MultiLangEnumBridge("红字确认单", "RiskControlRangeEnum_3", "imc-bdm-common"),
            RiskControlConfigConstant.FILTER_SIM_VAT_INVOICE,
            RiskControlConfigConstant.RECORD_MAP_RED_CONFIRM_BILL),
    SIM_RED_INFO(RiskControlConfigConstant.FORM_ID_SIM_RED_INFO,  "items",
            new MultiLangEnumBridge("红字信息表", "RiskControlRangeEnum_4", "imc-bdm-common"),
            RiskControlConfigConstant.FILTER_SIM_VAT_INVOICE,
            RiskControlConfigConstant.RECORD_MAP_RED_INFO);

    private final String formId;
    private final String itemId;
    private final MultiLangEnumBridge bridge;

    /**
     * Guava immutable collections, so callers cannot change the filter fields or mappings through
     * these getters.
     */
    private final ImmutableSet<String> filterSet;

    private final ImmutableMap<String, String> recordMap;

    public String getFormId() {
        return formId;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Localized on each call rather than stored as text.
     */
    public String getDesc() {
        return bridge.loadKDString();
    }

    public ImmutableSet<String> getFilterSet() {
        return filterSet;
    }

    public ImmutableMap<String, String> getRecordMap() {
        return recordMap;
    }

    /**
     * Reading RiskControlConfigConstant's sets and maps as constructor arguments initializes that
     * class first, so the values arrive non-null.
     */
    RiskControlRangeEnum(String formId, String itemId, MultiLangEnumBridge bridge,
                         ImmutableSet<String> filterSet,
                         ImmutableMap<String, String> recordMap) {
        this.formId = formId;
        this.itemId = itemId;
        this.bridge = bridge;
        this.filterSet = filterSet;
        this.recordMap = recordMap;
    }

    /**
     * Calls equals on each constant's non-null formId, so null or an unknown id returns null. For
     * example, "sim_red_info" returns SIM_RED_INFO.
     */
    public static RiskControlRangeEnum getRiskControlRangeEnumByFormId(String formId) {
        for (RiskControlRangeEnum riskControlRangeEnum : RiskControlRangeEnum.values()) {
            if (riskControlRangeEnum.getFormId().equals(formId)) {
                return riskControlRangeEnum;
            }
        }
        return null;
    }

    //黑名单支持业务实体的范围
    public static final ImmutableSet<RiskControlRangeEnum> BLACK_LIST_RANGE_ENUM =
            new ImmutableSet.Builder<RiskControlRangeEnum>()
            .add(SIM_ORIGINAL_BILL,SIM_INVOICE_WAIT,SIM_VAT_INVOICE)
            .add(SIM_RED_CONFIRM_BILL,SIM_RED_INFO)
            .build();

    //税率支持业务实体的范围
    public static final ImmutableSet<RiskControlRangeEnum> TAXRATE_ENUM = new ImmutableSet.Builder<RiskControlRangeEnum>()
            .add(SIM_ORIGINAL_BILL,SIM_INVOICE_WAIT,SIM_VAT_INVOICE)
            .build();

    //防重开控制支持业务实体的范围
    public static final ImmutableSet<RiskControlRangeEnum> ANTI_REPLAY_RANGE_ENUM =
            new ImmutableSet.Builder<RiskControlRangeEnum>()
            .add(SIM_ORIGINAL_BILL,SIM_INVOICE_WAIT,SIM_VAT_INVOICE)
            .build();


}
