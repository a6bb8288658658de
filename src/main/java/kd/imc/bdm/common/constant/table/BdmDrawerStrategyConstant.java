/*
 * Field keys for the drawer strategy form. They cover the strategy header with its organization,
 * priority and filter keys, and the drawer, payee and reviewer keys used for each listed person.
 */
package kd.imc.bdm.common.constant.table;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 开票人策略
 *
 */
@SdkDeprecated
public class BdmDrawerStrategyConstant {
    /**
     * 组织id
     */
    public static final String ORGID = "orgid";
    /**
     * 开票人策略
     */
    public static final String DRAWERSTRATEGY = "drawerstrategy";
    /**
     * 开票人列表
     */
    public static final String DRAWERLIST = "drawerlist";
    /**
     * 开票人
     */
    public static final String DRAWER = "drawer";
    /**
     * 开票人名称
     */
    public static final String NAME = "name";
    /**
     * 开票人编码
     */
    public static final String NUMBER = "number";
    /**
     * 创建人
     */
    public static final String CREATOR = "creator";
    /**
     * 优先级
     */
    public static final String PRIORITY = "priority";
    /**
     * 规则标签
     */
    public static final String FILTER = "filter";
    /**
     * FILTER "filter" and FILTER_TAG "filter_tag" are different field names. A lookup with one
     * will not find data stored under the other.
     */
    public static final String FILTER_TAG = "filter_tag";
    /**
     * 序号
     */
    public static final String SEQ = "seq";
    /**
     * 使用组织
     */
    public static final String ORG = "useorg";
    /**
     * 过滤条件
     */
    public static final String ITEM = "item";
    /**
     * 收款人
     */
    public static final String PAYEE = "payee";
    /**
     * 复核人
     */
    public static final String REVIEWER = "reviewer";
    /**
     * 创建时间
     */
    public static final String CREATETIME = "createtime";
    /**
     * Unlike every other key in this class, its value is upper-case "DRAWERID". A case-sensitive
     * lookup with "drawerid" will not match it.
     */
    public static final String DRAWERID = "DRAWERID";
    /**
     * 收款人员
     */
    public static final String PAYEEID = "payeeid";
    /**
     * 复核人员
     */
    public static final String REVIEWERID = "reviewerid";
}
