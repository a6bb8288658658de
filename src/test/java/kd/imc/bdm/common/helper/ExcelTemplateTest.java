/*
 * Checks how ExcelHelper builds an import template's field list from the classpath JSON under
 * bdm_test_template and from bdm_excel_config rows saved through templateRow. The first test runs
 * a FormView with a bare plugin so that the URLs downloadTemplate opens can be read back. It shows
 * that only an enabled config row (status "1") changes the download and merges its items into the
 * field list. The second test builds header rows in an in-memory XSSF workbook and passes each,
 * with a fresh readTemplate result, to getFileFields. It then checks caption replacement and
 * column-letter conversion.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.model.FileField;

class ExcelTemplateTest extends HostTestBase {

    private static final String DIR = "bdm_test_template";
    private static final String NAME = "goods_import.json";

    /**
     * Saves one config row of type DIR|goods_import. The varargs are read in triplets of code,
     * caption and column letter, so their count must be a multiple of three or the loop reads past
     * the end. Every item gets maxlength 6.
     */
    private static void templateRow(String status, String path, String... fields) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bdm_excel_config");
        row.set("template_type", DIR + "|goods_import");
        row.set("template_path", path);
        row.set("status", status);
        for (int i = 0; i < fields.length; i += 3) {
            DynamicObject item = row.getDynamicObjectCollection("item").addNew();
            item.set("fieldcode", fields[i]);
            item.set("fieldname", fields[i + 1]);
            item.set("fieldorder", fields[i + 2]);
            item.set("maxlength", 6);
        }
        ImcSaveServiceHelper.save(row);
    }

    /**
     * Keeps list order, so the assertions check sequence as well as membership.
     */
    private static List<String> codes(List<FileField> fields) {
        return fields.stream().map(FileField::getFieldCode).collect(Collectors.toList());
    }

    @Test
    void downloadsAndReadsTheClassPathTemplateOrTheConfiguredOne() throws Exception {
        FormView view = new FormView(new DataModel("bdm_excel_config"));
        AbstractFormPlugin plugin = new AbstractFormPlugin() {
        };
        view.addPlugin(plugin);
        // A disabled row (status "0"); its remark item must not appear in any result below.
        templateRow("0", "/imc/tpl/disabled.xlsx", "remark", "备注", "F");

        List<FileField> plain = ExcelHelper.readTemplate(DIR, NAME);
        assertEquals(Arrays.asList("name", "taxrate", "number", "unit"), codes(plain));
        // Null, because the only saved row is disabled.
        assertNull(ExcelHelper.getCustomTemplate(DIR, NAME));
        ExcelHelper.downloadTemplate(plugin, DIR, NAME);
        // The first URL the plugin opened; its temp-cache contents must match the classpath file
        // byte for byte.
        String url = view.getOpenedUrls().get(0);
        assertArrayEquals(IOUtils.toByteArray(getClass().getClassLoader().getResource(DIR + "/" + NAME)),
                IOUtils.toByteArray(CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url)));

        // Enabled row: number gets a new caption, the item with a blank code is dropped from the
        // merge, and privilegeflag at column AB is appended.
        templateRow("1", "/imc/tpl/goods.xlsx", "number", "物料编码", "C", "", "空", "G", "privilegeflag", "优惠政策", "AB");
        // Asked with an .xlsx name, the lookup still finds the row typed DIR|goods_import, so the
        // file extension plays no part in matching.
        assertEquals("/imc/tpl/goods.xlsx", ExcelHelper.getCustomTemplate(DIR, "goods_import.xlsx"));
        ExcelHelper.downloadTemplate(plugin, DIR, NAME);
        // With an enabled custom template, the download opens an attachment URL built from its
        // path instead of a temp-file copy.
        assertEquals("http://127.0.0.1/ierp/attachment/download/imc/tpl/goods.xlsx", view.getOpenedUrls().get(1));

        List<FileField> merged = ExcelHelper.readTemplate(DIR, NAME);
        assertEquals(Arrays.asList("name", "taxrate", "number", "unit", "privilegeflag"), codes(merged));
        // The caption and maxlength of number come from the config item: 物料编码 followed by 6.
        assertEquals("物料编码6", merged.get(2).getFieldName() + merged.get(2).getMaxLength());
        // Column AB converts to 1 × 26 + 2 = 28.
        assertEquals(28, merged.get(4).getColIndex());
        // The map keeps the first field for each code, in list order. getIsvFieldList returns only
        // the two fields that the enabled config row names.
        assertEquals(Arrays.asList("number", "privilegeflag"), codes(ExcelHelper.getIsvFieldList(merged.stream().collect(
                Collectors.toMap(FileField::getFieldCode, f -> f, (a, b) -> a, LinkedHashMap::new)))));
    }

    @Test
    void matchesHeaderCellsToFieldsAndRefusesAMissingMandatoryHeader() throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet("商品");
            Row title = sheet.createRow(0);
            // A leading asterisk does not block matching, since *单位 still resolves to unit.
            title.createCell(0).setCellValue("*单位");
            title.createCell(1).setCellValue("*商品名称");
            title.createCell(2).setCellValue("率");
            // This column resolves to taxrate through the 税率 text in its cell comment, so comments
            // take part in header matching.
            Comment comment = sheet.createDrawingPatriarch().createCellComment(book.getCreationHelper().createClientAnchor());
            comment.setString(book.getCreationHelper().createRichTextString("税率"));
            title.getCell(2).setCellComment(comment);
            List<FileField> found = ExcelHelper.getFileFields(title, ExcelHelper.readTemplate(DIR, NAME));
            // Results follow sheet column order, not template order.
            assertEquals(Arrays.asList("unit", "name", "taxrate"), codes(found));
            // The field order is rewritten from the column where the header was found: index 1
            // becomes B.
            assertEquals("B", found.get(1).getFieldOrder());

            Row noName = sheet.createRow(1);
            noName.createCell(0).setCellValue("单位");
            // Row 1 has no 商品名称 header, and the exception message names that required field.
            KDBizException missing = assertThrows(KDBizException.class,
                    () -> ExcelHelper.getFileFields(noName, ExcelHelper.readTemplate(DIR, NAME)));
            assertTrue(missing.getMessage().contains("商品名称"), missing.getMessage());

            // Cell 1 is never created; the null cell is skipped and matching continues at cell 2.
            Row gap = sheet.createRow(2);
            gap.createCell(0).setCellValue("单位");
            gap.createCell(2).setCellValue("*商品名称");
            assertEquals(Arrays.asList("unit", "name"), codes(ExcelHelper.getFileFields(gap, ExcelHelper.readTemplate(DIR, NAME))));
        }

        List<FileField> named = ExcelHelper.readTemplate(DIR, NAME);
        // Only unit is left out of caption replacement.
        named.forEach(f -> f.setNeedReplaceName(!"unit".equals(f.getFieldCode())));
        // Index 2 is number; renaming its code makes its caption come from material_name on
        // bdm_goods_info.
        named.get(2).setFieldCode("material_name");
        ExcelHelper.replaceFieldName(named, "bdm_goods_info");
        assertEquals(Arrays.asList("商品名称", "税率", "物料名称", "单位"), named.stream().map(FileField::getFieldName).collect(Collectors.toList()));
        // Worked conversions: 27 = 26 + 1 gives AA, 52 = 26 + 26 gives AZ, 702 = 26 × 26 + 26
        // gives ZZ, 703 rolls over to AAA, and 0 gives null.
        assertEquals(Arrays.asList("A", "Z", "AA", "AZ", "ZZ", "AAA", null), Arrays.stream(new int[] {1, 26, 27, 52, 702, 703, 0})
                .mapToObj(ExcelHelper::excelColIndexToStr).collect(Collectors.toList()));
    }
}
