package kd.imc.bdm.common.dto;

/**
 * 财务 BOTP 回写的应收单明细行
 */
public class FiBotpCallBackArBillItemVo {
}
