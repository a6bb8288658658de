/*
 * Field keys for the issue classification rule form "bdm_issue_rule". They cover header fields
 * such as enterprise, company property and the enable flag, row fields under the entry key
 * "items", and the text codes for policy type, company property and policy rule. These codes are
 * strings, so a stored company property of "1" matches NORMAL only through string equality.
 */
package kd.imc.bdm.common.constant.table;

public class BdmIssueRuleConstant {
    /**
     * 开票归类规则
     */
    public static final String FORM_ID = "bdm_issue_rule";
    /**
     * 企业信息
     */
    public static final String EPINFO = "epinfo";
    /**
     * 企业性质
     */
    public static final String COMPANYPROPERTY = "companyproperty";
    /**
     * 是否启用 0否 1是
     */
    public static final String ENABLE = "enable";

    /**
     * 创建时间表头字段
     */
    public static final String CREATEDATEFIELD = "createdatefield";
    /**
     * 创建人表头字段
     */
    public static final String CREATERFIELD = "createrfield";
    /**
     * 创建机构
     */
    public static final String CREATEORG = "createorg";
    /**
     * 序号
     */
    public static final String SEQ = "seq";

    /**
     * 条目key
     */
    public static final String ITEMS = "items";

    /**
     * Row-level keys, read from each row of the "items" entry rather than from the header.
     * POLICYTYPE and PoliicyTypeEnum below share the same comment, with codes "0" and "1".
     */
    public static class Item {

        /**
         * 政策类型
         */
        public static final String POLICYTYPE = "policytype";
        /**
         * 政策内容
         */
        public static final String POLICYCONTANTS = "policycontants";
        /**
         * 税率
         */
        public static final String TAXRATE = "taxrate";
        /**
         * 政策规则
         */
        public static final String POLICYRULE = "policyrule";

    }

    /**
     * 政策类型
     */
    public static class PoliicyTypeEnum {
        /**
         * 增值税税收减免
         */
        public static final String ZZSTSGL = "0";
        /**
         * 增值税税收优惠政策
         */
        public static final String POLICY = "1";
    }

    /**
     * 企业性质
     */
    public static class CompanyProperty {
        /**
         * 一般纳税人
         */
        public static final String NORMAL = "1";

        /**
         * 小规模纳税人
         */
        public static final String SMALL_SCALE = "2";
    }

    /**
     * 政策规则
     */
    public static class PolicyRule {
        /**
         * 按1%征收
         */
        public static final String SMALL_SCALE_ONE_PERCENT = "0";

    }

}
