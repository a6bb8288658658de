/*
 * Carries no state; only a public no-argument constructor is defined.
 */
package kd.imc.bdm.common.bo;

/**
 * 数电发票平台配置
 */
public class SmsSettingParamBO {

    public SmsSettingParamBO() {
    }
}
