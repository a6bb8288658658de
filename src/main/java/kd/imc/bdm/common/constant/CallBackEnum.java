package kd.imc.bdm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

/**
 *  回写类型
 */
@SdkDeprecated
public enum CallBackEnum {
    /**
     *  单据关闭时操作
     */
    CLOSED,
    /**
     *  单据在确认时操作
     */
    CONFIRM
}
