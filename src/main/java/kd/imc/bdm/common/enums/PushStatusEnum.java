/*
 * Maps seven push states to string codes with MultiLangEnumBridge names. The codes are not in
 * declaration order: success "0", phone_failed "1", email_failed "2", failed "3", none "4",
 * underway "5", part_success "6".
 */
package kd.imc.bdm.common.enums;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @Description 推送状态
 */
public enum PushStatusEnum {
    success(new MultiLangEnumBridge("成功","PushStatusEnum_0","imc-bdm-common"),"0"), // 成功
    failed(new MultiLangEnumBridge("失败","PushStatusEnum_1","imc-bdm-common"),"3"), // 失败
    part_success(new MultiLangEnumBridge("部分成功","PushStatusEnum_2","imc-bdm-common"),"6"), // 部分成功
    none(new MultiLangEnumBridge("不推送","PushStatusEnum_3","imc-bdm-common"),"4"), // 不推送
    phone_failed(new MultiLangEnumBridge("短信推送失败","PushStatusEnum_4","imc-bdm-common"),"1"), // 短信推送失败
    email_failed(new MultiLangEnumBridge("邮件推送失败","PushStatusEnum_5","imc-bdm-common"),"2"), // 邮件推送失败
    underway(new MultiLangEnumBridge("推送中","PushStatusEnum_6","imc-bdm-common"),"5"); // 推送中
    private MultiLangEnumBridge bridge;
    private String code;

    PushStatusEnum(MultiLangEnumBridge bridge, String code) {
        this.bridge = bridge;
        this.code = code;
    }

    /**
     * Scans in declaration order, but because each code is unique, order does not change the
     * result. For example, getName("6") returns part_success's text. Unknown or null codes give
     * null.
     */
    public static String getName(String code) {
        for (PushStatusEnum c : PushStatusEnum.values()) {
            if (c.getCode().equals(code)) {
                return c.bridge.loadKDString();
            }
        }
        return null;
    }

    /**
     * Returns an empty string when no loaded name equals the given name.
     */
    @SdkDeprecated
    public static String getCode(String name) {
        for (PushStatusEnum c : PushStatusEnum.values()) {
            if (c.getName().equals(name)) {
                return c.code;
            }
        }
        return "";
    }

    public String getName() {
        return bridge.loadKDString();
    }


    public String getCode() {
        return code;
    }


}
