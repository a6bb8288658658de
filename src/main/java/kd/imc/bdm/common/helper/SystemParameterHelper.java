/*
 * Reads application parameters for an organisation, for three applications whose identifiers are
 * held in the private constants. Every lookup builds an AppParam with the accounting org view type
 * and loads the value from the parameter cache. The public methods differ only in which
 * application they use and how they convert the raw value: Boolean cast with null as false,
 * comparison with the string "1", text conversion, BigDecimal cast, or the raw object. The nested
 * classes hold parameter keys for the matching applications.
 */
package kd.imc.bdm.common.helper;

import java.math.BigDecimal;

import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.org.model.OrgViewTypeEnum;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

public class SystemParameterHelper {

    /**
     * Application identifier passed to AppParam by every getBdm* method.
     */
    private static final String BDM_APPID = "0QHC=8NRINCF";

    /**
     * Application identifier used by the getSim* methods.
     */
    private static final String SIM_APPID = "0QHC5B1PZ/Z3";

    /**
     * Application identifier used by the getInvsm* methods.
     */
    private static final String INVSM_APPID = "0V=XTCQHTQ2E";

    // //////////////////开票管理-创新_系统参数////////////////////////

    public static class InvsmParams {

        /**
         * 企业接入方式
         */
        public static final String ALLE_CALLBACK_TYPE = "alle_callback_type";

        /**
         * 邮件附件大小
         */
        public static final String MAIL_ATTACHEMENT_SIZE = "mail_attachement_size";
    }

    // //////////////////增值税电子发票_系统参数////////////////////////

    public static class BdmParams {

        /**
         * 专票展示开户行
         */
        public static final String SHOWSALERBANK = "showsalerbank";

        /**
         * 专票展示开户行
         */
        public static final String SHOWBUYERBANK = "showbuyerbank";

        /**
         * 专票展示地址电话
         */
        public static final String SHOWSALERADDRESSTEL = "showsaleraddresstel";

        /**
         * 专票展示地址电话
         */
        public static final String SHOWBUYERADDRESSTEL = "showbuyeraddresstel";
        /**
         * 短信静默开始时间
         */
        public static final String SMSSILENTTIMESTART = "smssilenttimestart";

        /**
         * 短信静默结束时间
         */
        public static final String SMSSILENTTIMEEND = "smssilenttimeend";

        public static final String SXED_DOWNLOAD_SCALE = "sxeddownloadscale";


        /**
         * 同步返利
         */
        public static final String SYNC_ACCOUNT_WAY="syncaccountway";

        /**
         * 发出余额确认函-下载
         */
        public static final String SUMMARY_CONFIRM_DATE = "summaryconfirmdate";
    }



    // ///////////////////////////财务云-发票对账_系统参数/////////////////////////////////////

    public static class SimParams {

        /**
         * 正负发票是否推送参与核算
         */
        public static final String BILLPUSH_CHECK_PERM = "billpush_check_perm";

        /**
         * 负发票虚拟核算是否按全额
         */
        public static final String NEGATIVEBILLDIFF = "negativebilldiff";

    }

    /**
     * 获取增值税电子发票下的系统参数
     * 
     * @param bizOrgId 业务组织id
     * @param paramKey 系统参数key
     * @return 参数值
     */
    @SdkDeprecated
    public static boolean getBdmParameterBoolean(final long bizOrgId, final String paramKey) {
        // A missing value gives false; a stored value that is not a Boolean makes the cast throw.
        return getParameterBoolean(BDM_APPID, bizOrgId, paramKey);
    }


    /**
     * 获取增值税电子发票下的系统参数(整形版)
     * 
     * @param bizOrgId 业务组织id
     * @param paramKey 系统参数key
     * @return 参数值
     */
    public static boolean getBdmParameterBooleanByInt(final long bizOrgId, final String paramKey) {
        // True only when the stored value equals the string "1"; an Integer 1 or a Boolean gives
        // false.
        return getParameterBooleanByInt(BDM_APPID, bizOrgId, paramKey);
    }

