/*
 * Checks RiskControlRangeEnum, which ties a bill form id to its entry id, the fields that may be
 * filtered, and a map from record keys to that form's own field names, plus the enum sets that
 * group forms by control type. It also checks the Chinese type names on RiskControlConfigConstant
 * and the code lookups on its nested SelectFieldEnum and ScopeUnitEnum. Each lookup tried here
 * returns null for an unknown key, and the form lookup also returns null for a null id.
 */
package kd.imc.bdm.common.constant.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.table.RiskControlConfigConstant.ScopeUnitEnum;
import kd.imc.bdm.common.constant.table.RiskControlConfigConstant.SelectFieldEnum;

class RiskControlRangeTest extends HostTestBase {

    @Test
    void describesTheScopeOfEachBillForm() {
        RiskControlRangeEnum bill = RiskControlRangeEnum.getRiskControlRangeEnumByFormId("sim_original_bill");
        assertEquals(RiskControlRangeEnum.SIM_ORIGINAL_BILL, bill);
        assertEquals("sim_original_bill_item", bill.getItemId());
        assertTrue(bill.getFilterSet().contains("textfield1"));
        // The record map translates the shared keys BIZ_NO and BIZ_ORG into this form's own
        // fields, billno and orgid.
        assertEquals("billno", bill.getRecordMap().get(RiskControlConfigConstant.BIZ_NO));
        assertEquals("orgid", bill.getRecordMap().get(RiskControlConfigConstant.BIZ_ORG));

        RiskControlRangeEnum redInfo = RiskControlRangeEnum.getRiskControlRangeEnumByFormId("sim_red_info");
        assertEquals("items", redInfo.getItemId());
        assertEquals("红字信息表", redInfo.getDesc());
        // The red-info form maps the keys to different fields, infoserialno and org, and also maps
        // totalamount to itself.
        assertEquals("infoserialno", redInfo.getRecordMap().get("bizno"));
        assertEquals("org", redInfo.getRecordMap().get("bizorg"));
        assertEquals("totalamount", redInfo.getRecordMap().get("totalamount"));
        // The red confirm bill takes its organisation from createorg, so the org field differs
        // from form to form.
        assertEquals("createorg", RiskControlRangeEnum.getRiskControlRangeEnumByFormId("sim_red_confirm_bill")
                .getRecordMap().get("bizorg"));
        assertTrue(RiskControlRangeEnum.getRiskControlRangeEnumByFormId("sim_invoice_wait").getFilterSet().contains("buyertype"));

        // The blacklist set holds five forms, so adding or removing a form from it changes this
        // count.
        assertEquals(5, RiskControlRangeEnum.BLACK_LIST_RANGE_ENUM.size());
        assertTrue(RiskControlRangeEnum.TAXRATE_ENUM.contains(RiskControlRangeEnum.SIM_VAT_INVOICE));
        // Membership is per set: the VAT invoice is in the tax-rate set, while the red info form
        // is not in the anti-replay set.
        assertFalse(RiskControlRangeEnum.ANTI_REPLAY_RANGE_ENUM.contains(RiskControlRangeEnum.SIM_RED_INFO));

        assertEquals("防重开控制", RiskControlConfigConstant.getTYPE_ANTI_REPLAY_CN());
        assertEquals("购方黑名单", RiskControlConfigConstant.getTYPE_BUYER_BLACK_LIST_CN());
        assertEquals(SelectFieldEnum.BUYERTAXNO, SelectFieldEnum.getSelectFieldEnumByCode("buyertaxno"));
        assertEquals(ScopeUnitEnum.SCOPE_UNIT_MONTH, ScopeUnitEnum.getScopeUnitEnumByCode("month"));
    }

    @Test
    void unknownFormsFieldsAndUnitsGiveNull() {
        assertNull(RiskControlRangeEnum.getRiskControlRangeEnumByFormId("sim_unknown"));
        assertNull(RiskControlRangeEnum.getRiskControlRangeEnumByFormId(null));
        // goodsname is not a selectable field code and year is not a scope unit, so both lookups
        // give null.
        assertNull(SelectFieldEnum.getSelectFieldEnumByCode("goodsname"));
        assertNull(ScopeUnitEnum.getScopeUnitEnumByCode("year"));
    }
}
