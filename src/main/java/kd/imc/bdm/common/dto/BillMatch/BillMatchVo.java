/*
 * Carries one bill sent for invoice matching: the bill number, invoice type and red reason, the
 * blue invoice code and number, seller and buyer names and tax numbers, the invoice amount, five
 * free text fields, two JSON extension objects, the detail lines and a callback address. Most
 * members are plain getter and setter pairs, but three setters keep alias fields in step:
 * setSellerTaxpayerId also fills salerTaxNo, setBuyerTaxpayerId also fills buyerTaxNo, and
 * setBillDetail also fills items. The alias setters write only their own field, so whichever
 * setter ran last decides what each getter returns. redReason starts as "2" and pushMatchRules as
 * "0".
 */
package kd.imc.bdm.common.dto.BillMatch;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * Fields with BeanFieldAnnotation carry a lower-case key, and the seller and buyer alias pairs
 * share one key each (salertaxno, buyertaxno); orgCode, pushMatchRules, fillValueRule, both JSON
 * objects, both detail lists and callbackUrl carry no key.
 */
public class BillMatchVo {

    /**
     * 单据编号（必填）
     */
    @BeanFieldAnnotation(dynamicFiled = "billno")
    private String billNo;

    /**
     * 红冲原因：0-其他,1-开票有误,2-销货退回,3-服务中止,4-销售折让，可以不传，默认为2，非必填
     */
    @BeanFieldAnnotation(dynamicFiled = "redreason")
    private String redReason = "2";

    /**
     * 开票类型：必填 1 正票 2 红票
     */
    @BeanFieldAnnotation(dynamicFiled = "invoicetype")
    private String invoiceType;

    /**
     * 被冲红发票代码
     */
    @BeanFieldAnnotation(dynamicFiled = "blueinvoicecode")
    private String blueInvoiceCode;

    /**
     * 被冲红发票号码
     */
    @BeanFieldAnnotation(dynamicFiled = "blueinvoiceno")
    private String blueInvoiceNo;

    /**
     * 申请单位编号 ( 基础数据中的统一社会信用代码 )
     */
    private String orgCode;

    /**
     * 销方纳税人识别号（必填）
     */
    @BeanFieldAnnotation(dynamicFiled = "salertaxno")
    private String sellerTaxpayerId;

    /**
     * 销方纳税人识别号（必填）
     */
    @BeanFieldAnnotation(dynamicFiled = "salertaxno")
    private String salerTaxNo;

    /**
     * 销方名称（必填）
     */
    @BeanFieldAnnotation(dynamicFiled = "salername")
    private String sellerName;

    /**
     * 购方纳税人识别号（必填）
     */
    @BeanFieldAnnotation(dynamicFiled = "buyertaxno")
    private String buyerTaxpayerId;

    /**
     * 购方纳税人识别号（必填）
     */
    @BeanFieldAnnotation(dynamicFiled = "buyertaxno")
    private String buyerTaxNo;

    /**
     * 购方名称（必填）
     */
    @BeanFieldAnnotation(dynamicFiled = "buyername")
    private String buyerName;

    /**
     * 推送匹配规则 0 必填必须完全匹配（默认） 1 匹配不成功自动建单模式
     */
    private String pushMatchRules = "0";

    /**
     * 收票成功之后，收取发票方式接入的处理方式 1 正确的商品行进入红冲匹配中，异常的生成从单，等待其他单据本方关联来处理，自动红冲的异常不会进行商品名称校验 2 明细有异常，不在进行蓝票的真实商品，对主表的金额，报异常，让开发手动处理
     */
    private String fillValueRule;

    /**
     * The five text fields are keyed textfield1 to textfield5, which differ only in case from the
     * property names listed in TEXTFIELD.
     */
    @BeanFieldAnnotation(dynamicFiled = "textfield1")
    private String textField1;
    @BeanFieldAnnotation(dynamicFiled = "textfield2")
    private String textField2;
    @BeanFieldAnnotation(dynamicFiled = "textfield3")
    private String textField3;
    @BeanFieldAnnotation(dynamicFiled = "textfield4")
    private String textField4;
    @BeanFieldAnnotation(dynamicFiled = "textfield5")
    private String textField5;

    /**
     * Both extension objects are stored and returned as the same references; this class never
     * reads or merges their keys.
     */
    private JSONObject headExtJson;

    private JSONObject extJson;

    /**
     * 发票金额
     */
    @BeanFieldAnnotation(dynamicFiled = "invoiceamount")
    private BigDecimal totalAmount;

