/*
 * Names the header fields of the invoice-account base data "alleinvoiceaccount" and the fields of
 * its account rows under the entry key "entryentity". It then groups the short text codes for the
 * enable flag, account authority, default flag, login type and channel type. Header keys address
 * one record per enterprise, Items keys address each account row, and the nested classes supply
 * the values a field is compared with.
 */
package kd.imc.bdm.common.constant.table;

public class AllEInvoiceAccountConstant {
    /**
     * 基础资料 全电发票账号配置
     */
    public static final String ALL_E_INVOICE_ACCOUNT = "alleinvoiceaccount";
    /**
     * 密钥
     */
    public static final String SECRET = "secret";

    /**
     * 企业信息
     */
    public static final String EPINFO = "epinfo";
    /**
     * 税号
     */
    public static final String TAXNO = "taxno";
    /**
     * 编码
     */
    public static final String NUMBER = "number";
    /**
     * 名称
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
     * 启用状态
     */
    public static final String ENABLE = "enable";
    /**
     * 主数据id
     */
    public static final String MASTER_ID = "masterid";
    /**
     * 修改人
     */
    public static final String MODIFIER = "modifier";
    /**
     * 创建时间
     */
    public static final String CREATE_TIME = "createtime";
    /**
     * 修改时间
     */
    public static final String MODIFY_TIME = "modifytime";
    /**
     * 城市名称
     */
    public static final String CITYNAME = "cityname";
    /**
     * 乐企appkey
     */
    public static final String CLIENT_ID = "clientid";
    /**
     * 乐企appSecret
     */
    public static final String CLIENT_SECRET = "clientsecret";
    /**
     * 乐企加密密钥
     */
    public static final String ENCEY = "encryptkey";
    /**
     * 企业注册名称
     */
    public static final String TENANT_NAME = "tenantname";
    /**
     * 税务分配的租户编号
     */
    public static final String TENANT_NO = "tenantno";
    /**
     * 税务分配税号下的订户编号
     */
    public static final String COMPANY_OU_NO = "companyouno";

    /**
     * Rows of the account entry are reached through this key. The Items constants name fields
     * inside each row, so an org or account is read per row rather than from the header.
     */
    public static final String ItemKey = "entryentity";
    /**
     * Row-level keys. IsEnable and IsDefault below both use "1" for yes and "0" for no.
     */
    public static class Items {
        /**
         * 核算组织
         */
        public static final String ORG = "org";
        /**
         * 账号
         */
        public static final String ACCOUNT = "account";
        /**
         * 是否默认账号
         */
        public static final String ISDEFAULT = "isdefault";
        /**
         * 账号类型
         */
        public static final String ACCOUNT_TYPE = "accounttype";
        /**
         * 渠道类型
         */
        public static final String CHANNEL_TYPE = "channeltype";
        /**
         * 是否启用
         */
        public static final String IS_ENABLE = "isenable";
        /**
         * 默认业务
         */
        public static final String DEFAULTBUSINESS = "defaultbusiness";
        /**
         * 开票人
         */
        public static final String DRAWER = "drawer";
        /**
         * 登录类型
         */
        public static final String LOGINTYPE = "logintype";
        /**
         * 登录状态
         */
        public static final String LOGINSTATUS = "loginstatus";
        /**
         * 授权状态
         */
        public static final String AUTHSTATUS = "authstatus";
    }

    /**
     * The values are the text "1" and "0", so use string equality. The enabled constant is spelled
     * ENALBE, so refer to it by that name.
     */
    public static class IsEnable{
        /**
         *是
         */
        public static final String ENALBE = "1";
        /**
         *否
         */
        public static final String DISABLE = "0";
    }

    /**
     * BOTH "3" is a code of its own, not a combination of ISSUE "1" and RECEIVE "2". An account
     * holding both rights therefore matches only "3".
     */
    public static class AccountAuthority{
        /**
         * 开票 issue
         */
        public static final String ISSUE = "1";
        /**
         * 用票 receive
         */
        public static final String RECEIVE = "2";
        /**
         * 开票 &用票 both
         */
        public static final String BOTH = "3";
        /**
         * 无权限 none
         */
        public static final String NONE = "4";
    }

    /**
     * Uses the same "1"/"0" text encoding as IsEnable but is kept as a separate class.
     */
    public static class IsDefault{
        /**
         * 是
         */
        public static final String YES = "1";
        /**
         * 否
         */
        public static final String NO = "0";
    }
    /**
     * The field names here are lower-case (web, wx), unlike the other constants. "0" marks a
     * browser login and "1" a mobile login.
     */
    public static class LoginType {
        /**
         * 网页登录
         */
        public static final String web = "0";
        /**
         * 微信移动端登录
         */
        public static final String wx = "1";
    }

    /**
     * 渠道
     */
    public static class ChannelType{
        /**
         * 电子税局渠道
         */
        public static final String ELE_TAX_GOVERMENT = "1";
        /**
         * 乐企合一云渠道
         */
        public static final String LEQI_COMBINE = "2";
    }
}
