/*
 * Hides the given buttons on a form only when the current request's client is "api". For any other
 * client it does nothing.
 */
package kd.imc.bdm.common.helper;

import kd.bos.context.RequestContext;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 适配隐藏部分按钮的逻辑
 */
public class HiddenButtonHelper {

    /**
     * Compared by exact, case-sensitive equality with RequestContext's client value.
     */
    private static final String api="api";

    /**
     * 通过api入口进入时，隐藏关闭按钮
     * @param that 表单插件
     * @param buttonKey 按钮key
     */
    @SdkDeprecated
    public static void hideClose(AbstractFormPlugin that, String... buttonKey){
        if(api.equals(RequestContext.get().getClient())){
            that.getView().setVisible(Boolean.FALSE, buttonKey);
        }
    }
}
