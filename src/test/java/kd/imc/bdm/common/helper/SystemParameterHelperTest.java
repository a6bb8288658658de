/*
 * Checks that SystemParameterHelper reads each app's parameters for an org in view "10" and
 * converts them to booleans, int-style flags, strings, objects and BigDecimals. Values set for
 * another org, another app or another view are not seen. Values of the wrong type come back as
 * false or null.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.imc.bdm.common.HostTestBase;

class SystemParameterHelperTest extends HostTestBase {

    private static final String BDM = "0QHC=8NRINCF";
    private static final String SIM = "0QHC5B1PZ/Z3";
    private static final String INVSM = "0V=XTCQHTQ2E";
    private static final String ACCOUNTING = "10";

    @Test
    void readsEachAppsParameterOfTheOrgInTheAccountingView() {
        // Clearing both before and after keeps parameters from other tests out of these reads, and
        // these out of later tests.
        SystemParamServiceHelper.clear();
        SystemParamServiceHelper.setAppParameter(BDM, 100L, ACCOUNTING, "showsalerbank", true);
        SystemParamServiceHelper.setAppParameter(BDM, 100L, ACCOUNTING, "syncaccountway", "1");
        SystemParamServiceHelper.setAppParameter(SIM, 100L, ACCOUNTING, "billpush_check_perm", true);
        SystemParamServiceHelper.setAppParameter(SIM, 100L, ACCOUNTING, "negativebilldiff", new BigDecimal("0.5"));
        SystemParamServiceHelper.setAppParameter(INVSM, 100L, ACCOUNTING, "alle_callback_type", "2");
        SystemParamServiceHelper.setAppParameter(INVSM, 100L, "15", "mail_attachement_size", "9");

        assertTrue(SystemParameterHelper.getBdmParameterBoolean(100L, "showsalerbank"));
        // The parameter is unset for org 200, and showsalerbank is stored only under the BDM app,
        // so the SIM read also gives false.
        assertFalse(SystemParameterHelper.getBdmParameterBoolean(200L, "showsalerbank"));
        assertFalse(SystemParameterHelper.getSimParameterBoolean(100L, "showsalerbank"));
        assertTrue(SystemParameterHelper.getSimParameterBoolean(100L, "billpush_check_perm"));
        assertFalse(SystemParameterHelper.getInvsmParameterBoolean(100L, "billpush_check_perm"));

        // The string "1" counts as true here, while a stored boolean true gives false.
        assertTrue(SystemParameterHelper.getBdmParameterBooleanByInt(100L, "syncaccountway"));
        assertFalse(SystemParameterHelper.getBdmParameterBooleanByInt(100L, "showsalerbank"));
        assertEquals("1", SystemParameterHelper.getBdmParameter(100L, "syncaccountway"));
        assertEquals("1", SystemParameterHelper.getBdmParameterObject(100L, "syncaccountway"));

        assertEquals(new BigDecimal("0.5"), SystemParameterHelper.getSimParameterBigDecimal(100L, "negativebilldiff"));
        // A boolean value is not converted to BigDecimal; null is returned instead.
        assertNull(SystemParameterHelper.getSimParameterBigDecimal(100L, "billpush_check_perm"));
        assertEquals("2", SystemParameterHelper.getInvsmParameterValue(100L, "alle_callback_type"));
        // This key was stored under view "15", so the read in view "10" finds nothing.
        assertNull(SystemParameterHelper.getInvsmParameterValue(100L, "mail_attachement_size"));
        SystemParamServiceHelper.clear();
    }
}
