/*
 * Checks how an enterprise's issue channel code maps onto the channel categories the helper
 * reports. Enterprises C0 to C3 carry channel codes 0 to 3 and CB has none; C0 and C3 also get
 * orgs so the org-level check can be tried.
 */
package kd.imc.bdm.common.helper;

import static kd.imc.bdm.common.OrgDevFixture.org;
import static kd.imc.bdm.common.OrgDevFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.HostTestBase;

class EnterpriseHelperTest extends HostTestBase {

    @Test
    void issueChannelTellsLeqiCombineAndRpa() {
        // Org bound to the channel 0 enterprise, used as an org that is not a LeQi combine.
        long rpaOrg = org("O0", save("bdm_enterprise_baseinfo", "number", "C0", "issuechannel", "0"), true, null);
        // C1 also has authtype 5; it is the only one reported as an input channel below.
        save("bdm_enterprise_baseinfo", "number", "C1", "issuechannel", "1", "authtype", "5");
        save("bdm_enterprise_baseinfo", "number", "C2", "issuechannel", "2");
        DynamicObject combine = save("bdm_enterprise_baseinfo", "number", "C3", "issuechannel", "3", "leqiid", "L3");
        long combineOrg = org("O3", combine, true, null);
        save("bdm_enterprise_baseinfo", "number", "CB");

        assertEquals("2", EnterpriseHelper.queryTaxIssueChannel("C2").getString("issuechannel"));
        // Codes 1 and 2 count as direct, 3 does not, although 2 and 3 both count as the wider
        // channel.
        assertTrue(EnterpriseHelper.isDirectLqptChannel("C1"));
        assertTrue(EnterpriseHelper.isDirectLqptChannel("C2"));
        assertFalse(EnterpriseHelper.isDirectLqptChannel("C3"));
        assertTrue(EnterpriseHelper.isLqptChannel("C2"));
        assertTrue(EnterpriseHelper.isLqptChannel("C3"));
        assertFalse(EnterpriseHelper.isLqptChannel("C0"));
        assertTrue(EnterpriseHelper.isLeqiCombineChannel("C3"));
        assertFalse(EnterpriseHelper.isLeqiCombineChannel("C2"));
        assertTrue(EnterpriseHelper.isLeqiCombineOrg(combineOrg));
        assertFalse(EnterpriseHelper.isLeqiCombineOrg(rpaOrg));
        // An org id with no record gives false rather than an error.
        assertFalse(EnterpriseHelper.isLeqiCombineOrg(404L));
        // RPA covers code 0, code 3 and an enterprise with no channel; the number is passed as the
        // failure message.
        for (String rpa : new String[] {"C0", "C3", "CB"}) {
            assertTrue(EnterpriseHelper.isRpaIssueChannel(rpa), rpa);
        }
        assertFalse(EnterpriseHelper.isRpaIssueChannel("C1"));
        // A number with no enterprise row is not RPA, unlike CB, which exists but has no channel.
        assertFalse(EnterpriseHelper.isRpaIssueChannel("NONE"));
        assertTrue(EnterpriseHelper.isInputLqptChannel("C1"));
        assertFalse(EnterpriseHelper.isInputLqptChannel("C2"));
        assertEquals("L3", EnterpriseHelper.queryEpInfo("C3").getString("leqiid"));
    }
}
