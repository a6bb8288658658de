/*
 * Holds one vehicle invoice as a flat set of text values: product and tax markers, seller and
 * buyer details, amounts, invoice identifiers, vehicle and used-car data, file locations and issue
 * results, plus one nested UsedCarInfo object. Every field except usedCarInfo carries a
 * BeanFieldAnnotation whose dynamicFiled string is a lowercase key, and in several places that key
 * differs from the Java name. The accessors only read and write the backing field. Nothing
 * validates, parses, defaults or copies a value, so each field stays null until set, and calls may
 * come in any order.
 */
package kd.imc.bdm.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * A plain mutable bean with no declared constructor, so it gets Java's default no-argument one and
 * starts with every field null. Nothing is synchronized, so one instance shared between threads
 * needs outside coordination.
 */
public class VehicleInvoice {

    /**
     * 以下是商品相关信息
     */
    @BeanFieldAnnotation(dynamicFiled = "goodscode")
    private String goodsCode; //商品编码
    /**
     * The key here is "zerotaxmark" while the Java name ends in Flag. Anything that matches by key
     * must use the annotation value rather than derive it from the field name.
     */
    @BeanFieldAnnotation(dynamicFiled = "zerotaxmark")
    private String zeroTaxRateFlag; //零税率标识
    /**
     * The key "taxpremark" bears no plain relation to the property name preferentialPolicy, so
     * renaming the field alone leaves the key unchanged and the link intact.
     */
    @BeanFieldAnnotation(dynamicFiled = "taxpremark")
    private String preferentialPolicy; //优惠政策
    @BeanFieldAnnotation(dynamicFiled = "zzstsgl")
    private String vatException; //增值税特殊管理

    /**
     * Seller fields (name, tax number, address, phone, account, bank name) are spread through the
     * class rather than grouped. Each one has its own independent key, so changing one setter
     * never touches another.
     */
    @BeanFieldAnnotation(dynamicFiled = "salername")
    private String salerName;//销售方名称
    @BeanFieldAnnotation(dynamicFiled = "limitepeople")
    private String limitePeople;//限乘人数
    @BeanFieldAnnotation(dynamicFiled = "proxymark")
    private String proxyMark;
    /**
     * Amounts are kept as text, not numbers. For example, "100.00" and "100" are unequal under
     * String.equals, and any arithmetic needs the caller to parse the value first.
     */
    @BeanFieldAnnotation(dynamicFiled = "invoiceamount")
    private String invoiceAmount;
    /**
     * The property type (key "issuetype") and invoiceType (key "invoicetype") are two separate
     * fields. Setting one leaves the other null or unchanged, so callers must pick the right one.
     */
    @BeanFieldAnnotation(dynamicFiled = "issuetype")
    private String type;//增值税机动车发票类别
    @BeanFieldAnnotation(dynamicFiled = "buyercardno")
    private String buyerCardno;
    @BeanFieldAnnotation(dynamicFiled = "salertaxno")
    private String salerTaxNo;
    @BeanFieldAnnotation(dynamicFiled = "invoicetype")
    private String invoiceType;//发票票种
    @BeanFieldAnnotation(dynamicFiled = "invoiceno")
    private String invoiceNo;
    @BeanFieldAnnotation(dynamicFiled = "buyertaxno")
    private String buyerTaxNo;
    @BeanFieldAnnotation(dynamicFiled = "enginenum")
    private String engineNum;//发动机号码
    /**
     * The fastjson annotation declares a yyyy-MM-dd pattern, but the field is a String and the
     * setter stores whatever text it receives. A value using slashes instead of dashes is kept
     * exactly as given.
     */
    @JSONField(format = "yyyy-MM-dd")
    @BeanFieldAnnotation(dynamicFiled = "issuetime")
    private String invoiceDate;
    @BeanFieldAnnotation(dynamicFiled = "buyername")
    private String buyerName;
    @BeanFieldAnnotation(dynamicFiled = "invoicecode")
    private String invoiceCode;
    @BeanFieldAnnotation(dynamicFiled = "saleraddress")
    private String salerAddress;
    @BeanFieldAnnotation(dynamicFiled = "salerphone")
    private String salerPhone;
    @BeanFieldAnnotation(dynamicFiled = "saleraccount")
    private String salerAccount;
    @BeanFieldAnnotation(dynamicFiled = "salerbankname")
    private String salerBankName;
    /**
     * totalAmount, invoiceAmount and totalTaxAmount are stored independently. Nothing here derives
     * one from the others or checks that they agree.
     */
    @BeanFieldAnnotation(dynamicFiled = "totalamount")
    private String totalAmount;
    @BeanFieldAnnotation(dynamicFiled = "taxrate")
    private String taxRate;
    @BeanFieldAnnotation(dynamicFiled = "invoicestatus")
    private String invoiceStatus;//有效状态
    @BeanFieldAnnotation(dynamicFiled = "totaltax")
    private String totalTaxAmount;
    /**
     * Stored under the key "billno" but exposed as serialNo, so the accessor name and the
     * annotation key disagree.
     */
    @BeanFieldAnnotation(dynamicFiled = "billno")
    private String serialNo;
    @BeanFieldAnnotation(dynamicFiled = "originalinvoicecode")
    private String originalInvoiceCode;
    @BeanFieldAnnotation(dynamicFiled = "originalinvoiceno")
    private String originalInvoiceNo;
    /**
     * The key "jqbh" shares no text with the property name machineNo, so a search for the field by
     * key will not find it under that name.
     */
    @BeanFieldAnnotation(dynamicFiled = "jqbh")
    private String machineNo;
    @BeanFieldAnnotation(dynamicFiled = "drawer")
    private String drawer;
    @BeanFieldAnnotation(dynamicFiled = "remark")
    private String remark;
    @BeanFieldAnnotation(dynamicFiled = "checkcode")
    private String checkCode;
    /**
     * invalidDate carries the same yyyy-MM-dd declaration as invoiceDate and behaves the same way:
     * the text is stored unchecked.
     */
    @JSONField(format = "yyyy-MM-dd")
    @BeanFieldAnnotation(dynamicFiled = "invaliddate")
    private String invalidDate;
    @BeanFieldAnnotation(dynamicFiled = "account")
    private String account;
    @BeanFieldAnnotation(dynamicFiled = "systemsource")
    private String systemSource;//系统来源

