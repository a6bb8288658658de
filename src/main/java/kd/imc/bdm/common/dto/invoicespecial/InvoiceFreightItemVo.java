package kd.imc.bdm.common.dto.invoicespecial;

import kd.imc.bdm.common.dto.BillFreightItemVo;

/**
 * 货物运输服务信息（开放接口发票的 freights 分录）
 */
public class InvoiceFreightItemVo extends BillFreightItemVo {
}
