/*
 * Supports spreadsheet import with Apache POI. It builds a list of FileField column definitions
 * from a JSON template on the classpath, merged with rows of the bdm_excel_config entity, and
 * binds them to sheet columns either by column letter or by header text. Each data row is then
 * read into a map or a RowValue while required, length, regex and allowed-value rules are checked.
 * A failed check paints the cell red, attaches a comment and records the message in a
 * caller-supplied errMap keyed by sheet, row and column, so the same Workbook can be written back
 * and offered through showErrorResult. FileField column indexes are 1-based while POI cells are
 * 0-based, so lookups subtract one; static tax-rate maps and the discount helpers turn uploaded
 * text into stored forms.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.imc.bdm.common.model.CellValue;
import kd.imc.bdm.common.model.FileField;
import kd.imc.bdm.common.model.RowValue;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.bdm.common.util.GBKUtils;
import kd.imc.bdm.common.util.ViewUtil;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelHelper {
    /**
     * Keys of the form controls and model fields that setUploadView toggles and fills after a file
     * upload.
     */
    public static final String UPLOAD_FILENAME = "filename";
    public static final String UPLOAD_FILEPATH = "filepath";
    public static final String UPLOAD_FILEPANEL = "filepanel";
    public static final String UPLOAD_PANEL = "uploadpanel";

    /**
     * Resource project name passed to every ResManager.loadKDString lookup in this class.
     */
    private static final String IMC_BDM_COMMON = "imc-bdm-common";

    /**
     * Built once in the static block. Each map takes an accepted spelling of a rate to the
     * standard spelling at the same position of standardArray.
     */
    private static Map<String, String> normalMap;
    private static Map<String, String> percentMap;
    private static Map<String, String> hundredMap;

    static {
        // The four lists must keep the same length and order, because getResultMap pairs them by
        // position. For example, position 12 pairs "0.13", "13%" and "13" with the standard
        // "0.13". Both "0.1" and "0.10" map to "0.10", and the repeated "10%" and "10" entries
        // overwrite with the same value.
        String taxRateStrNormal = "0~~~0.01~~~0.015~~~0.02~~~0.03~~~0.04~~~0.05~~~0.06~~~0.09~~~0.1~~~0.10~~~0.11~~~0.13~~~0.16~~~0.17";
        String[] normalTaxRateArray = taxRateStrNormal.split("~~~");
        String taxRatePercent = "0%~~~1%~~~1.5%~~~2%~~~3%~~~4%~~~5%~~~6%~~~9%~~~10%~~~10%~~~11%~~~13%~~~16%~~~17%";
        String[] percentTaxRateArray = taxRatePercent.split("~~~");
        String taxRate100 = "0~~~1~~~1.5~~~2~~~3~~~4~~~5~~~6~~~9~~~10~~~10~~~11~~~13~~~16~~~17";
        String[] taxRate100Array = taxRate100.split("~~~");
        String taxRateStandard = "0~~~0.01~~~0.015~~~0.02~~~0.03~~~0.04~~~0.05~~~0.06~~~0.09~~~0.10~~~0.10~~~0.11~~~0.13~~~0.16~~~0.17";
        String[] standardArray = taxRateStandard.split("~~~");
        normalMap = getResultMap(standardArray, normalTaxRateArray);
        percentMap = getResultMap(standardArray, percentTaxRateArray);
        hundredMap = getResultMap(standardArray, taxRate100Array);
    }

    /**
     * This is initialised after the static block, so code in that block cannot log through it.
     */
    private static Log LOGGER = LogFactory.getLog(ExcelHelper.class);

    @SuppressWarnings("squid:S1133")
    @SdkDeprecated
    public static boolean isExcelFile(String suffix) {
        // Matches the suffix exactly, dot included, so mixed-case forms such as ".Xlsx" return
        // false.
        return Lists.newArrayList(".xlsx", ".XLSX", ".xls", ".XLS").contains(suffix);

    }

    /**
     * 模板下载
     */
    public static void downloadTemplate(AbstractFormPlugin formPlugin, String templateDir, String templateName) {

        // A template path configured in bdm_excel_config takes priority. Only when none is found
        // is the bundled resource under templateDir served instead.
        String path = getCustomTemplate(templateDir, templateName);
        if (StringUtils.isNotBlank(path)) {
            formPlugin.getView().openUrl(UrlService.getAttachmentFullUrl(path));
        } else {
            try (InputStream inStream = formPlugin.getClass().getClassLoader().getResourceAsStream(templateDir + '/' + templateName)) {
                // The bundled file is copied into the temporary file cache so the view can open it
                // by URL. 5000 is passed as the cache timeout, as in getErrFileUrl.
                String urls = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(templateName, inStream, 5000);
                formPlugin.getView().openUrl(urls);
            } catch (IOException e) {
                LOGGER.error("downloadTemplateFail:" + e.getMessage(), e);
                // An I/O failure is logged with its stack trace and shown to the user as a
                // business exception carrying the original message.
                throw new KDBizException(String.format(ResManager.loadKDString("下载失败：%s","ExcelHelper_13",IMC_BDM_COMMON,new Object[0]), e.getMessage()));
            }
        }
    }

    /**
     * Opens an attachment path directly, without consulting bdm_excel_config.
     */
    public static void downloadTemplate(AbstractFormPlugin formPlugin, String path) {
        formPlugin.getView().openUrl(UrlService.getAttachmentFullUrl(path));
    }

    public static String getCustomTemplate(String templateDir, String templateName) {
        // Reads only template_path from one enabled config whose template_type matches. Returns
        // null when no config row exists.
        DynamicObject object = QueryServiceHelper.queryOne("bdm_excel_config", "template_path", getCustomQFilter(templateDir, templateName).toArray());
        if (object != null) {
            return object.getString("template_path");
        }

        return null;
    }

    /**
     * Builds one FileField per config detail row, keyed by its field code. Rows without a code are
     * skipped, and a repeated code keeps the last row read. Every field built here is marked as an
     * ISV field, which readTemplate and getIsvFieldList rely on.
     */
    private static Map<String, FileField> getCustomFileField(String templateDir, String templateName) {
        Map<String, FileField> fieldMap = new HashMap<>(4);
        DynamicObjectCollection collect = QueryServiceHelper.query("bdm_excel_config", "item.fieldcode,item.fieldname,item.fieldorder,item.required,item.maxlength,item.regex,item.defaultvalue,item.containscontent,item.regexerrormsg,item.checktitle"
            , getCustomQFilter(templateDir, templateName).toArray());
        for (DynamicObject obj : collect) {
            FileField field = new FileField();
            field.setFieldCode(obj.getString("item.fieldcode"));
            if (StringUtils.isEmpty(field.getFieldCode())) {
                continue;
            }
            field.setFieldName(obj.getString("item.fieldname"));
            field.setFieldOrder(obj.getString("item.fieldorder"));
            field.setRequired(obj.getBoolean("item.required"));
            field.setMaxLength(obj.getInt("item.maxlength"));
            field.setRegex(obj.getString("item.regex"));
            field.setRegexErrorMsg(obj.getString("item.regexerrormsg"));
            field.setContainsContent(obj.getString("item.containscontent"));
            field.setCheckTitle(obj.getBoolean("item.checktitle"));
            field.setDefaultValue(obj.getString("item.defaultvalue"));
            field.setIsIsv(Boolean.TRUE);
            fieldMap.put(field.getFieldCode(), field);
        }

        return fieldMap;
    }

    private static QFilter getCustomQFilter(String templateDir, String templateName) {
        // The extension is dropped so that "invoice.xlsx" and "invoice" select the same config.
        // The indx > 0 test leaves a name whose only dot is its first character untouched. For
        // example, dir "tpl" with "invoice.xlsx" gives the key "tpl|invoice".
        int indx = templateName.lastIndexOf('.');
        if (indx > 0) {
            templateName = templateName.substring(0, indx);
        }

        // Only config records whose status equals "1" are considered.
        return new QFilter("template_type", "=", templateDir + '|' + templateName)
            .and("status", "=", ("1"));
    }

    /**
     * Returns the ISV-flagged fields in the map's iteration order.
     */
    public static List<FileField> getIsvFieldList(Map<String, FileField> fieldMap) {
        List<FileField> list = new ArrayList<>(fieldMap.size());
        for (Map.Entry<String, FileField> entry : fieldMap.entrySet()) {
            if (entry.getValue().getIsIsv()) {
                list.add(entry.getValue());
            }
        }

        return list;
    }

    /**
     * Copies the ISV field values of one parsed Excel row (excelvalMap, keyed by field code) onto
     * object. Each value is converted by the type of the matching entity property. valCache can be
     * reused across calls so that a base-data value found once is not looked up again.
     */
    @SuppressWarnings("squid:S135")
    public static void setIsvField(DynamicObject object, Map<String, Object> excelvalMap, MainEntityType mainEntityType, List<FileField> fieldlist, Map<String, Object> valCache) {
        if (fieldlist == null || fieldlist.isEmpty()) {
            return;
        }

        for (FileField field : fieldlist) {
            Object excelVal = excelvalMap.get(field.getFieldCode());
            // Fields absent from the row leave the object unchanged.
            if (excelVal == null) {
                continue;
            }

            String fieldCode = field.getFieldCode();
            // A code such as "customer.number" targets property "customer" and looks up its base
            // data by the "number" field. A code without a dot targets the property of that name
            // and looks up by id.
            int index = fieldCode.indexOf('.');
            String filterField = null;
            if (index > 0) {
                filterField = fieldCode.substring(index + 1);
                fieldCode = fieldCode.substring(0, index);
            }

            // The cache key is the full field code joined with the cell text, e.g.
            // "customer.number" + "C001". Only base-data results are stored, so other property
            // types are converted again on every call.
            Object exitsVal = valCache.get(field.getFieldCode() + excelVal);
            if (exitsVal != null) {
                object.set(fieldCode, exitsVal);
                continue;
            }

            DynamicProperty property = mainEntityType.getProperty(fieldCode);
            if (property instanceof BasedataProp) {
                BasedataProp basedataProp = (BasedataProp) property;
                String baseentity = basedataProp.getBaseEntityId();
                Object filterVal = excelVal.toString();
                // Without a lookup field, the cell text is treated as a primary key and converted
                // to a decimal before filtering on id.
                if (filterField == null) {
                    filterField = "id";
                    filterVal = BigDecimalUtil.transDecimal(excelVal);
                }

                DynamicObject baseobject = BusinessDataServiceHelper.loadSingleFromCache(baseentity, new QFilter(filterField, "=", filterVal).toArray());
                // When no base data matches, the property keeps its value and nothing is cached,
                // so the same text is queried again next time.
                if (baseobject != null) {
                    object.set(fieldCode, baseobject.getPkValue());
                    valCache.put(field.getFieldCode() + excelVal, baseobject.getPkValue());
                }

            } else if (property instanceof ComboProp) {
                ComboProp comboProp = (ComboProp) property;
                List<ValueMapItem> comboitem = comboProp.getComboItems();
                if (comboitem != null) {
                    // Combo values are matched on the display name in the current locale, not on
                    // the stored value. The first matching item wins, and an unmatched name leaves
                    // the property unchanged.
                    for (ValueMapItem item : comboitem) {
                        if (item.getName() != null && item.getName().getLocaleValue().equals(excelVal.toString())) {
                            object.set(fieldCode, item.getValue());
                            break;
                        }
                    }
                }
            } else if (property instanceof BooleanProp) {
                // containsContent lists texts separated by "~~~". Only a cell equal to the first
                // entry sets true and any other text sets false. With no list configured, the
                // property is left alone.
                if (StringUtils.isNotEmpty(field.getContainsContent())) {
                    String[] vals = field.getContainsContent().split("~~~");
                    if (excelVal.equals(vals[0])) {
                        object.set(fieldCode, Boolean.TRUE);
                    } else {
                        object.set(fieldCode, Boolean.FALSE);
                    }
                }
            } else if (property instanceof DateTimeProp) {
                // fastjson's TypeUtils parses the text into a Date.
                object.set(fieldCode, TypeUtils.castToDate(excelVal.toString()));
            } else if (property instanceof DecimalProp) {
                object.set(fieldCode, BigDecimalUtil.transDecimal(excelVal));
            } else if (property != null) {
                object.set(fieldCode, excelVal.toString());
            }
        }

    }

    @SdkDeprecated
    public static List<FileField> readTemplate(String templateDir, String templateName) {
        // Loads field definitions from a JSON array resource via the thread context class loader.
        // If the resource is absent or unreadable, the list stays empty and only configured fields
        // remain.
        List<FileField> fields = new ArrayList<>();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        try (InputStream inStream = classLoader.getResourceAsStream(templateDir + '/' + templateName)) {
            if (inStream != null) {
                String content = IOUtils.toString(inStream, "utf-8");
                fields = JSONObject.parseArray(content, FileField.class);
            }
        } catch (IOException e) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error(e);
            }
        }

        // Configured fields replace bundled ones with the same code in place, keeping the bundled
        // order, and are removed from customField as they are used. The leftovers are new columns
        // and are appended at the end.
        Map<String, FileField> customField = getCustomFileField(templateDir, templateName);
        if (!customField.isEmpty()) {
            for (int i = 0; i < fields.size(); i++) {
                FileField field = fields.get(i);
                FileField custom = customField.get(field.getFieldCode());
                if (custom != null) {
                    fields.set(i, custom);
                    customField.remove(field.getFieldCode());
                }
            }

            for (Map.Entry<String, FileField> entry : customField.entrySet()) {
                FileField field = entry.getValue();
                field.setIsIsv(Boolean.TRUE);
                fields.add(field);
            }
        }
        // Every field must carry a fieldOrder of column letters here, since its length is read
        // directly. The letters become the 1-based colIndex, e.g. "C" gives 3.
        fields.forEach(f -> f.setColIndex(excelColStrToNum(f.getFieldOrder(), f.getFieldOrder().length())));

        return fields;
    }

    @SuppressWarnings("squid:S1186")
    public static void setIsvField(DynamicObject[] collect, List<FileField> fields) {

    }

    /**
     * 显示文件
     */
    public static void setUploadView(UploadEvent evt, IFormView view, IDataModel model) {
        // Only the first uploaded URL is shown. The file name is the part after the last '/', and
        // the upload panel is swapped for the file panel.
        Object[] urls = evt.getUrls();
        if (urls.length > 0) {
            String url = (String) urls[0];
            view.setVisible(Boolean.TRUE, UPLOAD_FILEPANEL);
            view.setVisible(Boolean.FALSE, UPLOAD_PANEL);
            model.setValue(UPLOAD_FILENAME, url.substring(url.lastIndexOf('/') + 1));
            model.setValue(UPLOAD_FILEPATH, url);
        }
    }

    @SdkDeprecated
    public static List<Map<String, Object>> doParse(Workbook workbook, List<FileField> fields, int starRow, boolean errorContinue, Map<String, String> errMap) {
        // Parses only the first sheet of the workbook.
        Sheet sheet = workbook.getSheetAt(0);
        if (null == sheet) {
            return new LinkedList<>();
        }
        return doParse(sheet, fields, starRow, errorContinue, errMap);
    }

    @SdkDeprecated
    public static List<Map<String, Object>> doParse(Sheet sheet, List<FileField> fields, int starRow, boolean errorContinue, Map<String, String> errMap) {
        // Scans rows from starRow up to and including the last row number. Null rows and rows
        // whose cells are all blank are skipped, and a row that parseRows rejects with null is
        // left out.
        List<Map<String, Object>> list = new LinkedList<>();
        int rowNum = sheet.getLastRowNum();
        for (int i = starRow; i <= rowNum; i++) {
            Row dataRow = sheet.getRow(i);
            if (isRowNotEmpty(dataRow) && dataRow.getPhysicalNumberOfCells() > 0) {
                Map<String, Object> row = parseRows(dataRow, fields, errorContinue, errMap);
                if (null != row) {
                    list.add(row);
                }
            }
        }
        return list;
    }


    /**
     * Unlike doParse, every non-null row is returned, blank ones included. Each row is checked
     * cell by cell against the field bound to that column, and failures are also written into the
     * sheet itself.
     */
    public static List<RowValue> doParseAndWriteError(final Sheet sheet, final List<FileField> fileFieldList, int starRow,
                                            Map<String, String> errMap) {

        List<RowValue> list = new ArrayList<>(32);
        Map<Integer, FileField> fieldConfigMap = new HashMap<>(fileFieldList.size());
        // key: colNum of cell from 0
        fileFieldList.forEach(field -> fieldConfigMap.put(field.getColIndex() - 1, field));

        int rowNum = sheet.getLastRowNum();
        for (int i = starRow; i <= rowNum; i++) {
            Row dataRow = sheet.getRow(i);
            if (dataRow != null) {
                list.add(getRowValue(dataRow, fieldConfigMap, errMap));
            }
        }

        return list;
    }

    @SuppressWarnings("all")
    private static RowValue getRowValue(final Row dataRow, Map<Integer, FileField> fieldConfigMap, Map<String, String> errMap) {
        // Builds a RowValue holding one CellValue per configured column whose cell exists in the
        // row. Cells in unconfigured columns are read but dropped. Only length, regex and
        // allowed-value checks are done here, not required checks.
        RowValue rowValue = new RowValue();
        rowValue.setRowIndex(dataRow.getRowNum());
        rowValue.setSheetName(dataRow.getSheet().getSheetName());

        List<CellValue> cellList = new ArrayList<>(32);
        // cellIterator visits only cells that exist, so a configured column with no cell at all
        // yields no CellValue and no error.
        Iterator<Cell> cellIt = dataRow.cellIterator();
        boolean rowRight = true;
        StringBuilder rowError = new StringBuilder();
        while (cellIt.hasNext()) {
            Cell cell = cellIt.next();

            if (cell == null) {
                continue;
            }

            String cellVal = getStringValueFromCell(cell);

            CellValue cellValue = new CellValue(dataRow.getRowNum(), cell.getColumnIndex(), cellVal);
            FileField config = fieldConfigMap.get(cell.getColumnIndex());
            if (config != null) {

                //设置空值且字段有默认值，设置默认值
                if (StringUtils.isBlank(cellVal) && StringUtils.isNotBlank(config.getDefaultValue())) {
                    // Only the value carried by CellValue is replaced. The checks below still test
                    // the original blank text, so a default is never validated here.
                    cellValue.setFieldValue(config.getDefaultValue());
                }

                cellValue.setFieldCode(config.getFieldCode());
                cellValue.setFieldName(config.getFieldName());
                StringBuilder sb = new StringBuilder();
                boolean right = true;
                // 是否按GBK字节计算长度由配置【gbkLength】决定
                if (config.getMaxLength() != null) {
                    // With gbkLength set, a limit of 10 rejects six Chinese characters (measured
                    // as 12, per the message that one takes two bytes) but accepts six ASCII
                    // letters (6).
                    cellVal = cellVal == null ? "" : cellVal;
                    int length = config.getGbkLength() ? GBKUtils.getGBKLength(cellVal).intValue() : cellVal.length();
                    if (length > config.getMaxLength()) {
                        right = false;
                        String msg = null;
                        if(config.getGbkLength()){
                            msg = String.format(ResManager.loadKDString("%1$s长度不能大于%2$s,一个汉字占两个字节", "ExcelHelper_17", IMC_BDM_COMMON), config.getFieldName(), config.getMaxLength());
                        }
                        else{
                            msg = String.format(ResManager.loadKDString("%1$s长度不能大于%2$s", "ExcelHelper_18", IMC_BDM_COMMON), config.getFieldName(), config.getMaxLength());
                        }
                        sb.append(msg);
                        setErrorMessage(dataRow, config, msg, errMap);
                    }
                }
                // The pattern must match the whole trimmed value, since Pattern.matches anchors at
                // both ends. Blank values are never tested.
                if (StringUtils.isNotBlank(config.getRegex()) && StringUtils.isNotBlank(cellVal) && !Pattern.matches(config.getRegex(), cellVal.trim())) {
                    if (!right) {
                        sb.append(';');
                    }
                    right = false;
                    sb.append(StringUtils.isNotBlank(config.getRegexErrorMsg()) ? config.getRegexErrorMsg() : ResManager.loadKDString("数据格式错误","ExcelHelper_19",IMC_BDM_COMMON,new Object[0]));
                    setErrorMessage(dataRow, config, StringUtils.isNotBlank(config.getRegexErrorMsg()) ? config.getRegexErrorMsg() : ResManager.loadKDString("数据格式错误","ExcelHelper_19",IMC_BDM_COMMON,new Object[0]), errMap);
                }
                // The cell must equal one of the "~~~"-separated entries exactly, without trimming
                // or case folding.
                if (StringUtils.isNotBlank(config.getContainsContent()) && StringUtils.isNotBlank(cellVal)) {
                    List<String> arr = Arrays.asList(config.getContainsContent().split("~~~"));
                    if (!arr.contains(cellVal)) {
                        if (!right) {
                            sb.append(';');
                        }
                        right = false;
                        sb.append(String.format(ResManager.loadKDString("%s内容填写错误","ExcelHelper_20",IMC_BDM_COMMON,new Object[0]), config.getFieldName()));
                        setErrorMessage(dataRow, config, String.format(ResManager.loadKDString("%s内容填写错误","ExcelHelper_20",IMC_BDM_COMMON,new Object[0]), config.getFieldName()), errMap);
                    }
                }
                // Messages for one cell are joined with ';' in sb, and each failed check also
                // records its own errMap entry. A later failure on the same cell therefore
                // replaces the earlier errMap message under the same key.
                cellValue.setRight(right);

                if (!right) {
                    cellValue.setErrorMsg(sb.toString());
                    // Cell messages are appended to the row message one after another, with no
                    // separator between cells.
                    rowError.append(sb);
                    rowRight = false;
                }

                cellList.add(cellValue);

            }

        }

        if (!rowRight) {
            rowValue.setErrorMsg(rowError.toString());
            rowValue.setRight(rowRight);
            // The combined message goes into a new cell at getLastCellNum, which is one past the
            // last index. The written-back sheet thus shows the row's errors at its right end
            // without overwriting data.
            short lastCell = dataRow.getLastCellNum();
            Cell newCell = dataRow.createCell(lastCell);
            newCell.setCellValue(rowError.toString());
        }
        rowValue.setCellList(cellList);
        return rowValue;
    }


    /**
     * Returns true at the first cell that exists and is not BLANK. A null row, a row without cells
     * or a row of blank cells gives false. A cell holding an empty string has type STRING and so
     * counts as not empty.
     */
    public static boolean isRowNotEmpty(Row row) {
        if (row == null) {
            return false;
        }
        for (int c = row.getFirstCellNum(); c < row.getLastCellNum(); c++) {
            Cell cell = row.getCell(c);
            if (cell != null && cell.getCellType() != CellType.BLANK) {
                return true;
            }
        }

        return false;
    }

    @SuppressWarnings("squid:S1141")
    private static Map<String, Object> parseRows(Row dataRow, List<FileField> fields, boolean errorContinue, Map<String, String> errMap) {
        // The result holds the field values keyed by field code, plus "row" holding the POI row
        // and "flag" telling whether every check passed.
        Map<String, Object> map = new HashMap<>(fields.size(), 1.0f);
        map.put("row", dataRow);
        boolean flag = true;
        String rowType = "";
        try {
            int index;
            String value;
            for (FileField field : fields) {
                try {
                    // colIndex is 1-based, so a field in column "A" reads cell 0. A missing cell
                    // reads as "".
                    index = field.getColIndex() - 1;
                    value = getStringValueFromCell(dataRow.getCell(index));
                    // The text of zero-based column 12 is kept as rowType. It only affects fields
                    // handled after that column's field in list order.
                    if (index == 12) {
                        rowType = value;
                    }
                    if (StringUtils.isBlank(value) && StringUtils.isNotBlank(field.getDefaultValue())) {
                        value = field.getDefaultValue();
                    }

                    map.put(field.getFieldCode(), value);

                    // A blank required value is an error, except for the field named "金额" when
                    // rowType is "整单折扣". Because this is an if/else-if, a value already reported
                    // as missing is not length-checked.
                    if (field.getRequired() && StringUtils.isBlank(value) && !("整单折扣".equals(rowType) && "金额".equals(field.getFieldName()))) {
                        setErrorMessage(dataRow, field, String.format(ResManager.loadKDString("%s不能为空","ExcelHelper_21",IMC_BDM_COMMON,new Object[0]), field.getFieldName()), errMap);
                        flag = false;
                    } else if (field.getMaxLength() != null) {
                        value = value == null ? "" : value;
                        int length = field.getGbkLength() ? GBKUtils.getGBKLength(value).intValue() : value.length();
                        if (length > field.getMaxLength()) {
                            flag = false;
                            String msg = null;
                            if(field.getGbkLength()){
                                msg = String.format(ResManager.loadKDString("%1$s长度不能大于%2$s,一个汉字占两个字节","ExcelHelper_17",IMC_BDM_COMMON,new Object[0]), field.getFieldName(), field.getMaxLength());
                            }
                            else{
                                msg = String.format(ResManager.loadKDString("%1$s长度不能大于%2$s","ExcelHelper_18",IMC_BDM_COMMON,new Object[0]), field.getFieldName(), field.getMaxLength());
                            }
                            setErrorMessage(dataRow, field, msg, errMap);
                        }
                    }
                    // Regex and allowed-value checks run on the value after any default was
                    // applied, so a default must itself satisfy them.
                    if (StringUtils.isNotBlank(field.getRegex()) && StringUtils.isNotBlank(value) && !Pattern.matches(field.getRegex(), value.trim())) {
                        setErrorMessage(dataRow, field, StringUtils.isNotBlank(field.getRegexErrorMsg()) ? field.getRegexErrorMsg() : ResManager.loadKDString("数据格式错误","ExcelHelper_19",IMC_BDM_COMMON,new Object[0]), errMap);
                        flag = false;
                    }
                    if (StringUtils.isNotBlank(field.getContainsContent()) && StringUtils.isNotBlank(value)) {
                        List<String> arr = Arrays.asList(field.getContainsContent().split("~~~"));
                        if (!arr.contains(value)) {
                            setErrorMessage(dataRow, field, String.format(ResManager.loadKDString("%s内容填写错误","ExcelHelper_20",IMC_BDM_COMMON,new Object[0]), field.getFieldName()), errMap);
                            flag = false;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // Catches an IllegalArgumentException from reading or checking this field,
                    // such as a PatternSyntaxException from a malformed regex. The field is
                    // reported as wrongly typed and the loop moves on to the next field.
                    setErrorMessage(dataRow, field, String.format(ResManager.loadKDString("%s对应数据类型不正确","ExcelHelper_22",IMC_BDM_COMMON,new Object[0]), field.getFieldName()), errMap);
                    flag = false;
                }

            }
        } catch (Exception e) {
            // Any other exception stops the loop for this row. It is only logged, and flag keeps
            // whatever value it had reached.
            LOGGER.error(e);
        }

        map.put("flag", flag ? Boolean.TRUE : Boolean.FALSE);
        // With errorContinue the row is returned even when invalid, so the caller must read
        // "flag". Otherwise an invalid row yields null.
        return errorContinue ? map : (flag ? map : null);
    }

    @SdkDeprecated
    public synchronized static void setErrorMessage(Row dataRow, FileField field, String errorMsg, Map<String, String> errMap) {
        // Row numbers are shown 1-based and padded to two digits below 10. For example, POI row 4
        // becomes "05" and row 9 becomes "10", so keys for rows 1 to 99 sort by row under string
        // ordering.
        String rowIndex = (dataRow.getRowNum() < 9 ? "0" + (dataRow.getRowNum() + 1) : (dataRow.getRowNum() + 1) + "");
        // Without a field, only a row-level entry is recorded and no cell is marked.
        if (field == null) {
            errMap.put(String.format(ResManager.loadKDString("工作表 %1$s第%2$s行没有对应列","ExcelHelper_14",IMC_BDM_COMMON,new Object[0]), dataRow.getSheet().getSheetName(), rowIndex), errorMsg);
            return;
        }
        int index = field.getColIndex() - 1;
        // The cell is looked up by its 0-based index; setCellErrorComment creates it when absent,
        // so the comment can always be attached.
        setCellErrorComment(dataRow.getCell(index), errorMsg, dataRow, index);


        if (errMap != null) {
            // The key names sheet, row and column letters, e.g. colIndex 28 gives "AB". A second
            // error on the same cell replaces the first message.
            errMap.put(String.format(ResManager.loadKDString("工作表 %1$s第%2$s行%3$s列","ExcelHelper_15", IMC_BDM_COMMON,new Object[0]), dataRow.getSheet().getSheetName(), rowIndex, excelColIndexToStr(field.getColIndex())), errorMsg);
        }
    }

    /**
     * Marks every cell from startIndex inclusive to endIndex exclusive with the same comment.
     * Records one errMap entry whose column part is the caller-given rowName instead of a column
     * letter.
     */
    public synchronized static void setEpRepeatErrorMessage(Row dataRow, String errorMsg, Map<String, String> errMap, int startIndex, int endIndex, String rowName) {
        String rowIndex = (dataRow.getRowNum() < 9 ? "0" + (dataRow.getRowNum() + 1) : (dataRow.getRowNum() + 1) + "");
        for (int i = startIndex; i < endIndex; i++) {
            setCellErrorComment(dataRow.getCell(i), errorMsg, dataRow, i);
        }
        if (errMap != null) {
            errMap.put(String.format(ResManager.loadKDString("工作表 %1$s第%2$s行%3$s列","ExcelHelper_15",IMC_BDM_COMMON,new Object[0]), dataRow.getSheet().getSheetName(), rowIndex, rowName), errorMsg);
        }
    }


    /**
     * Converts column letters to a 1-based number, reading them as base 26 with A=1. From the
     * rightmost letter, "AB" gives 2*1 + 1*26 = 28. Letters are expected in upper case, and length
     * bounds how many characters are read.
     */
    private static int excelColStrToNum(String colStr, int length) {
        int result = 0;

        for (int i = 0; i < length; i++) {
            char ch = colStr.charAt(length - i - 1);
            int num = ch - 'A' + 1;
            num *= Math.pow(26, i);
            result += num;
        }

        return result;
    }

    /**
     * @param columnIndex
     * @description 将指定的自然数转换为“Excel列编码形式”
     */
    @SuppressWarnings("squid:S127")
    public static String excelColIndexToStr(int columnIndex) {
        // Zero or negative input has no column name and returns null.
        if (columnIndex <= 0) {
            return null;
        }
        StringBuilder columnStr = new StringBuilder();
        // Switches to a 0-based value so that 'A' corresponds to remainder 0.
        columnIndex--;
        do {
            // From the second letter on, one more is subtracted because this numbering has no zero
            // digit. Trace for 28: 27 gives 'B' and leaves 1, then 1-1=0 gives 'A', producing
            // "AB". Input 27 gives "AA" and 26 gives "Z".
            if (columnStr.length() > 0) {
                columnIndex--;
            }
            columnStr.insert(0, (char) (columnIndex % 26 + (int) 'A'));
            columnIndex = (columnIndex - columnIndex % 26) / 26;
        } while (columnIndex > 0);
        return columnStr.toString();
    }


    public static String getStringValueFromCell(Cell cell) {
        if (null == cell) {
            return "";
        }
        // Dates are formatted as yyyy-MM-dd. A new formatter per call means no SimpleDateFormat
        // instance, which is not thread-safe, is shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        CellType cellType = cell.getCellType();
        switch (cellType) {
            case STRING:
                // Text cells are trimmed, and booleans become "true" or "false".
                return cell.getStringCellValue().trim();
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue()).trim();
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    return sdf.format(cell.getDateCellValue());
                } else {
                    // The double passes through its decimal string into BigDecimal and loses
                    // trailing zeros. So 13.0 reads as "13", 0.50 as "0.5", and 1.5E7 as
                    // "15000000" rather than scientific notation.
                    String cellValue = new BigDecimal(String.valueOf(cell.getNumericCellValue())).stripTrailingZeros().toPlainString();
                    return cellValue.trim();
                }
            // A formula is first read as its cached number, shown unformatted such as "3.0". For a
            // formula with a text result POI throws IllegalStateException, and the text is
            // returned instead, untrimmed.
            case FORMULA:
                try {
                    return String.valueOf(cell.getNumericCellValue());
                } catch (IllegalStateException e) {
                    return String.valueOf(cell.getRichStringCellValue());
                }
            default:
                // Other types, BLANK among them, are read as text, and POI returns "" for a blank
                // cell.
                return cell.getStringCellValue().trim();
        }
    }

    /**
     * @param cell        单元格对象
     * @param errorMsg 批注内容
     * @description 设置单元格批注信息
     */
    public static void setCellErrorComment(Cell cell, String errorMsg, Row row, int index) {
        // Gives the cell a new style filled solid red, creating the cell first if the row lacks
        // it. Any existing comment is swapped for one holding errorMsg, so only the latest message
        // stays on the cell.
        Sheet sheet = row.getSheet();
//        1.设置单元格颜色
        CellStyle style = sheet.getWorkbook().createCellStyle();
        style.setFillForegroundColor(IndexedColors.RED1.getIndex());
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        cell = cell == null ? row.createCell(index) : cell;
        cell.setCellStyle(style);
        Comment cellComment = cell.getCellComment();
        if (null != cellComment) {
            cell.removeCellComment();
        }

//        2.设置批注
        cell.setCellComment(createCellComment(sheet, errorMsg));
    }

    /**
     * @param sheet   表格对象
     * @param content 内容
     * @description 创建单元格批注
     */
    private static Comment createCellComment(Sheet sheet, String content) {
        // The comment is created through the sheet's drawing patriarch with a default client
        // anchor, and its text is set as a rich text string.
        CreationHelper factory = sheet.getWorkbook().getCreationHelper();
        Drawing<?> drawing = sheet.createDrawingPatriarch();
        Comment comment = drawing.createCellComment(factory.createClientAnchor());
        RichTextString richText = factory.createRichTextString(content);
        comment.setString(richText);
        return comment;
    }

    @SuppressWarnings("squid:S1141")
    @SdkDeprecated
    public static String getErrorExcelFileName(String filepath, String suffix) {
        StringBuilder result = new StringBuilder();
        // Takes the name between the last '/' and the last '.', then appends the localized
        // error-info text and suffix. For example, "a/b/data.xlsx" with ".xlsx" starts with "data"
        // and ends with ".xlsx". The path must contain a '.' after its last '/'.
        String fileName = filepath.substring(filepath.lastIndexOf('/') + 1, filepath.lastIndexOf('.'));
        result.append(fileName).append(ResManager.loadKDString("-错误信息","ExcelHelper_23",IMC_BDM_COMMON,new Object[0])).append(suffix);
        return result.toString();
    }

    @SuppressWarnings("all")
    @SdkDeprecated
    public static List<FileField> getFileFields(Row titleRow, List<FileField> fileFieldList){
        // Binds template fields to the columns where their header text appears and returns them in
        // sheet column order. Fields whose header is not found are left out. The FileField objects
        // passed in are updated in place.
        List<FileField> fileFields = Lists.newArrayListWithCapacity(fileFieldList.size());
        // Fields are looked up by display name, and when two share a name the later one wins.
        Map<String, FileField> EXCEL_FIELD_MAP = fileFieldList.stream().collect(Collectors.toMap(FileField::getFieldName, v -> v, (v1, v2) -> v2));
        // Runs up to getLastCellNum inclusive, which is one past the last cell index. That extra
        // position has no cell and reads as "".
        for (int i = 0; i <= titleRow.getLastCellNum(); i++) {
            Cell cell = titleRow.getCell(i);
            // All asterisks are stripped before matching, so "*Amount" matches a field named
            // "Amount".
            String titleName = getStringValueFromCell(cell).replace("*","");
            if (cell != null) {
                Comment cellComment = cell.getCellComment();
                if(cellComment != null){
                    RichTextString richTextString = cellComment.getString();
                    if(richTextString != null){
                        // 批注包含表头名时以批注作为字段名
                        String commentName = richTextString.getString();
                        // When the header cell has a comment containing the header text, the whole
                        // comment becomes the lookup name. For example, header "Rate" with comment
                        // "Tax Rate" looks up "Tax Rate".
                        if(commentName.contains(titleName)) {
                            titleName = commentName;
                        }
                    }
                }
            }
            FileField fileField = EXCEL_FIELD_MAP.get(titleName);
            if(null != fileField){
                // colIndex becomes 1-based and fieldOrder is rewritten to match, e.g. cell 2 gives
                // colIndex 3 and "C".
                fileField.setColIndex(i+1);// 列下标从1开始
                fileField.setFieldOrder(excelColIndexToStr(fileField.getColIndex()));
                fileFields.add(fileField);
            }
        }

        /**
         * 校验必有头是否缺失
         */
        checkMustTitle(titleRow, fileFieldList.stream().filter(FileField::getCheckTitle).map(FileField::getFieldName).collect(Collectors.toList()));

        return fileFields;
    }

    /**
     * mustList is changed in place and throws when any required header is absent. For example,
     * required [A, B] against headers [A, C] retains [A], leaves [B], and fails naming B. Matching
     * uses header text with asterisks removed, not the comment names used in getFileFields.
     */
    private static void checkMustTitle(final Row titleRow, List<String> mustList) {
        // 处理了星号后的表头
        List<String> titleCellList = replaceAsterisk(titleRow);

        titleCellList.retainAll(mustList);

        mustList.removeAll(titleCellList);

        if (!CollectionUtils.isEmpty(mustList)) {
            throw new KDBizException(String.format(ResManager.loadKDString("导入失败，%s项缺失，请重新下载模板", "ExcelHelper_16", IMC_BDM_COMMON, new Object[0]),
                    ArrayUtils.toString(mustList, ",")));
        }
    }

    /**
     * Returns the text of every header cell from index 0 to the last cell with all '*' removed.
     * Missing cells give "".
     */
    public static List<String> replaceAsterisk(final Row titleRow) {
        List<String> titleCellList = new ArrayList<>(titleRow.getPhysicalNumberOfCells());
        for (int i = 0; i < titleRow.getLastCellNum(); i++) {
            titleCellList.add(getStringValueFromCell(titleRow.getCell(i)).replace("*", ""));
        }
        return titleCellList;
    }


    @SuppressWarnings("all")
    @SdkDeprecated
    public static void showErrorResult(Workbook workbook,
                                int dataNum,
                                int successSize,
                                Map<String, String> errMap,
                                String errFileName,
                                AbstractFormPlugin formPlugin,
                                String callbackKey,
                                String formId){

        // failline is derived as dataNum - successSize, e.g. 10 rows with 7 successes report 3
        // failures. The workbook with its marked cells is uploaded first so the dialog receives
        // its download URL.
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("totalline", dataNum);
        customParams.put("successline", successSize);
        customParams.put("failline", dataNum - successSize);
        customParams.put("url", getErrFileUrl(workbook, errFileName));
        customParams.put("errMap", errMap);
        ViewUtil.openDialog(formPlugin, customParams, formId, callbackKey);
    }


    /**
     * Copies the entries into a LinkedHashMap in ascending String order of key. Because keys
     * compare as text, the two-digit row padding from setErrorMessage decides how row numbers
     * sort.
     */
    public static LinkedHashMap<String, String> mapOrderByKey(Map<String, String> map){
        Set<Map.Entry<String, String>> set = map.entrySet();
        List<Map.Entry<String, String>> list = new ArrayList<>(set);
        // 根据key的值正序排序
        list.sort((o1, o2) -> {
            String key01 = o1.getKey();
            String key02 = o2.getKey();
            return key01.compareTo(key02);
        });
        LinkedHashMap<String, String> result = new LinkedHashMap<>(map.size());
        // 排序后，利用循环加入新的map集合中
        for (Map.Entry<String, String> en : list) {
            result.put(en.getKey(), en.getValue());
        }
        return result;
    }


    /**
     * Writes the workbook into memory and stores it in the temporary file cache under errFileName.
     * Any failure yields an empty URL rather than an exception.
     */
    private static String getErrFileUrl(Workbook workbook, String errFileName) {
        InputStream in = null;
        String url;
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            workbook.write(out);
            byte[] bookByteAry = out.toByteArray();
            in = new ByteArrayInputStream(bookByteAry);
            url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(errFileName, in, 5000);
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // 忽略关闭异常
                }
            }
        }
        return url;
    }

    /**
     * True when the text is one of the accepted spellings in any of the three maps, e.g. "0.13",
     * "13%" or "13".
     */
    public static boolean isNormalTaxRate(String uploadTaxRate) {
        if (normalMap.containsKey(uploadTaxRate)) {
            return true;
        }
        if (percentMap.containsKey(uploadTaxRate)) {
            return true;
        }
        return hundredMap.containsKey(uploadTaxRate);
    }

    /**
     * Returns the standard spelling, trying the decimal form, then the whole-number form, then the
     * percent form. "13" gives "0.13", "0.1" gives "0.10", and unknown text gives null. "0" is
     * found in the decimal map first and gives "0".
     */
    public static String getDBTaxRate(String uploadTaxRate) {
        String taxRate = normalMap.get(uploadTaxRate);
        if (taxRate != null) {
            return taxRate;
        }
        taxRate = hundredMap.get(uploadTaxRate);
        if (taxRate != null) {
            return taxRate;
        }
        taxRate = percentMap.get(uploadTaxRate);
        if (taxRate != null) {
            return taxRate;
        }
        return null;
    }


    /**
     * Pairs entries by position, so standardArray must be at least as long as otherArray. A
     * repeated key keeps the later pairing.
     */
    private static Map<String, String> getResultMap(String[] standardArray, String[] otherArray) {
        Map<String, String> resultMap = new HashMap<>();
        for (int i = 0; i < otherArray.length; i++) {
            resultMap.put(otherArray[i], standardArray[i]);
        }
        return resultMap;
    }

    /**
     * 解析excel明细折扣率
     * 支持0开头的两位小数或1~100的百分整数，其余格式视为非法
     * 2处理为0.02
     */
    public static String parseExcelDiscountRate(String discountRate) {
        // Blank input and "0" both mean no discount and give null.
        if (StringUtils.isBlank(discountRate)) {
            return null;
        }
        //值为0时不返回折扣率
        if ("0".equals(discountRate)) {
            return null;
        }
        //判断字符串是否为0开头的小数形式
        boolean isPointNum = discountRate.matches("[+]?[0]+(\\.[0-9]{1,2})?");
        if (isPointNum) {
            return discountRate;
        }

        // Whole percentages are scaled to fractions with two decimals: "100" gives "1" and "15"
        // gives "0.15". Anything else, such as "150", "1.5" or "0.125", gives null.
        if ("100".equals(discountRate)) {
            return "1";
        } else {
            if (checkNumber(discountRate)) {
                return new BigDecimal(discountRate).divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP).toPlainString();
            }
        }
        return null;
    }

    /**
     * Accepts one or two digits without a leading zero, e.g. "7" or "42" but not "07". An empty
     * string passes, but the blank check in parseExcelDiscountRate keeps it from arriving.
     */
    private static boolean checkNumber(String str) {
        if (str.length() > 2) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (i == 0 && '0' == c) {
                return false;
            }
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否是普通的Excel折扣金额
     */
    public static boolean isNormalExcelDiscountAmount(String discountAmount) {
        // Requires a positive number with no leading zero and, when there is a fraction, a
        // non-zero last digit. So "12" and "12.05" match, while "0.5" and "12.50" do not.
        return discountAmount.matches("([1-9]\\d*(\\.\\d*[1-9])?)");
    }

    @SdkDeprecated
    public static void replaceFieldName(List<FileField> fileFields, String entityName) {
        // Renames only fields flagged needReplaceName, using the entity's display names in the
        // current locale. A code with no matching property gets a null name.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName);
        DataEntityPropertyCollection collect = entityType.getProperties();
        Map<String, String> keyNameMap = new HashMap<>(collect.size());
        setFieldKeyNameMap(keyNameMap, collect);
        for (FileField fileField : fileFields) {
            if (fileField.getNeedReplaceName()) {
                fileField.setFieldName(keyNameMap.get(fileField.getFieldCode()));
            }
        }
    }

    /**
     * Flattens properties into key-to-name pairs, recursing into entry properties so their child
     * fields are mapped by their own keys. A property without a display name is skipped, and for
     * an entry this skips its children too. A key seen again later overwrites the earlier name.
     */
    private static void setFieldKeyNameMap(Map<String, String> keyNameMap, DataEntityPropertyCollection collect) {
        for (IDataEntityProperty property : collect) {
            if (property.getDisplayName() == null) {
                continue;
            }
            if (property instanceof EntryProp) {
                EntryProp entryProp = (EntryProp) property;
                setFieldKeyNameMap(keyNameMap, entryProp.getDynamicCollectionItemPropertyType().getProperties());
            } else {
                keyNameMap.put(property.getName(), property.getDisplayName().getLocaleValue());
            }
        }
    }
}
