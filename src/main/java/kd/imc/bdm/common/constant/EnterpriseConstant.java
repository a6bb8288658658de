/*
 * Collects field keys and code values for the enterprise entity, plus four enums that pair a code
 * with a fixed Chinese name. Each enum's getByName scans values() for an exact, case-sensitive
 * name match and returns null when nothing matches, so callers must null-check. The names are
 * plain literals, not resource-loaded, so a translated label won't match. Some values repeat
 * across unrelated constants, such as "01" for both the refinery type and the oil whitelist mark,
 * so compare a stored value only against the constant for its own field.
 */
package kd.imc.bdm.common.constant;

import java.util.Arrays;

/**
 * 企业实体常量
 *
 */
public class EnterpriseConstant {

    // 企业类型
    public static final String EP_TYPE = "eptype";

    // 企业身份标签：成品油类型
    public static final String OIL_MARK = "oilmark";

    // 炼油厂
    public static final String MANUFACTURERS_OF_REFINED_OIL = "01";
    // 加油站
    public static final String DISTRIBUTORS_OF_REFINED_OIL = "02";

    // 是否二手车企业
    public static final String SECOND_CAR_MARK = "secondcarmark";

    // 企业行业性质代码
    public static final String QYHYXZDM = "qyhyxzdm";

    // 纳税人类型
    public static final String NSRLX = "nsrlx";

    // 出口企业分类代码
    public static final String CKQYFLDM = "ckqyfldm";

    // 主管机构返回数据
    public static final String EP_INFO = "epinfo";

    // 纳税人信用等级
    public static final String NSRXYDJ = "nsrxydj";

    // 成品油白名单标志
    public static final String BDM_EP_INFO_OILWHITELISTMARK = "01";

    /**
     * 基础信息表数据状态
     */
    public static final String BDM_ENTERPRISE_BASEINFO_STATUS_SAVE = "0";//已保存
    public static final String BDM_ENTERPRISE_BASEINFO_STATUS_VALID = "1";//已审核
    public static final String BDM_ENTERPRISE_BASEINFO_STATUS_INVALID = "2";//已禁用

    // 未申请证书
    public static final String CA_STATUS_NOT_APPLY = "0";
    // 证书可用状态
    public static final String CA_STATUS_USEFUL = "1";

    // 禁用电子发票（PDF）
    public static final String DISENABLE_PDF_INVOICE = "0";
    // 启用电子发票（PDF）
    public static final String ENABLE_PDF_INVOICE = "1";

    // 专卖标志 tobaccomark
    public static final String TOBACCO_MARK = "tobaccomark";

    // 专卖证有效期起
    public static final String TOBACCO_EXPIRE_START_TIME = "tobaccoexpirestarttime";
    // 专卖证有效期止
    public static final String TOBACCO_EXPIRE_END_TIME = "tobaccoexpireendtime";

    // 授权类型
    public static final String AUTH_TYPE = "authtype";

    /**
     * 授权类型
     */
    public enum AuthTypeEnum {
        /**
         * Codes run "1" through "6" in declaration order. getCode() gives the stored code, and
         * getName() gives the label that getByName matches.
         */
        TAX_DISC_AUTH("1", "税盘"),
        CERTIFICATE_AUTH("2", "软证书"),
        AISINO_AUTH("3", "航信"),
        NEW_SERVICE_PLATFORM_AUTH("4", "新电子发票服务平台"),
        /**
         * NATURAL_SYSTEM_AUTH also exists in IssueChannelEnum with code "2", while here it is "5".
         * The constant name alone doesn't fix the code, so always qualify it with the enum type.
         */
        NATURAL_SYSTEM_AUTH("5", "乐企平台"),
        BAIWANG("6", "百望");

        private String code;
        private String name;

        AuthTypeEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public static AuthTypeEnum getByName(String name) {
            return Arrays.stream(values()).filter(e -> e.name.equals(name)).findFirst().orElse(null);
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * 发行渠道
     */
    public enum IssueChannelEnum {
        /**
         * The codes are "0" and "2"; no constant has "1".
         */
        SERVICE_PLATFORM_AUTH("0", "电子发票服务平台"),
        NATURAL_SYSTEM_AUTH("2", "乐企平台");

        private String code;
        private String name;

        IssueChannelEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        /**
         * A null argument also returns null, because each element's name is the receiver of
         * equals.
         */
        public static IssueChannelEnum getByName(String name) {
            return Arrays.stream(values()).filter(e -> e.name.equals(name)).findFirst().orElse(null);
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * 查验平台
     */
    public enum CheckTypeEnum {
        /**
         * The codes are "1" and "2", and lookup returns null on no match, as in the other enums
         * here.
         */
        TAX("1", "电子税局"),
        LEQI("2", "乐企");

        private String code;
        private String name;

        CheckTypeEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public static CheckTypeEnum getByName(String name) {
            return Arrays.stream(values()).filter(e -> e.name.equals(name)).findFirst().orElse(null);
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 企业开票角色
     */
    public enum EnterpriseRoleEnum {
        /**
         * Two roles with codes "1" and "2". The fields are not final but have no setters, so they
         * stay as declared.
         */
        ACCESS_UNIT("1", "接入单位"),
        USER_UNIT("2", "使用单位");

        private String code;
        private String name;

        EnterpriseRoleEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public static EnterpriseRoleEnum getByName(String name) {
            return Arrays.stream(values()).filter(e -> e.name.equals(name)).findFirst().orElse(null);
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

}
