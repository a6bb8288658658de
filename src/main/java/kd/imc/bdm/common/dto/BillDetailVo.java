package kd.imc.bdm.common.dto;

import java.io.Serializable;

/**
 * 开票申请单明细（基础）
 */
public class BillDetailVo implements Serializable {
}
