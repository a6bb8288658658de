/*
 * Builds an org, two original bills in one batch, and invoices, red-info forms and a red confirm
 * bill tied to bill B1 by relation rows. It then checks the InvoiceQueryUtil queries that turn
 * these into OrderDetailVo lists keyed by bill number. queryInvoiceDataByBillNosForApi works from
 * a batch with optional bill numbers, or from a FindOrderOpenVo, and also gathers invoices added
 * through sim_bill_add_invoice. getInvoiceDataByOriginalBillNo follows relations, reaching
 * invoices that carry a related form's infocode. describe() flattens each result into one
 * pipe-separated line.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.openapi.FindOrderOpenVo;
import kd.imc.bdm.common.openapi.InvoiceDetailVo;
import kd.imc.bdm.common.openapi.OrderDetailVo;

class InvoiceQueryUtilTest extends HostTestBase {

    /**
     * Saved fresh before each test by bill().
     */
    private DynamicObject org;
    private DynamicObject bill;

    @BeforeEach
    void bill() {
        // B1 and B2 share batch BATCH1 and seller 91TAX; only B1 gets relations in the tests.
        org = save(row("bos_org", "name", "华南公司"));
        bill = save(row("sim_original_bill", "billno", "B1", "batchbelong", "BATCH1", "salertaxno", "91TAX",
                "splitormergeflag", "0", "billsourcetype", "A", "maintaxdeviation", new BigDecimal("0.10")));
        save(row("sim_original_bill", "billno", "B2", "batchbelong", "BATCH1", "salertaxno", "91TAX"));
    }

    @Test
    void batchQueryGathersIssuedRedInfoAndFillInInvoicesOfEachBill() {
        DynamicObject issued = save(invoice("T1", "08xdp", "C1", "N1", "0"));
        relate(issued, "T1");
        DynamicObject redInfo = row("sim_red_info", "billno", "T2", "status", "3", "org", org, "invoicecode", "R1",
                "invoiceno", "R2", "invoicetype", "026");
        redInfo.getDynamicObjectCollection("items").addNew().set("seq", 1);
        relate(save(redInfo), "T2");
        save(invoice("T3", "026", "C3", "N3", "0"));
        save(row("sim_bill_add_invoice", "billno", "B1", "originalbillid", bill.getPkValue(), "invoicecode", "C3",
                "invoiceno", "N3", "iscancel", "0"));
        save(invoice("T4", "026", "C4", "N4", "0"));
        save(row("sim_bill_add_invoice", "billno", "B1", "originalbillid", bill.getPkValue(), "invoicecode", "C4",
                "invoiceno", "N4", "iscancel", "1"));

        // Each bill of the batch gets an entry, B2 an empty list. B1 collects the related T1
        // invoice, its type "08xdp" reported as "01", and the red-info form T2 with status "3" and
        // its one item. It also collects the added invoice C3/N3, while C4/N4 is skipped because
        // its iscancel is "1".
        Map<String, List<OrderDetailVo>> result = InvoiceQueryUtil.queryInvoiceDataByBillNosForApi("BATCH1", null);
        assertEquals(2, result.size());
        assertTrue(result.get("B2").isEmpty());
        assertEquals(Arrays.asList(
                "B1|T1|01|C1_N1|1|0.03|null|华南公司|[0/1/10.5/2/1, 1/2/3/1/1]",
                "B1|T2|026|R1_R2|1|0.03|3|华南公司|[0/1/0/0/]",
                "B1|T3|026|C3_N3|null|0.04|null|华南公司|[0/1/10.5/2/1, 1/2/3/1/1]"), describe(result.get("B1")));
        assertEquals("2", result.get("B1").get(1).getIssueStatus());

        // Naming one bill narrows the map to it; an unknown batch throws "00306", and an unknown
        // bill in a known batch throws "00307".
        assertEquals(1, InvoiceQueryUtil.queryInvoiceDataByBillNosForApi("BATCH1", "B1").size());
        assertEquals("00306", assertThrows(MsgException.class,
                () -> InvoiceQueryUtil.queryInvoiceDataByBillNosForApi("BATCH9", null)).getErrorCode());
        assertEquals("00307", assertThrows(MsgException.class,
                () -> InvoiceQueryUtil.queryInvoiceDataByBillNosForApi("BATCH1", "B9")).getErrorCode());

        // This form takes comma-separated serial numbers with the seller tax number. The unknown
        // B9 does not throw here, and the invoice type stays "08xdp".
        FindOrderOpenVo vo = new FindOrderOpenVo();
        vo.setSerialNo("B1,B9");
        vo.setSellerTaxpayerId("91TAX");
        assertEquals("B1|T1|08xdp|C1_N1|1|0.03|null|华南公司|[0/1/10.5/2/1, 1/2/3/1/1]",
                describe(InvoiceQueryUtil.queryInvoiceDataByBillNosForApi(vo).get("B1")).get(0));
    }

    @Test
    void originalBillQueryFollowsRelationsToRedConfirmBillsAndRedInfos() {
        DynamicObject issued = save(invoice("T1", "08xdp", "C1", "N1", "0"));
        relate(issued, "T1");
        // The invoice T5 has no relation of its own, but it carries the related confirm bill's
        // number RC-1 as its infocode and is expected in the results.
        relate(save(row("sim_red_confirm_bill", "number", "RC-1", "org", org)), "RC");
        DynamicObject red = invoice("T5", "08xdp", "", "N5", "0");
        red.set("infocode", "RC-1");
        save(red);
        // Likewise, the related red-info form T6 brings in invoice C6/N6 through infocode INFO-6;
        // that entry keeps serial T6, source "3" and status 6, and it has no goods.
        relate(save(row("sim_red_info", "billno", "T6", "org", org, "infocode", "INFO-6")), "T6");
        save(row("sim_vatinvoice", "orgid", org, "infocode", "INFO-6", "issuestatus", "0", "invoicestatus", "6",
                "invoicecode", "C6", "invoiceno", "N6"));

        FindOrderOpenVo vo = new FindOrderOpenVo();
        vo.setSerialNo("B1");
        vo.setSellerTaxpayerId("91TAX");
        List<OrderDetailVo> found = InvoiceQueryUtil.getInvoiceDataByOriginalBillNo(vo).get("B1");
        List<String> lines = describe(found);
        // Sorted so the comparison does not depend on the order of the results.
        lines.sort(null);
        // Goods are filled differently from the batch query: here seq is the item's own seq, the
        // row number is 0, the price keeps its stored scale and the tax flag is null.
        assertEquals(Arrays.asList(
                "B1|T1|08xdp|C1_N1|1|0.03|null|华南公司|[1/0/10.500000/2/null, 2/0/3.000000/1/null]",
                "B1|T5|08xdp|_N5|1|0.04|null|华南公司|[1/0/10.500000/2/null, 2/0/3.000000/1/null]",
                "B1|T6||C6_N6|1|0.03|3|华南公司|[]"), lines);
        assertEquals(6, found.stream().filter(o -> "T6".equals(o.getSerialNo())).findFirst().get().getInvoiceStatus());

        relate(issued, "T1");
        List<DynamicObject> invoices = InvoiceQueryUtil.getInvoiceByRelationTableSBillId(
                Arrays.asList((Long) bill.getPkValue()));
        assertEquals(3, invoices.size());
        assertEquals("B1", invoices.get(0).getString("billno"));
        assertEquals("N1", invoices.get(0).getString("invoiceno"));
    }

    /**
     * Builds an unsaved invoice on the test org with two items, seq 1 at 10.500000 × 2 and seq 2
     * at 3.000000 × 1, and hsbz "1".
     */
    private DynamicObject invoice(String billNo, String type, String code, String no, String status) {
        DynamicObject invoice = row("sim_vatinvoice", "billno", billNo, "invoicetype", type, "invoicecode", code,
                "invoiceno", no, "invoicestatus", status, "orgid", org, "hsbz", "1", "issuetype", "0");
        item(invoice, 1, "10.500000", "2");
        item(invoice, 2, "3.000000", "1");
        return invoice;
    }

    private static void item(DynamicObject invoice, int seq, String price, String num) {
        DynamicObject item = invoice.getDynamicObjectCollection("items").addNew();
        item.set("seq", seq);
        item.set("unitprice", new BigDecimal(price));
        item.set("num", new BigDecimal(num));
    }

    /**
     * Saves a relation from bill B1 to the target, recording the target's entity name in ttable.
     */
    private void relate(DynamicObject target, String targetBillNo) {
        save(row("sim_bill_inv_relation", "sbillid", bill.getPkValue(), "sbillno", "B1", "tbillid",
                target.getPkValue(), "tbillno", targetBillNo, "ttable", target.getDataEntityType().getName()));
    }

    /**
     * One line per result: bill no, serial, type, code_number, split/merge flag, merge tax
     * difference, source, org name, and goods as seq/row/price/quantity/tax flag.
     */
    private static List<String> describe(List<OrderDetailVo> vos) {
        List<String> lines = new ArrayList<>();
        for (OrderDetailVo vo : vos) {
            List<String> goods = new ArrayList<>();
            for (InvoiceDetailVo good : vo.getGoods()) {
                goods.add(good.getSeq() + "/" + good.getDetailRowNo() + "/" + good.getPrice() + "/"
                        + good.getQuantity() + "/" + good.getTaxFlag());
            }
            lines.add(String.join("|", vo.getBillNo(), vo.getSerialNo(), vo.getInvoiceType(),
                    vo.getInvoiceCode() + "_" + vo.getInvoiceNumber(), vo.getSplitOrMergeFlag(),
                    String.valueOf(vo.getMergeDifferTaxAmount()), vo.getInvoiceSource(), vo.getOrgName(),
                    goods.toString()));
        }
        return lines;
    }

    /**
     * fields alternates name and value; an odd count fails at fields[i + 1].
     */
    private static DynamicObject row(String entity, Object... fields) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            row.set((String) fields[i], fields[i + 1]);
        }
        return row;
    }

    /**
     * Saves and returns the same object, whose pk is then available to callers.
     */
    private static DynamicObject save(DynamicObject row) {
        ImcSaveServiceHelper.save(row);
        return row;
    }
}
