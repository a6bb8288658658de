/*
 * Supplies localized prompt texts through static methods, so each call loads the text for the
 * current language instead of fixing it when the class loads.
 */
package kd.imc.bdm.common.constant;

import kd.bos.dataentity.resource.ResManager;

/**
 * 提示信息
 */
public class ShowTipsConstant {

    private ShowTipsConstant() {
    }

    /**
     * 组织未引入
     */
    public static String getORG_NOT_IMPORT() {
        return ResManager.loadKDString("当前组织未引入，请先在组织管理中引入该组织", "ShowTipsConstant_0", "imc-bdm-common");
    }

    /**
     * 组织未绑定企业
     */
    public static String getORG_UNBIND_ENTERPRISE() {
        return ResManager.loadKDString("当前组织未绑定企业，请先绑定企业", "ShowTipsConstant_1", "imc-bdm-common");
    }

    /**
     * 税号未开通开票授权，%s 为税号
     */
    public static String getTAXNO_UN_AUTH() {
        // The returned text holds one %s, so callers must fill in the tax number, for example
        // String.format(getTAXNO_UN_AUTH(), taxNo).
        return ResManager.loadKDString("税号%s未开通开票服务授权，请先进行授权", "ShowTipsConstant_2", "imc-bdm-common");
    }

    /**
     * 企业未绑定设备
     */
    public static String getENTERPRISE_UNBIND_DEVICE() {
        return ResManager.loadKDString("该企业还没有绑定设备", "ShowTipsConstant_3", "imc-bdm-common");
    }
}