    /**
     * 原始单据明细（必填）
     */
    private List<MatchBillDetailVo> billDetail;

    /**
     * Second reference to the detail lines: setBillDetail points billDetail and items at the same
     * list, but setItems changes only items, so after setItems the two getters can return
     * different lists.
     */
    private List<MatchBillDetailVo> items;

    /**
     * 定制组件回调地址
     */
    private String callbackUrl;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * Returns "2" until setRedReason is called; setting null yields null, because the default is
     * not restored.
     */
    public String getRedReason() {
        return redReason;
    }

    public void setRedReason(String redReason) {
        this.redReason = redReason;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    /**
     * Returns "0" unless changed, since the field is initialised to "0".
     */
    public String getPushMatchRules() {
        return pushMatchRules;
    }

    public void setPushMatchRules(String pushMatchRules) {
        this.pushMatchRules = pushMatchRules;
    }

    public String getFillValueRule() {
        return fillValueRule;
    }

    public void setFillValueRule(String fillValueRule) {
        this.fillValueRule = fillValueRule;
    }

    public String getTextField1() {
        return textField1;
    }

    public void setTextField1(String textField1) {
        this.textField1 = textField1;
    }

    public String getTextField2() {
        return textField2;
    }

    public void setTextField2(String textField2) {
        this.textField2 = textField2;
    }

    public String getTextField3() {
        return textField3;
    }

    public void setTextField3(String textField3) {
        this.textField3 = textField3;
    }

    public String getTextField4() {
        return textField4;
    }

    public void setTextField4(String textField4) {
        this.textField4 = textField4;
    }

    public String getTextField5() {
        return textField5;
    }

    public void setTextField5(String textField5) {
        this.textField5 = textField5;
    }

    /**
     * Null until set, as the amount has no default and is never derived from the detail lines.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    /**
     * Writes only salerTaxNo; sellerTaxpayerId keeps its old value, so getSellerTaxpayerId and
     * getSalerTaxNo can then disagree.
     */
    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }

    public String getBuyerTaxNo() {
        return buyerTaxNo;
    }

    /**
     * Writes only buyerTaxNo; buyerTaxpayerId is left as it was.
     */
    public void setBuyerTaxNo(String buyerTaxNo) {
        this.buyerTaxNo = buyerTaxNo;
    }

    public List<MatchBillDetailVo> getItems() {
        return items;
    }

    public void setItems(List<MatchBillDetailVo> items) {
        this.items = items;
    }

    public String getSellerTaxpayerId() {
        return sellerTaxpayerId;
    }

    /**
     * Also copies the value into salerTaxNo. For example, setSellerTaxpayerId("X") makes both
     * getters return "X" until setSalerTaxNo is called with something else.
     */
    public void setSellerTaxpayerId(String sellerTaxpayerId) {
        this.sellerTaxpayerId = sellerTaxpayerId;
        this.salerTaxNo = sellerTaxpayerId;
    }

    public String getBuyerTaxpayerId() {
        return buyerTaxpayerId;
    }

    /**
     * Also copies the value into buyerTaxNo, mirroring the seller setter.
     */
    public void setBuyerTaxpayerId(String buyerTaxpayerId) {
        this.buyerTaxpayerId = buyerTaxpayerId;
        this.buyerTaxNo = buyerTaxpayerId;
    }

    public List<MatchBillDetailVo> getBillDetail() {
        return billDetail;
    }

    /**
     * Stores the same list reference in billDetail and items, so an element added through
     * getBillDetail also shows in getItems; passing null clears both.
     */
    public void setBillDetail(List<MatchBillDetailVo> billDetail) {
        this.billDetail = billDetail;
        this.items = billDetail;
    }

    public JSONObject getHeadExtJson() {
        return headExtJson;
    }

    public void setHeadExtJson(JSONObject headExtJson) {
        this.headExtJson = headExtJson;
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    public void setExtJson(JSONObject extJson) {
        this.extJson = extJson;
    }

    public String getBlueInvoiceCode() {
        return blueInvoiceCode;
    }

    public void setBlueInvoiceCode(String blueInvoiceCode) {
        this.blueInvoiceCode = blueInvoiceCode;
    }

    public String getBlueInvoiceNo() {
        return blueInvoiceNo;
    }

    public void setBlueInvoiceNo(String blueInvoiceNo) {
        this.blueInvoiceNo = blueInvoiceNo;
    }

    /**
     * Holds the Java property names of the five text fields in order, not their annotated keys.
     */
    public static final String TEXTFIELD[] = {"textField1", "textField2", "textField3", "textField4", "textField5"};

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
