/*
 * Carries the switches that steer a bill check: whether the invoice type must be checked, whether
 * issuing creates a new bill, whether all special fields are checked, and whether the save is an
 * issue conversion. Both constructors set the first and third switches. The other two stay null
 * and false until their setters run.
 */
package kd.imc.bdm.common.dto;

public class BillCheckProcessDto {

    //是否需要检验发票类型
    private Boolean isInvoiceTypeNeed;
    //是否开票创建新单据
    private Boolean isCreateNewBill;
    //是否检查所有字段
    private boolean isCheckAllESpecialFields;

    /**
     * 是否是发票转换保存.发票转换的确认税额或抵扣类型字段，需要脚本进行同步处理，不用校验必填
     */
    private boolean isIssueConvertSave;

    /**
     * Deprecated; it always sets the check of all special fields to true, while the two-argument
     * constructor lets the caller choose.
     */
    @Deprecated
    public BillCheckProcessDto(Boolean isInvoiceTypeNeed) {
        this.isInvoiceTypeNeed = isInvoiceTypeNeed;
        this.isCheckAllESpecialFields = true;
    }

    public BillCheckProcessDto(Boolean isInvoiceTypeNeed, boolean isCheckAllESpecialFields) {
        this.isInvoiceTypeNeed = isInvoiceTypeNeed;
        this.isCheckAllESpecialFields = isCheckAllESpecialFields;
    }

    public Boolean getInvoiceTypeNeed() {
        return isInvoiceTypeNeed;
    }

    public void setInvoiceTypeNeed(Boolean invoiceTypeNeed) {
        isInvoiceTypeNeed = invoiceTypeNeed;
    }

    /**
     * Returns null unless setCreateNewBill has run, since no constructor sets it; unboxing that
     * null into a boolean throws NullPointerException.
     */
    public Boolean getCreateNewBill() {
        return isCreateNewBill;
    }

    public void setCreateNewBill(Boolean createNewBill) {
        isCreateNewBill = createNewBill;
    }

    public boolean isCheckAllESpecialFields() {
        return isCheckAllESpecialFields;
    }

    public void setCheckAllESpecialFields(boolean checkAllESpecialFields) {
        isCheckAllESpecialFields = checkAllESpecialFields;
    }

    public boolean isIssueConvertSave() {
        return isIssueConvertSave;
    }

    public void setIssueConvertSave(boolean issueConvertSave) {
        isIssueConvertSave = issueConvertSave;
    }
}
