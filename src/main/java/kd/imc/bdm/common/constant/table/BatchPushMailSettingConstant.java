package kd.imc.bdm.common.constant.table;

/**
 * 批量下载邮件推送配置
 */
public interface BatchPushMailSettingConstant {

    /**
     * 推送配置
     */
    public static final String FORM_ID = "bdm_batchemail_setting";

    /**
     * 过滤tag
     */
    public static final String FILTER_TAG = "filter_tag";

    /**
     * 组织
     */
    public static final String ORG = "org";

    /**
     * 修改人
     */
    public static final String MODIFIER = "modifier";

    /**
     * 修改时间
     */
    public static final String MODIFY_TIME = "modifytime";

    /**
     * 是否启用
     */
    public static final String FIELD_ENABLE = "enable";

    /**
     * 业务场景
     */
    public static final String MAILSENDTYPE = "mailsendtype";

    /**
     * 推送规则
     */
    public static final String MAILSENDGROUPRULE = "mailsendgrouprule";

    /**
     * 优先级
     */
    public static final String PRIORITY = "priority";

    /**
     * 编码
     */
    public static final String NUMBER = "number";

}
