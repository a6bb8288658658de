/*
 * Pairs each service type with the single-digit string stored for it, "0" to "2" in declaration
 * order; getPermissionNo is the only accessor.
 */
package kd.imc.bdm.common.constant;

/**
 * 发票授权的服务类型（bdm_invoice_permission.servergroup）
 */
public enum PermissionEnum {

    /**
     * 开票服务
     */
    ISSUE_INVOICE_SERVICE("0"),
    /**
     * 收票服务
     */
    COLLECT_INVOICE_SERVICE("1"),
    /**
     * 发票预警服务
     */
    INVOICE_WARNING_SERVICE("2");

    private final String permissionNo;

    PermissionEnum(String permissionNo) {
        this.permissionNo = permissionNo;
    }

    public String getPermissionNo() {
        return permissionNo;
    }
}
