package kd.imc.bdm.common.openapi.alle;

import kd.imc.bdm.common.dto.invoicespecial.InvoiceBuildInfoVo;

/**
 * 全电发票建筑服务信息（特殊票种 E03）
 */
public class AllEInvoiceBuildInfo extends InvoiceBuildInfoVo {
}
