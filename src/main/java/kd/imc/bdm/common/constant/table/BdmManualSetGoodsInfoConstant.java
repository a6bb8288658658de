/*
 * Field keys for the manual goods-info form "bdm_manual_set_goods". They cover base-data header
 * fields such as number, status, org and control strategy, the upstream-source fields, the tax
 * class code and rate alongside their matched counterparts, and a per-enterprise entry under
 * "items". TaxPremark gives the "1"/"0" text codes for the preferential-policy flag.
 */
package kd.imc.bdm.common.constant.table;

/**
 * 手动设置商品信息
 *
 */
public class BdmManualSetGoodsInfoConstant {
    /**
     * 税务码关联商品信息 表单Id
     */
    public static final String FORM_ID = "bdm_manual_set_goods";
    /**
     * 编码
     */
    public static final String NUMBER = "number";
    /**
     * 商品编码 货物或应税行为代码
     */
    public static final String GOODSCODE = "goodscode";
    /**
     * 名称  选票的到代码对应的名称
     */
    public static final String NAME = "name";
    /**
     * 状态
     */
    public static final String STATUS = "status";
    /**
     * 创建人
     */
    public static final String CREATOR = "creator";

    /**
     * 修改人
     */
    public static final String MODIFIER = "modifier";

    /**
     * 引用状态
     */
    public static final String ENABLE = "enable";

    /**
     * 创建时间
     */
    public static final String CREATETIME = "createtime";

    /**
     * 修改时间
     */
    public static final String MODIFYTIME = "modifytime";

    /**
     * 主数据id
     */
    public static final String MASTERID = "masterid";

    /**
     * 创建机构
     */
    public static final String CREATEORG = "createorg";
    /**
     * 使用组织
     */
    public static final String ORG = "org";
    /**
     * 控制策略
     */
    public static final String CTRLSTRATEGY = "ctrlstrategy";
    /**
     * 上游数据源
     */
    public static final String SOURCEDATA = "sourcedata";
    /**
     * 上游位基准
     */
    public static final String BITINDEX = "bitindex";
    /**
     * 上游位下标
     */
    public static final String SRCINDEX = "srcindex";
    /**
     * 上游租户
     */
    public static final String SRCCREATEORG = "srccreateorg";
    /**
     * 税收分类编码
     */
    public static final String TAXCLASSCODE = "taxclasscode";
    /**
     * 税率
     */
    public static final String TAXRATE = "taxrate";
    /**
     * 是否享受优惠政策
     */
    public static final String TAXPREMARK = "taxpremark";
    /**
     * 增值税税收减免
     */
    public static final String ZZSTSGL = "zzstsgl";
    /***
     * 选票匹配税收分类编码
     */
    public static final String MATCHCLASSCODE = "matchclasscode";
    /**
     * 选票匹配税率
     */
    public static final String MATCHTAXRATE = "matchtaxrate";

    /**
     * item
     */
    public static final String ITEM_KEY = "items";
    /**
     * entry isallepinfo
     */
    public static final String ISALLEPINFO = "isallepinfo";

    /**
     * Keys for rows of the "items" entry. ISALLEPINFO is declared on the outer class, not here,
     * even though its comment refers to the entry.
     */
    public static class Items {
        /**
         * 纳税主体
         */
        public static final String EPINFO = "epinfo";

    }

    /**
     * Text codes: "1" means use and "0" means no use. A null or any other value matches neither
     * constant.
     */
    public static class TaxPremark {
        /**
         * 使用
         */
        public static final String USE = "1";
        /**
         * 不使用
         */
        public static final String NO_USE = "0";
    }

}
