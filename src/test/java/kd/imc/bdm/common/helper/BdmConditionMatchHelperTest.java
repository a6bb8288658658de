/*
 * Checks BdmConditionMatchHelper.verify, which takes a serialized FilterCondition and a bill and
 * tells whether the bill meets it. Tests build SimpleFilterRow lists with the row helpers,
 * serialize them with SerializationUtils, and evaluate them against a sim_vatinvoice rebuilt
 * before each test with fixed header values, a saved org and two item rows. Rows combine by their
 * logic flags and brackets, and fields of the items entry are compared as the list of their values
 * across rows.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.util.DateUtils;

class BdmConditionMatchHelperTest extends HostTestBase {

    private DynamicObject bill;

    /**
     * Builds one row; each value is wrapped in a FilterValue, so a row may carry no value, one
     * value or several.
     */
    private static SimpleFilterRow row(String left, String field, String cp, String right, String logic, Object... values) {
        SimpleFilterRow row = new SimpleFilterRow();
        row.setLeftBracket(left);
        row.setFieldName(field);
        row.setCompareType(cp);
        row.setRightBracket(right);
        row.setLogic(logic);
        row.setValue(Arrays.stream(values).map(FilterValue::new).collect(java.util.stream.Collectors.toList()));
        return row;
    }

    /**
     * Row without brackets and with logic flag 0.
     */
    private static SimpleFilterRow row(String field, String cp, Object... values) {
        return row("", field, cp, "", "0", values);
    }

    /**
     * Wraps the rows in a FilterCondition and passes its JSON text to verify against the current
     * bill.
     */
    private boolean matches(SimpleFilterRow... rows) {
        FilterCondition condition = new FilterCondition();
        condition.setFilterRow(Arrays.asList(rows));
        return BdmConditionMatchHelper.verify(SerializationUtils.toJsonString(condition), bill);
    }

    @BeforeEach
    void invoice() {
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("number", "ORG-1");
        ImcSaveServiceHelper.save(org);
        bill = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        bill.set("invoicestatus", "0");
        bill.set("issuetype", "0");
        bill.set("orgid", org);
        bill.set("buyername", "深圳科技有限公司");
        bill.set("totalamount", new BigDecimal("200.00"));
        bill.set("invoiceamount", new BigDecimal("200"));
        bill.set("issuetime", new Date());
        // Two item rows give goodsname the value list 纸巾, 水杯 for the entry tests.
        bill.getDynamicObjectCollection("items").addNew().set("goodsname", "纸巾");
        bill.getDynamicObjectCollection("items").addNew().set("goodsname", "水杯");
    }

    @Test
    void combinesRowsWithLogicAndBracketsThroughTheScript() {
        // An empty condition string matches the bill.
        assertTrue(BdmConditionMatchHelper.verify("", bill));

        SimpleFilterRow over300 = row("totalamount", "12", "300");
        assertTrue(matches(row("", "invoicestatus", "10", "", "1", "0"), row("issuetype", "10", "1"), over300));
        // Same fields, codes, values and logic flags as the line above, but bracketing the first
        // two rows turns true into false, so brackets change how the rows group.
        assertFalse(matches(row("(", "invoicestatus", "10", "", "1", "0"), row("", "issuetype", "10", ")", "0", "1"), over300));
        // In the bracketed form, lowering the threshold from 300 to 100 against the bill's 200.00
        // makes the condition true again.
        assertTrue(matches(row("(", "invoicestatus", "10", "", "1", "0"), row("", "issuetype", "10", ")", "0", "1"),
                row("", "totalamount", "12", "", "1", "100")));
        // Brackets may be doubled and may open and close on different rows.
        assertTrue(matches(row("", "invoicestatus", "11", "", "1", "0"), row("((", "buyername", "18", "", "0", "深圳"),
                row("", "totalamount", "24", "))", "1", "100", "200")));

        // fieldEqual compares two fields of the same bill; 200.00 against 200 passes, so the scale
        // does not matter.
        assertTrue(matches(row("totalamount", "fieldEqual", "invoiceamount")));
        // A dotted field name reaches into the referenced org record.
        assertTrue(matches(row("orgid.number", "110", bill.getDynamicObject("orgid").getPkValue())));
        assertTrue(matches(row("invoicestatus", "16", "0", "5"), row("issuetime", "30"), row("remark", "22")));
        // Changing code 16 to 17 on the same values, together with a row on a field the bill does
        // not have, gives false.
        assertFalse(matches(row("invoicestatus", "17", "0", "5"), row("nofield", "10", "x")));

        // An issue time two years back still matches newYearMonth with the value 3.
        bill.set("issuetime", DateUtils.addYear(new Date(), -2));
        assertTrue(matches(row("issuetime", "newYearMonth", "3")));
    }

    @Test
    void comparesEntryFieldsAsTheListOfTheirRowValues() {
        // An entry field matches only a whole value held by one of its rows: 杯 alone does not
        // match 水杯.
        assertTrue(matches(row("goodsname", "10", "水杯")));
        assertFalse(matches(row("goodsname", "10", "杯")));
        // Code 11 with a value that no item holds gives true.
        assertTrue(matches(row("goodsname", "11", "茶杯")));
        // Codes 16 and 17 give opposite results for a list that holds one of the item values, 纸巾.
        assertTrue(matches(row("goodsname", "16", "茶杯", "纸巾")) && !matches(row("goodsname", "17", "茶杯", "纸巾")));
        assertTrue(matches(row("", "goodsname", "21", "", "1", "巾"), row("goodsname", "10", "茶杯")));
        // After the items are cleared the list is empty: the equality row fails, while the row
        // with code 22 and no value passes, as remark did above.
        bill.getDynamicObjectCollection("items").clear();
        assertFalse(matches(row("goodsname", "10", "水杯")));
        assertTrue(matches(row("goodsname", "22")));
    }
}
