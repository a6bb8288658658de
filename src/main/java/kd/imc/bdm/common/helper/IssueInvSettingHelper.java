/*
 * Loads an organization's invoice-issuing settings record and fills in default values, so callers
 * get a usable settings object even when nothing is stored. getIssueInvSetting queries the
 * settings entity by org. When no row matches, it hands off to getDefaultIssueInvSetting, which
 * builds a fresh record holding every default. When a row is found, only three blank fields are
 * patched, and those changes are made in memory and not saved.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.table.BdmIssueInvSettingConstant;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.sdk.annotation.SdkDeprecated;

public class IssueInvSettingHelper {
    @SdkDeprecated
    public static DynamicObject getIssueInvSetting(Long orgId) {
        QFilter filter = new QFilter("org", "=", orgId);
        // Every property of the entity is requested through PropertieUtil so the returned object
        // carries the full record; a null result means the org has no stored settings.
        DynamicObject issueInvSettingObj = BusinessDataServiceHelper.loadSingle("bdm_issue_inv_setting", PropertieUtil.getAllPropertiesSplitByComma("bdm_issue_inv_setting",true), filter.toArray());
        if (null == issueInvSettingObj) {
            return getDefaultIssueInvSetting(orgId);
        }
        // Only errcontinue, issueinvoiceorder and fieldtolong are backfilled here; a stored record
        // with blank remarktolong or pricetolong keeps those blanks, unlike the default record.
        if (StringUtils.isBlank(issueInvSettingObj.get("errcontinue"))) {
            issueInvSettingObj.set("errcontinue", BdmIssueInvSettingConstant.IssueInvoiceErrContinueEnum.TERMINATION.getValue());
        }
        if (StringUtils.isBlank(issueInvSettingObj.get("issueinvoiceorder"))) {
            issueInvSettingObj.set("issueinvoiceorder", BdmIssueInvSettingConstant.IssueInvoiceOrderEnum.BILL_NO.getValue());
        }
        if (StringUtils.isBlank(issueInvSettingObj.get("fieldtolong"))) {
            issueInvSettingObj.set("fieldtolong", BdmIssueInvSettingConstant.FieldToLongValueEnum.TO_LONG_HINT.getValue());
        }
        return issueInvSettingObj;
    }

    public static DynamicObject getDefaultIssueInvSetting(Long orgId) {
        // newDynamicObject only builds the object in memory; nothing here persists it, so callers
        // get an unsaved record for the org.
        DynamicObject issueInvSettingObj = BusinessDataServiceHelper.newDynamicObject("bdm_issue_inv_setting");
        issueInvSettingObj.set("org", orgId);
        issueInvSettingObj.set("errcontinue", BdmIssueInvSettingConstant.IssueInvoiceErrContinueEnum.TERMINATION.getValue());
        issueInvSettingObj.set("issueinvoiceorder", BdmIssueInvSettingConstant.IssueInvoiceOrderEnum.BILL_NO.getValue());
        issueInvSettingObj.set("fieldtolong", BdmIssueInvSettingConstant.FieldToLongValueEnum.TO_LONG_HINT.getValue());
        issueInvSettingObj.set("remarktolong", BdmIssueInvSettingConstant.FieldToLongValueEnum.TO_LONG_HINT.getValue());
        // Price overflow defaults to the split behaviour while the other overflow fields default
        // to the hint behaviour.
        issueInvSettingObj.set("pricetolong", BdmIssueInvSettingConstant.FieldToLongValueEnum.TO_LONG_SPLIT.getValue());
        return issueInvSettingObj;
    }
}
