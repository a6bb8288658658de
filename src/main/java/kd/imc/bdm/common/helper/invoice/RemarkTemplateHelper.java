/*
 * Builds invoice remark text. Red invoices get a reference to the original invoice,
 * deduction-taxed invoices get the deduction amount, and records with an info-table number get a
 * reference to that table. generateRemark(DynamicObject) reads the record's fields and picks one
 * of three results: an empty remark, the info-table remark, or the prefix from
 * getRedRemarkTemplate placed in front of the existing remark. The format constants are shared by
 * the builders and can also be used directly through the public helpers.
 */
package kd.imc.bdm.common.helper.invoice;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.util.InvoiceUtils;

/**
 * 发票备注模板帮助类
 */
public class RemarkTemplateHelper {

    public static final String RED_INVOICE_REMARK_TEMPLATE = "对应正数发票代码:%1$s号码:%2$s ";
    public static final String DEDUCTION_RED_INVOICE_REMARK_TEMPLATE = "差额征税：%1$s。对应正数发票代码:%2$s号码:%3$s ";
    public static final String DEDUCTION_INVOICE_REMARK_TEMPLATE = "差额征税：%s。";
    public static final String ALL_DEDUCTION_INVOICE_REMARK_TEMPLATE = "扣除额：%s。";
    public static final String RED_INFO_REMARK_TEMPLATE = "开具红字增值税专用发票信息表编号";
    public static final String BLUE = "0";
    public static final String RED = "1";
    public static final String RED_ALL_ELE_REMARK_TEMPLATE = "被红冲蓝字数电票号码：%1$s  红字发票信息确认单编号：%2$s";
    
    /**
     * The deduction is printed with BigDecimal.toString and is not rescaled, so 12.5 prints as
     * "12.5".
     */
    public static String getRedInvoiceWithDeductionRemarkTemplate(BigDecimal deduction, String blueInvoiceCode, String blueInvoiceNo) {
        return String.format(DEDUCTION_RED_INVOICE_REMARK_TEMPLATE, deduction, blueInvoiceCode, blueInvoiceNo);
    }
    
    public static String getRedInvoiceRemarkTemplate(String blueInvoiceCode, String blueInvoiceNo) {
        return String.format(RED_INVOICE_REMARK_TEMPLATE, blueInvoiceCode, blueInvoiceNo);
    }
    
    /**
     * The entity name and the infocode field are checked first. The issue-type and amount logic
     * runs only when neither of them returns early.
     */
    public static String generateRemark(DynamicObject billOrInvoice) {
        String billEntityNumber = billOrInvoice.getDataEntityType().getName();
        // Records of this entity type always get an empty remark, and none of their fields are
        // read.
        if( "sim_red_info".equals(billEntityNumber)){
            return "";
        }

        //有信息表编号时：数电票或纸质数电票不生成备注，否则生成红字信息表备注
        if( StringUtils.isNotBlank(billOrInvoice.getString("infocode"))){
            boolean allElePaper = false;
            String isElePaper = billOrInvoice.getString("iselepaper");
            if(AllEleAuthHelper.isElePaper(isElePaper)){
                allElePaper = true;
            }
            // Either test alone is enough to return empty. In that case the record's own remark
            // field is dropped, not kept.
            if( InvoiceUtils.isAllEInvoice(billOrInvoice.getString("invoicetype")) || allElePaper){
                return "";
            }
            // The record's existing remark is replaced here, not prefixed.
            return generateRedInfoRemark(billOrInvoice);
        }
        // With no info code, the record's own field values are passed on to the string-based
        // overload.
        return generateRemark(billOrInvoice.getString("remark"), billOrInvoice.getString("issuetype"),
                billOrInvoice.getInt("taxedtype"),  billOrInvoice.getBigDecimal("totalamount"),
                billOrInvoice.getBigDecimal("deduction"), billOrInvoice.getString("originalinvoicecode"),
                billOrInvoice.getString("originalinvoiceno"));
    }
    
