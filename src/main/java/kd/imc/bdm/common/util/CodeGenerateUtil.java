/*
 * Generates number codes for the invoice title entity by joining a prefix, the current time to the
 * second and RandomString.getRandom(4), and draws a new code while the current one already exists
 * in bdm_invice_title_strate.
 */
package kd.imc.bdm.common.util;

import java.util.Date;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 基础资料编码生成
 */
public class CodeGenerateUtil {

    /** 发票抬头实体 */
    private static final String INV_TITLE_ENTITY = "bdm_invice_title_strate";

    /** 发票抬头编码前缀 */
    private static final String TITLE_CODE_PREFIX = "FPTT";

    /** 编码重复时的最多重试次数 */
    private static final int MAX_TRY = 5;

    private CodeGenerateUtil() {
    }

    /**
     * 生成新发票抬头的编码：FPTT + 时间(yyyyMMddHHmmss) + 4 位随机数，与已有抬头编码不重复
     * （编码在所有组织间唯一，所以不按组织区分）
     *
     * @param orgId 抬头所属组织
     * @return 编码
     */
    public static String getRandomTitleCode(Long orgId) {
        String code = newTitleCode();
        // At most MAX_TRY (five) candidates are drawn; the loop stops at the first one
        // existsTitleCode does not find, and otherwise the fifth is returned without a further
        // lookup.
        for (int i = 1; i < MAX_TRY && existsTitleCode(code); i++) {
            code = newTitleCode();
        }
        return code;
    }

    private static String newTitleCode() {
        return TITLE_CODE_PREFIX + DateUtils.format(new Date(), "yyyyMMddHHmmss") + RandomString.getRandom(4);
    }

    private static boolean existsTitleCode(String code) {
        return QueryServiceHelper.exists(INV_TITLE_ENTITY, new QFilter("number", "=", code).toArray());
    }
}
