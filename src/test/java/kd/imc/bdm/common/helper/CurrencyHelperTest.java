/*
 * Checks CurrencyHelper's amount conversion by quotation type and its foreign-currency test.
 * calToAmount and calFromAmount mirror each other: type 0 multiplies in the first and divides in
 * the second, type 1 does the reverse, results have two decimals, and type 2 or null throws
 * KDBizException. isFrom is true for a USD record and false for a cny record, a plain string and
 * null.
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

class CurrencyHelperTest extends HostTestBase {

    @Test
    void convertsByQuotationTypeBothWays() {
        BigDecimal rate = new BigDecimal("7.1234");
        BigDecimal amount = new BigDecimal("100");
        assertEquals(new BigDecimal("712.34"), CurrencyHelper.calToAmount("0", rate, amount));
        // Type 1 divides: 100 / 7.1234 is about 14.038, which is given as 14.04.
        assertEquals(new BigDecimal("14.04"), CurrencyHelper.calToAmount("1", rate, amount));
        assertEquals(new BigDecimal("712.34"), CurrencyHelper.calFromAmount("1", rate, amount));
        assertEquals(new BigDecimal("14.04"), CurrencyHelper.calFromAmount("0", rate, amount));
        // 0.001 × 5 = 0.005 comes out as 0.01, so a half rounds up rather than to even.
        assertEquals(new BigDecimal("0.01"), CurrencyHelper.calToAmount("0", new BigDecimal("0.001"), new BigDecimal("5")));

        assertThrows(KDBizException.class, () -> CurrencyHelper.calToAmount("2", rate, amount));
        assertThrows(KDBizException.class, () -> CurrencyHelper.calFromAmount(null, rate, amount));
    }

    @Test
    void onlyAForeignCurrencyRecordIsForeign() {
        DynamicObject currency = BusinessDataServiceHelper.newDynamicObject("bd_currency");
        currency.set("number", "USD");
        assertTrue(CurrencyHelper.isFrom(currency));
        // Lower-case cny is treated as not foreign.
        currency.set("number", "cny");
        assertFalse(CurrencyHelper.isFrom(currency));
        // A bare currency code string is not treated as a currency record.
        assertFalse(CurrencyHelper.isFrom("USD"));
        assertFalse(CurrencyHelper.isFrom(null));
    }
}
