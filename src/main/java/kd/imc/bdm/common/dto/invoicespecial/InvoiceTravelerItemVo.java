package kd.imc.bdm.common.dto.invoicespecial;

import kd.imc.bdm.common.dto.allelespecial.BillTravlerInfoVo;

/**
 * 出行行程信息（开放接口发票的 travelers 分录）
 */
public class InvoiceTravelerItemVo extends BillTravlerInfoVo {
}
