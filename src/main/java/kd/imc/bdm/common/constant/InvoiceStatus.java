/*
 * Holds the invoice status codes as strings, plus one check built on them.
 */
package kd.imc.bdm.common.constant;

/**
 * 发票状态（sim_vatinvoice.invoicestatus）
 */
public class InvoiceStatus {

    /**
     * 正常
     */
    public static final String NORMAL = "0";

    /**
     * 已红冲（全额红冲）
     */
    public static final String RED = "3";

    /**
     * 部分红冲
     */
    public static final String PART_RED = "5";

    /**
     * 已作废
     */
    public static final String CANCEL = "6";

    /**
     * Not instantiable.
     */
    private InvoiceStatus() {
    }

    /**
     * 蓝票是否为正常或部分红冲状态（仍可红冲）
     *
     * @param invoiceStatus 发票状态
     * @return 正常或部分红冲时为true
     */
    public static boolean isNormalInvIncludePartRed(String invoiceStatus) {
        // Calling equals on the constant makes a null status return false; RED "3" and CANCEL "6"
        // also return false.
        return NORMAL.equals(invoiceStatus) || PART_RED.equals(invoiceStatus);
    }
}