    //车辆识别代号/车架号
    @BeanFieldAnnotation(dynamicFiled = "vehicleidcode")
    private String vehicleIdentificationCode;


    /**
     * 以下是二手车相关信息
     */
    @BeanFieldAnnotation(dynamicFiled = "brandmodel")
    private String brandModel;//厂牌型号
    /**
     * overTaxCode sits among the used-car fields but has no accessor pairing or grouping that ties
     * it to them. Like the rest, it is a free-text String.
     */
    @BeanFieldAnnotation(dynamicFiled = "overtaxcode")
    private String overTaxCode;
    @BeanFieldAnnotation(dynamicFiled = "producingarea")
    private String producingArea;//产地
    @BeanFieldAnnotation(dynamicFiled = "vehicletype")
    private String vehicleType;//车辆类型
    @BeanFieldAnnotation(dynamicFiled = "taxauthoritycode")
    private String taxAuthorityCode;//主管税务机关代码
    @BeanFieldAnnotation(dynamicFiled = "taxauthorityname")
    private String taxAuthorityName;//主管税务机关名称
    @BeanFieldAnnotation(dynamicFiled = "importcertificate")
    private String importCertificate;//进口证明书号


    //新增商检单号(电子二手车票)
    @BeanFieldAnnotation(dynamicFiled = "commodityinspectionnum")
    private String commodityInspectionNum;

    //总吨位(电子二手车)
    @BeanFieldAnnotation(dynamicFiled = "totalton")
    private String totalTon;


    /**
     * The certificate number and producer name share the same pattern as every other String field:
     * annotated key, private storage, plain accessor pair.
     */
    @BeanFieldAnnotation(dynamicFiled = "certificatenum")
    private String certificateNum;//合格证编号
    @BeanFieldAnnotation(dynamicFiled = "producingname")
    private String producingName;//生产厂名
    /**
     * Keyed simply as "uuid" although the property is vehicleUuid. Any other bean that also uses
     * the key "uuid" would collide by key, not by property name.
     */
    @BeanFieldAnnotation(dynamicFiled = "uuid")
    private String vehicleUuid; // 商品信息Uuid
    @BeanFieldAnnotation(dynamicFiled = "invoicecopytype")
    private String invoiceCopyType;

    @BeanFieldAnnotation(dynamicFiled = "buyeremail")
    private String buyerEmail;              //购方邮箱
    /**
     * The generic key "fileurl" belongs to the OFD address, while the PDF address uses
     * "pdffileurl". The two are easy to swap when mapping by key.
     */
    @BeanFieldAnnotation(dynamicFiled = "fileurl")
    private String ofdFileUrl;             //ofd文件地址
    @BeanFieldAnnotation(dynamicFiled = "pdffileurl")
    private String invoiceFileUrl;               //pdf文件地址
    @BeanFieldAnnotation(dynamicFiled = "xmlfileurl")
    private String xmlFileUrl;               //xml文件地址
    @BeanFieldAnnotation(dynamicFiled = "recipientphone")
    private String recipientPhone;          //收票人电话
    /**
     * The only field without a BeanFieldAnnotation and the only non-String field. Code that
     * gathers fields by that annotation will not see it.
     */
    private UsedCarInfo usedCarInfo;