    /**
     * 获取发票对账下的系统参数
     * 
     * @param bizOrgId 业务组织id
     * @param paramKey 系统参数key
     * @return 参数值
     */
    public static boolean getSimParameterBoolean(final long bizOrgId, final String paramKey) {
        return getParameterBoolean(SIM_APPID, bizOrgId, paramKey);
    }

    /**
     * Any failure while loading or casting, including a value that is not a BigDecimal, returns
     * null, so callers must handle null.
     */
    public static BigDecimal getSimParameterBigDecimal(final long bizOrgId, final String paramKey) {
        AppParam appParam = new AppParam(SIM_APPID, bizOrgId);
        appParam.setViewType(OrgViewTypeEnum.IS_ACCOUNTING.getViewType());
        try {
            // 系统参数参照有组织的范围控制，加载异常时返回null
            return (BigDecimal)SystemParamServiceHelper.loadAppParameterFromCache(appParam, paramKey);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 获取创新提供的系统参数
     *
     * @param bizOrgId 业务组织id
     * @param paramKey 系统参数key
     * @return 参数值
     */
    public static boolean getInvsmParameterBoolean(final long bizOrgId, final String paramKey) {
        return getParameterBoolean(INVSM_APPID, bizOrgId, paramKey);
    }

    /**
     * 获取创新提供的系统参数
     *
     * @param bizOrgId 业务组织id
     * @param paramKey 系统参数key
     * @return 参数值
     */
    public static Object getInvsmParameterValue(final long bizOrgId, final String paramKey) {
        AppParam appParam = new AppParam(INVSM_APPID, bizOrgId);
        appParam.setViewType(OrgViewTypeEnum.IS_ACCOUNTING.getViewType());
        // Returns the raw cached value without any conversion, which may be null.
        return SystemParamServiceHelper.loadAppParameterFromCache(appParam, paramKey);
    }

    /**
     * 获取系统参数
     * 
     * @param appId 应用id
     * @param bizOrgId 业务组织id
     * @param paramKey 系统参数key
     * @return 参数值
     */
    private static boolean getParameterBoolean(final String appId, final long bizOrgId, final String paramKey) {
        Object param = getParamObject(appId, bizOrgId, paramKey);
        if (param == null) {
            return false;
        }
        // The cast is unchecked, so a non-Boolean value throws ClassCastException to the caller.
        return (Boolean)param;
    }

    /**
     * Shared loader behind the converting helpers; every lookup here uses the accounting view
     * type, so the value is resolved for the accounting organisation view.
     */
    private static Object getParamObject(String appId, long bizOrgId, String paramKey) {
        AppParam appParam = new AppParam(appId, bizOrgId);
        appParam.setViewType(OrgViewTypeEnum.IS_ACCOUNTING.getViewType());
        return SystemParamServiceHelper.loadAppParameterFromCache(appParam, paramKey);
    }

    /**
     * 获取系统参数(整型转换成boolean)
     *
     * @param appId 应用id
     * @param bizOrgId 业务组织id
     * @param paramKey 系统参数key
     * @return 参数值
     */
    private static boolean getParameterBooleanByInt(final String appId, final long bizOrgId, final String paramKey) {
        Object param = getParamObject(appId, bizOrgId, paramKey);
        // String equality is used, so the value must be stored as text for this to be true.
        return "1".equals(param);
    }

    public static String getBdmParameter(long orgId, String paramKey) {
        return getParameter(BDM_APPID, orgId, paramKey);
    }

    private static String getParameter(final String appId, final long bizOrgId, final String paramKey) {
        Object param = getParamObject(appId, bizOrgId, paramKey);
        // String concatenation turns a missing value into the text "null" rather than returning
        // null.
        return param + "";
    }

    public static Object getBdmParameterObject(final long bizOrgId, final String paramKey) {
        AppParam appParam = new AppParam(BDM_APPID, bizOrgId);
        appParam.setViewType(OrgViewTypeEnum.IS_ACCOUNTING.getViewType());
        // Same lookup as getParamObject for the BDM application, returning the value without
        // conversion.
        return SystemParamServiceHelper.loadAppParameterFromCache(appParam, paramKey);
    }

}
