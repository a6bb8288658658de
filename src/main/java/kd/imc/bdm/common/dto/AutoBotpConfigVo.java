/*
 * Holds whether a business system uses automatic BOTP, and holds its callback service settings as
 * a JSON object that is never null after construction or after setCallBackConfig.
 */
package kd.imc.bdm.common.dto;

import com.alibaba.fastjson.JSONObject;

/**
 * 业务系统的自动BOTP配置
 * callBackConfig 为回调业务应用的服务信息：factoryQualifiedPrefix、cloudid、appid、servicename、methodname
 */
public class AutoBotpConfigVo {

    /**
     * 是否自动BOTP业务系统
     */
    private boolean autoBotpSystem;

    /**
     * 回调业务应用的服务配置
     */
    private JSONObject callBackConfig = new JSONObject();

    public AutoBotpConfigVo() {
    }

    public AutoBotpConfigVo(boolean autoBotpSystem, JSONObject callBackConfig) {
        this.autoBotpSystem = autoBotpSystem;
        // Goes through the setter so that a null config becomes an empty object.
        setCallBackConfig(callBackConfig);
    }

    public boolean isAutoBotpSystem() {
        return autoBotpSystem;
    }

    public void setAutoBotpSystem(boolean autoBotpSystem) {
        this.autoBotpSystem = autoBotpSystem;
    }

    public JSONObject getCallBackConfig() {
        // Returns the held object itself, so changes made through it alter this config.
        return callBackConfig;
    }

    public void setCallBackConfig(JSONObject callBackConfig) {
        this.callBackConfig = callBackConfig == null ? new JSONObject() : callBackConfig;
    }
}
