/*
 * Checks how InvoiceUtils sets inventorymark. It becomes "1" when a configured tax-number rule
 * applies and the items need more than eight printed lines, where one specification may span
 * several lines as cut by cutGGXH. dealInvoicesListMark records in a caller-supplied map whether
 * each tax number's rule applies, and a preset entry in that map is honoured, as S3 shows.
 * getInvoiceMark and isUseSpecificationInvoiceItemsRule are also checked directly, along with
 * cutGGXH's line splitting.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;

class InvoiceListMarkTest extends HostTestBase {

    /**
     * Forty wide characters, which cutGGXH splits into seven pieces.
     */
    private static final String LONG_SPEC = String.join("", Collections.nCopies(40, "型"));

    @Test
    void marksInvoicesOfMoreThanEightPrintedLinesWhereConfigured() {
        config("sim_invoice_list_config", "S1", "1");
        config("sim_invoice_list_config", "S2", "0");
        DynamicObject nine = invoice("S1", "B", "", "100", 9);
        DynamicObject eight = invoice("S1", "B", "", "100", 8);
        DynamicObject longSpec = invoice("S1", "B", "", "100", 2);
        longSpec.getDynamicObjectCollection("items").get(0).set("specification", LONG_SPEC);
        DynamicObject otherSeller = invoice("S2", "S1", "", "100", 9);
        DynamicObject purchase = invoice("S2", "S1", "02", "100", 9);
        DynamicObject negative = invoice("S1", "B", "", "-100", 9);
        DynamicObject cached = invoice("S3", "B", "", "100", 9);
        Map<String, Boolean> cache = new HashMap<>();
        cache.put("S3", true);

        // Nine one-line items under S1 exceed eight and get "1"; eight items get "0". The
        // long-spec invoice needs 7 + 1 = 8 lines and also gets "0". S2's rule is "0", so that
        // invoice stays blank, while the "02" purchase is keyed by the buyer plus "02" as "S102".
        // The negative total stays blank, and S3 takes its value from the preset map.
        InvoiceUtils.dealInvoicesListMark(cache, Arrays.asList(nine, eight, longSpec, otherSeller, purchase, negative, cached));
        assertEquals("1", nine.getString("inventorymark"));
        assertEquals("0", eight.getString("inventorymark"));
        assertEquals("0", longSpec.getString("inventorymark"));
        assertEquals("", otherSeller.getString("inventorymark"));
        assertEquals("1", purchase.getString("inventorymark"));
        assertEquals("", negative.getString("inventorymark"));
        assertEquals("1", cached.getString("inventorymark"));
        assertEquals(Boolean.TRUE, cache.get("S1"));
        assertEquals(Boolean.FALSE, cache.get("S2"));
        assertEquals(Boolean.TRUE, cache.get("S102"));

        // the 40-character specification prints as 7 lines: with 2 more lines it is over 8
        longSpec.getDynamicObjectCollection("items").addNew().set("specification", "x");
        // Now 7 + 1 + 1 = 9 lines, which is more than eight.
        assertEquals("1", InvoiceUtils.getInvoiceMark(longSpec));
        // Twelve digits fit on one line, so the count falls to 3 and the mark to "0".
        longSpec.getDynamicObjectCollection("items").get(0).set("specification", "123456789012");
        assertEquals("0", InvoiceUtils.getInvoiceMark(longSpec));
        // A mark already set to "1" is returned as is, even though eight lines alone would give
        // "0".
        eight.set("inventorymark", "1");
        assertEquals("1", InvoiceUtils.getInvoiceMark(eight));

        // The seller's rule is used, or the buyer's when the special type is "02": S1 is "1" and
        // S2 is "0", and the unconfigured S4 gives false.
        assertTrue(InvoiceUtils.isUseSpecificationInvoiceItemsRule("S1", "S2", "01"));
        assertTrue(InvoiceUtils.isUseSpecificationInvoiceItemsRule("S2", "S1", "02"));
        assertFalse(InvoiceUtils.isUseSpecificationInvoiceItemsRule("S2", "S1", "01"));
        assertFalse(InvoiceUtils.isUseSpecificationInvoiceItemsRule("S4", "S1", ""));
    }

    @Test
    void cutsSpecificationsAtOneHundredTwentyWidthUnits() {
        // Each piece stays within one line: twelve digits, six CJK characters, six "M", eight
        // capitals such as "A" to "H", or eight "m" fit, and the next character opens a new piece.
        // Mixed text fills the same way, e.g. "型号A123456" then "7型号".
        assertEquals(Arrays.asList("123456789012", "3"), InvoiceUtils.cutGGXH("1234567890123"));
        assertEquals(Arrays.asList("一二三四五六", "七"), InvoiceUtils.cutGGXH("一二三四五六七"));
        assertEquals(Arrays.asList("MMMMMM", "W"), InvoiceUtils.cutGGXH("MMMMMMW"));
        assertEquals(Arrays.asList("ABCDEFGH", "I"), InvoiceUtils.cutGGXH("ABCDEFGHI"));
        assertEquals(Arrays.asList("mmmmmmmm", "w"), InvoiceUtils.cutGGXH("mmmmmmmmw"));
        assertEquals(Arrays.asList("型号A123456", "7型号"), InvoiceUtils.cutGGXH("型号A1234567型号"));
        // Empty input gives an empty list rather than one empty piece.
        assertEquals(Collections.emptyList(), InvoiceUtils.cutGGXH(""));
        assertEquals(7, InvoiceUtils.cutGGXH(LONG_SPEC).size());
    }

    /**
     * Builds an unsaved invoice with the given seller, buyer, special type and total. Each of its
     * items has a short specification, "A0", "A1" and so on, that fits on one line.
     */
    private static DynamicObject invoice(String seller, String buyer, String specialType, String total, int lines) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("salertaxno", seller);
        invoice.set("buyertaxno", buyer);
        invoice.set("specialtype", specialType);
        invoice.set("totalamount", new BigDecimal(total));
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        for (int i = 0; i < lines; i++) {
            items.addNew().set("specification", "A" + i);
        }
        return invoice;
    }
}
