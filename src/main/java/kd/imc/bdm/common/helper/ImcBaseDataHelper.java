/*
 * Builds ORM query filters that limit base data of one entity to the records an organization may
 * use under the platform's base-data control strategy. Each method converts its org argument to a
 * long id with DynamicObjectUtil.getDynamicObjectLongValue and asks BaseDataServiceHelper for that
 * entity's filter. It throws a localized KDBizException when none comes back. Except for
 * getRedConfirmFilter, each then adds the condition enable = "1". The methods share no state and
 * can be called in any order.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 管理基础数据管控策略
 *
 */
public class ImcBaseDataHelper {


    /**
     * 获取开票方发票抬头
     *
     * @param orgDO
     * @return
     */
    public static QFilter getInvTitleFilter(Object orgDO) {
        // A null filter is reported as a missing control strategy. Callers therefore get either a
        // non-null filter or a KDBizException, never null.
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_invice_title_strate", DynamicObjectUtil.getDynamicObjectLongValue(orgDO));
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置开票抬头基础数据管控策略，请先配置", "ImcBaseDataHelper_0", "imc-bdm-common"));
        }
        // QFilter.and adds an enable equal to the string "1" condition to the strategy filter, so
        // only rows with that flag set match.
        return qFilter.and("enable", "=", "1");
    }

    /**
     * 获取开票项
     *
     * @param orgDO
     * @return
     */
    public static QFilter getGoodsInfoFilter(Object orgDO) {
        // Invoicing items use message key ImcBaseDataHelper_1. getBillMatchSettingFilter reuses
        // that key below.
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_goods_info", DynamicObjectUtil.getDynamicObjectLongValue(orgDO));
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置开票项基础数据管控策略，请先配置", "ImcBaseDataHelper_1", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }

    /**
     * 获取拆分规则
     *
     * @param orgDO
     * @return
     */
    @SdkDeprecated
    public static QFilter getSplitRuleFilter(Object orgDO) {
        // Same pattern for the split-rule strategy entity, with message key ImcBaseDataHelper_2.
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_inv_split_rule_strate", DynamicObjectUtil.getDynamicObjectLongValue(orgDO));
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置拆分规则基础数据管控策略，请先配置", "ImcBaseDataHelper_2", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }

    /**
     * 获取合并规则
     *
     * @param orgPk
     * @return
     */
    public static QFilter getMergeRuleFilter(Long orgPk) {
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_merge_rule_strategy"
                , DynamicObjectUtil.getDynamicObjectLongValue(orgPk));
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置合并规则基础数据管控策略，请先配置", "ImcBaseDataHelper_3", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }

    /**
     * 获取经办人配置
     *
     * @param orgDO
     * @return
     */
    public static QFilter getOperatorFilter(Object orgDO) {
        // Operator configuration follows the same null check and enable condition, with key
        // ImcBaseDataHelper_4.
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_operator_info", DynamicObjectUtil.getDynamicObjectLongValue(orgDO));
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置经办人基础数据管控策略，请先配置", "ImcBaseDataHelper_4", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }

    public static QFilter getRedConfirmFilter(Object orgDO) {
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("sim_red_confirm_bill", DynamicObjectUtil.getDynamicObjectLongValue(orgDO));
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置基础数据管控策略，请先配置", "ImcBaseDataHelper_5", "imc-bdm-common"));
        }
        // Unlike every other method here, the control filter is returned without an enable
        // condition, so disabled records also match.
        return qFilter;
    }

    /**
     * 票种管理配置
     *
     * @param orgDO
     * @return
     */
    public static QFilter getInvoiceTypeManage(Object orgDO) {
        // Invoice-type management uses key ImcBaseDataHelper_6.
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_invoicetype_manage", DynamicObjectUtil.getDynamicObjectLongValue(orgDO));
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置票种管理基础数据管控策略，请先配置", "ImcBaseDataHelper_6", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }

    /**
     * 原票匹配设置
     *
     * @param orgDO
     * @return
     */
    public static QFilter getBillMatchSettingFilter(Object orgDO) {
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_match_ori_inv_setting", DynamicObjectUtil.getDynamicObjectLongValue(orgDO));
        if (qFilter == null) {
            // The message text and resource key ImcBaseDataHelper_1 are shared with
            // getGoodsInfoFilter, so this error names the invoicing-item strategy.
            throw new KDBizException(ResManager.loadKDString("未配置开票项基础数据管控策略，请先配置", "ImcBaseDataHelper_1", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }

    /**
     * 红票确认单邮件推送规则配置
     *
     * @return
     */
    public static QFilter getRedConfirmBillMailSettingFilter(final Object orgObj) {
        // 红字确认单邮件推送规则配置生效
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_red_mail_push_setting", DynamicObjectUtil.getDynamicObjectLongValue(orgObj));
        // The red confirmation mail push setting is resolved per organization like the others, and
        // its error uses key ImcBaseDataHelper_10.
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置红字确认单邮件推送设置，请先配置", "ImcBaseDataHelper_10", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }

    /**
     * 发票推送邮箱模板配置
     *
     * @param orgObj
     * @return
     */
    public static QFilter getBdmMailFilter(final Object orgObj) {
        // 邮箱配置生效
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_mail", DynamicObjectUtil.getDynamicObjectLongValue(orgObj));
        // Invoice mail templates use key ImcBaseDataHelper_13. The red confirmation template
        // variant below uses ImcBaseDataHelper_14.
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置发票推送邮箱模板，请先配置", "ImcBaseDataHelper_13", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }

    /**
     * 红字确认单推送邮箱模板配置
     *
     * @param orgObj
     * @return
     */
    public static QFilter getBdmMailRedConfirmFilter(final Object orgObj) {
        // 邮箱配置生效
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_mail_redconfirm", DynamicObjectUtil.getDynamicObjectLongValue(orgObj));
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置红字确认单推送邮箱模板，请先配置", "ImcBaseDataHelper_14", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }


    public static QFilter getAutoTaskFilter(final Object orgObj) {
        // 自动化设置配置生效
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_auto_task", DynamicObjectUtil.getDynamicObjectLongValue(orgObj));
        // The automation settings entity bdm_auto_task uses key ImcBaseDataHelper_7.
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置自动化设置基础数据管控策略，请先配置", "ImcBaseDataHelper_7", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }

    /**
     * 负数匹配红字确认单配置
     *
     * @param orgDO
     * @return
     */
    public static QFilter getMatchRedConfirmConfigSettingFilter(Object orgDO) {
        // 负数匹配红字确认单配置
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_match_redconfirm", DynamicObjectUtil.getDynamicObjectLongValue(orgDO));
        // Negative-invoice matching against red confirmations uses key ImcBaseDataHelper_9.
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置负数匹配红字确认单配置管控策略，请先配置", "ImcBaseDataHelper_9", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }

    /**
     * 不动产基础资料配置
     */
    public static QFilter getMatchBuildingFilter(final Object orgPk) {
        // The parameter is named orgPk but accepts any Object, and it is converted the same way as
        // the other org arguments.
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_estatelease_info", DynamicObjectUtil.getDynamicObjectLongValue(orgPk));
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置不动产基础资料配置管控策略，请先配置", "ImcBaseDataHelper_11", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }

    /**
     * 批量邮箱推送规则
     *
     * @return
     */
    public static QFilter getBacthMailPushFilter(final Object orgObj) {
        QFilter qFilter2 = BaseDataServiceHelper.getBaseDataFilter("bdm_batchemail_setting", DynamicObjectUtil.getDynamicObjectLongValue(orgObj));
        // Only the local variable name differs here. The null check and enable condition match the
        // other methods, with key ImcBaseDataHelper_12.
        if (qFilter2 == null) {
            throw new KDBizException(ResManager.loadKDString("未配置批量邮箱推送规则基础数据管控策略，请先配置", "ImcBaseDataHelper_12", "imc-bdm-common"));
        }
        return qFilter2.and("enable", "=", "1");
    }

    /**
     * 人工纠偏基础资料配置
     */
    public static QFilter getManualGoodsFilter(final Object orgPk) {
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bdm_manual_set_goods", DynamicObjectUtil.getDynamicObjectLongValue(orgPk));
        // Manual-correction goods settings use key ImcBaseDataHelper_15, the highest key number in
        // this class.
        if (qFilter == null) {
            throw new KDBizException(ResManager.loadKDString("未配置人工纠偏基础资料配置管控策略，请先配置", "ImcBaseDataHelper_15", "imc-bdm-common"));
        }
        return qFilter.and("enable", "=", "1");
    }
}
