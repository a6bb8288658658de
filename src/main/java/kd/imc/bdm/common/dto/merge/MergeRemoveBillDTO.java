package kd.imc.bdm.common.dto.merge;

/**
 * 扩展删除子表字段的单据
 */
public class MergeRemoveBillDTO {
}
