/*
 * Checks SchemeHelper's round trip of a filter condition. A JSON tag can be parked with setLocal
 * and read back once, read from or written into a FilterGrid, and turned into a QFilter that loads
 * the matching invoices. It also checks that the filterable field list and the title list grow
 * from the filter_config settings once the cached config is dropped.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.form.control.FilterGrid;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.util.ImcConfigUtil;

class SchemeHelperTest extends HostTestBase {

    /**
     * Builds one filter row from its brackets, comparison code, single value and the logic that
     * joins it to the next row.
     */
    private static SimpleFilterRow row(String left, String field, String compare, String value, String right, String logic) {
        SimpleFilterRow row = new SimpleFilterRow();
        row.setLeftBracket(left);
        row.setFieldName(field);
        row.setCompareType(compare);
        row.setValue(Collections.singletonList(new FilterValue(value)));
        row.setRightBracket(right);
        row.setLogic(logic);
        return row;
    }

    /**
     * Saves an invoice with one item line, since the goods-name condition is matched against the
     * items entry.
     */
    private static void invoice(String no, String status, String type, String amount, String goods) {
        DynamicObject inv = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        inv.set("invoiceno", no);
        inv.set("invoicestatus", status);
        inv.set("issuetype", type);
        inv.set("totalamount", new BigDecimal(amount));
        inv.getDynamicObjectCollection("items").addNew().set("goodsname", goods);
        ImcSaveServiceHelper.save(inv);
    }

    @Test
    void keepsTheSchemeFilterAndTurnsASavedTagIntoAQFilter() {
        FilterCondition condition = new FilterCondition();
        // Going by the expected result below, N1 and N2 pass, so the bracketed pair admits an
        // invoice with status 0 or with issue type 1. N3 has neither, N4 fails on its amount of
        // 50, and N5 fails on a goods name without 纸.
        condition.setFilterRow(Arrays.asList(row("(", "invoicestatus", "10", "0", "", "1"), row("", "issuetype", "10", "1", ")", "0"),
                row("", "totalamount", "12", "100", "", "0"), row("", "goodsname", "18", "纸", "", "0")));
        String tag = SerializationUtils.toJsonString(condition);
        SchemeHelper.setLocal(tag);
        // The parked tag is consumed by this read, so getLocal returns null afterwards.
        assertEquals(4, SchemeHelper.getFilterByLocal().getFilterRow().size());
        assertNull(SchemeHelper.getLocal());

        FilterGrid grid = new FilterGrid("filtergrid");
        // With the buyer field keys, only salesorgbase.name is offered, and a grid with no value
        // serialises to an empty string.
        SchemeHelper.initializeFilterGrid(grid, SchemeHelper.getBuyerFieldKeys(), "sim_vatinvoice");
        assertEquals("sim_vatinvoice", grid.getEntityNumber());
        assertEquals(Arrays.asList("salesorgbase.name"), grid.getFilterFieldKeys());
        assertEquals("", SchemeHelper.getFilterStr(grid));
        // Once a value is set, getFilterStr gives back exactly the serialised tag.
        grid.SetValue(condition);
        assertEquals(tag, SchemeHelper.getFilterStr(grid));

        invoice("N1", "0", "0", "200", "纸巾");
        invoice("N2", "3", "1", "300", "卫生纸");
        invoice("N3", "3", "0", "500", "纸箱");
        invoice("N4", "0", "0", "50", "纸杯");
        invoice("N5", "0", "0", "150", "水杯");
        DynamicObject[] found = BusinessDataServiceHelper.load("sim_vatinvoice", "invoiceno",
                SchemeHelper.getQFilerByTag(tag, "sim_vatinvoice").toArray());
        assertEquals(Arrays.asList("N1", "N2"), Arrays.stream(found).map(d -> d.getString("invoiceno")).collect(Collectors.toList()));
        // A blank tag yields null rather than an empty filter.
        assertNull(SchemeHelper.getQFilerByTag(" ", "sim_vatinvoice"));
    }

    @Test
    void extendsFilterFieldsFromConfig() {
        // There are fourteen keys by default, and billsource is the last of them, at index 13.
        assertEquals(14, SchemeHelper.getFieldKeys().size());
        config("filter_config", "ext_fields", "remark,drawer");
        config("filter_config", "ext_title_fields", "buyertaxno");
        // Drops the cached config so that the two settings just written are read.
        ImcConfigUtil.removeCache("filter_config");
        // The ext_fields entries are appended after the defaults, in their comma-separated order.
        assertEquals(Arrays.asList("billsource", "remark", "drawer"), SchemeHelper.getFieldKeys().subList(13, 16));
        List<String> titles = new ArrayList<>(Arrays.asList("buyername"));
        // addFields appends the ext_title_fields entries to the given list in place.
        SchemeHelper.addFields(titles);
        assertEquals(Arrays.asList("buyername", "buyertaxno"), titles);
    }
}
