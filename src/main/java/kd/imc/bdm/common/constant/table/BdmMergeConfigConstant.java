/*
 * Names the fields of the merge rule strategy table "bdm_merge_rule_strategy" and the string codes
 * its settings take. These cover row merge mode, negative-line handling, deviation rules, remark
 * merging, zero-amount handling, price deviation, and the dialog form ids. Code reading a rule
 * fetches a field by its key here and compares the stored value with the matching nested class.
 * Several classes reuse the same digits with different meanings. For example, "2" is NUM_ONE in
 * RowtypeMergeConstant but DIFFERENT_ROW_MERGE in NegativeOffsetConstant, so a value only has
 * meaning alongside the field it came from.
 */
package kd.imc.bdm.common.constant.table;

/**
 * 合并规则配置
 */
public class BdmMergeConfigConstant {
    /**
     * Used as the table id. ORG "org" and USEORG "useorg" share the same comment but are different
     * field names, so pick the one the table stores. Paired keys such as ITEMMERGEKEY and
     * ITEMMERGENAME keep the stored key list and its display text apart.
     */
    public static final String TABLE_NAME = "bdm_merge_rule_strategy";
    // 创建时间
    public static final String CREATETIME = "createtime";
    // 修改人
    public static final String MODIFIER = "modifier";
    // 使用组织
    public static final String ORG = "org";
    // 编码
    public static final String NUMBER = "number";
    // 名称
    public static final String NAME = "name";
    // 引用状态
    public static final String ENABLE = "enable";
    // 创建人
    public static final String CREATOR = "creator";
    // 行类型 相同明细 合并规则
    public static final String SAMEROWTYPEMERGE = "samerowtypemerge";
    // 行类型 不同明细 合并规则
    public static final String DIFFERENTROWTYPEMERGE = "differentrowtypemerge";
    // 负数明细合并规则
    public static final String NEGATIVEOFFSET = "negativeoffset";
    // 不同行类型 合并规则 负数处理
    public static final String NOMERGEOFFSET = "nomergeoffset";
    // 允许偏差
    public static final String DEVIATIONRULE = "deviationrule";
    // 允许偏差不换单
    public static final String NODEVIATIONMERGERULE = "nodeviationmergerule";
    // 允许偏差调整规则
    public static final String DEVIATIONREWRITERULE = "deviationrewriterule";
    // 相同项目行折行条件
    public static final String ITEMMERGEKEY = "itemmergekey";
    // 相同项目行折行条件text
    public static final String ITEMMERGENAME = "itemmergename";
    // 相同发票合并条件
    public static final String BILLMERGEKEY = "billmergekey";
    // 相同发票合并条件text
    public static final String BILLMERGENAME = "billmergename";
    // 是否系统默认
    public static final String SYSTEMPRESET = "systempreset";
    // 备注行 合并方式
    public static final String REMARKMERGETYPE = "remarkmergetype";
    // 合并后项目行 清空字段
    public static final String CLEARITEMKEY = "clearitemkey";
    // 合并后项目行 清空字段text
    public static final String CLEARITEMNAME = "clearitemname";
    // 创建机构
    public static final String CREATEORG = "createorg";
    // 使用组织
    public static final String USEORG = "useorg";
    // 控制策略
    public static final String CTRLSTRATEGY = "ctrlstrategy";
    // 状态
    public static final String STATUS = "status";
    // 金额数量为0处理方式
    public static final String NUMZEROHANDLETYPE = "numzerohandletype";
    // 负数处理 开关
    public static final String NEGATIVENUMTYPE = "negativenumtype";
    // 向上偏差金额
    public static final String DEVIATIONLEFT = "deviationleft";
    // 向下偏差金额
    public static final String DEVIATIONRIGHT = "deviationright";
    // 相同数量不同单价处理
    public static final String PRICEOFFSETTYPE = "priceoffsettype";
    // 仅允许最终结果合并为正数
    public static final String ONLYPOSITIVE = "onlypositive";

    /**
     * 仅允许最终结果合并为正数 不开票
     */
    public static final String ONLYPOSITIVENOISSUE = "onlypositivenoissue";
    /**
     * 行类型 合并规则
     */
    public static class RowtypeMergeConstant{
        /**
         * 数量累加
         */
        public static final String NUM_ADD = "1";
        /**
         * 数量置1
         */
        public static final String NUM_ONE = "2";
    }

    /**
     * 负数明细合并规则
     */
    public static class NegativeOffsetConstant{
        /**
         * 不同行类型合并时按相同明细合并规则处理
         */
        public static final String DIFFERENT_ROW_MERGE = "2";
        /**
         * 跟随明细合并处理
         */
        public static final String FOLLOW_DETAIL_MERGE_RULE = "3";
    }

    /**
     * 允许偏差
     */
    public static class DeviationRuleConstant{
        /**
         * 全部不允许偏差
         */
        public static final String ALL_NO_DEVIATION = "1";
        /**
         * 仅价税合计不允许偏差
         */
        public static final String JSHJ_NO_DEVIATION = "2";
    }

    /**
     * 不允许偏差时
     */
    public static class NoDeviationConstant{
        /**
         * 不允许开票
         */
        public static final String NOT_ALLOW_ISSUE = "1";
        /**
         * 合并成多行
         */
        public static final String MERGE_TO_MULTILINE = "2";
    }

    /**
     * 允许偏差调整规则
     */
    public static class DeviationRewriteConstant{
        /**
         * 改写单价
         */
        public static final String REWRITE_PRICE="1";
    }

    /**
     * 备注行 合并方式
     */
    public static class RemarkMergeTypeConstant{
        /**
         * 合并后备注去重
         */
        public static final String REMARK_DISTINCT = "2";

    }


    /**
     * 金额数量0
     */
    public static class NumZeroHandleTypeConstant{
        /**
         * 数量置为空
         */
        public static final String NUM_NULL = "1";
        /**
         * 金额分摊
         */
        public static final String AMOUNT_SHARE = "2";
    }

    /**
     * 合并后负数处理 NegativeNumType
     */
    public static class NegativeNumTypeConstant{
        /**
         * Here NUM_ADD is "2", whereas in RowtypeMergeConstant NUM_ADD is "1". A stored "1"
         * therefore means NUM_ADD for samerowtypemerge but NUM_RECALC for negativenumtype.
         */
        public static final String NUM_ADD = "2";
        /**
         * These codes are text, so compare by string value. Any value other than "1" or "2"
         * matches neither constant.
         */
        public static final String NUM_RECALC = "1";
    }

    /**
     *  相同数量不同单价 OffsetType
     */
    public static class PriceOffsetTypeConstant{
        /**
         * 忽略偏差
         */
        public static final String PRICE_IGNORE="1";
        /**
         * 偏差
         */
        public static final String PRICE_DEVIATION="2";
    }

    /**
     * Dialog 界面的标识
     */
    public static class Dialog{
        /**
         * 规则新增，弹出模态框
         */
        public static final String ADD = "bdm_merge_rule_add";
        /**
         * 通用字段配置页面
         */
        public static final String MERGE_FIELD_CONFIG = "bdm_merge_field_config";

        /**
         * 拆分规则配置页面
         */
        public static final String SPLIT_RULE_CONFIG = "bdm_split_rule_config";

    }
}
