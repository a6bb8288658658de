/*
 * One goods or service line of a fully digital invoice, kept in the items entries. Every field
 * except detailRowNo carries a BeanFieldAnnotation key. Quantity, unit prices, tax rate and
 * discount rate are strings, so their text stays as given. The amount, tax-inclusive amount, tax
 * and discount amount are BigDecimal values that stay null until set.
 */
package kd.imc.bdm.common.openapi.alle;

import java.math.BigDecimal;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 全电发票明细行（items 分录）
 */
public class AllEInvoiceDetailDTO {

    /**
     * 明细行号，从1递增
     */
    private int detailRowNo;

    /**
     * 行性质：0 正常行，1 折扣行，2 被折扣行
     */
    @BeanFieldAnnotation(dynamicFiled = "rowtype")
    private String lineProperty;

    /**
     * 税收分类编码
     */
    @BeanFieldAnnotation(dynamicFiled = "goodscode")
    private String goodsCode;

    /**
     * 商品名称
     */
    @BeanFieldAnnotation(dynamicFiled = "goodsname")
    private String goodsName;

    /**
     * 规格型号
     */
    @BeanFieldAnnotation(dynamicFiled = "specification")
    private String specModel;

    /**
     * 单位
     */
    @BeanFieldAnnotation(dynamicFiled = "unit")
    private String unit;

    /**
     * 数量
     */
    @BeanFieldAnnotation(dynamicFiled = "num")
    private String quantity;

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
     * 不含税金额
     */
    @BeanFieldAnnotation(dynamicFiled = "amount")
    private BigDecimal amount;

    /**
     * 含税金额
     */
    @BeanFieldAnnotation(dynamicFiled = "taxamount")
    private BigDecimal includeTaxAmount;

    /**
     * 税率
     */
    @BeanFieldAnnotation(dynamicFiled = "taxrate")
    private String taxRate;

    /**
     * 税额
     */
    @BeanFieldAnnotation(dynamicFiled = "tax")
    private BigDecimal taxAmount;

    /**
     * 折扣金额
     */
    @BeanFieldAnnotation(dynamicFiled = "discountamount")
    private BigDecimal discountAmount;

    /**
     * 折扣率，为零时传空
     */
    @BeanFieldAnnotation(dynamicFiled = "discountrate")
    private String discountRate;

    /**
     * 优惠政策标识
     */
    @BeanFieldAnnotation(dynamicFiled = "taxflag")
    private String preferentialPolicy;

    /**
     * 增值税特殊管理
     */
    @BeanFieldAnnotation(dynamicFiled = "zzstsgl")
    private String vatException;

    /**
     * 零税率标识
     */
    @BeanFieldAnnotation(dynamicFiled = "zerotaxmark")
    private String zeroTaxFlag;

    /**
     * The row number has no annotation key. An unset value reads as 0, below the first number, 1.
     */
    public int getDetailRowNo() {
        return detailRowNo;
    }

    public void setDetailRowNo(int detailRowNo) {
        this.detailRowNo = detailRowNo;
    }

    /**
     * The class accepts any string here and does not limit the value to the three codes listed in
     * the field note.
     */
    public String getLineProperty() {
        return lineProperty;
    }

    public void setLineProperty(String lineProperty) {
        this.lineProperty = lineProperty;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSpecModel() {
        return specModel;
    }

    public void setSpecModel(String specModel) {
        this.specModel = specModel;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * price is before tax and includeTaxPrice is after tax. Both are kept as text, so no
     * conversion here rounds their decimal places.
     */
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

    /**
     * amount (key amount) excludes tax and includeTaxAmount (key taxamount) includes it. Despite
     * its key name, taxamount is not the tax; the tax is taxAmount, under the key tax.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getIncludeTaxAmount() {
        return includeTaxAmount;
    }

    public void setIncludeTaxAmount(BigDecimal includeTaxAmount) {
        this.includeTaxAmount = includeTaxAmount;
    }

    /**
     * The rate is text, so whatever form the caller wrote is kept; no conversion happens here.
     */
    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    /**
     * Maps to the taxflag key, which holds this line's preferential-policy marker. It is not the
     * invoice-level tax-inclusive flag, whose key is hsbz.
     */
    public String getPreferentialPolicy() {
        return preferentialPolicy;
    }

    public void setPreferentialPolicy(String preferentialPolicy) {
        this.preferentialPolicy = preferentialPolicy;
    }

    /**
     * vatException maps to zzstsgl and zeroTaxFlag maps to zerotaxmark. Both are free text stored
     * as given.
     */
    public String getVatException() {
        return vatException;
    }

    public void setVatException(String vatException) {
        this.vatException = vatException;
    }

    public String getZeroTaxFlag() {
        return zeroTaxFlag;
    }

    public void setZeroTaxFlag(String zeroTaxFlag) {
        this.zeroTaxFlag = zeroTaxFlag;
    }
}
