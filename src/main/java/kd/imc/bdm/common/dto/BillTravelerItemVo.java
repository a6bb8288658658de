package kd.imc.bdm.common.dto;

import kd.imc.bdm.common.dto.allelespecial.BillTravlerInfoVo;

/**
 * 出行行程信息（发票分录 travelers 的一行，回调业务系统时使用）
 */
public class BillTravelerItemVo extends BillTravlerInfoVo {
}
