package kd.imc.bdm.common.dto.BillMatch;

/**
 * 原始单据明细（匹配推送）
 */
public class MatchBillDetailVo {
}
