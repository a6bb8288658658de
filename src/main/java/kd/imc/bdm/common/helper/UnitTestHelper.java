/*
 * Reads the unit-test switch from configuration on every call, with no caching. A value of true in
 * any letter case, or "1", turns it on; any other value, null, or an exception while reading gives
 * false, and the exception is logged.
 */
package kd.imc.bdm.common.helper;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * 单元测试开关：参数配置 bdm_unit_test / is_unit_test 为 true 时视为单元测试环境，默认关闭
 */
public class UnitTestHelper {

    private static final Log LOGGER = LogFactory.getLog(UnitTestHelper.class);

    private static final String CONFIG_TYPE = "bdm_unit_test";

    private static final String CONFIG_KEY = "is_unit_test";

    private UnitTestHelper() {
    }

    public static boolean isUnitTest() {
        try {
            String value = ImcConfigUtil.getValue(CONFIG_TYPE, CONFIG_KEY);
            return "true".equalsIgnoreCase(value) || "1".equals(value);
        } catch (Exception e) {
            LOGGER.error("读取单元测试开关失败", e);
            return false;
        }
    }
}
