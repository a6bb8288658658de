package kd.imc.bdm.common.openapi.alle;

import kd.imc.bdm.common.dto.allelespecial.BillCoBuyerItemVo;

/**
 * 全电发票共同购买方（cobuyers 分录）
 */
public class AllEInvoiceCoBuyerInfo extends BillCoBuyerItemVo {
}
