/*
 * Declares only a private constructor and no other members.
 */
package kd.imc.bdm.common.util;

/**
 * 查询物料信息公共类（日志名称沿用此类，查询逻辑见 {@link MaterialInfoUtil2}）
 */
public class MaterialInfoUtil {

    private MaterialInfoUtil() {
    }
}
