/*
 * Maps each InvoiceType code to the code used by the newer open interface; the constructor reads
 * the code from InvoiceType, so the two stay aligned.
 */
package kd.imc.bdm.common.constant;

/**
 * 发票种类编码与新版开放接口发票种类编码的对照：税控发票沿用原编码，数电发票按票种（01专票、02普票、03机动车、04二手车）
 */
public enum InvoiceTypeNewEnum {

    PAPER_SPECIAL(InvoiceType.PAPER_SPECIAL_INVOICE, "004"),
    PAPER_NORMAL(InvoiceType.PAPER_NOMAL_INVOICE, "007"),
    ELECTRICAL_NORMAL(InvoiceType.ELECTRICAL_NORMAL_INVOICE, "026"),
    ELECTRICAL_SPECIAL(InvoiceType.ELECTRICAL_SPECIAL_INVOICE, "028"),
    PAPER_VOLUME(InvoiceType.PAPER_VOLUME_INVOICE, "025"),
    PAPER_VEHICLE(InvoiceType.PAPER_VEHICLE_INVOICE, "005"),
    PAPER_USED_CAR(InvoiceType.PAPER_USED_CAR_INVOICE, "006"),
    ALL_E_SPECIAL(InvoiceType.ALL_E_SPECIAL, "01"),
    ALL_E_NORMAL(InvoiceType.ALL_E_NORMAL, "02"),
    /**
     * This constant and the next share "03", and the two used-car constants share "04", so the
     * mapping cannot be reversed to a single type code.
     */
    ALL_E_VEHICLE(InvoiceType.ALL_E_VEHICLE_NORMAL, "03"),
    ALL_E_VEHICLE_ELE(InvoiceType.ALL_E_VEHICLE_NORMAL_ELE, "03"),
    ALL_E_USED_CAR(InvoiceType.ALL_E_PAPER_USED_CAR, "04"),
    ALL_E_USED_CAR_ELE(InvoiceType.ALL_E_PAPER_USED_CAR_ELE, "04");

    private final String typeCode;

    private final String newCode;

    InvoiceTypeNewEnum(InvoiceType invoiceType, String newCode) {
        this.typeCode = invoiceType.getTypeCode();
        this.newCode = newCode;
    }

    /**
     * 发票种类编码转新版开放接口的发票种类编码，无对照时原样返回
     */
    public static String getInvoiceTypeNewCode(String typeCode) {
        // Linear scan in declaration order, so "08xdp" returns "01". Unknown codes pass through
        // unchanged, for example "999" returns "999". A null code matches nothing and returns
        // null.
        for (InvoiceTypeNewEnum value : values()) {
            if (value.typeCode.equals(typeCode)) {
                return value.newCode;
            }
        }
        return typeCode;
    }
}
