/*
 * Saves invoices, bills, red-info forms and bill-invoice relation rows, then checks InvoiceUtils
 * lookups over them. checkInvoice finds an invoice by code and number and raises error code
 * "1200"; the getInvoice variants filter by seller tax number. queryInvoiceRelateOriBill follows
 * relation rows from an invoice back to its original bills. For a red invoice, a true second
 * argument lets it fall back to the blue invoice named by originalinvoicecode and
 * originalinvoiceno, and type "004" reds go through the red-info form with their infocode.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;

class InvoiceLookupTest extends HostTestBase {

    /**
     * Every invoice saved here shares this code; only the number and seller differ.
     */
    private static final String CODE = "044031900104";

    @Test
    void findsInvoicesByCodeNumberAndSeller() {
        Object blue = invoice("0", "026", "1001", "S1", "", "").getPkValue();
        invoice("0", "026", "1001", "S2", "", "");
        invoice("0", "026", "1002", "S1", "", "");

        // The S1 invoice is expected even though the S2 invoice has the same code and number.
        assertEquals(blue, InvoiceUtils.checkInvoice(CODE, "1001").getPkValue());
        // Each case expects code "1200" and the given message: an empty code, a blank number (" "
        // counts as empty), an unknown number, and an unknown code.
        String[][] bad = {{"", "1001", "发票代码不能为空"}, {CODE, " ", "发票号码不能为空"}, {CODE, "1009", "发票数据不存在"},
                {"144031539110", "1001", "发票数据不存在"}};
        for (String[] b : bad) {
            MsgException e = assertThrows(MsgException.class, () -> InvoiceUtils.checkInvoice(b[0], b[1]));
            assertEquals("1200", e.getErrorCode());
            assertEquals(b[2], e.getErrorMsg());
        }
        assertEquals(Arrays.asList("S2"), sellers(InvoiceUtils.getInvoice("S2", CODE, "1001")));
        // An empty seller tax number applies no seller filter, matching the two-argument form.
        assertEquals(Arrays.asList("S1", "S2"), sellers(InvoiceUtils.getInvoice("", CODE, "1001", false)));
        assertEquals(Arrays.asList("S1", "S2"), sellers(InvoiceUtils.getInvoice(CODE, "1001")));
        // An unknown seller gives an empty array, not null.
        assertEquals(0, InvoiceUtils.getInvoice("S3", CODE, "1001").length);
        assertEquals(Arrays.asList("S1", "S2"), sellers(BusinessDataServiceHelper.load("sim_vatinvoice", "salertaxno",
                InvoiceQueryUtil.getInvoiceByCodeAndNo(CODE, "1001").toArray())));
        assertEquals(0, BusinessDataServiceHelper.load("sim_vatinvoice", "id",
                InvoiceQueryUtil.getInvoiceByCodeAndNo("144031539110", "1001").toArray()).length);
        // getInvoiceFilter narrows the load to the single invoice numbered 1002.
        assertEquals(1, BusinessDataServiceHelper.load("sim_vatinvoice", "id",
                InvoiceUtils.getInvoiceFilter(CODE, "1002").toArray()).length);
    }

    @Test
    void findsTheBusinessBillsBehindAnInvoice() {
        // Saves org 100, the orgid that invoice() gives every invoice.
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("id", 100L);
        ImcSaveServiceHelper.save(org);
        DynamicObject blue = invoice("0", "026", "1001", "S1", "", "");
        relate(bill("OB1"), blue.getPkValue(), "N");
        relate(bill("OB-DELETED"), blue.getPkValue(), "Y");
        // The relation flagged isdelete "Y" is ignored, so only OB1 is found, and the returned
        // bill carries its items.
        assertEquals(Arrays.asList("OB1"), billNos(InvoiceUtils.queryInvoiceRelateOriBill(blue, false)));
        DynamicObject withItems = InvoiceUtils.queryInvoiceRelateOriBill(blue, false)[0];
        assertEquals("大米", withItems.getDynamicObjectCollection("sim_original_bill_item").get(0).getString("goodsname"));

        // a red invoice without relations of its own takes the blue invoice's when asked to
        DynamicObject red = invoice("1", "026", "2001", "S1", "1001", "");
        // The red invoice has no relation rows of its own, so without fallback nothing is found.
        assertEquals(0, InvoiceUtils.queryInvoiceRelateOriBill(red, false).length);
        assertEquals(Arrays.asList("OB1"), billNos(InvoiceUtils.queryInvoiceRelateOriBill(red, true)));
        relate(bill("OB-RED"), red.getPkValue(), "N");
        // Once the red invoice has its own relation, that one is used instead of the blue
        // invoice's.
        assertEquals(Arrays.asList("OB-RED"), billNos(InvoiceUtils.queryInvoiceRelateOriBill(red, true)));
        DynamicObject lost = invoice("1", "026", "2002", "S1", "1009", "");
        // Its blue number 1009 matches no invoice, so even the fallback finds nothing.
        assertEquals(0, InvoiceUtils.queryInvoiceRelateOriBill(lost, true).length);

        // a red special invoice goes through its red-info form
        DynamicObject special = invoice("1", "004", "3001", "S1", "1001", "INFO1");
        // The relation targets the red-info form saved with org 100.
        relate(bill("OB-INFO"), redInfo("INFO1", 100L), "N");
        redInfo("INFO1", 200L);
        assertEquals(Arrays.asList("OB-INFO"), billNos(InvoiceUtils.queryInvoiceRelateOriBill(special, false)));
        DynamicObject bare = invoice("1", "004", "3002", "S1", "1001", "INFO2");
        redInfo("INFO2", 100L);
        // INFO2's form has no relations, so nothing is found without fallback; with fallback the
        // blue 1001 invoice's OB1 is used.
        assertEquals(0, InvoiceUtils.queryInvoiceRelateOriBill(bare, false).length);
        assertEquals(Arrays.asList("OB1"), billNos(InvoiceUtils.queryInvoiceRelateOriBill(bare, true)));
        bare.set("salertaxno", "S2");
        // With seller S2 the fallback is expected to find nothing; the S2 invoice numbered 1001
        // has no relations.
        assertEquals(0, InvoiceUtils.queryInvoiceRelateOriBill(bare, true).length);
        DynamicObject noInfo = invoice("1", "004", "3003", "S1", "1001", "INFO3");
        // No red-info form exists for INFO3, and nothing is returned even with fallback.
        assertEquals(0, InvoiceUtils.queryInvoiceRelateOriBill(noInfo, true).length);
    }

    /**
     * Saves an invoice with code CODE and org 100, then reloads it. A non-empty blueNo also sets
     * originalinvoicecode to CODE, so the red invoice points at an invoice of this test.
     */
    private static DynamicObject invoice(String issueType, String type, String no, String seller, String blueNo,
            String infoCode) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("issuetype", issueType);
        invoice.set("invoicetype", type);
        invoice.set("invoicecode", CODE);
        invoice.set("invoiceno", no);
        invoice.set("salertaxno", seller);
        invoice.set("originalinvoicecode", blueNo.isEmpty() ? "" : CODE);
        invoice.set("originalinvoiceno", blueNo);
        invoice.set("infocode", infoCode);
        invoice.set("orgid", 100L);
        ImcSaveServiceHelper.save(invoice);
        return BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
    }

    /**
     * Saves an original bill with one "大米" item and returns its id.
     */
    private static Object bill(String billNo) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
        bill.set("billno", billNo);
        bill.getDynamicObjectCollection("sim_original_bill_item").addNew().set("goodsname", "大米");
        ImcSaveServiceHelper.save(bill);
        return bill.getPkValue();
    }

    private static Object redInfo(String infoCode, long org) {
        DynamicObject info = BusinessDataServiceHelper.newDynamicObject("sim_red_info");
        info.set("infocode", infoCode);
        info.set("org", org);
        ImcSaveServiceHelper.save(info);
        return info.getPkValue();
    }

    /**
     * Saves a relation row from the source bill (sbillid) to the target (tbillid) with the given
     * isdelete flag.
     */
    private static void relate(Object billId, Object targetId, String deleted) {
        DynamicObject relation = BusinessDataServiceHelper.newDynamicObject("sim_bill_inv_relation");
        relation.set("sbillid", billId);
        relation.set("tbillid", targetId);
        relation.set("isdelete", deleted);
        ImcSaveServiceHelper.save(relation);
    }

    /**
     * Sorts the seller tax numbers so the result does not depend on array order.
     */
    private static List<String> sellers(DynamicObject[] invoices) {
        return Arrays.stream(invoices).map(i -> i.getString("salertaxno")).sorted().collect(Collectors.toList());
    }

    private static List<String> billNos(DynamicObject[] bills) {
        return Arrays.stream(bills).map(b -> b.getString("billno")).sorted().collect(Collectors.toList());
    }
}
