/*
 * Checks the shared import-form plug-in: the upload, open and cancel flow driven through a
 * FormView, and the cell and value checks used while importing. Import records the first cell of
 * whatever workbook it receives. ImportModel keeps values in a map because filename and filepath
 * are form fields. The second test calls the checks directly on a POI row, so errors are keyed by
 * sheet, row and column, and cell comments are added to the row.
 */
package kd.imc.bdm.common.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormView;
import kd.bos.form.control.Image;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.model.FileField;
import kd.imc.bdm.common.util.FileUploadUtils;

class AbstractImportPluginTest extends HostTestBase {

    /** An import form's plug-in: keeps the first cell of each workbook it is given. */
    static class Import extends AbstractImportPlugin {
        /**
         * Stays null until uploadFile runs, which tells the test whether a workbook was opened.
         */
        String firstCell;

        @Override
        protected void uploadFile(String filepath, InputStream inputStream, Workbook workbook) {
            // Reads sheet 0, row 0, cell 0 as text; a workbook without that cell would throw here.
            firstCell = workbook.getSheetAt(0).getRow(0).getCell(0).getStringCellValue();
        }

        @Override
        protected void downloadTemplate() {
        }
    }

    /** The import form's model: its upload fields (filename, filepath) are form fields, not entity fields. */
    static class ImportModel extends DataModel {
        /**
         * Holds every form value; getValue returns null for a key never set.
         */
        final Map<String, Object> fields = new HashMap<>();

        ImportModel() {
            super("bdm_download_center");
        }

        @Override
        public Object getValue(String key) {
            return fields.get(key);
        }

        @Override
        public void setValue(String key, Object value) {
            fields.put(key, value);
        }
    }

    @Test
    void uploadedWorkbookIsOpenedForTheImportAndResetRemovesIt() throws Exception {
        ImportModel model = new ImportModel();
        FormView view = new FormView(model);
        Image uploader = view.register(new Image("btn_file_upload"));
        Import plugin = new Import();
        view.addPlugin(plugin);

        // Clicking upload before a file is chosen shows a tip and never calls uploadFile.
        view.click("btn_upload");
        assertEquals("请上传数据文件后操作", view.getNotifications("tip").get(0));
        assertNull(plugin.firstCell);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            workbook.createSheet().createRow(0).createCell(0).setCellValue("购方名称");
            workbook.write(bytes);
        }
        String url = FileUploadUtils.upload("/imc/import/red.xlsx", "red.xlsx", new ByteArrayInputStream(bytes.toByteArray()));
        // Uploading through the image control fills filename and filepath, then shows the file
        // panel and hides the upload panel.
        uploader.upload(url);
        assertEquals("red.xlsx", model.getValue("filename"));
        assertEquals(url, model.getValue("filepath"));
        assertTrue(view.getVisible("filepanel"));
        assertFalse(view.getVisible("uploadpanel"));

        // With filepath set, the plug-in opens the stored file as a workbook and passes it to
        // uploadFile.
        view.click("btn_upload");
        assertEquals("购方名称", plugin.firstCell);

        // Cancel sets filepath to an empty string, swaps the panels back and deletes the stored
        // file, so reading its URL then throws.
        view.click("btn_cancel");
        assertEquals("", model.getValue("filepath"));
        assertFalse(view.getVisible("filepanel"));
        assertTrue(view.getVisible("uploadpanel"));
        assertThrows(RuntimeException.class, () -> FileServiceFactory.getAttachmentFileService().getInputStream(url));
    }

    @Test
    void checksRejectBadAmountsTaxNumbersAndLongValues() throws Exception {
        Import plugin = new Import();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            // Row index 1 is reported as row 02 and colIndex 2 as column B. So the label counts
            // both from 1, and the row is padded to two digits.
            Row excelRow = workbook.createSheet("红字").createRow(1);
            FileField taxNo = new FileField();
            taxNo.setFieldCode("salertaxno");
            taxNo.setFieldName("销方税号");
            taxNo.setColIndex(2);
            Map<String, Object> values = new HashMap<>();
            values.put("row", excelRow);
            values.put("salertaxno", "91110000MA01ABCD1X");
            Map<String, String> errors = new HashMap<>();
            plugin.checkTaxNo(errors, values, taxNo);
            plugin.checkNull(errors, values, taxNo);
            // A valid tax number that is not blank adds no errors.
            assertTrue(errors.isEmpty(), errors.toString());
            values.put("salertaxno", "9111-bad");
            plugin.checkTaxNo(errors, values, taxNo);
            assertEquals("销方税号格式不正确", errors.get("工作表 红字第02行B列"));
            // A failed check also puts a comment on the cell at index 1, one less than colIndex.
            assertTrue(excelRow.getCell(1).getCellComment() != null);
            values.put("salertaxno", " ");
            plugin.checkNull(errors, values, taxNo);
            // A value of only spaces counts as empty, and the new message replaces the earlier one
            // under the same key.
            assertEquals("销方税号不能为空", errors.get("工作表 红字第02行B列"));
        }
        // checkAmountRule throws on non-numeric text and accepts a signed decimal.
        assertThrows(MsgException.class, () -> plugin.checkAmountRule("12a", "金额格式错误"));
        plugin.checkAmountRule("-12.5", "金额格式错误");
        // Trailing zeros are not counted. 123456.78 has 8 digits and passes the limit of 8, while
        // 1234567.89 has 9 and throws with the given message.
        plugin.checkAmountLength(new BigDecimal("123456.7800"), "超长", 8);
        assertEquals("超长", assertThrows(MsgException.class,
                () -> plugin.checkAmountLength(new BigDecimal("1234567.89"), "超长", 8)).getErrorMsg());
        // A null amount throws instead of passing.
        assertThrows(MsgException.class, () -> plugin.checkAmountLength(null, "为空", 8));

        Map<String, Object> row = new HashMap<>();
        row.put("name", "发票云abc");
        // The check returns true when the value is over the limit: this six-character value counts
        // as over 8 but not over 9. A missing key returns false even with limit 0.
        assertTrue(plugin.checkMapValueLength(row, "name", 8));
        assertFalse(plugin.checkMapValueLength(row, "name", 9));
        assertFalse(plugin.checkMapValueLength(row, "missing", 0));
        // checkMapValueNull is false for text and true for a value of only spaces.
        assertFalse(plugin.checkMapValueNull(row, "name"));
        row.put("blank", " ");
        assertTrue(plugin.checkMapValueNull(row, "blank"));
    }
}
