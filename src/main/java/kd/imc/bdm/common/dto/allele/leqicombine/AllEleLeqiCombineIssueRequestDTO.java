/*
 * Carries an issue request in the combined channel form: the original invoice info, the
 * difference-tax type and the item rows. All other request fields ride along in the base class's
 * extra properties.
 */
package kd.imc.bdm.common.dto.allele.leqicombine;


import java.util.ArrayList;
import java.util.List;

import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;

/**
 * 乐企整合开票请求
 * 由数电开票请求的 JSON 转换而来，未声明的请求字段由基类原样保留并随请求发出
 */
public class AllEleLeqiCombineIssueRequestDTO extends AllEleRequestDTO {

    /**
     * 被整合发票（红冲时的原蓝票）信息
     */
    private CombineOriginalInvoiceInfo originInvoiceInfo;

    /**
     * 差额征税类型，"0"（非差额）时不传
     */
    private String differenceTaxType;

    /**
     * 商品明细
     */
    private List<CombineItems> items = new ArrayList<>();

    public CombineOriginalInvoiceInfo getOriginInvoiceInfo() {
        return originInvoiceInfo;
    }

    public void setOriginInvoiceInfo(CombineOriginalInvoiceInfo originInvoiceInfo) {
        this.originInvoiceInfo = originInvoiceInfo;
    }

    public String getDifferenceTaxType() {
        return differenceTaxType;
    }

    public void setDifferenceTaxType(String differenceTaxType) {
        this.differenceTaxType = differenceTaxType;
    }

    public List<CombineItems> getItems() {
        return items;
    }

    /**
     * A null argument becomes an empty list, so getItems never returns null and callers can loop
     * over it without a check.
     */
    public void setItems(List<CombineItems> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }
}
