/*
 * Checks tax figures under a reduced-rate collection policy in two ways: through ReducedHelper,
 * which works from the policy text, and through ReduceOnePoint5Helper, which works from a tax rate
 * and a tax classification code. It also checks which policy and preferential-type strings count
 * as reduced, and that malformed policy text raises KDBizException. Finally it checks how TaxRate
 * maps BigDecimal rates onto its fixed list of standard rate strings.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.TaxRate;
import kd.imc.bdm.common.helper.invoice.ReduceOnePoint5Helper;

class ReducedTaxTest extends HostTestBase {

    private static final String POLICY = "按5%简易征收减按1.5%计征";
    private static final String CODE_1_5 = "3040502020102000000";

    @Test
    void computesTaxUnderTheReducedPolicyAndByRevenueCode() {
        assertTrue(ReducedHelper.isSpecialCalc(POLICY));
        // Compared with compareTo because BigDecimal.equals also compares scale, so 0.015 and
        // 0.0150 would count as different.
        assertEquals(0, new BigDecimal("0.015").compareTo(ReducedHelper.getReducedTaxRate(POLICY)));
        assertEquals(0, BigDecimal.ZERO.compareTo(ReducedHelper.getReducedTaxRate("免税")));
        // 0.015 * 10000 / (1 - 0.015 + 0.05) ; 0.015 * 10350 / 1.05
        assertEquals(new BigDecimal("144.93"), ReducedHelper.calcTaxWithoutTax(POLICY, new BigDecimal("10000")));
        // Traced: 0.015 * 10350 = 155.25, and 155.25 / 1.05 = 147.857..., giving 147.86.
        assertEquals(new BigDecimal("147.86"), ReducedHelper.calcTaxWithTax(POLICY, new BigDecimal("10350")));

        // With the 1.5% code and rate 0.05, the result is the same 144.93 that the policy-based
        // calculation gives on 10000.
        assertEquals(new BigDecimal("144.93"),
                ReduceOnePoint5Helper.getTaxAmountBHS(new BigDecimal("10000"), new BigDecimal("0.05"), CODE_1_5));
        // The expected value follows from 10500 / 1.05 = 10000 and 10000 * 0.015 = 150.00. So the
        // tax-inclusive path divides by 1.05 even though the rate passed is 0.015.
        assertEquals(new BigDecimal("150.00"),
                ReduceOnePoint5Helper.getTaxAmountHS(new BigDecimal("10500"), new BigDecimal("0.015"), CODE_1_5));
        // Under an ordinary code the figures are plain: 100 * 0.13 = 13.00 here, and 113 / 1.13 *
        // 0.13 = 13.00 in the next call.
        assertEquals(new BigDecimal("13.00"),
                ReduceOnePoint5Helper.getTaxAmountBHS(new BigDecimal("100"), new BigDecimal("0.13"), "1010101"));
        assertEquals(new BigDecimal("13.00"),
                ReduceOnePoint5Helper.getTaxAmountHS(new BigDecimal("113"), new BigDecimal("0.13"), "1010101"));
    }

    @Test
    void recognisesReducedStylesAndRefusesABadPolicy() {
        assertTrue(ReducedHelper.isReduced("1"));
        assertFalse(ReducedHelper.isReduced("0"));
        assertTrue(ReducedHelper.isReducedTaxAllE("3"));
        // An exempt type counts as not reduced, and simple levy without the reduced rate is not a
        // special calculation.
        assertFalse(ReducedHelper.isPrivilegeTypeNotReduced("简易征收"));
        assertTrue(ReducedHelper.isPrivilegeTypeNotReduced("免税"));
        assertFalse(ReducedHelper.isSpecialCalc("简易征收"));

        // isTaxRateCodeisReduced reads only the vatspecialmanagement field, so that is the only
        // field set on this unsaved row.
        DynamicObject taxCode = BusinessDataServiceHelper.newDynamicObject("er_taxclasscode");
        taxCode.set("vatspecialmanagement", "按3%简易征收");
        assertTrue(ReducedHelper.isTaxRateCodeisReduced(taxCode));
        taxCode.set("vatspecialmanagement", "不征税");
        assertFalse(ReducedHelper.isTaxRateCodeisReduced(taxCode));

        // Each text lacks one of the two percentages the reduced calculation needs, so both the
        // exclusive and inclusive calculations refuse it.
        assertThrows(KDBizException.class, () -> ReducedHelper.calcTaxWithoutTax("减按计征", BigDecimal.TEN));
        assertThrows(KDBizException.class, () -> ReducedHelper.calcTaxWithTax("按5%计征", BigDecimal.TEN));
    }

    @Test
    void normalisesRatesToTheStandardStrings() {
        // Scale is ignored: 0.1300 and 0.1 land on the list entries 0.13 and 0.10. Both 0.07,
        // which is not on the list, and null give an empty string.
        assertEquals("0.13", TaxRate.getRateStr(new BigDecimal("0.1300")));
        assertEquals("0.10", TaxRate.getRateStr(new BigDecimal("0.1")));
        assertEquals("0", TaxRate.getRateStr(BigDecimal.ZERO));
        assertEquals("", TaxRate.getRateStr(new BigDecimal("0.07")));
        assertEquals("", TaxRate.getRateStr(null));

        assertTrue(TaxRate.isStandardTaxRateStr("0.015"));
        // The string check is exact, so 0.130 fails even though 0.13 is standard, and a blank
        // string fails too.
        assertFalse(TaxRate.isStandardTaxRateStr("0.130"));
        assertFalse(TaxRate.isStandardTaxRateStr(" "));
        // Fourteen rates, each in brackets, in ascending order.
        assertEquals("[0][0.01][0.015][0.02][0.03][0.04][0.05][0.06][0.09][0.10][0.11][0.13][0.16][0.17]",
                TaxRate.standardTaxRateDescription());
    }
}
