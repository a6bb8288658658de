/*
 * Checks SmsSettingHelper. createUrl joins the base, the path, and the client id and secret as
 * query parameters. The submit, status-update, size-check and audit-query calls run on a setting
 * without changing its bill status, and the queries return empty results.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.bo.SmsSettingParamBO;

class SmsSettingHelperTest extends HostTestBase {

    @Test
    void buildsTheSignedUrlAndLeavesTheStubbedSettingsAlone() {
        assertEquals("https://sms.cn/v1/audit?client_id=c1&client_secret=s1",
                SmsSettingHelper.createUrl("https://sms.cn", "/v1/audit", "c1", "s1"));

        DynamicObject setting = BusinessDataServiceHelper.newDynamicObject("bdm_sms_setting");
        setting.set("billstatus", "1");
        // Neither submitAndAudit nor a status update with empty maps changes billstatus, which is
        // still "1" below.
        SmsSettingHelper.submitAndAudit(setting);
        SmsSettingHelper.updateSmsSettingStatus(Collections.emptyMap(), Collections.emptyMap(), setting);
        assertEquals("1", setting.getString("billstatus"));
        // A null selection fails the size check whatever the limit.
        assertFalse(SmsSettingHelper.checkSubmitAuditSize(null, 3));
        SmsSettingParamBO param = SmsSettingHelper.getSmsSettingParam();
        assertNotNull(param);
        assertTrue(SmsSettingHelper.getAuditResult(setting, param, "id", "/q", "dxptid").isEmpty());
        assertTrue(SmsSettingHelper.querySmsAuditResult(param, "/q", "dxptid", Collections.singletonList("1")).isEmpty());
    }
}
