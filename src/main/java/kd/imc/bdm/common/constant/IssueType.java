/*
 * Pairs blue and red invoices with their stored string codes, read through getTypeCode; there is
 * no reverse lookup.
 */
package kd.imc.bdm.common.constant;

/**
 * 开票类型（issuetype）：蓝票/红票
 */
public enum IssueType {

    /**
     * 蓝票
     */
    BLUE_INVOICE("0"),
    /**
     * 红票
     */
    RED_INVOICE("1");

    private final String typeCode;

    IssueType(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
