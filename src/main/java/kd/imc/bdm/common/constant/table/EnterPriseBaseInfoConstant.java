/*
 * Defines the field keys of an enterprise base-info record and the string codes stored in its
 * issue-channel, role and authorization-status fields, together with an enum for the taxpayer
 * qualification. The three channel sets group issue-channel codes so callers can test a stored
 * code with contains instead of comparing it against each constant. CompanyProperty turns a
 * display name in the current language back into an integer code and falls back to the
 * general-taxpayer code when no name matches.
 */
package kd.imc.bdm.common.constant.table;

import com.google.common.collect.ImmutableSet;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class EnterPriseBaseInfoConstant {


    /**
     * 名称
     */
    public static final String NAME = "name";
    /**
     * 税号
     */
    public static final String NUMBER = "number";

    /**
     * 受票企业
     */
    public static final String ORG = "org";

    /**
     * 授权状态
     */
    public static final String AUTHORIZESTATUS = "authorizestatus";

    /**
     * 证书属性
     */
    public static final String SPECIFICATIONS = "specifications";

    /**
     * 可查验凭证
     */
    public static final String ISVOUCHER = "isvoucher";

    /**
     * 校验方式
     */
    public static final String CHECK_TYPE = "check_type";

    /**
     * 使用方式
     */
    public static final String AUTH_TYPE = "authtype";

    /**
     * 开票通道
     */
    public static final String ISSUECHANNEL = "issuechannel";

    /**
     * Holds "2" and "1", the LQPT and LQPT_PUIBLIC_CLOUD codes of AllEleIssueChannelEnum, but not
     * the combined code "3".
     */
    public static final ImmutableSet<String> LQPT_CHANNEL_DIRECT = new ImmutableSet.Builder<String>()
            .add("2").add("1").build();

    /**
     * Adds the combined code "3" (LQPT_COMBINE) to the two direct codes, so a combined channel
     * passes a contains check against this set but not against LQPT_CHANNEL_DIRECT.
     */
    public static final ImmutableSet<String> LQPT_CHANNEL = new ImmutableSet.Builder<String>()
            .add("2").add("1")
            .add("3")
            .build();
    /**
     * Holds RPA "0" and combined "3", so code "3" is a member of both this set and LQPT_CHANNEL,
     * and a check against either one accepts it.
     */
    public static final ImmutableSet<String> RPA_CHANNEL = new ImmutableSet.Builder<String>()
            .add("0").add("3")
            .build();


    /**
     * 企业角色，1-仅接入企业、2-可使用企业
     */
    public static final String ENTERPRISE_ROLE = "enterpriserole";


    /**
     * 绿起身份标识ID
     */
    public static final String LEQI_ID = "leqiid";
    /**
     * 绿起接入方标识ID
     */
    public static final String ACCESS_LEQI_ID = "accessleqiid";
    /**
     * 绿起密钥
     */
    public static final String LEQI_SECRET = "leqisecret";
    /**
     * 绿起 接口地址
     */
    public static final String LEQI_URL = "leqiurl";
    /**
     * 绿起 、RPA 接入企业信息编码
     */
    public static final String LEQI_ACCESSEPINFO = "accessepinfo";

    /**
     * 是否全电
     */
    public static final String IS_ALL_ELE = "isallele";

    /**
     * 公共人员
     */
    public static final String PUBLIC_PERSON = "publicperson";

    /**
     * 国地税属性
     */
    public static final String COUNTRY_AREA = "country_area";

    /**
     * 税务局属地
     */
    public static final String TAX_CITY = "tax_city";

    /**
     * 纳税人资质（一般纳税人及小规模纳税人）
     */
    public static final String COMPANY_PROPERTY = "company_property";


    /**
     * String values stored in the issuechannel field, and the same codes that make up the channel
     * sets above.
     */
    public static class AllEleIssueChannelEnum {

        public static final String RPA = "0";
        public static final String LQPT = "2";
        public static final String LQPT_PUIBLIC_CLOUD = "1";
        public static final String LQPT_COMBINE = "3";
    }

    public static class AllEleRimChannelEnum {

        public static final String LQPT_COMBINE = "7";
    }

    public static class AllEleAuthTypeEnum {

        public static final String LQPT = "5";
    }

    /**
     * 企业角色值： 1-仅接入企业、2-可使用企业
     */
    public static class EnterPriseRoleEnum {
        public static final String ACCESS_ENTERPRISES = "1";
        public static final String USE_ENTERPRISES = "2";

    }

    /**
     * 授权状态值：0-未认证，1-认证成功，2=认证失败
     */
    public static class AuthorizeStatusEnum {
        public static final String UN_AUTH = "0";
        public static final String AUTH_SUCCESS = "1";
        public static final String AUTH_FAIL = "2";
    }

    /**
     * Each constant pairs the integer code with a localized label, and that label also serves as
     * the lookup key in getPropertyCodeMethod.
     */
    public enum CompanyProperty {
        GENERAL_TAXPAYER(1, new MultiLangEnumBridge("一般纳税人", "EnterPriseBaseInfo_1", "imc-bdm-common")),
        SMALL_SCALE_TAXATION(2, new MultiLangEnumBridge("小规模纳税人", "EnterPriseBaseInfo_2", "imc-bdm-common"));

        private int propertyCode;

        private MultiLangEnumBridge bridge;

        CompanyProperty(int propertyCode, MultiLangEnumBridge bridge) {
            this.propertyCode = propertyCode;
            this.bridge = bridge;
        }

        /**
         * Compares the given text with each label loaded in the current language, so the same text
         * can match in one locale and miss in another. For example, "小规模纳税人" under a Chinese
         * locale returns 2, while a name that matches no label, including null, returns 1
         * (GENERAL_TAXPAYER).
         */
        public static int getPropertyCodeMethod(String propertyName) {
            for (CompanyProperty companyProperty : CompanyProperty.values()) {
                if (companyProperty.getPropertyName().equals(propertyName)) {
                    return companyProperty.getPropertyCode();
                }
            }
            return GENERAL_TAXPAYER.getPropertyCode();
        }

        public int getPropertyCode() {
            return propertyCode;
        }

        /**
         * Enum constants are single shared instances, so a value set here is seen by every later
         * getPropertyCode and getPropertyCodeMethod call in the JVM.
         */
        public void setPropertyCode(int propertyCode) {
            this.propertyCode = propertyCode;
        }

        /**
         * Loads the localized text again on each call instead of keeping it in the enum.
         */
        public String getPropertyName() {
            return this.bridge.loadKDString();
        }
    }


}
