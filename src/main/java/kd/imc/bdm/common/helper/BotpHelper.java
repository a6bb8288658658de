/*
 * Builds a business system's auto-BOTP setting from the parameter configuration. It looks up the
 * trimmed system code, parses the JSON value, stores it as the callback config and marks the
 * system as auto-BOTP only when isCompleteConfig accepts it. A blank code, a missing value,
 * invalid JSON and a null parse result each return the freshly constructed vo untouched instead of
 * null.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.dto.AutoBotpConfigVo;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * 自动BOTP业务系统配置帮助类
 * <p>
 * 配置保存在参数配置（invsm_param_configuration）中：配置类型 {@link #CONFIG_TYPE}，配置项为业务系统编码，
 * 配置值为回调业务应用服务的 JSON：factoryQualifiedPrefix（可空，有值时按工厂前缀调用）、cloudid、appid、servicename、methodname
 */
public class BotpHelper {

    private static final Log LOGGER = LogFactory.getLog(BotpHelper.class);

    /**
     * 自动BOTP业务系统配置类型
     */
    public static final String CONFIG_TYPE = "sim_auto_botp_system";

    /**
     * Keys read from the callback configuration JSON.
     */
    public static final String FACTORY_QUALIFIED_PREFIX = "factoryQualifiedPrefix";
    public static final String CLOUD_ID = "cloudid";
    public static final String APP_ID = "appid";
    public static final String SERVICE_NAME = "servicename";
    public static final String METHOD_NAME = "methodname";

    private BotpHelper() {
    }

    /**
     * 获取业务系统的自动BOTP配置
     *
     * @param businessSystemCode 业务系统编码
     * @return 配置，未配置或配置不完整时为非自动BOTP业务系统（不为 null）
     */
    public static AutoBotpConfigVo getSystemConfigVo(String businessSystemCode) {
        AutoBotpConfigVo configVo = new AutoBotpConfigVo();
        if (StringUtils.isBlank(businessSystemCode)) {
            return configVo;
        }
        // The code is trimmed before lookup, so " AR " and "AR" read the same configuration item.
        String configValue = ImcConfigUtil.getValue(CONFIG_TYPE, businessSystemCode.trim());
        if (StringUtils.isBlank(configValue)) {
            return configVo;
        }
        JSONObject callBackConfig;
        try {
            // A parse failure is logged together with the raw value and then swallowed. The caller
            // just sees an unconfigured system.
            callBackConfig = JSON.parseObject(configValue.trim());
        } catch (Exception e) {
            LOGGER.error(String.format("业务系统%s的自动BOTP配置不是合法的JSON：%s", businessSystemCode, configValue), e);
            return configVo;
        }
        if (callBackConfig == null) {
            return configVo;
        }
        // The parsed config is kept even when it is incomplete, so callers can still read it while
        // the auto-BOTP flag stays false.
        configVo.setCallBackConfig(callBackConfig);
        configVo.setAutoBotpSystem(isCompleteConfig(callBackConfig));
        if (!configVo.isAutoBotpSystem()) {
            LOGGER.info(String.format("业务系统%s的自动BOTP配置不完整：%s", businessSystemCode, configValue));
        }
        return configVo;
    }

    /**
     * 回调服务配置完整：应用、服务、方法必填，云id与工厂前缀至少一个
     */
    private static boolean isCompleteConfig(JSONObject config) {
        // Example: {"appid":"a","servicename":"s","methodname":"m","factoryQualifiedPrefix":"p"}
        // is complete without a cloudid. Removing both cloudid and factoryQualifiedPrefix makes it
        // incomplete.
        return StringUtils.isNotBlank(config.getString(APP_ID))
                && StringUtils.isNotBlank(config.getString(SERVICE_NAME))
                && StringUtils.isNotBlank(config.getString(METHOD_NAME))
                && (StringUtils.isNotBlank(config.getString(CLOUD_ID))
                || StringUtils.isNotBlank(config.getString(FACTORY_QUALIFIED_PREFIX)));
    }
}
