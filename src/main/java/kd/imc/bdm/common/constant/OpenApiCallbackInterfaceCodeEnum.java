/*
 * Gives each callback business type a dot-separated code string, which is stored in the log row
 * and read through getCode; nothing here maps a stored code back to a constant.
 */
package kd.imc.bdm.common.constant;

/**
 * 开放接口回调的业务类型（invsm_callback_log.business_type）
 */
public enum OpenApiCallbackInterfaceCodeEnum {

    /**
     * 发票开具
     */
    INVOICE_OPEN("INVOICE.OPEN"),
    /**
     * 数电发票开具
     */
    ALLE_INVOICE_OPEN("ALLE.INVOICE.OPEN"),
    /**
     * 发票红冲
     */
    INVOICE_RED("INVOICE.RED"),
    /**
     * 发票作废
     */
    INVOICE_CANCEL("INVOICE.CANCEL"),
    /**
     * 发票补录
     */
    INVOICE_FILL_IN("INVOICE.FILLIN"),
    /**
     * 补录发票作废
     */
    INVOICE_CANCEL_FILL_IN("INVOICE.CANCEL.FILLIN");

    /**
     * Distinct for each constant.
     */
    private final String code;

    OpenApiCallbackInterfaceCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
