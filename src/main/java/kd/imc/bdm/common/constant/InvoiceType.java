/*
 * Maps each invoice kind to three codes (the system type code, the tax-device kind and the tax
 * bureau's type code) plus a localized name. All three public lookups go through getByTypeCode,
 * which matches on the system code. Each lookup turns a miss into its own fallback: an empty
 * string for the device code and for the name, and null for the bureau code.
 */
package kd.imc.bdm.common.constant;

import kd.bos.dataentity.utils.StringUtils;

/**
 * 发票种类（sim_vatinvoice.invoicetype）
 * <p>
 * typeCode：系统内发票种类编码；typeCodeHx：税控设备（组件）开票种类 kpzl；govCode：税局（乐企）发票票种代码
 */
public enum InvoiceType {

    PAPER_SPECIAL_INVOICE("004", "0", "01",
            new MultiLangEnumBridge("增值税专用发票", "InvoiceType_0", "imc-bdm-common")),
    PAPER_NOMAL_INVOICE("007", "2", "04",
            new MultiLangEnumBridge("增值税普通发票", "InvoiceType_1", "imc-bdm-common")),
    ELECTRICAL_NORMAL_INVOICE("026", "51", "10",
            new MultiLangEnumBridge("增值税电子普通发票", "InvoiceType_2", "imc-bdm-common")),
    ELECTRICAL_SPECIAL_INVOICE("028", "52", "08",
            new MultiLangEnumBridge("增值税电子专用发票", "InvoiceType_3", "imc-bdm-common")),
    PAPER_VOLUME_INVOICE("025", "41", "11",
            new MultiLangEnumBridge("增值税普通发票（卷票）", "InvoiceType_4", "imc-bdm-common")),
    PAPER_VEHICLE_INVOICE("005", "12", "03",
            new MultiLangEnumBridge("机动车销售统一发票", "InvoiceType_5", "imc-bdm-common")),
    PAPER_USED_CAR_INVOICE("006", "42", "15",
            new MultiLangEnumBridge("二手车销售统一发票", "InvoiceType_6", "imc-bdm-common")),
    /**
     * The all-electronic kinds have an empty device code, so getTypeCodeHx returns "" for them,
     * just as it does for an unknown code.
     */
    ALL_E_SPECIAL("08xdp", "", "01",
            new MultiLangEnumBridge("电子发票（增值税专用发票）", "InvoiceType_7", "imc-bdm-common")),
    ALL_E_NORMAL("10xdp", "", "02",
            new MultiLangEnumBridge("电子发票（普通发票）", "InvoiceType_8", "imc-bdm-common")),
    /**
     * Bureau codes repeat across constants: "03" appears on PAPER_VEHICLE_INVOICE and on both
     * vehicle kinds here, and "01" and "04" also repeat, so a bureau code cannot be mapped back to
     * one constant.
     */
    ALL_E_VEHICLE_NORMAL("87xdp", "", "03",
            new MultiLangEnumBridge("纸质发票（机动车销售统一发票）", "InvoiceType_9", "imc-bdm-common")),
    ALL_E_VEHICLE_NORMAL_ELE("83xdp", "", "03",
            new MultiLangEnumBridge("电子发票（机动车销售统一发票）", "InvoiceType_10", "imc-bdm-common")),
    ALL_E_PAPER_USED_CAR("88xdp", "", "04",
            new MultiLangEnumBridge("纸质发票（二手车销售统一发票）", "InvoiceType_11", "imc-bdm-common")),
    ALL_E_PAPER_USED_CAR_ELE("84xdp", "", "04",
            new MultiLangEnumBridge("电子发票（二手车销售统一发票）", "InvoiceType_12", "imc-bdm-common"));

    private final String typeCode;

    private final String typeCodeHx;

    private final String govCode;

    private final MultiLangEnumBridge bridge;

    InvoiceType(String typeCode, String typeCodeHx, String govCode, MultiLangEnumBridge bridge) {
        this.typeCode = typeCode;
        this.typeCodeHx = typeCodeHx;
        this.govCode = govCode;
        this.bridge = bridge;
    }

    public String getTypeCode() {
        return typeCode;
    }

    /**
     * Blank input, as judged by StringUtils.isBlank, returns null before the scan. Otherwise the
     * scan returns the first constant whose typeCode equals the input exactly, case included, so
     * "08XDP" misses.
     */
    private static InvoiceType getByTypeCode(String typeCode) {
        if (StringUtils.isBlank(typeCode)) {
            return null;
        }
        for (InvoiceType value : values()) {
            if (value.typeCode.equals(typeCode)) {
                return value;
            }
        }
        return null;
    }

    /**
     * 发票种类编码转税控设备开票种类（kpzl），数电发票或未知种类返回空串
     */
    public static String getTypeCodeHx(String typeCode) {
        // For example, "026" finds ELECTRICAL_NORMAL_INVOICE and returns "51".
        InvoiceType invoiceType = getByTypeCode(typeCode);
        return invoiceType == null ? "" : invoiceType.typeCodeHx;
    }

    /**
     * 发票种类名称，未知种类返回空串
     */
    public static String getDescription(String typeCode) {
        InvoiceType invoiceType = getByTypeCode(typeCode);
        // The text is loaded on each call, so it follows the language in effect at that moment.
        return invoiceType == null ? "" : invoiceType.bridge.loadKDString();
    }

    /**
     * 发票种类编码转税局（乐企）发票票种代码，未知种类返回null
     */
    public static String matchRimLqCodeFromBaseCode(String typeCode) {
        InvoiceType invoiceType = getByTypeCode(typeCode);
        return invoiceType == null ? null : invoiceType.govCode;
    }
}
