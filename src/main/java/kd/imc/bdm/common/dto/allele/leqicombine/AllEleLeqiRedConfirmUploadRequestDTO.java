/*
 * Carries a red confirmation upload in the combined channel form: who applies, the original blue
 * invoice amounts, the red total, whether the reversal is full or partial, and the item rows.
 * Other fields of the source request stay in the base class's extra properties.
 */
package kd.imc.bdm.common.dto.allele.leqicombine;


import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;

/**
 * 乐企整合红字确认单上传请求
 * 由红字确认单申请请求的 JSON 转换而来，未声明的请求字段由基类原样保留并随请求发出
 */
public class AllEleLeqiRedConfirmUploadRequestDTO extends AllEleRequestDTO {

    /**
     * 录入方：1 销方，2 购方
     */
    private String applicant;

    /**
     * 原蓝票金额（不含税）
     */
    private BigDecimal originalTotalAmount;

    /**
     * 原蓝票税额
     */
    private BigDecimal originalTotalTaxAmount;

    /**
     * 原蓝票开票金额
     */
    private BigDecimal originalInvoiceAmount;

    /**
     * 红冲价税合计
     */
    private BigDecimal totalAmount;

    /**
     * 红冲类型：1 全额红冲，2 部分红冲
     */
    private String redType;

    /**
     * 商品明细
     */
    private List<CombineItems> items = new ArrayList<>();

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    /**
     * Amounts are BigDecimal and nullable; nothing here checks that they agree with one another or
     * with the items.
     */
    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public BigDecimal getOriginalTotalTaxAmount() {
        return originalTotalTaxAmount;
    }

    public void setOriginalTotalTaxAmount(BigDecimal originalTotalTaxAmount) {
        this.originalTotalTaxAmount = originalTotalTaxAmount;
    }

    public BigDecimal getOriginalInvoiceAmount() {
        return originalInvoiceAmount;
    }

    public void setOriginalInvoiceAmount(BigDecimal originalInvoiceAmount) {
        this.originalInvoiceAmount = originalInvoiceAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    /**
     * The red total is independent of the original amounts, and no sign or range is enforced on
     * it.
     */
    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRedType() {
        return redType;
    }

    /**
     * Applicant and red type are stored as code strings, so compare them with equals, for example
     * "2" for a partial reversal.
     */
    public void setRedType(String redType) {
        this.redType = redType;
    }

    public List<CombineItems> getItems() {
        return items;
    }

    /**
     * A null argument becomes an empty list, so getItems never returns null.
     */
    public void setItems(List<CombineItems> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }
}
