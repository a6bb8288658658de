package kd.imc.bdm.common.openapi.alle;

import kd.imc.bdm.common.dto.allelespecial.BillEstateSaleItemVo;

/**
 * 全电发票不动产销售/租赁明细（estatesales 分录）
 */
public class AllEInvoiceEstateSaleInfo extends BillEstateSaleItemVo {
}