    /**
     * Unlike the others, this field is public, so code can read or write it directly as well as
     * through getInfoCode and setInfoCode. Both paths hit the same storage.
     */
    @BeanFieldAnnotation(dynamicFiled = "infocode")
    public String infoCode; // 关联信息代码，用于和明细表商品信息进行关联

    @BeanFieldAnnotation(dynamicFiled = "issuestatus")
    private String issueStatus;

    /**
     * Keyed as "result" but exposed as issueErrorMessage. It is set independently of issueStatus,
     * so a status and a message can disagree.
     */
    @BeanFieldAnnotation(dynamicFiled = "result")
    private String issueErrorMessage;

    /**
     * buyerProperty is the last annotated field. Any later field added below it needs its own
     * BeanFieldAnnotation to be reachable by key like its neighbours.
     */
    @BeanFieldAnnotation(dynamicFiled = "buyerproperty")
    private String buyerProperty;







    /**
     * The accessors follow neither the field order nor alphabetical order. Look one up by name
     * rather than by position.
     */
    public String getProducingName() {
        return producingName;
    }

    public void setProducingName(String producingName) {
        this.producingName = producingName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getZeroTaxRateFlag() {
        return zeroTaxRateFlag;
    }

    public void setZeroTaxRateFlag(String zeroTaxRateFlag) {
        this.zeroTaxRateFlag = zeroTaxRateFlag;
    }

    public String getPreferentialPolicy() {
        return preferentialPolicy;
    }

    public void setPreferentialPolicy(String preferentialPolicy) {
        this.preferentialPolicy = preferentialPolicy;
    }

    public String getVatException() {
        return vatException;
    }

    public void setVatException(String vatException) {
        this.vatException = vatException;
    }

    public String getSalerName() {
        return salerName;
    }

    public void setSalerName(String salerName) {
        this.salerName = salerName;
    }

    public String getLimitePeople() {
        return limitePeople;
    }

    public void setLimitePeople(String limitePeople) {
        this.limitePeople = limitePeople;
    }

    public String getProxyMark() {
        return proxyMark;
    }

    public void setProxyMark(String proxyMark) {
        this.proxyMark = proxyMark;
    }

    public String getBrandModel() {
        return brandModel;
    }

    public void setBrandModel(String brandModel) {
        this.brandModel = brandModel;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    /**
     * Accepts any text, including null or an empty string. No format or sign check is made before
     * storing.
     */
    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getType() {
        return type;
    }

    /**
     * Writes the field keyed "issuetype". Calling setInvoiceType instead would write a different
     * field.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getOverTaxCode() {
        return overTaxCode;
    }

    public void setOverTaxCode(String overTaxCode) {
        this.overTaxCode = overTaxCode;
    }

    public String getBuyerCardno() {
        return buyerCardno;
    }

    public void setBuyerCardno(String buyerCardno) {
        this.buyerCardno = buyerCardno;
    }

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getProducingArea() {
        return producingArea;
    }

    public void setProducingArea(String producingArea) {
        this.producingArea = producingArea;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getTaxAuthorityCode() {
        return taxAuthorityCode;
    }

    public void setTaxAuthorityCode(String taxAuthorityCode) {
        this.taxAuthorityCode = taxAuthorityCode;
    }

    public String getImportCertificate() {
        return importCertificate;
    }

    public void setImportCertificate(String importCertificate) {
        this.importCertificate = importCertificate;
    }

    public String getBuyerTaxNo() {
        return buyerTaxNo;
    }

    public void setBuyerTaxNo(String buyerTaxNo) {
        this.buyerTaxNo = buyerTaxNo;
    }

    public String getCommodityInspectionNum() {
        return commodityInspectionNum;
    }

    public void setCommodityInspectionNum(String commodityInspectionNum) {
        this.commodityInspectionNum = commodityInspectionNum;
    }

    public String getEngineNum() {
        return engineNum;
    }

    public void setEngineNum(String engineNum) {
        this.engineNum = engineNum;
    }

    /**
     * Returns the date text exactly as stored. Despite the fastjson pattern, no parsing or
     * reformatting happens on this path.
     */
    public String getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * Stores the argument unchanged. Callers that need the yyyy-MM-dd shape must format the value
     * before calling.
     */
    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getSalerAddress() {
        return salerAddress;
    }

    public void setSalerAddress(String salerAddress) {
        this.salerAddress = salerAddress;
    }

    public String getSalerPhone() {
        return salerPhone;
    }

    public void setSalerPhone(String salerPhone) {
        this.salerPhone = salerPhone;
    }

    public String getSalerAccount() {
        return salerAccount;
    }

    public void setSalerAccount(String salerAccount) {
        this.salerAccount = salerAccount;
    }

    public String getSalerBankName() {
        return salerBankName;
    }

    public void setSalerBankName(String salerBankName) {
        this.salerBankName = salerBankName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTaxRate() {
        return taxRate;
    }

    /**
     * The tax rate is text as well. A value such as "0.13" is not checked against the amounts, and
     * no percentage conversion is done.
     */
    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getTotalTon() {
        return totalTon;
    }

    public void setTotalTon(String totalTon) {
        this.totalTon = totalTon;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setTotalTaxAmount(String totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    public String getTaxAuthorityName() {
        return taxAuthorityName;
    }

    public void setTaxAuthorityName(String taxAuthorityName) {
        this.taxAuthorityName = taxAuthorityName;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    public void setCertificateNum(String certificateNum) {
        this.certificateNum = certificateNum;
    }

    public String getSerialNo() {
        return serialNo;
    }

    /**
     * Writes the field keyed "billno" through the serialNo name.
     */
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getOriginalInvoiceCode() {
        return originalInvoiceCode;
    }

    public void setOriginalInvoiceCode(String originalInvoiceCode) {
        this.originalInvoiceCode = originalInvoiceCode;
    }

    public String getOriginalInvoiceNo() {
        return originalInvoiceNo;
    }

    public void setOriginalInvoiceNo(String originalInvoiceNo) {
        this.originalInvoiceNo = originalInvoiceNo;
    }

    public String getMachineNo() {
        return machineNo;
    }

    /**
     * Writes the field keyed "jqbh". The Java name is the only readable handle for it.
     */
    public void setMachineNo(String machineNo) {
        this.machineNo = machineNo;
    }

    public String getVehicleIdentificationCode() {
        return vehicleIdentificationCode;
    }

    public void setVehicleIdentificationCode(String vehicleIdentificationCode) {
        this.vehicleIdentificationCode = vehicleIdentificationCode;
    }

    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getInvalidDate() {
        return invalidDate;
    }

    public void setInvalidDate(String invalidDate) {
        this.invalidDate = invalidDate;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getVehicleUuid() {
        return vehicleUuid;
    }

    /**
     * Writes the field keyed "uuid".
     */
    public void setVehicleUuid(String vehicleUuid) {
        this.vehicleUuid = vehicleUuid;
    }

    public String getSystemSource() {
        return systemSource;
    }

    public void setSystemSource(String systemSource) {
        this.systemSource = systemSource;
    }

    public String getInvoiceCopyType() {
        return invoiceCopyType;
    }

    public void setInvoiceCopyType(String invoiceCopyType) {
        this.invoiceCopyType = invoiceCopyType;
    }

    /**
     * Returns the stored reference itself, not a copy. Changes made to the returned object are
     * seen through this invoice as well.
     */
    public UsedCarInfo getUsedCarInfo() {
        return usedCarInfo;
    }

    /**
     * Keeps the passed reference as given. A later change to that object by the caller also shows
     * up here, and null clears the link.
     */
    public void setUsedCarInfo(UsedCarInfo usedCarInfo) {
        this.usedCarInfo = usedCarInfo;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public String getOfdFileUrl() {
        return ofdFileUrl;
    }

    /**
     * Writes the address keyed "fileurl", the OFD file, not the PDF one.
     */
    public void setOfdFileUrl(String ofdFileUrl) {
        this.ofdFileUrl = ofdFileUrl;
    }

    public String getInvoiceFileUrl() {
        return invoiceFileUrl;
    }

    /**
     * Writes the address keyed "pdffileurl". Despite the general-sounding name invoiceFileUrl,
     * this is the PDF location.
     */
    public void setInvoiceFileUrl(String invoiceFileUrl) {
        this.invoiceFileUrl = invoiceFileUrl;
    }

    public String getXmlFileUrl() {
        return xmlFileUrl;
    }

    public void setXmlFileUrl(String xmlFileUrl) {
        this.xmlFileUrl = xmlFileUrl;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public void setRecipientPhone(String recipientPhone) {
        this.recipientPhone = recipientPhone;
    }

    /**
     * Returns the public field directly, so it reflects any direct assignment made without the
     * setter.
     */
    public String getInfoCode() {
        return infoCode;
    }

    /**
     * Has the same effect as assigning the public field. Neither path checks the value.
     */
    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public String getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatus(String issueStatus) {
        this.issueStatus = issueStatus;
    }

    public String getIssueErrorMessage() {
        return issueErrorMessage;
    }

    /**
     * Stores the message keyed "result". issueStatus is left untouched.
     */
    public void setIssueErrorMessage(String issueErrorMessage) {
        this.issueErrorMessage = issueErrorMessage;
    }

    public String getBuyerProperty() {
        return buyerProperty;
    }

    /**
     * Stores the value keyed "buyerproperty" unchanged, including null.
     */
    public void setBuyerProperty(String buyerProperty) {
        this.buyerProperty = buyerProperty;
    }
}
