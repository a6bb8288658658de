/*
 * Exercises InvoiceUtils and ExtraInfoHelper on invoice lines: removing configured goods names
 * from blue invoices, copying a bill's freight and extra-info rows onto invoices, and turning
 * decimal line fields into plain strings. Fixtures are built in memory by invoice(), which numbers
 * lines from 1. They are read back through lines() and extras() as compact strings, so whole
 * results compare in one assertion.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.dto.split.SplitRequestDTO;
import kd.imc.bdm.common.helper.ExtraInfoHelper;

class InvoiceLinesTest extends HostTestBase {

    @Test
    void blueInvoicesLoseTheConfiguredGoodsLinesAndAreRenumberedFromZero() {
        // The configured value is a comma list with an empty entry between the commas; the two
        // non-empty names are the ones expected to be dropped.
        config("errorGoodsNames", "errorGoodsNames", "运费,,包装费");
        DynamicObject blue = invoice("0", "100", "商品A", "运费", "商品B", "包装费");
        DynamicObject clean = invoice("0", "100", "商品A", "商品B");
        DynamicObject red = invoice("1", "-100", "商品A", "运费");
        DynamicObject negative = invoice("0", "-50", "运费", "商品A");
        // Only an invoice that actually loses a line is renumbered, and then from 0: blue ends as
        // A@0, B@1 while clean keeps 1 and 2. The red invoice (issue type "1") and the blue one
        // with a negative amount keep their configured lines.
        InvoiceUtils.filterNewInvoiceIllegalItems(Arrays.asList(blue, clean, red, negative));
        assertEquals("[商品A@0, 商品B@1]", lines(blue));
        assertEquals("[商品A@1, 商品B@2]", lines(clean));
        assertEquals("[商品A@1, 运费@2]", lines(red));
        assertEquals("[运费@1, 商品A@2]", lines(negative));

        DynamicObject one = invoice("0", "10", "包装费", "商品C");
        // The single-invoice form applies the same rule and reuses the configuration written
        // above.
        InvoiceUtils.filterOneInvoiceIllegalItems(one);
        assertEquals("[商品C@0]", lines(one));
    }

    @Test
    void billFreightsAndExtraRowsAreCopiedOntoTheInvoices() {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
        bill.getDynamicObjectCollection("freights").addNew().set("startplace", "深圳");
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        // The bill's freight row is copied onto an invoice that has none; the second case expects
        // an invoice with its own freight row to keep it.
        InvoiceUtils.setSpecialItemToInvoiceByBill(bill, invoice);
        assertEquals("深圳", invoice.getDynamicObjectCollection("freights").get(0).getString("startplace"));
        DynamicObject own = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        own.getDynamicObjectCollection("freights").addNew().set("startplace", "广州");
        InvoiceUtils.setSpecialItemToInvoiceByBill(BusinessDataServiceHelper.newDynamicObject("sim_original_bill"), own);
        assertEquals("广州", own.getDynamicObjectCollection("freights").get(0).getString("startplace"));

        extra(bill, "项目", "A1");
        extra(bill, "合同", "C9");
        DynamicObject blue = invoice("0", "100", "商品A");
        extra(blue, "旧", "x");
        DynamicObject red = invoice("1", "-100", "商品A");
        DynamicObject notInvoice = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
        SplitRequestDTO request = new SplitRequestDTO();
        request.setBill(bill);
        // The bill's extra rows replace the blue invoice's own row; the red invoice and the object
        // that is not a sim_vatinvoice stay without rows, and the bill keeps its own rows.
        ExtraInfoHelper.copyExtraInfo(Arrays.asList(blue, red, notInvoice), request);
        assertEquals("[项目=A1, 合同=C9]", extras(blue));
        assertEquals("[]", extras(red));
        assertEquals("[]", extras(notInvoice));
        assertEquals("[项目=A1, 合同=C9]", extras(bill));
    }

    @Test
    void priceAmountAndQuantityDecimalsBecomePlainStrings() {
        JSONObject line = new JSONObject();
        line.put("xmdj", new BigDecimal("12.5000"));
        line.put("xmdjhs", new BigDecimal("1E+1"));
        line.put("xmje", new BigDecimal("100.00"));
        line.put("xmjehs", "3.10");
        line.put("xmsl", new BigDecimal("2.000"));
        line.put("spmc", "商品A");
        JSONArray array = new JSONArray();
        array.add(line);
        // The array is converted in place and the same instance is returned; null input gives
        // null.
        assertSame(array, InvoiceUtils.convertField2String(array));
        // Trailing zeros are stripped and exponent form is expanded ("12.5000" to "12.5", "1E+1"
        // to "10", "100.00" to "100"). A value already stored as the string "3.10" keeps its zero,
        // and spmc is untouched. The TreeMap sorts the keys so the JSON text does not depend on
        // map order.
        assertEquals("{\"spmc\":\"商品A\",\"xmdj\":\"12.5\",\"xmdjhs\":\"10\",\"xmje\":\"100\",\"xmjehs\":\"3.10\",\"xmsl\":\"2\"}",
                JSONObject.toJSONString(new java.util.TreeMap<>(array.getJSONObject(0))));
        assertNull(InvoiceUtils.convertField2String(null));
    }

    /**
     * Builds an unsaved sim_vatinvoice with the given issue type and amount and one items row per
     * name, with seq counting from 1.
     */
    private static DynamicObject invoice(String issueType, String amount, String... names) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("issuetype", issueType);
        invoice.set("invoiceamount", new BigDecimal(amount));
        for (int i = 0; i < names.length; i++) {
            DynamicObject item = invoice.getDynamicObjectCollection("items").addNew();
            item.set("goodsname", names[i]);
            item.set("seq", i + 1);
        }
        return invoice;
    }

    /**
     * Renders items as name@seq in collection order, e.g. "[商品A@1, 商品B@2]".
     */
    private static String lines(DynamicObject invoice) {
        List<String> lines = new ArrayList<>();
        for (DynamicObject item : invoice.getDynamicObjectCollection("items")) {
            lines.add(item.getString("goodsname") + "@" + item.getInt("seq"));
        }
        return lines.toString();
    }

    /**
     * Appends one extra row with the given name and value.
     */
    private static void extra(DynamicObject owner, String name, String value) {
        DynamicObject row = owner.getDynamicObjectCollection("extra").addNew();
        row.set("extrainfoname", name);
        row.set("extrainfovalue", value);
    }

    /**
     * Renders extra rows as name=value in collection order; an object without rows gives "[]".
     */
    private static String extras(DynamicObject owner) {
        List<String> rows = new ArrayList<>();
        DynamicObjectCollection extra = owner.getDynamicObjectCollection("extra");
        for (DynamicObject row : extra) {
            rows.add(row.getString("extrainfoname") + "=" + row.getString("extrainfovalue"));
        }
        return rows.toString();
    }
}
