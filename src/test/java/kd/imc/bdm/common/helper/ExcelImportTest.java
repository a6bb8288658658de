/*
 * Checks importing Excel rows into maps against a field template, marking bad cells with comments
 * and red fill, reporting results in a form, and normalising tax and discount rates. A small goods
 * sheet with one valid row, one bad row, one empty row and one over-long row drives the parse
 * assertions. A second test fills entity fields from cell text by field type, including an org
 * looked up by number.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.*;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.model.FileField;
import kd.imc.bdm.common.model.RowValue;

class ExcelImportTest extends HostTestBase {

    /**
     * Row 1 is the header; row 3 breaks the name, rate and code rules, row 4 holds a single empty
     * cell, and row 5 is too long. Numbers are written as doubles.
     */
    private static Workbook goods() {
        Workbook book = new XSSFWorkbook();
        Sheet sheet = book.createSheet("商品");
        Object[][] rows = {{"*商品名称", "税率", "商品编码", "单位"}, {"纸巾", 0.13, "G-1", ""}, {"", "0.2", "bad", "个"},
            {null}, {"超长的商品名称超过十个字", 0.09, "G-2", "箱子"}};
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                Cell cell = row.createCell(c);
                if (rows[r][c] instanceof Number) {
                    cell.setCellValue(((Number) rows[r][c]).doubleValue());
                } else if (rows[r][c] != null) {
                    cell.setCellValue((String) rows[r][c]);
                }
            }
        }
        return book;
    }

    private static String comment(Sheet sheet, int row, int col) {
        Cell cell = sheet.getRow(row).getCell(col);
        // Returns null for a cell with no comment so assertions can tell marked and unmarked cells
        // apart.
        return cell.getCellComment() == null ? null : cell.getCellComment().getString().getString();
    }

    @Test
    void parsesRowsMarksBadCellsAndShowsTheResult() throws Exception {
        List<FileField> fields = ExcelHelper.readTemplate("bdm_test_template", "goods_import.json");
        // The code column, index 2, is limited to five characters.
        fields.get(2).setMaxLength(5);
        Workbook book = goods();
        Sheet sheet = book.getSheetAt(0);
        Map<String, String> errors = new TreeMap<>();
        // Parsing starts after the one header row; true keeps failing rows in the result, and each
        // error is keyed by sheet, row and column.
        List<Map<String, Object>> all = ExcelHelper.doParse(book, fields, 1, true, errors);
        // 0.13 comes back as "0.13", and the blank unit comes back as 个.
        assertEquals(Arrays.asList("0.13", "个"), Arrays.asList(all.get(0).get("taxrate"), all.get(0).get("unit")));
        // The empty row is dropped, giving 3 rows; the third, the over-long row, has flag false.
        assertEquals(Arrays.asList(3, false), Arrays.asList(all.size(), all.get(2).get("flag")));
        Map<String, String> expected = new TreeMap<>();
        // Row numbers in keys are 1-based and two digits, so sheet row index 2 is 第03行.
        expected.put("工作表 商品第03行A列", "商品名称不能为空");
        expected.put("工作表 商品第03行B列", "税率内容填写错误");
        expected.put("工作表 商品第03行C列", "编码格式错误");
        expected.put("工作表 商品第05行A列", "商品名称长度不能大于10");
        expected.put("工作表 商品第05行D列", "单位长度不能大于2,一个汉字占两个字节");
        assertEquals(expected, errors);
        // Bad cells also get a comment and a red fill on the sheet itself.
        assertEquals("商品名称不能为空", comment(sheet, 2, 0));
        assertEquals(IndexedColors.RED1.getIndex(), sheet.getRow(4).getCell(3).getCellStyle().getFillForegroundColor());
        // With false only the single valid row is returned.
        assertEquals(1, ExcelHelper.doParse(goods(), fields, 1, false, new HashMap<>()).size());

        Sheet second = goods().getSheetAt(0);
        // This variant keeps all 4 data rows, including the empty one, and writes each row's error
        // text into column E, after the last field.
        List<RowValue> rows = ExcelHelper.doParseAndWriteError(second, fields, 1, new HashMap<>());
        assertEquals("个", rows.get(0).getCellList().get(3).getFieldValue());
        assertFalse(rows.get(1).isRight() || rows.size() != 4);
        assertEquals(rows.get(1).getErrorMsg(), second.getRow(2).getCell(4).getStringCellValue());
        // A row's messages are joined with no separator.
        assertEquals("商品名称长度不能大于10单位长度不能大于2,一个汉字占两个字节", rows.get(3).getErrorMsg());

        FormView view = new FormView(new DataModel("bdm_excel_config"));
        AbstractFormPlugin plugin = new AbstractFormPlugin() {
        };
        view.addPlugin(plugin);
        // The error file name adds -错误信息 before the extension.
        String name = ExcelHelper.getErrorExcelFileName("/imc/upload/商品导入.xlsx", ".xlsx");
        ExcelHelper.showErrorResult(book, 3, 1, errors, name, plugin, "importClosed", "bdm_import_result");
        FormShowParameter result = view.getShownForms().get(0);
        // Success 1 and fail 2 of total 3 are passed to the result form.
        assertEquals(Arrays.asList(3, 1, 2), Arrays.asList(result.getCustomParams().get("totalline"),
                result.getCustomParams().get("successline"), result.getCustomParams().get("failline")));
        String url = (String) result.getCustomParams().get("url");
        assertTrue(url.endsWith("/" + java.net.URLEncoder.encode("商品导入-错误信息.xlsx", "UTF-8")), url);
        // The URL points into the temp file cache, and the rewritten workbook keeps the cell
        // comments.
        try (Workbook back = WorkbookFactory.create(CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url))) {
            assertEquals("商品名称不能为空", comment(back.getSheetAt(0), 2, 0));
        }
    }

    @Test
    void setsCustomColumnsByFieldTypeAndNormalizesRates() {
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("number", "ORG-01");
        // Saved so the org.number column can find it by number.
        ImcSaveServiceHelper.save(org);
        Map<String, Object> excel = new HashMap<>();
        List<FileField> fields = new ArrayList<>();
        // Alternating field code and cell text; each pair adds one field.
        String[] columns = {"privilegeflag", "使用", "isinclusive", "否", "price", "12.5", "org.number", "ORG-01", "name", "88"};
        for (int i = 0; i < columns.length; i += 2) {
            excel.put(columns[i], columns[i + 1]);
            fields.add(new FileField());
            fields.get(i / 2).setFieldCode(columns[i]);
        }
        // isinclusive lists 是~~~否, and 否 becomes false; privilegeflag 使用 becomes "1", and name
        // keeps the text 88.
        fields.get(1).setContainsContent("是~~~否");
        fields.add(new FileField());
        // specifications has a field but no cell value and must not cause a failure.
        fields.get(5).setFieldCode("specifications");
        Map<String, Object> cache = new HashMap<>();
        DynamicObject goods = BusinessDataServiceHelper.newDynamicObject("bdm_goods_info");
        ExcelHelper.setIsvField(goods, excel, EntityMetadataCache.getDataEntityType("bdm_goods_info"), fields, cache);
        assertEquals(Arrays.asList("1", false, "88"), Arrays.asList(goods.get("privilegeflag"), goods.get("isinclusive"), goods.get("name")));
        assertEquals(0, new BigDecimal("12.5").compareTo(goods.getBigDecimal("price")));
        assertEquals(org.getPkValue(), goods.getDynamicObject("org").getPkValue());

        // Percent and whole-number forms count as normal rates; a fraction such as 0.12 does not.
        assertTrue(ExcelHelper.isNormalTaxRate("13%") && ExcelHelper.isNormalTaxRate("13") && !ExcelHelper.isNormalTaxRate("0.12"));
        // 13% gives 0.13, 10 and 0.1 give 0.10, 1.5% gives 0.015, and 7 gives null.
        assertEquals(Arrays.asList("0.13", "0.10", "0.10", "0.015", null), Arrays.stream(new String[] {"13%", "10", "0.1",
                "1.5%", "7"}).map(ExcelHelper::getDBTaxRate).collect(Collectors.toList()));
        // Blank, 0, 05, 150 and 0.125 give null; 100 gives 1, and 5 and 35 are divided by 100.
        assertEquals(Arrays.asList(null, null, "0.25", "1", "0.05", "0.35", null, null, null), Arrays.stream(
                new String[] {" ", "0", "0.25", "100", "5", "35", "05", "150", "0.125"})
                .map(ExcelHelper::parseExcelDiscountRate).collect(Collectors.toList()));
    }
}
