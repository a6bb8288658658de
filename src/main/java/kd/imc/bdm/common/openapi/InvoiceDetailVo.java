/*
 * One goods line of an invoice as returned by the open interface. seq, the two unit prices and the
 * quantity carry BeanFieldAnnotation keys, while taxFlag and detailRowNo carry none. The prices
 * and quantity are strings, so their text is kept as given rather than parsed into numbers.
 */
package kd.imc.bdm.common.openapi;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 发票明细
 */
public class InvoiceDetailVo {

    /**
     * 序号
     */
    @BeanFieldAnnotation(dynamicFiled = "seq")
    private int seq;

    /**
     * 含税标志（取发票头的含税标志）
     */
    private String taxFlag;

    /**
     * 不含税单价
     */
    @BeanFieldAnnotation(dynamicFiled = "unitprice")
    private String price;

    /**
     * 含税单价
     */
    @BeanFieldAnnotation(dynamicFiled = "taxunitprice")
    private String includeTaxPrice;

    /**
     * 数量
     */
    @BeanFieldAnnotation(dynamicFiled = "num")
    private String quantity;

    /**
     * 明细行号，从1递增
     */
    private int detailRowNo;

    /**
     * Returns 0 when never set, since the field is a primitive int.
     */
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getTaxFlag() {
        return taxFlag;
    }

    public void setTaxFlag(String taxFlag) {
        this.taxFlag = taxFlag;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIncludeTaxPrice() {
        return includeTaxPrice;
    }

    public void setIncludeTaxPrice(String includeTaxPrice) {
        this.includeTaxPrice = includeTaxPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Like seq, an unset row number reads as 0, one below the first valid number, 1.
     */
    public int getDetailRowNo() {
        return detailRowNo;
    }

    public void setDetailRowNo(int detailRowNo) {
        this.detailRowNo = detailRowNo;
    }
}
