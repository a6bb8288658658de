/*
 * Tests how InvoiceUtils.calculateRedNum and calculateRedPrice work out the quantity and price
 * still open for red flushing on each line of a blue invoice. The lines' remaining amount and
 * quantity are set between calls to drive each case. The second test saves red invoices and red
 * confirmation bills that point back at the blue invoice's code, number and line seq. It then
 * checks which of them change the computed price and that the price is written back to the stored
 * line.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;

class RedFlushTest extends HostTestBase {

    /**
     * Shared invoice code that each red document uses as originalinvoicecode to point back at the
     * blue invoice.
     */
    private static final String CODE = "044031900104";

    @Test
    void computesTheRemainingQuantityAndPriceOfBlueLines() {
        DynamicObjectCollection items = blue("1001", 1).getDynamicObjectCollection("items");
        DynamicObject discounted = items.get(0);
        DynamicObject discount = items.get(1);
        DynamicObject partly = items.get(2);
        DynamicObject whole = items.get(4);

        // quantity: a discounted line untouched gives its whole quantity, a part its amount over the price
        remain(discounted, "90", "0");
        // Remaining 90 equals the line's 100 less its -10 discount, so the line counts as
        // untouched and its whole quantity 10 is returned.
        assertEquals("10", InvoiceUtils.calculateRedNum(discounted, items));
        assertEquals("0", InvoiceUtils.calculateRedNum(discount, items));
        assertEquals("6", InvoiceUtils.calculateRedNum(whole, items));
        remain(whole, "30", "0"); // the last line has no next line to share its quantity
        // Remaining amount 30 with quantity 0 gives 30 over price 10, that is 3; compareTo ignores
        // the scale of the returned text.
        assertEquals(0, new BigDecimal("3").compareTo(new BigDecimal(InvoiceUtils.calculateRedNum(whole, items))));
        remain(whole, "60", "6");
        remain(partly, "30", "0");
        assertEquals(0, new BigDecimal("3").compareTo(new BigDecimal(InvoiceUtils.calculateRedNum(partly, items))));
        partly.set("redprice", new BigDecimal("7.5"));
        // A set red price of 7.5 takes the place of the unit price: 30 / 7.5 = 4.
        assertEquals(0, new BigDecimal("4").compareTo(new BigDecimal(InvoiceUtils.calculateRedNum(partly, items))));
        remain(partly, "30", "2");
        // A non-zero remaining quantity is returned as it is, and a zero remaining amount gives
        // "0" even with quantity 2.
        assertEquals("2", InvoiceUtils.calculateRedNum(partly, items));
        remain(partly, "0", "2");
        assertEquals("0", InvoiceUtils.calculateRedNum(partly, items));

        // price: the set red price, the unit price, the discounted price, or the remaining amount over quantity
        assertEquals("7.5", InvoiceUtils.calculateRedPrice(partly, items));
        partly.set("redprice", BigDecimal.ZERO);
        // The discount line has no price, so an empty string comes back.
        assertEquals("", InvoiceUtils.calculateRedPrice(discount, items));
        assertEquals("10", InvoiceUtils.calculateRedPrice(whole, items));
        remain(partly, "30", "0");
        // A remaining quantity of 0 gives price "0" even though amount 30 remains.
        assertEquals("0", InvoiceUtils.calculateRedPrice(partly, items));
        remain(partly, "30", "3");
        assertEquals("10", InvoiceUtils.calculateRedPrice(partly, items));
        remain(partly, "40", "3");
        // Remaining 40 over quantity 3 gives 13.333…, kept at the scale of the returned text.
        assertEquals("13.3333333333333333", InvoiceUtils.calculateRedPrice(partly, items));
        remain(discounted, "45", "5");
        // 45 over 5 is 9, the same as the net 90 of the discounted line over its original quantity
        // 10.
        assertEquals("9", InvoiceUtils.calculateRedPrice(discounted, items));
    }

    @Test
    void aDiscountRedInvoiceOrConfirmationBillChangesTheStoredRedPrice() {
        // Lines are numbered from 1, so seq 1 to 5 are items 0 to 4.
        Object blueId = blue("1001", 1).getPkValue();
        // A red invoice with reason "04" points at line seq 4, and one with reason "01" points at
        // line seq 3.
        redFor("sim_vatinvoice", "1001", 4, "04", "");
        redFor("sim_vatinvoice", "1001", 3, "01", "");
        // Red confirmation bills with reason "04" point at seq 1 with issue status "0" and at seq
        // 3 with status "2".
        redFor("sim_red_confirm_bill", "1001", 1, "04", "0");
        redFor("sim_red_confirm_bill", "1001", 3, "04", "2");
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle(blueId, "sim_vatinvoice");
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        // The seq 1 line, which has a matching confirmation bill, prices at its remaining 40 over
        // 5 = 8 instead of its unit price 10.
        assertEquals("8", InvoiceUtils.calculateRedPrice(items.get(0), invoice));
        // Seq 3 keeps the unit price 10: neither its "01" red invoice nor its status "2"
        // confirmation bill changes it.
        assertEquals("10", InvoiceUtils.calculateRedPrice(items.get(2), invoice));
        // Seq 4, named by the "04" red invoice, prices at remaining 40 over 3.
        assertEquals("13.3333333333333333", InvoiceUtils.calculateRedPrice(items.get(3), invoice));
        assertEquals("", InvoiceUtils.calculateRedPrice(items.get(1), invoice));
        assertEquals("10", InvoiceUtils.calculateRedPrice(items.get(4), invoice));

        // Reloading shows that calculateRedPrice saved each result into the line's redprice.
        DynamicObjectCollection stored = BusinessDataServiceHelper.loadSingle(blueId, "sim_vatinvoice")
                .getDynamicObjectCollection("items");
        assertEquals(0, new BigDecimal("8").compareTo(stored.get(0).getBigDecimal("redprice")));
        assertEquals(0, BigDecimal.TEN.compareTo(stored.get(2).getBigDecimal("redprice")));
        // The stored value is cut to four places because its full scale is not asserted.
        assertEquals(new BigDecimal("13.3333"), stored.get(3).getBigDecimal("redprice").setScale(4, BigDecimal.ROUND_DOWN));
        // Once saved, the price 8 is read back for the line.
        assertEquals("8", InvoiceUtils.calculateRedPrice(stored.get(0), invoice));

        // lines numbered from 0 are matched to the red lines' original seq from 1
        Object zeroBased = blue("1002", 0).getPkValue();
        redFor("sim_vatinvoice", "1002", 3, "04", "");
        invoice = BusinessDataServiceHelper.loadSingle(zeroBased, "sim_vatinvoice");
        items = invoice.getDynamicObjectCollection("items");
        assertEquals("10", InvoiceUtils.calculateRedPrice(items.get(3), invoice));
        assertEquals("13.3333333333333333", InvoiceUtils.calculateRedPrice(items.get(2), invoice));
    }

    /** Lines: discounted 100 (remaining 40 of 5), its discount -10, 50 (40 of 3), 80 (40 of 3), 60 untouched. */
    private static DynamicObject blue(String no, int firstSeq) {
        // Saves a blue invoice under CODE with the given invoice number; each row of lines holds
        // row type, amount, quantity, remaining amount and remaining quantity.
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("invoicecode", CODE);
        invoice.set("invoiceno", no);
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        String[][] lines = {{"2", "100", "10", "40", "5"}, {"1", "-10", "0", "0", "0"}, {"0", "50", "5", "40", "3"},
                {"0", "80", "8", "40", "3"}, {"0", "60", "6", "60", "6"}};
        for (int i = 0; i < lines.length; i++) {
            DynamicObject item = items.addNew();
            item.set("seq", firstSeq + i);
            item.set("rowtype", lines[i][0]);
            item.set("amount", new BigDecimal(lines[i][1]));
            item.set("num", new BigDecimal(lines[i][2]));
            // Discount lines (row type "1") have unit price 0, and every other line has 10.
            item.set("unitprice", "1".equals(lines[i][0]) ? BigDecimal.ZERO : BigDecimal.TEN);
            remain(item, lines[i][3], lines[i][4]);
        }
        ImcSaveServiceHelper.save(invoice);
        return invoice;
    }

    /**
     * Sets the amount and quantity still open for red flushing on a line, without saving.
     */
    private static void remain(DynamicObject item, String amount, String num) {
        item.set("itemremainredamount", new BigDecimal(amount));
        item.set("itemremainrednum", new BigDecimal(num));
    }

    /**
     * Saves a red document of the given entity for blue invoice blueNo under CODE, with one item
     * pointing at line originSeq.
     */
    private static void redFor(String entity, String blueNo, int originSeq, String reason, String issueStatus) {
        DynamicObject red = BusinessDataServiceHelper.newDynamicObject(entity);
        red.set("originalinvoicecode", CODE);
        red.set("originalinvoiceno", blueNo);
        red.set("redreason", reason);
        red.set("issuestatus", issueStatus);
        red.getDynamicObjectCollection("items").addNew().set("originseq", originSeq);
        ImcSaveServiceHelper.save(red);
    }
}
