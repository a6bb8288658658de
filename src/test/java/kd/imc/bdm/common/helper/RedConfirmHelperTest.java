/*
 * Tests the red-letter rules in RedConfirmHelper, InvoiceUtils and RedReasonEnum. They cover
 * telling red and confirmation cases apart, mapping red reasons, and deciding who may revoke a
 * bill. They also cover the checks made before a confirmation bill or blue invoice is used, the
 * QFilters that select confirmation bills, and copying a bill into a red invoice's JSON or entity.
 * Private helpers save the orgs, invoices, original bills and confirmation bills the tests query.
 * The rows are scoped by org, so a bill saved under org 200 is not found from org 100.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.table.RedReasonEnum;
import kd.imc.bdm.common.util.InvoiceUtils;

class RedConfirmHelperTest extends HostTestBase {

    /**
     * Matches the mergecode of the tax class code saved in the fill test, so only the item
     * carrying this code gets a simplegoodsname.
     */
    private static final String GOODS_CODE = "1010101010000000000";

    @Test
    void tellsRedLetterCasesAndMapsRedReasons() {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("issuetype", "1");
        invoice.set("invoicetype", "028");
        // issuetype "1" with type "028" counts as red-info but "026" does not; the amount overload
        // treats a negative amount with "004" as red.
        assertTrue(InvoiceUtils.isRedInfo(invoice));
        invoice.set("invoicetype", "026");
        assertFalse(InvoiceUtils.isRedInfo(invoice));
        assertTrue(InvoiceUtils.isRedInfo(new BigDecimal("-1"), "004"));
        assertFalse(InvoiceUtils.isRedInfo(BigDecimal.ONE, "004"));
        assertTrue(InvoiceUtils.isRed("1") && !InvoiceUtils.isRed("0"));
        // isRedInfoInvoice needs issuetype "1" and type "004"; "08xdp" and an empty issuetype both
        // fail.
        assertTrue(InvoiceUtils.isRedInfoInvoice("1", "004"));
        assertFalse(InvoiceUtils.isRedInfoInvoice("0", "004") || InvoiceUtils.isRedInfoInvoice("1", "08xdp")
                || InvoiceUtils.isRedInfoInvoice("", "004"));
        // isRedConfirmInvoice holds for issuetype "1" with "08xdp", not for "028" or for issuetype
        // "0".
        assertTrue(InvoiceUtils.isRedConfirmInvoice("1", "08xdp"));
        assertFalse(InvoiceUtils.isRedConfirmInvoice("1", "028") || InvoiceUtils.isRedConfirmInvoice("0", "10xdp"));

        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_red_confirm_bill");
        // billproperties "-1" with "10xdp" is a confirmation bill; "026" is one only when
        // iselepaper is "1", and billproperties "1" never is in these cases.
        bill.set("billproperties", "-1");
        bill.set("invoicetype", "10xdp");
        assertTrue(RedConfirmHelper.isRedConfirmBill(bill));
        bill.set("invoicetype", "026");
        assertFalse(RedConfirmHelper.isRedConfirmBill(bill));
        bill.set("iselepaper", "1");
        assertTrue(RedConfirmHelper.isRedConfirmBill(bill));
        bill.set("billproperties", "1");
        assertFalse(RedConfirmHelper.isRedConfirmBill(bill));

        // tax-control codes 1-4 and all-electric codes 01-04
        String[][] reasons = {{"01", "2", "开票有误"}, {"02", "1", "销货退回"}, {"03", "3", "服务中止"}, {"04", "4", "销售折让"}};
        // Each row gives the all-electric code, the tax-control code and the description, and
        // every mapping is checked in both directions.
        for (String[] r : reasons) {
            assertEquals(r[1], RedConfirmHelper.matchBillRedReason(r[0]));
            assertEquals(r[0], InvoiceUtils.matchRedConfirmRedReason(r[0]));
            assertEquals(r[0], InvoiceUtils.matchRedConfirmRedReason(r[1]));
            assertEquals(r[1], RedReasonEnum.getTypeCodeByDescreption(r[2]));
            assertEquals(r[2], RedReasonEnum.getDescriptionByEleTypeCode(r[0]));
        }
        // Codes and texts outside the four known reasons map to null, including a tax-control code
        // passed where an all-electric one is expected.
        assertNull(RedConfirmHelper.matchBillRedReason("05"));
        assertNull(InvoiceUtils.matchRedConfirmRedReason("9"));
        assertNull(RedReasonEnum.getTypeCodeByDescreption("其他"));
        assertNull(RedReasonEnum.getDescriptionByEleTypeCode("4"));
        assertEquals(Arrays.asList("1", "2", "3", "4"), RedReasonEnum.getAllTypeCode());
        assertTrue(InvoiceUtils.isRedReasonDiscount("4") && InvoiceUtils.isRedReasonDiscount("04"));
        assertFalse(InvoiceUtils.isRedReasonDiscount("01"));

        // who may revoke: the entering party while it waits or needs no confirmation, the other one once both confirmed
        bill.set("salertaxno", "S");
        bill.set("buyertaxno", "B");
        // Columns are enteridentity, confirmstatus and the expected tax number, S being the seller
        // and B the buyer; null means no party may revoke.
        String[][] revoke = {{"1", "01", "B"}, {"1", "03", "B"}, {"1", "04", "S"}, {"1", "02", null},
                {"0", "01", "S"}, {"0", "02", "S"}, {"0", "04", "B"}, {"0", "03", null}};
        for (String[] r : revoke) {
            bill.set("enteridentity", r[0]);
            bill.set("confirmstatus", r[1]);
            // The message names the failing row by identity and status.
            assertEquals(r[2], RedConfirmHelper.getRedConfirmRevokeTaxNo(bill), r[0] + "/" + r[1]);
        }
    }

    @Test
    void checksTheConfirmationBillBeforeItIsUsed() {
        org(100L);
        // A "10xdp" invoice with no number blocks reuse of its bill number as pending data, and an
        // "08xdp" invoice with a number blocks it as an issued invoice.
        invoice("RC-WAIT", "10xdp", "", null, null);
        invoice("RC-DONE", "08xdp", "24440000000000000001", null, null);
        invoice("RC-TAX", "026", "00000001", null, null);
        assertEquals("存在红字确认单标号为RC-WAIT的待开数据，请重新选择", assertThrows(KDBizException.class,
                () -> RedConfirmHelper.checkInvoiceExistConfirmBillNo("RC-WAIT")).getMessage());
        assertEquals("存在红字确认单标号为RC-DONE的发票数据，请重新选择", assertThrows(KDBizException.class,
                () -> RedConfirmHelper.checkInvoiceExistConfirmBillNo("RC-DONE")).getMessage());
        // A "026" invoice carrying the number and a number with no invoice both pass.
        assertDoesNotThrow(() -> RedConfirmHelper.checkInvoiceExistConfirmBillNo("RC-TAX"));
        assertDoesNotThrow(() -> RedConfirmHelper.checkInvoiceExistConfirmBillNo("RC-NONE"));

        // Arguments are number, org, source, issuestatus, uploadstatus, applicant and
        // occupystatus. RC1 passes; RC5 differs only in source and is reported as occupied; RC0
        // differs only in issuestatus and is reported as not in the un-issued state.
        confirmBill("RC1", 100L, "1", "2", "1", "1", "0");
        confirmBill("RC5", 100L, "5", "2", "1", "1", "0");
        confirmBill("RC0", 100L, "1", "0", "1", "1", "0");
        // RC2 belongs to org 200, so for the org 100 bill it is reported as not found.
        confirmBill("RC2", 200L, "1", "2", "1", "1", "0");
        DynamicObject bill = originalBill("B1", "RC1");
        assertDoesNotThrow(() -> RedConfirmHelper.checkRedConfirmBillNoUsed(bill));
        bill.set("infocode", "RC5");
        assertEquals("单据:B1的红字确认单:RC5已经被占用，请检查确认", assertThrows(KDBizException.class,
                () -> RedConfirmHelper.checkRedConfirmBillNoUsed(bill)).getMessage());
        bill.set("infocode", "RC0");
        assertEquals("单据:B1的红字确认单:RC0非未开票状态，请检查确认", assertThrows(KDBizException.class,
                () -> RedConfirmHelper.checkRedConfirmBillNoUsed(bill)).getMessage());
        bill.set("infocode", "RC2");
        assertEquals("未找到红字确认单单据编号为：RC2的红字确认单", assertThrows(KDBizException.class,
                () -> RedConfirmHelper.checkRedConfirmBillNoUsed(bill)).getMessage());

        // without a bill number the blue invoice must be normal or partly red
        invoice("", "026", "1001", "044031900104", "0");
        // Blue invoices with statuses "0" and "5" pass the check and "3" fails; a number with no
        // invoice is reported as not found.
        invoice("", "026", "1005", "044031900104", "5");
        invoice("", "026", "1003", "044031900104", "3");
        bill.set("infocode", "");
        // The code is padded with spaces yet still matches, so it is trimmed before the lookup.
        bill.set("blueinvoicecode", " 044031900104 ");
        for (String no : new String[] {"1001", "1005"}) {
            bill.set("blueinvoiceno", no);
            assertDoesNotThrow(() -> RedConfirmHelper.checkRedConfirmBillNoUsed(bill));
        }
        bill.set("blueinvoiceno", "1003");
        assertEquals("发票号码为：1003的原蓝票信息非正常或部分红冲状态，请检查数据", assertThrows(KDBizException.class,
                () -> RedConfirmHelper.checkRedConfirmBillNoUsed(bill)).getMessage());
        bill.set("blueinvoiceno", "1009");
        assertEquals("未找到发票号码为：1009的原蓝票信息", assertThrows(KDBizException.class,
                () -> RedConfirmHelper.checkRedConfirmBillNoUsed(bill)).getMessage());

        // the red fields are required
        DynamicObject red = originalBill("B2", "");
        // Without infocode, the message lists the blue invoice number, date, type and red reason
        // as required, even though redreason is already set.
        red.set("redreason", "1");
        assertEquals("单据：B2,待冲蓝票号码、待冲蓝票开票日期、待冲发票种类、红冲原因必填", assertThrows(KDBizException.class,
                () -> RedConfirmHelper.checkOriginalBillRedConfirmInfo(red)).getMessage());
        red.set("blueinvoiceno", "1001");
        red.set("originalissuetime", new Date());
        red.set("blueinvoicetype", "10xdp");
        assertDoesNotThrow(() -> RedConfirmHelper.checkOriginalBillRedConfirmInfo(red));
        // Once infocode is set, the message also names the confirmation bill number, and the
        // emptied redreason fails the check until it is restored.
        red.set("infocode", "RC1");
        red.set("redreason", "");
        assertEquals("单据：B2,红字确认单编号、待冲蓝票号码、待冲蓝票开票日期、待冲发票种类、红冲原因必填",
                assertThrows(KDBizException.class, () -> RedConfirmHelper.checkOriginalBillRedConfirmInfo(red)).getMessage());
        red.set("redreason", "1");
        assertDoesNotThrow(() -> RedConfirmHelper.checkOriginalBillRedConfirmInfo(red));
    }

    @Test
    void filtersSelectUploadedCounterpartAndFreeBills() {
        // Among these rows, the normal-useful filter keeps A and B, the applicant filter keeps the
        // applicant "2" rows B, C and E, and the used filter keeps A and E.
        confirmBill("A", 100L, "1", "2", "1", "1", "0");
        confirmBill("B", 100L, "1", "3", "1", "2", "1");
        confirmBill("C", 100L, "5", "2", "0", "2", "0");
        confirmBill("D", 100L, "10", "0", "1", "1", "0");
        confirmBill("E", 100L, "2", "4", "1", "2", "0");
        assertEquals(set("A", "B"), numbers(RedConfirmHelper.getNormalUsefulFilter()));
        assertEquals(set("B", "C", "E"), numbers(RedConfirmHelper.getApplicantFilter()));
        assertEquals(set("A", "E"), numbers(RedConfirmHelper.getBillUsedFilter()));
    }

    @Test
    void fillsARedInvoiceFromItsConfirmationBill() {
        org(100L);
        // Maps GOODS_CODE to the simple name expected on the first red item.
        DynamicObject taxCode = BusinessDataServiceHelper.newDynamicObject("er_taxclasscode");
        taxCode.set("mergecode", GOODS_CODE);
        taxCode.set("simplename", "谷物");
        taxCode.set("sumitem", "0");
        ImcSaveServiceHelper.save(taxCode);
        DynamicObject bill = confirmBill("RC1", 100L, "1", "2", "1", "1", "0");
        // Saved under org 200 so the later lookup from org 100 fails.
        confirmBill("RC2", 200L, "1", "2", "1", "1", "0");

        JSONObject json = new JSONObject();
        json.put("issuetype", "1");
        json.put("invoicetype", "10xdp");
        json.put("infocode", "RC1");
        json.put("orgid", "100");
        json.put("drawer", "李四");
        json.put("items", new JSONArray());
        // For issuetype "1", the header fields are filled from bill RC1 of org 100, and the drawer
        // already in the JSON is kept rather than replaced by the bill's.
        RedConfirmHelper.dealRedConfirmBillItem(json);
        assertEquals("ORD1", json.get("orderno"));
        assertEquals("G-RC1", json.get("govuuid"));
        assertEquals("E06", json.get("specialtype"));
        assertEquals(bill.getDate("originalissuetime"), json.get("originalissuetime"));
        assertEquals("李四", json.get("drawer"));
        assertEquals("确认单备注", json.get("remark"));
        assertEquals("13800000000", json.get("buyerphone"));
        assertEquals("a@b.cn", json.get("buyeremail"));
        JSONArray items = json.getJSONArray("items");
        assertEquals(2, items.size());
        JSONObject first = items.getJSONObject(0);
        JSONObject second = items.getJSONObject(1);
        // Items are rebuilt with seq "0" and "1" although the bill's items use 1 and 2; originseq
        // keeps the bill's int values.
        assertEquals("0", first.get("seq"));
        assertEquals("1", second.get("seq"));
        assertEquals("谷物", first.get("simplegoodsname"));
        assertFalse(second.containsKey("simplegoodsname"));
        assertEquals("大米", first.get("goodsname"));
        assertEquals(0, new BigDecimal("-2").compareTo(first.getBigDecimal("num")));
        assertEquals(0, new BigDecimal("-20").compareTo(first.getBigDecimal("amount")));
        // taxflag comes out as "1", the value the bill holds in hsbz.
        assertEquals("1", first.get("taxflag"));
        assertEquals(2, second.get("originseq"));
        // Each rebuilt item gets its own id.
        assertNotEquals(first.get("id"), second.get("id"));

        json.put("infocode", "RC2");
        // The message names the bill number and the org that was searched.
        assertEquals("未查找到对应的红字确认单,billNo:RC2,OrgPk:100", assertThrows(KDBizException.class,
                () -> RedConfirmHelper.dealRedConfirmBillItem(json)).getMessage());
        // With issuetype "0", no bill is looked up, so no exception is thrown and infocode is left
        // as is.
        json.put("issuetype", "0");
        assertDoesNotThrow(() -> RedConfirmHelper.dealRedConfirmBillItem(json));
        assertEquals("RC2", json.get("infocode"));

        // loadConfirmBill is scoped by org and returns null for another org's bill.
        assertEquals("RC1", RedConfirmHelper.loadConfirmBill("RC1", 100L).getString("number"));
        assertNull(RedConfirmHelper.loadConfirmBill("RC2", 100L));

        // The invoice starts with its own remark, phone and one old item, to show what
        // replaceItems keeps and what it overwrites.
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("remark", "原备注");
        invoice.set("buyerphone", "13900000000");
        invoice.getDynamicObjectCollection("items").addNew().set("goodsname", "旧行");
        DynamicObject loaded = RedConfirmHelper.loadConfirmBill("RC1", 100L);
        // The bill's two items replace the old row and take the simple goods name. infocode and
        // drawer come from the bill, the existing remark is kept, and buyeremail is set to an
        // empty string rather than copied.
        RedConfirmHelper.replaceItems(loaded, invoice);
        assertEquals("RC1", invoice.getString("infocode"));
        assertEquals("原备注", invoice.getString("remark"));
        assertEquals("张三", invoice.getString("drawer"));
        assertEquals("", invoice.getString("buyeremail"));
        DynamicObjectCollection rows = invoice.getDynamicObjectCollection("items");
        assertEquals(2, rows.size());
        assertEquals("大米", rows.get(0).getString("goodsname"));
        assertEquals("谷物", rows.get(0).getString("simplegoodsname"));
        assertEquals(1, rows.get(1).getInt("seq"));

        // A non-blank buyer phone is kept; a blank one is filled from the bill together with the
        // bill's email.
        RedConfirmHelper.replaceWaitInvFromBillBuyerReceiveInvInfo(loaded, invoice);
        assertEquals("13900000000", invoice.getString("buyerphone"));
        invoice.set("buyerphone", " ");
        RedConfirmHelper.replaceWaitInvFromBillBuyerReceiveInvInfo(loaded, invoice);
        assertEquals("13800000000", invoice.getString("buyerphone"));
        assertEquals("a@b.cn", invoice.getString("buyeremail"));
    }

    private static void org(long id) {
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("id", id);
        ImcSaveServiceHelper.save(org);
    }

    /**
     * Saves a sales invoice with just the fields the confirmation and blue-invoice checks look at.
     */
    private static void invoice(String infoCode, String type, String no, String code, String status) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("infocode", infoCode);
        invoice.set("invoicetype", type);
        invoice.set("invoiceno", no);
        invoice.set("invoicecode", code);
        invoice.set("invoicestatus", status);
        ImcSaveServiceHelper.save(invoice);
    }

    /**
     * Reloads the saved row so the tests work on the persisted form of the original bill.
     */
    private static DynamicObject originalBill(String billNo, String infoCode) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
        bill.set("billno", billNo);
        bill.set("infocode", infoCode);
        bill.set("orgid", 100L);
        ImcSaveServiceHelper.save(bill);
        return BusinessDataServiceHelper.loadSingle(bill.getPkValue(), "sim_original_bill");
    }

    /**
     * Saves a confirmation bill with fixed header values and two items. The first item carries
     * GOODS_CODE with -2 × 10 = -20. The second has only a name and an amount of -5.
     */
    private static DynamicObject confirmBill(String number, long org, String source, String issueStatus,
            String uploadStatus, String applicant, String occupyStatus) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_red_confirm_bill");
        bill.set("number", number);
        bill.set("org", org);
        bill.set("source", source);
        bill.set("issuestatus", issueStatus);
        bill.set("uploadstatus", uploadStatus);
        bill.set("applicant", applicant);
        bill.set("occupystatus", occupyStatus);
        bill.set("orderno", "ORD1");
        bill.set("govuuid", "G-" + number);
        bill.set("originalissuetime", new Date(1700000000000L));
        bill.set("specialtype", "E06");
        bill.set("hsbz", "1");
        bill.set("drawer", "张三");
        bill.set("remark", "确认单备注");
        bill.set("buyerphone", "13800000000");
        bill.set("buyeremail", "a@b.cn");
        DynamicObjectCollection items = bill.getDynamicObjectCollection("items");
        DynamicObject first = items.addNew();
        first.set("seq", 1);
        first.set("originseq", 1);
        first.set("goodscode", GOODS_CODE);
        first.set("goodsname", "大米");
        first.set("num", new BigDecimal("-2"));
        first.set("unitprice", BigDecimal.TEN);
        first.set("amount", new BigDecimal("-20"));
        DynamicObject second = items.addNew();
        second.set("seq", 2);
        second.set("originseq", 2);
        second.set("goodsname", "运费");
        second.set("amount", new BigDecimal("-5"));
        ImcSaveServiceHelper.save(bill);
        return bill;
    }

    /**
     * Loads the numbers matched by a filter into a sorted set, so results compare regardless of
     * load order.
     */
    private static Set<String> numbers(QFilter filter) {
        Set<String> numbers = new TreeSet<>();
        for (DynamicObject row : BusinessDataServiceHelper.load("sim_red_confirm_bill", "number", filter.toArray())) {
            numbers.add(row.getString("number"));
        }
        return numbers;
    }

    private static Set<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }
}
