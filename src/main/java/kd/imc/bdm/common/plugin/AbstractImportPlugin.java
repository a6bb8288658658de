/*
 * Base for form plugins that import an uploaded Excel file. Button clicks go to template download,
 * file reset or import, and the upload control's event fills the form through ExcelHelper. On
 * import, the stored file path is read from the model, opened through the attachment file service
 * as a POI Workbook and passed to the subclass's uploadFile. The other members are row-validation
 * helpers over a map of cell values per row; that map also holds the POI Row under the key "row",
 * so each error is written back against its sheet row and collected in an error map.
 */
package kd.imc.bdm.common.plugin;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.helper.ExcelHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.model.FileField;
import kd.imc.bdm.common.util.FileUploadUtils;
import kd.imc.bdm.common.util.GBKUtils;
import kd.imc.bdm.common.util.RegexUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public abstract class AbstractImportPlugin extends AbstractFormPlugin implements UploadListener {

    private static final Log LOGGER = LogFactory.getLog(AbstractImportPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        // The four keys registered here must match the cases in click's switch; a button left out
        // here never reaches click.
        this.addClickListeners("btn_download_template","btn_reset_file","btn_upload","btn_cancel");
        // The upload trigger is an Image control, so it gets an upload listener rather than a
        // click listener.
        Image label = this.getControl("btn_file_upload");
        label.addUploadListener(this);

    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        switch (control.getKey()) {
            case "btn_download_template":
                downloadTemplate();
                break;
            case "btn_reset_file":
                resetFile();
                break;
            case "btn_upload":
                excelUpload();
                break;
            // Cancel reuses the reset path, so it also deletes the stored file and brings back the
            // upload panel.
            case "btn_cancel":
                resetFile();
                break;
            default:
                break;
        }
    }

    protected void excelUpload() {
        // A blank "filepath" means no file has been uploaded yet, so the user only gets a tip and
        // nothing is opened.
        String filepath = (String) this.getModel().getValue("filepath");
        if (StringUtils.isBlank(filepath)) {
            this.getView().showTipNotification(ResManager.loadKDString("请上传数据文件后操作","AbstractImportPlugin_0","imc-bdm-common",new Object[0]));
            return;
        }
        FileService service = FileServiceFactory.getAttachmentFileService();
        // Try-with-resources closes both the stream and the workbook once uploadFile returns, so a
        // subclass must not keep either of them.
        try (InputStream inputStream = service.getInputStream(filepath);
             Workbook workbook = WorkbookFactory.create(inputStream)) {
            uploadFile(filepath, inputStream, workbook);
        }catch (Exception e){
            LOGGER.error( "excelUploadError:" + e.getMessage(),e);
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * Subclass hook that does the actual import from the opened workbook, together with its path
     * and source stream.
     */
    protected abstract void uploadFile(String filepath, InputStream inputStream, Workbook workbook) throws Exception;

    protected void resetFile() {
        // The stored file is deleted first, then both model fields are cleared, so a later
        // excelUpload sees a blank path and stops.
        String filePath = (String)this.getView().getModel().getValue("filepath");
        FileUploadUtils.delete(filePath);
        this.getView().getModel().setValue("filename", "");
        this.getView().getModel().setValue("filepath", "");
        // Hides the file panel and shows the upload panel again, returning the form to its state
        // before any upload.
        this.getView().setVisible(Boolean.FALSE, new String[]{"filepanel"});
        this.getView().setVisible(Boolean.TRUE, new String[]{"uploadpanel"});
    }

    protected abstract void downloadTemplate();

    @Override
    public void upload(UploadEvent evt) {
        ExcelHelper.setUploadView(evt,this.getView(),this.getModel());
    }
    /**
     * Writes defaultValue only when checkMapValueNull reports the key as empty; a present,
     * non-blank value is kept.
     */
    protected void fillInMapValue(Map<String, Object> map, String key, Object defaultValue){
        if(checkMapValueNull(map,key)){
            map.put(key, defaultValue);
        }
    }
    /**
     * Records a "cannot be empty" error on the field's row when its value is missing; a null field
     * skips the check.
     */
    protected void checkNull(Map<String, String> errMap, Map<String, Object> redInfo, FileField field){

        if (field == null) {
            return;
        }
        if(checkMapValueNull(redInfo,field.getFieldCode())){
            ExcelHelper.setErrorMessage((Row) redInfo.get("row"), field, String
                    .format(ResManager.loadKDString("%1$s不能为空","AbstractImportPlugin_1","imc-bdm-common",new Object[0]), field.getFieldName()),errMap);
        }
    }

    protected boolean checkMapValueNull(Map<String, Object> map, String key){
        // True when the map is null, the key maps to null, or the value's toString is blank, so "
        // " also counts as empty.
        return  map == null || map.get(key) == null || (StringUtils.isBlank(map.get(key).toString()));
    }

    /**
     * Only checks that the text parses as a double, so "12.5" passes while "12,5" or null throws
     * MsgException(msg); the parsed value is discarded.
     */
    protected void checkAmountRule(String amountStr, String msg){
        try{
            Double.parseDouble(amountStr);

        }catch (Exception e){
            throw new MsgException(msg);
        }
    }

    /**
     * Counts integer and fraction digits together after trailing zeros are removed: 123.4500
     * becomes "123.45", then "12345", five digits, so num 4 throws and num 5 passes; a minus sign
     * is counted too.
     */
    protected void checkAmountLength(BigDecimal amount, String msg, int num){

        if(amount == null){
            throw new MsgException(msg);
        }
        String inputValueStr = amount.stripTrailingZeros().toPlainString();
        inputValueStr = inputValueStr.replace(".", "");

        if(inputValueStr.length() > num){
            throw new MsgException(msg);
        }
    }

    /**
     * 模板字段长度校验（按GBK长度计算）
     **/
    protected boolean checkMapValueLength(Map<String, Object> map, String key, int length){
        if(map == null){
            return false;
        }
        // Values under this key are read as Strings; a missing or blank value is reported as not
        // too long.
        String value = (String)map.get(key);
        if(StringUtils.isBlank(value)){
            return false;
        }
        // Length is counted in GBK bytes through GBKUtils, so a Chinese character counts as two;
        // true means the limit is exceeded.
        return GBKUtils.getGBKLength(value) > length;
    }

    protected boolean checkMapValueStrLength(Map<String, Object> map, String key, int length){
        if(map == null){
            return false;
        }
        String value = (String)map.get(key);
        if(StringUtils.isBlank(value)){
            return false;
        }
        // Counts Java chars rather than GBK bytes, so "abc" with length 2 returns true.
        return value.length() > length;
    }

    public void checkTaxNo(Map<String, String> errMap, Map<String, Object> redInfo, FileField field){
        // Defaults isBuyer to false for the format check.
        checkTaxNo( errMap, redInfo,  field, false);
    }

    public void checkTaxNo(Map<String, String> errMap, Map<String, Object> redInfo, FileField field, boolean isBuyer){

        // An empty tax number gets the "cannot be empty" error and returns, so the format check
        // only runs on a present value.
        if (checkMapValueNull(redInfo,field.getFieldCode())) {
            ExcelHelper.setErrorMessage((Row) redInfo.get("row"), field, String
                    .format(ResManager.loadKDString("%1$s不能为空","AbstractImportPlugin_1","imc-bdm-common",new Object[0]), field.getFieldName()),errMap);
            return;
        }
        Object taxNo = redInfo.get(field.getFieldCode());
        // The format rule lives in RegexUtil.isNsrsbh with the buyer flag; a mismatch adds a
        // "format incorrect" error for that row instead of throwing.
        if(!RegexUtil.isNsrsbh(taxNo.toString(), isBuyer)){
            ExcelHelper.setErrorMessage((Row) redInfo.get("row"), field, String
                    .format(ResManager.loadKDString("%s格式不正确","AbstractImportPlugin_2","imc-bdm-common",new Object[0]), field.getFieldName()),errMap);
        }
    }

}
