/*
 * Mutable, all-string record for a used-car sale, holding vehicle identifiers and seller and buyer
 * details. Fields tied to dynamic keys carry BeanFieldAnnotation, but seller name, tax number,
 * address and phone carry none and are filled only through their setters. No value is validated or
 * defaulted.
 */
package kd.imc.bdm.common.model;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

public class UsedCarInfo {

    /**
     * For these four vehicle fields, each dynamicFiled key differs from its field name only in
     * letter case.
     */
    @BeanFieldAnnotation(dynamicFiled = "issueway")
    private String issueWay;

    @BeanFieldAnnotation(dynamicFiled = "licenseplatenumber")
    private String licensePlateNumber;

    @BeanFieldAnnotation(dynamicFiled = "registernumber")
    private String registerNumber;

    @BeanFieldAnnotation(dynamicFiled = "vehicleadminname")
    private String vehicleAdminName;


    /**
     * 销售方名称
     */
    private String sellerName;
    /**
     * 销售方纳税人识别号
     */
    private String sellerTaxNo;
    /**
     * 销售方地址
     */
    private String sellerrAddress;
    /**
     * 销售方电话
     */
    private String sellerPhone;

    /**
     * 销售方单位类型
     */
    @BeanFieldAnnotation(dynamicFiled = "salerproperty")
    private String sellerProperty;

    /**
     * 销售方证件类型
     */
    @BeanFieldAnnotation(dynamicFiled = "cardtype")
    private String sellerCardtype;

    /**
     * 销售方国籍
     */
    @BeanFieldAnnotation(dynamicFiled = "nation")
    private String sellerNation;


    /**
     * 购买方单位类型
     */
    @BeanFieldAnnotation(dynamicFiled = "buyerproperty")
    private String buyerProperty;

    /**
     * 购买方证件类型
     */
    @BeanFieldAnnotation(dynamicFiled = "buyercardtype")
    private String buyerCardType;

    /**
     * 购买方国籍
     */
    @BeanFieldAnnotation(dynamicFiled = "buyernation")
    private String buyerNation;

    /**
     * 购买方地址
     */
    @BeanFieldAnnotation(dynamicFiled = "buyeraddr")
    private String buyerAddress;

    /**
     * 购买方电话
     */
    @BeanFieldAnnotation(dynamicFiled = "buyerphone")
    private String buyerPhone;

    /**
     * Getters and setters here are plain pass-throughs; fields start as null and nothing checks
     * them.
     */
    public String getIssueWay() {
        return issueWay;
    }

    public void setIssueWay(String issueWay) {
        this.issueWay = issueWay;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getRegisterNumber() {
        return registerNumber;
    }

    public void setRegisterNumber(String registerNumber) {
        this.registerNumber = registerNumber;
    }

    public String getVehicleAdminName() {
        return vehicleAdminName;
    }

    public void setVehicleAdminName(String vehicleAdminName) {
        this.vehicleAdminName = vehicleAdminName;
    }

    /**
     * Buyer accessors map to annotated fields whose keys all share the buyer prefix; for example,
     * buyerCardType uses buyercardtype.
     */
    public String getBuyerProperty() {
        return buyerProperty;
    }

    public void setBuyerProperty(String buyerProperty) {
        this.buyerProperty = buyerProperty;
    }

    public String getBuyerCardType() {
        return buyerCardType;
    }

    public void setBuyerCardType(String buyerCardType) {
        this.buyerCardType = buyerCardType;
    }

    public String getBuyerNation() {
        return buyerNation;
    }

    public void setBuyerNation(String buyerNation) {
        this.buyerNation = buyerNation;
    }

    public String getBuyerAddress() {
        return buyerAddress;
    }

    public void setBuyerAddress(String buyerAddress) {
        this.buyerAddress = buyerAddress;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    /**
     * Unlike the other fields, the four seller fields from sellerName to sellerPhone carry no
     * BeanFieldAnnotation key.
     */
    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerTaxNo() {
        return sellerTaxNo;
    }

    public void setSellerTaxNo(String sellerTaxNo) {
        this.sellerTaxNo = sellerTaxNo;
    }

    /**
     * Accessor names follow the field spelling sellerrAddress, so callers must use
     * getSellerrAddress and setSellerrAddress.
     */
    public String getSellerrAddress() {
        return sellerrAddress;
    }

    public void setSellerrAddress(String sellerrAddress) {
        this.sellerrAddress = sellerrAddress;
    }

    public String getSellerPhone() {
        return sellerPhone;
    }

    public void setSellerPhone(String sellerPhone) {
        this.sellerPhone = sellerPhone;
    }

    /**
     * sellerCardtype's key is cardtype and sellerNation's is nation, whereas the buyer
     * counterparts use buyercardtype and buyernation.
     */
    public String getSellerCardtype() {
        return sellerCardtype;
    }

    public void setSellerCardtype(String sellerCardtype) {
        this.sellerCardtype = sellerCardtype;
    }

    public String getSellerNation() {
        return sellerNation;
    }

    public void setSellerNation(String sellerNation) {
        this.sellerNation = sellerNation;
    }

    /**
     * sellerProperty maps to the key salerproperty, spelled differently from the field, while the
     * buyer counterpart uses buyerproperty.
     */
    public String getSellerProperty() {
        return sellerProperty;
    }

    public void setSellerProperty(String sellerProperty) {
        this.sellerProperty = sellerProperty;
    }
}
