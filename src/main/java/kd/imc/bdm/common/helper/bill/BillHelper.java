/*
 * Supplies a reusable QFilter that keeps bill–invoice link rows whose cancel flag is not the YES
 * enum value, for callers to combine with their own conditions.
 */
package kd.imc.bdm.common.helper.bill;

import kd.bos.orm.query.QFilter;
import kd.imc.bdm.common.constant.BillRelateInvoicesConstant;

/**
 * 单据关联发票（蓝票增补 sim_bill_add_invoice）的公共查询条件
 */
public class BillHelper {

    private BillHelper() {
    }

    /**
     * 未取消关联的条件：是否取消关联（iscancel）不为“是”，空值也视为未取消
     *
     * @return 过滤条件
     */
    public static QFilter notCancelFilter() {
        return new QFilter(BillRelateInvoicesConstant.IS_CANCEL, "!=", BillRelateInvoicesConstant.IsCancelEnum.YES);
    }
}