    public static String generateRemark(String remark, String issuetype, int taxedType, BigDecimal totalAmount,
                                        BigDecimal deduction, String originalInvoiceCode, String originalInvoiceNo) {
        // 备注前缀
        StringBuilder sb = getRedRemarkTemplate(issuetype, taxedType, totalAmount, deduction, originalInvoiceCode, originalInvoiceNo);
        
        //有前缀时，在原发票备注前加换行符
        if(sb.length() != 0){
        	// The separator is added only when there is a prefix, so a blue, non-deduction remark
        	// comes back exactly as given. A null remark is appended as the text "null".
        	sb.append(System.lineSeparator());
        }
        sb.append(remark);
        
        return sb.toString();
    }

    /**
     * 生成红字或差额征税发票的备注前缀
     */
    public static StringBuilder getRedRemarkTemplate(String issuetype, int taxedType, BigDecimal totalAmount,
                                               BigDecimal deduction, String originalInvoiceCode, String originalInvoiceNo) {
        StringBuilder sb = new StringBuilder();
        
        // Red if the issue-type code matches or the total is negative. A total of -100 counts as
        // red even with the blue issue type.
        boolean isRed = IssueType.RED_INVOICE.getTypeCode().equals(issuetype) || totalAmount.compareTo(BigDecimal.ZERO) < 0;
        // Deduction if taxedType is 2 or the deduction is positive. With taxedType 2 and a
        // deduction of 0, the blue branch writes "差额征税：0.00。".
        boolean isDeduction = (2 == taxedType) || (deduction.compareTo(BigDecimal.ZERO) > 0);
        
        if(isRed) {
            // A red invoice missing either the original code or the original number gets no prefix
            // at all.
            if(StringUtils.isNotBlank(originalInvoiceCode) && StringUtils.isNotBlank(originalInvoiceNo)) {
                if(isDeduction) {
                    sb.append(String.format(RemarkTemplateHelper.DEDUCTION_RED_INVOICE_REMARK_TEMPLATE, deduction, originalInvoiceCode, originalInvoiceNo));
                } else {
                    sb.append(String.format(RemarkTemplateHelper.RED_INVOICE_REMARK_TEMPLATE, originalInvoiceCode, originalInvoiceNo));

                }
            }
        } else {
            if (isDeduction) {
                // Only this branch rounds the deduction, half-up to two places: 12.345 becomes
                // "12.35".
                sb.append(String.format(DEDUCTION_INVOICE_REMARK_TEMPLATE, deduction.setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
        }
        
        return sb;
    }

    /**
     * 生成红字信息表备注
     * @param dynamicRedInfo
     * @return
     */
    public static String generateRedInfoRemark(DynamicObject dynamicRedInfo){
        // Each part is added only when it is not blank, so the number can appear without the code.
        // With only infocode "A1" set, the result is the template text followed by "A1。".
        String remark = RED_INFO_REMARK_TEMPLATE;
        String originalInvoiceCode = dynamicRedInfo.getString("originalinvoicecode");
        String originalInvoiceNumber = dynamicRedInfo.getString("originalinvoiceno");
        String infoCode =  dynamicRedInfo.getString("infocode");
        if(StringUtils.isNotBlank(infoCode)){
            remark += infoCode +"。";
        }

        if(StringUtils.isNotBlank(originalInvoiceCode)){
            remark += "对应正数发票代码"+originalInvoiceCode;
        }
        if(StringUtils.isNotBlank(originalInvoiceNumber)){
            remark += "号码" + originalInvoiceNumber + " ";
        }

        return remark;
    }
    
    /**
     * The arguments are swapped into template order: invoiceNo fills the first slot and
     * redConfirmBillNo the second.
     */
    public static String generateRedAllEleRemark(String redConfirmBillNo, String invoiceNo){
        return String.format(RED_ALL_ELE_REMARK_TEMPLATE, invoiceNo, redConfirmBillNo);
    }
}
