/*
 * Field keys and code values for red-letter information records, with small holders for issue
 * content, info type, info source and status codes, plus the form ids of the record's dialogs. All
 * codes are strings, so callers compare them with equals rather than by number. ApplicantEnum is
 * the one real enum: it converts between a code and its description by scanning its three
 * constants, and returns null when nothing matches. isAuditSuccess tests a status string against
 * two fixed codes that are separate from the StatusEnum values.
 */
package kd.imc.bdm.common.constant.table;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

import kd.imc.bdm.common.constant.BaseInvoiceConstant;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 红字信息常量类
 */
@SdkDeprecated
public class RedInfoConstant extends BaseInvoiceConstant {

    /**
     * Each constant is the property name used to read or write that field of the record, so
     * renaming a value breaks every caller that reads it.
     */
    public static final String FINFOSERIALNO = "infoserialno";
    public static final String INFOCODE = "infocode";
    public static final String INFODATE = "infodate";
    public static final String ORIGINALDEDUCTION = "originaldeduction";
    public static final String MAINTAXRATE = "maintaxrate";
    public static final String CREATER = "creater";
    public static final String MODIFIER = "modifier";
    public static final String CREATETIME = "createtime";
    public static final String MODIFYTIME = "modifytime";
    public static final String APPLICANT = "applicant";
    public static final String BATCHBELONG = "batchbelong";
    public static final String APPLYTAXNO = "applytaxno";
    public static final String BILL_STATUS = "billstatus";
    public static final String SYSTEM_SOURCE = "systemsource";
    public static final String AUDITOR = "auditor";
    public static final String SUBMITTER = "submitter";
    public static final String AUDITDATE = "auditdate";
    public static final String SUBMITDATE = "submitdate";
    public static final String REASON = "reason";
    public static final String TAXBUREAUAUDITTIME = "taxbureauaudittime";
    public static final String ISSUECONTENT = "issuecontent";
    public static final String INFOTYPE = "infotype";
    // 信息表来源，取值见 InfoSourceEnum
    public static final String INFOSOURCE = "infosource";

    /**
     * A plain class of String constants rather than a Java enum, so no value check is enforced and
     * any string can be stored in the issue content field.
     */
    public static class IssueContentEnum {
        public static final String redInfo = "0"; // 0:红字凭证
        public static final String billNoMerge = "1"; // 1:原始单据不合并
        public static final String billMerge = "2"; // 2:原始单据合并
    }

    /**
     * Only codes "0", "2" and "3" are defined here; no constant holds "1".
     */
    public static class InfoTypeEnum {
        public static final String NORMAL = "0"; // 正常红字信息单
        public static final String VEHICLE_SALES_RETURN = "2"; // 机动车销货退回
        public static final String VEHICLE_SALES_DISCOUNTS = "3"; // 机动车销售折让

    }

    /**
     * Codes run in reverse of declaration order: SALER is "2" and BUYERDEDUCTED is "0". The
     * description text is fixed Chinese and is not localized.
     */
    public enum ApplicantEnum {

        SALER("2", "销方申请"),
        BUYERNODEDUCTED("1", "购方申请-发票未抵扣"),
        BUYERDEDUCTED("0", "购方申请-发票已抵扣");

        private String code;
        private String describe; // 类型描述

        ApplicantEnum(String code, String describe) {
            this.code = code;
            this.describe = describe;
        }

        @SdkDeprecated
        public String getCode() {
            return code;
        }

        public String getDescribe() {
            return describe;
        }

        /**
         * Calls equals on each constant's non-null code, so a null or unknown argument falls
         * through and returns null. For example, "1" gives BUYERNODEDUCTED's description.
         */
        public static String getDescribeByCode(String code) {
            for (ApplicantEnum value : ApplicantEnum.values()) {
                if (value.getCode().equals(code)) {
                    return value.getDescribe();
                }
            }
            return null;
        }

        /**
         * Matches the exact Chinese description text, with no trimming or localization. Any other
         * input, null included, returns null.
         */
        public static String getCodeByDescribe(String describe) {
            for (ApplicantEnum value : ApplicantEnum.values()) {
                if (value.getDescribe().equals(describe)) {
                    return value.getCode();
                }
            }
            return null;
        }

    }

    /**
     * Codes jump from "6" to "10", so code checks must compare exact strings rather than ranges.
     */
    public static class InfoSourceEnum {
        public static final String fillIn = "1"; // 1录入申请
        public static final String download = "2"; // 2 下载红蓝字申请
        public static final String batchImport = "3"; // 3批量导入
        public static final String interfaceApi = "4"; // 4接口新增
        public static final String bill = "5"; // 5开票触发
        public static final String bill_add_info_code = "6"; // 6开票时录入信息表编号
        public static final String match = "10"; // 10配票申请

    }

    // 可编辑组织的信息表来源
    public static final Set<String> INFO_SOURCES_ORG_EDITABLE = Sets.newHashSet(InfoSourceEnum.fillIn,
            InfoSourceEnum.download, InfoSourceEnum.batchImport, InfoSourceEnum.bill_add_info_code);

    public static final String ORG = "org";
    public static final String STATUS = "status";
    public static final String STATUSDESCRIBE = "statusdescribe";
    public static final String INFOSTATUS = "infostatus";
    public static final String APPLYREASON = "applyreason"; // 红字申请理由

    /**
     * RED ("4") is a fourth status outside the three listed for the body.
     */
    public static class StatusEnum {
        // 表体使用_1.未提交 2.审核不通过 3.审核通过
        public static final String UN_SUBMIT = "1";
        public static final String AUDIT_FAIL = "2";
        public static final String AUDIT_SUCCESS = "3";
        public static final String RED = "4"; // 已匹配明细占开出的蓝票
    }

    /**
     * Builds a new immutable set on each call. It returns true only for these two exact codes; a
     * null argument gives false because the Guava set's contains returns false for null.
     */
    public static boolean isAuditSuccess(String infoStatus) {
        return ImmutableSet.of("TZD0000", "TZD1000").contains(infoStatus);
    }

    /**
     * Form ids of the add, edit, detail, choose, open invoice, download and import dialogs.
     */
    public static class Dialog {
        public static final String ADD = "sim_red_info_dialog";
        public static final String EDIT = "sim_red_info_edit";
        public static final String DETAIL = "sim_red_info_detail";
        public static final String CHOOSE = "sim_choose_vatinvoice";
        public static final String OPEN_INVOICE = "sim_red_info_openinvoice";
        public static final String DOWNLOAD = "sim_red_info_download";
        public static final String IMPORT = "sim_red_info_import";
    }

    /**
     * 自定义视图查询字段
     */
    public static final String KEY_CUSTOM_VIEW_QUERY_TITLE = "saletitlediy";
}
