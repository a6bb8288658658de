package kd.imc.bdm.common.constant.operatorinfo;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 开票员--页面信息常量
 */
@SdkDeprecated
public class OperatorInfoConstant {
    //-----------------------------列表字段------------------------------------------
    /**
     * 编号（不暴露）
     */
    public static final String FIELD_NUMBER= "number";
    /**
     * 创建组织
     */
    public static final String FIELD_CREATEORG = "createorg";
    /**
     * 所属组织
     */
    public static final String FIELD_ORG = "org";
    /**
     * 使用组织
     */
    public static final String FIELD_USEORG = "useorg";
    /**
     * 控制策略
     */
    public static final String FIELD_CTRLSTRATEGY = "ctrlstrategy";
    /**
     * 数据源
     */
    public static final String FIELD_SOURCEDATA = "sourcedata";
    /**
     * bitindex（不暴露）
     */
    public static final String FIELD_BITINDEX = "bitindex";
    /**
     * 开票处关联索引（不暴露）
     */
    public static final String FIELD_SRCINDEX = "srcindex";
    /**
     * 证件类型
     */
    public static final String FIELD_CERTIFICATETYPE= "certificatetype";
    /**
     * 证件号码
     */
    public static final String FIELD_CERTIFICATENUMBER = "certificatenumber";
    /**
     * 纳税人识别号
     */
    public static final String FIELD_TAXNO = "taxno";
    /**
     * 负责单位
     */
    public static final String FIELD_COUNTY = "county";
    /**
     * 姓名
     */
    public static final String FIELD_NAME = "name";
    /**
     * 可用性
     */
    public static final String FIELD_STATUS = "status";
    /**
     * 创建人
     */
    public static final String FIELD_CREATOR = "creator";
    /**
     * 修改人
     */
    public static final String FIELD_MODIFIER = "modifier";
    /**
     * 是否启用
     */
    public static final String FIELD_ENABLE = "enable";
    /**
     * 创建时间
     */
    public static final String FIELD_CREATETIME = "createtime";
    /**
     * 修改时间
     */
    public static final String FIELD_MODIFYTIME= "modifytime";
    /**
     * 创建处id（不暴露）
     */
    public static final String FIELD_MASTERID = "masterid";
}
