/*
 * Turns a generic all-electronic invoice request into the request type the combined interface
 * expects, chosen by the request's combine path. The request is serialized to JSON once. That JSON
 * is reparsed both into a JSONObject for reading loose fields and into the target DTO class.
 * Open-invoice requests gain an original-invoice info block. Red confirm bill requests gain
 * applicant, original amounts and red type read from stored bills and invoices. Both rebuilt paths
 * renumber item lines from 1 and default a blank preferential policy to "0", and any other path
 * returns the request unchanged.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONObject;

import java.math.RoundingMode;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;
import kd.imc.bdm.common.dto.allele.leqicombine.AllEleLeqiCombineIssueRequestDTO;
import kd.imc.bdm.common.dto.allele.leqicombine.AllEleLeqiRedConfirmUploadRequestDTO;
import kd.imc.bdm.common.dto.allele.leqicombine.CombineItems;
import kd.imc.bdm.common.dto.allele.leqicombine.CombineOriginalInvoiceInfo;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.InvoiceUtils;

public class LeqiCombineHelper {

    public static String AGREE="Y";
    public static String NOT_AGREE="N";
    public static String CANCEL="C";

    public static AllEleRequestDTO covertRequest2LeqiCobineRequest(AllEleRequestDTO request){
        String combinePath =request.getCombinePatch();
        // The JSON round trip copies every serialized field of the generic request into the target
        // DTO by matching field names, so a field only survives if both classes use the same name.
        String jsonStr= JSONObject.toJSONString(request);
        JSONObject param=JSONObject.parseObject(jsonStr);
        String redConfirmBillNo = param.getString("redConfirmBillNo");
        String originalInvoiceNo = param.getString("originalInvoiceNo");
        String originalInvoiceCode = param.getString("originalInvoiceCode");
        String orderNo=param.getString("serialNo");
        // The constant is on the left of each equals call, so a null combine path falls through to
        // returning the original request.
        if(AllEleInterfaceTypeEnum.OPEN_INVOICE.getCombinePath().equals(combinePath)) {
            return reBuildOpenInvoiceDTO(jsonStr, param,redConfirmBillNo,originalInvoiceNo);
        }else if(AllEleInterfaceTypeEnum.RED_CONFIRM_BILL_APPLY.getCombinePath().equals(combinePath)) {
            return reBuildRedConfirmUploadDTO(jsonStr, orderNo,originalInvoiceNo,originalInvoiceCode);
        }else{
            return request;
        }
    }

    private static AllEleLeqiCombineIssueRequestDTO reBuildOpenInvoiceDTO(String jsonStr, JSONObject param,String redConfirmBillNo,String originalInvoiceNo) {
        AllEleLeqiCombineIssueRequestDTO dto = JSONObject.parseObject(jsonStr,AllEleLeqiCombineIssueRequestDTO.class);
        CombineOriginalInvoiceInfo originInvoiceInfo=new CombineOriginalInvoiceInfo();
        dto.setOriginInvoiceInfo(originInvoiceInfo);
        originInvoiceInfo.setOriginalInvoiceNo(param.getString("originalInvoiceNo"));
        originInvoiceInfo.setOriginalInvoiceCode(param.getString("originalInvoiceCode"));
        originInvoiceInfo.setRedConfirmBillNo(param.getString("redConfirmBillNo"));
        originInvoiceInfo.setOriginalInvoiceDate(param.getString("originalInvoiceDate"));
        originInvoiceInfo.setOriginalEtaxInvoiceNo(param.getString("originalEtaxInvoiceNo"));
        // The original invoice type arrives as a base code and is mapped to the combined
        // interface's code through InvoiceType before being set.
        originInvoiceInfo.setOriginalGovInvoiceType(InvoiceType.matchRimLqCodeFromBaseCode(param.getString("originalInvoiceType")));
        // A difference tax type of "0" is cleared to null, treating it as no difference taxation
        // rather than passing "0" on.
        if("0".equals(dto.getDifferenceTaxType())){
            dto.setDifferenceTaxType(null);
        }
        originInvoiceInfo.setRedReason(param.getString("redReason"));
        originInvoiceInfo.setGovRedConfirmBillUuid(param.getString("govRedConfirmBillUuid"));
        // The red confirm entry date is looked up only when type is "1" and a red confirm bill
        // number is present. It takes the upload date of the first bill matching both the bill
        // number and the original invoice number. When no bill matches, the date stays unset.
        if("1".equals(param.getString("type"))&& StringUtils.isNotBlank(param.getString("redConfirmBillNo"))){
            QFilter filter = new QFilter("number", "=", redConfirmBillNo).and("originalinvoiceno", "=", originalInvoiceNo);
            DynamicObject[] arrays=BusinessDataServiceHelper.load("sim_red_confirm_bill", "uploaddate", filter.toArray());
            if(arrays.length>0){
                originInvoiceInfo.setRedConfirmEnterDate(DateUtils.format(arrays[0].getDate("uploaddate"), "yyyy-MM-dd HH:mm:ss"));
            }
        }
        rebuildItemLineNumber(dto.getItems());
        return dto;
    }

    private static AllEleLeqiRedConfirmUploadRequestDTO reBuildRedConfirmUploadDTO(String jsonStr,String orderNo,String originalInvoiceNo,String originalInvoiceCode) {
        AllEleLeqiRedConfirmUploadRequestDTO dto = JSONObject.parseObject(jsonStr,AllEleLeqiRedConfirmUploadRequestDTO.class);
        rebuildItemLineNumber(dto.getItems());
        // The applicant is looked up by order number, taken from serialNo, and by original invoice
        // number. A stored "2" becomes "1", and any other stored value becomes "2", e.g. "1" gives
        // "2". With no matching bill the DTO keeps whatever applicant it parsed.
        QFilter filter = new QFilter("orderno", "=", orderNo).and("originalinvoiceno", "=", originalInvoiceNo);
        DynamicObject[] arrays = BusinessDataServiceHelper.load("sim_red_confirm_bill", "applicant", filter.toArray());
        if(arrays.length>0){
            String applicant = "2".equals(arrays[0].getString("applicant"))?"1":"2";
            dto.setApplicant(applicant);
        }

        // Original amounts and red type are filled only when an original invoice number is given
        // and a matching invoice exists; the filter is built from both code and number.
        if(StringUtils.isNotBlank(originalInvoiceNo)){
            filter=InvoiceUtils.getInvoiceFilter(originalInvoiceCode,originalInvoiceNo);
            arrays = BusinessDataServiceHelper.load("sim_vatinvoice", String.join(",","invoiceamount","totaltax","totalamount"), filter.toArray());
            if(arrays.length>0){
                // invoiceamount feeds both the original total amount and the original invoice
                // amount, each rounded to 2 places HALF_UP, e.g. 100.005 becomes 100.01.
                dto.setOriginalTotalAmount(arrays[0].getBigDecimal("invoiceamount").setScale(2, RoundingMode.HALF_UP));
                dto.setOriginalTotalTaxAmount(arrays[0].getBigDecimal("totaltax").setScale(2, RoundingMode.HALF_UP));
                dto.setOriginalInvoiceAmount(arrays[0].getBigDecimal("invoiceamount").setScale(2, RoundingMode.HALF_UP));
                String redType="1";
                // compareTo ignores scale, so a stored total of 113.00 against a request total of
                // -113 stays type "1" as a full reversal. A request total of -50 against 113.00
                // gives "2", a partial reversal.
                if(arrays[0].getBigDecimal("totalamount").compareTo(dto.getTotalAmount().abs())!=0){
                    //红冲金额与原票价税合计不一致
                    redType="2";
                }
                dto.setRedType(redType);
            }

        }
        return dto;
    }

    /**
     * Items are renumbered in list order starting at 1 and changed in place, so the caller's DTO
     * sees the new indexes and policies.
     */
    private static void rebuildItemLineNumber(List<CombineItems> items){
        for(int i=0;i<items.size();i++){
            items.get(i).setIndex(i+1);
            String policy=items.get(i).getPreferentialPolicy();
            if(StringUtils.isBlank(policy)){
                items.get(i).setPreferentialPolicy("0");
            }

        }
    }
}
