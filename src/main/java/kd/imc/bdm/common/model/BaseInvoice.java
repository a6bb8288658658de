/*
 * Holds one invoice as a mutable bean: seller and buyer details, original-invoice references, the
 * invoice's own identity and issue data, amounts, status flags, real-estate attributes, and child
 * lists of items, deductions, freights, travelers, vehicles or vessels, co-buyers and estate
 * entries. Nearly every field carries a BeanFieldAnnotation whose dynamicFiled string gives its
 * key, and list fields also name their element class through classType; modifier and arIssue carry
 * none. Every setter is a plain assignment that checks nothing and derives no other field, so
 * callers may fill the object in any order. Most getters return the stored value unchanged, null
 * included, while five substitute a default when their field is null.
 */
package kd.imc.bdm.common.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;
import kd.imc.bdm.common.dto.BillDeductionItemVo;
import kd.imc.bdm.common.dto.BillFreightItemVo;
import kd.imc.bdm.common.dto.allelespecial.BillCoBuyerItemVo;
import kd.imc.bdm.common.dto.allelespecial.BillEstateSaleItemVo;
import kd.imc.bdm.common.dto.allelespecial.BillTravlerInfoVo;
import kd.imc.bdm.common.dto.allelespecial.BillVehicheVesselShipVo;

/**
 * No constructor is declared, so a new instance starts with every field null. Only
 * getInvoiceamount, getDetailaddress, getApprovedprice, getActualturnover and getArIssue turn that
 * null into a default for readers.
 */
public class BaseInvoice {

    /*销方*/
    @BeanFieldAnnotation(dynamicFiled = "salername")
    private String salername;

    /**
     * The key string matches the Java field name here, as it does for most fields. Where the two
     * differ, as for infoCode or cardType, code that looks fields up by key must use the
     * annotation value.
     */
    @BeanFieldAnnotation(dynamicFiled = "salertaxno")
    private String salertaxno;

    @BeanFieldAnnotation(dynamicFiled = "saleraddr")
    private String saleraddr;

    @BeanFieldAnnotation(dynamicFiled = "salerbank")
    private String salerbank;

    /*购方*/
    @BeanFieldAnnotation(dynamicFiled = "buyername")
    private String buyername;

    @BeanFieldAnnotation(dynamicFiled = "buyertaxno")
    private String buyertaxno;

    @BeanFieldAnnotation(dynamicFiled = "buyeraddr")
    private String buyeraddr;

    @BeanFieldAnnotation(dynamicFiled = "buyerbank")
    private String buyerbank;

    //收票人电话
    @BeanFieldAnnotation(dynamicFiled = "buyerphone")
    private String buyerphone;

    //收票人邮箱
    @BeanFieldAnnotation(dynamicFiled = "buyeremail")
    private String buyeremail;

    /*收款人*/
    @BeanFieldAnnotation(dynamicFiled = "payee")
    private String payee;

    /*复核人*/
    @BeanFieldAnnotation(dynamicFiled = "reviewer")
    private String reviewer;

    /*开票人*/
    @BeanFieldAnnotation(dynamicFiled = "drawer")
    private String drawer;

    /*原票信息*/
    @BeanFieldAnnotation(dynamicFiled = "originalinvoicecode")
    private String originalinvoicecode;

    @BeanFieldAnnotation(dynamicFiled = "originalinvoiceno")
    private String originalinvoiceno;

    @BeanFieldAnnotation(dynamicFiled = "originalinvoicetype")
    private String originalinvoicetype;

    /**
     * A mutable java.util.Date held by reference. The setter and getter pass that same object
     * through, so changing it outside also changes what this invoice holds.
     */
    @BeanFieldAnnotation(dynamicFiled = "originalissuetime")
    private Date originalissuetime;

    /*开票自身信息*/
    @BeanFieldAnnotation(dynamicFiled = "invoicecode")
    private String invoicecode;

    @BeanFieldAnnotation(dynamicFiled = "invoiceno")
    private String invoiceno;

    @BeanFieldAnnotation(dynamicFiled = "issuetime")
    private Date issuetime;

    @BeanFieldAnnotation(dynamicFiled = "issuetype")
    private String issuetype;

    @BeanFieldAnnotation(dynamicFiled = "orderno")
    private String orderno;

    /**
     * Carries no BeanFieldAnnotation and so has no dynamicFiled key. It is written and read only
     * through setModifier and getModifier.
     */
    private String modifier;

    /**
     * Free-form String; no value set is enforced here.
     */
    @BeanFieldAnnotation(dynamicFiled = "hsbz")
    private String hsbz;

    @BeanFieldAnnotation(dynamicFiled = "taxedtype")
    private String taxedtype;

    @BeanFieldAnnotation(dynamicFiled = "orgid")
    private String orgid;

    /*金额相关*/
    @BeanFieldAnnotation(dynamicFiled = "totaltax")
    private BigDecimal totaltax;

    @BeanFieldAnnotation(dynamicFiled = "invoiceamount")
    private BigDecimal invoiceamount;

    /**
     * Nothing in this class ties totaltax, invoiceamount, totalamount and deduction together. Any
     * sum or difference between them must be kept by whoever sets them.
     */
    @BeanFieldAnnotation(dynamicFiled = "totalamount")
    private BigDecimal totalamount;

    @BeanFieldAnnotation(dynamicFiled = "deduction")
    private BigDecimal deduction;

    @BeanFieldAnnotation(dynamicFiled = "inventorymark")
    private String inventorymark;

    /*防伪校验码*/
    @BeanFieldAnnotation(dynamicFiled = "checkcode")
    private String checkcode;

    /*发票状态相关*/
    @BeanFieldAnnotation(dynamicFiled = "ofdstatus")
    private String ofdstatus;

    @BeanFieldAnnotation(dynamicFiled = "pushstatus")
    private String pushstatus;

    @BeanFieldAnnotation(dynamicFiled = "uploadmark")
    private String uploadmark;

    @BeanFieldAnnotation(dynamicFiled = "invoicestatus")
    private String invoicestatus;

    /*备注相关*/
    @BeanFieldAnnotation(dynamicFiled = "remark")
    private String remark;

    @BeanFieldAnnotation(dynamicFiled = "invoicetype")
    private String invoicetype;

    @BeanFieldAnnotation(dynamicFiled = "snapshoturl")
    private String snapshoturl;

    @BeanFieldAnnotation(dynamicFiled = "createtime")
    private Date createtime;

    @BeanFieldAnnotation(dynamicFiled = "issuesource")
    private String issuesource;

    @BeanFieldAnnotation(dynamicFiled = "fileurl")
    private String fileurl;

    @BeanFieldAnnotation(dynamicFiled = "jqbh")
    private String jqbh;

    @BeanFieldAnnotation(dynamicFiled = "terminalno")
    private String terminalno;

    @BeanFieldAnnotation(dynamicFiled = "specialtype")
    private String specialtype;//特殊类型

    @BeanFieldAnnotation(dynamicFiled = "billno")
    private String billno;

    /**
     * Unlike invoiceamount, a null here reaches callers as null through getRemainredamount.
     */
    @BeanFieldAnnotation(dynamicFiled = "remainredamount")
    private BigDecimal remainredamount;//红字剩余可冲红金额

    /**
     * The key is all lower case, infocode, while the Java field is infoCode.
     */
    @BeanFieldAnnotation(dynamicFiled = "infocode")
    private String infoCode;//信息表编码

    @BeanFieldAnnotation(dynamicFiled = "applicant")
    private String applicant;//申请人

    @BeanFieldAnnotation(dynamicFiled = "skm")
    private String skm;//扫码识别码

    //不动产-简要地址
    @BeanFieldAnnotation(dynamicFiled = "simpleaddress")
    private String simpleaddress;

    //不动产-详细地址
    @BeanFieldAnnotation(dynamicFiled = "detailaddress")
    private String detailaddress;

    /**
     * Kept as a String flag, not a boolean, so no value set is checked here.
     */
    @BeanFieldAnnotation(dynamicFiled = "crosscitysign")
    private String crosscitysign;//不动产-->跨地市标志

    @BeanFieldAnnotation(dynamicFiled = "areaunit")
    private String areaunit;//不动产-->面积单位

    @BeanFieldAnnotation(dynamicFiled = "buildingname")
    private String buildingname;//不动产-->建筑名称

    @BeanFieldAnnotation(dynamicFiled = "landtaxno")
    private String landtaxno;//不动产-->土地增值税完税证明编号

    @BeanFieldAnnotation(dynamicFiled = "estateid")
    private String estateid;//不动产-->不动产权证书或产权证号

    /**
     * The lease dates are Strings, not Dates, so no parsing or format check happens in this class.
     */
    @BeanFieldAnnotation(dynamicFiled = "startleasedate")
    private String startleasedate;  //不动产-->起租日期

    @BeanFieldAnnotation(dynamicFiled = "endleasedate")
    private String endleasedate;  //不动产-->终租日期

    /**
     * Read through getApprovedprice, a null here comes back as zero.
     */
    @BeanFieldAnnotation(dynamicFiled = "approvedprice")
    private BigDecimal approvedprice; //不动产-->核定价格

    @BeanFieldAnnotation(dynamicFiled = "actualturnover")
    private BigDecimal actualturnover; //不动产-->实际成交价格

    @BeanFieldAnnotation(dynamicFiled = "estatecode")
    private String estatecode;   //不动产-->编码

    /*用于全电相关操作 */
    @BeanFieldAnnotation(dynamicFiled = "iselepaper")
    private String iselepaper;   //是否全电电子纸质发票

    @BeanFieldAnnotation(dynamicFiled = "alletaxinvoiceno")
    private String alletaxinvoiceno;   //全电发票号码

    /**
     * A boxed Boolean with no annotation. It may be null, which getArIssue reports as false.
     */
    private Boolean arIssue;

    /**
     * Key cardtype differs in case from the field name cardType.
     */
    @BeanFieldAnnotation(dynamicFiled = "cardtype")
    private String cardType;  //证件类型

    @BeanFieldAnnotation(dynamicFiled = "nation")
    private String nation;//民族

    @BeanFieldAnnotation(dynamicFiled = "reductiontaxtype")
    private String reductionTaxType;//减按计税方法

    /*发票详情子项*/
    @BeanFieldAnnotation(dynamicFiled = "items", classType = BaseInvoiceItem.class)
    private List<BaseInvoiceItem> invoiceItemList;

    /**
     * classType records the element class, BillDeductionItemVo, which a List field's erased
     * generic type does not carry at runtime. The key deductions also differs from the field name
     * deductionItems.
     */
    @BeanFieldAnnotation(dynamicFiled = "deductions", classType = BillDeductionItemVo.class)
    private List<BillDeductionItemVo> deductionItems;

    @BeanFieldAnnotation(dynamicFiled = "freights", classType = BillFreightItemVo.class)
    private List<BillFreightItemVo> freightItems;

    /**
     * Key travelers differs from the field name travelerList; classType gives BillTravlerInfoVo as
     * the element class.
     */
    @BeanFieldAnnotation(dynamicFiled = "travelers", classType = BillTravlerInfoVo.class)
    private List<BillTravlerInfoVo> travelerList;

    @BeanFieldAnnotation(dynamicFiled = "vehichevesselships", classType = BillVehicheVesselShipVo.class)
    private List<BillVehicheVesselShipVo> vehicheVesselShipList;

    @BeanFieldAnnotation(dynamicFiled = "buyertype")
    private String buyertype;//购买方类型

    @BeanFieldAnnotation(dynamicFiled = "wxid")
    private String wxid;//购买方唯一性标识

    /**
     * Stored as a String flag, separate from coBuyerItems. Nothing here keeps the flag consistent
     * with whether that list is empty.
     */
    @BeanFieldAnnotation(dynamicFiled = "cobuyerflag")
    private String coBuyerFlag; // 购方 是否有多个共同买受人

    @BeanFieldAnnotation(dynamicFiled = "cobuyers", classType = BillCoBuyerItemVo.class)
    private List<BillCoBuyerItemVo> coBuyerItems; // 共同买受人列表

    @BeanFieldAnnotation(dynamicFiled = "estatesales", classType = BillEstateSaleItemVo.class)
    private List<BillEstateSaleItemVo> estateSaleItems;// 不动产出让项目列表

    @BeanFieldAnnotation(dynamicFiled = "estatesales", classType = BillEstateSaleItemVo.class)
    private List<BillEstateSaleItemVo> estateLeaseItems;// 不动产租赁项目列表

    /**
     * Key crosscitytaxverifyno is the lower-case form of the field name.
     */
    @BeanFieldAnnotation(dynamicFiled = "crosscitytaxverifyno")
    private String crossCityTaxVerifyNo;// 销方跨区域涉税事项反馈单编号

    public String getBuyertype() {
        return buyertype;
    }

    public void setBuyertype(String buyertype) {
        this.buyertype = buyertype;
    }

    public String getWxid() {
        return wxid;
    }

    public void setWxid(String wxid) {
        this.wxid = wxid;
    }

    public String getReductionTaxType() {
        return reductionTaxType;
    }

    public void setReductionTaxType(String reductionTaxType) {
        this.reductionTaxType = reductionTaxType;
    }

    public List<BillTravlerInfoVo> getTravelerList() {
        return travelerList;
    }

    /**
     * Stores the caller's list object itself, not a copy, so later changes to that list show
     * through getTravelerList. A null argument is accepted and is then returned as null.
     */
    public void setTravelerList(List<BillTravlerInfoVo> travelerList) {
        this.travelerList = travelerList;
    }

    public String getCoBuyerFlag() {
        return coBuyerFlag;
    }

    public void setCoBuyerFlag(String coBuyerFlag) {
        this.coBuyerFlag = coBuyerFlag;
    }

    public List<BillCoBuyerItemVo> getCoBuyerItems() {
        return coBuyerItems;
    }

    /**
     * Same reference semantics as the other list setters: the passed list is kept as-is, and null
     * is allowed.
     */
    public void setCoBuyerItems(List<BillCoBuyerItemVo> coBuyerItems) {
        this.coBuyerItems = coBuyerItems;
    }

    public List<BillEstateSaleItemVo> getEstateSaleItems() {
        return estateSaleItems;
    }

    /**
     * Keeps the given list reference; a later add by the caller is visible through
     * getEstateSaleItems.
     */
    public void setEstateSaleItems(List<BillEstateSaleItemVo> estateSaleItems) {
        this.estateSaleItems = estateSaleItems;
    }

    public List<BillVehicheVesselShipVo> getVehicheVesselShipList() {
        return vehicheVesselShipList;
    }

    public void setVehicheVesselShipList(List<BillVehicheVesselShipVo> vehicheVesselShipList) {
        this.vehicheVesselShipList = vehicheVesselShipList;
    }

    public String getCrossCityTaxVerifyNo() {
        return crossCityTaxVerifyNo;
    }

    public void setCrossCityTaxVerifyNo(String crossCityTaxVerifyNo) {
        this.crossCityTaxVerifyNo = crossCityTaxVerifyNo;
    }

    public List<BillEstateSaleItemVo> getEstateLeaseItems() {
        return estateLeaseItems;
    }

    public void setEstateLeaseItems(List<BillEstateSaleItemVo> estateLeaseItems) {
        this.estateLeaseItems = estateLeaseItems;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getSalername() {
        return salername;
    }

    public void setSalername(String salername) {
        this.salername = salername;
    }

    public String getSalertaxno() {
        return salertaxno;
    }

    public void setSalertaxno(String salertaxno) {
        this.salertaxno = salertaxno;
    }

    public String getSaleraddr() {
        return saleraddr;
    }

    public void setSaleraddr(String saleraddr) {
        this.saleraddr = saleraddr;
    }

    public String getSalerbank() {
        return salerbank;
    }

    public void setSalerbank(String salerbank) {
        this.salerbank = salerbank;
    }

    public String getBuyername() {
        return buyername;
    }

    public void setBuyername(String buyername) {
        this.buyername = buyername;
    }

    public String getBuyertaxno() {
        return buyertaxno;
    }

    public void setBuyertaxno(String buyertaxno) {
        this.buyertaxno = buyertaxno;
    }

    public String getBuyeraddr() {
        return buyeraddr;
    }

    public void setBuyeraddr(String buyeraddr) {
        this.buyeraddr = buyeraddr;
    }

    public String getBuyerbank() {
        return buyerbank;
    }

    public void setBuyerbank(String buyerbank) {
        this.buyerbank = buyerbank;
    }

    public String getBuyerphone() {
        return buyerphone;
    }

    public void setBuyerphone(String buyerphone) {
        this.buyerphone = buyerphone;
    }

    public String getBuyeremail() {
        return buyeremail;
    }

    public void setBuyeremail(String buyeremail) {
        this.buyeremail = buyeremail;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public String getOriginalinvoicecode() {
        return originalinvoicecode;
    }

    public void setOriginalinvoicecode(String originalinvoicecode) {
        this.originalinvoicecode = originalinvoicecode;
    }

    public String getOriginalinvoiceno() {
        return originalinvoiceno;
    }

    public void setOriginalinvoiceno(String originalinvoiceno) {
        this.originalinvoiceno = originalinvoiceno;
    }

    public String getOriginalinvoicetype() {
        return originalinvoicetype;
    }

    public void setOriginalinvoicetype(String originalinvoicetype) {
        this.originalinvoicetype = originalinvoicetype;
    }

    public Date getOriginalissuetime() {
        return originalissuetime;
    }

    /**
     * Stores the Date reference as given, without copying it.
     */
    public void setOriginalissuetime(Date originalissuetime) {
        this.originalissuetime = originalissuetime;
    }

    public String getInvoicecode() {
        return invoicecode;
    }

    public void setInvoicecode(String invoicecode) {
        this.invoicecode = invoicecode;
    }

    public String getInvoiceno() {
        return invoiceno;
    }

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }

    /**
     * Returns the stored Date object itself, or null when unset.
     */
    public Date getIssuetime() {
        return issuetime;
    }

    public void setIssuetime(Date issuetime) {
        this.issuetime = issuetime;
    }

    public String getIssuetype() {
        return issuetype;
    }

    public void setIssuetype(String issuetype) {
        this.issuetype = issuetype;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getModifier() {
        return modifier;
    }

    /**
     * Sets the one plain field besides arIssue that has no annotation key.
     */
    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getHsbz() {
        return hsbz;
    }

    public void setHsbz(String hsbz) {
        this.hsbz = hsbz;
    }

    public String getTaxedtype() {
        return taxedtype;
    }

    public void setTaxedtype(String taxedtype) {
        this.taxedtype = taxedtype;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    /**
     * Returns null when unset, unlike getInvoiceamount, so callers adding tax amounts must check
     * for null first.
     */
    public BigDecimal getTotaltax() {
        return totaltax;
    }

    public void setTotaltax(BigDecimal totaltax) {
        this.totaltax = totaltax;
    }

    /**
     * Returns BigDecimal.ZERO when unset, so sums need no null check, while the field itself stays
     * null. For example, after setInvoiceamount(null), getInvoiceamount().add(new BigDecimal("5"))
     * yields 5 and the field is still null.
     */
    public BigDecimal getInvoiceamount() {
        return invoiceamount == null ? BigDecimal.ZERO : invoiceamount;
    }

    public void setInvoiceamount(BigDecimal invoiceamount) {
        this.invoiceamount = invoiceamount;
    }

    /**
     * Can return null, in contrast to getInvoiceamount.
     */
    public BigDecimal getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(BigDecimal totalamount) {
        this.totalamount = totalamount;
    }

    /**
     * Can return null; no zero default is applied to deduction.
     */
    public BigDecimal getDeduction() {
        return deduction;
    }

    public void setDeduction(BigDecimal deduction) {
        this.deduction = deduction;
    }

    public String getInventorymark() {
        return inventorymark;
    }

    public void setInventorymark(String inventorymark) {
        this.inventorymark = inventorymark;
    }

    public String getCheckcode() {
        return checkcode;
    }

    public void setCheckcode(String checkcode) {
        this.checkcode = checkcode;
    }

    public String getOfdstatus() {
        return ofdstatus;
    }

    public void setOfdstatus(String ofdstatus) {
        this.ofdstatus = ofdstatus;
    }

    public String getPushstatus() {
        return pushstatus;
    }

    public void setPushstatus(String pushstatus) {
        this.pushstatus = pushstatus;
    }

    public String getUploadmark() {
        return uploadmark;
    }

    public void setUploadmark(String uploadmark) {
        this.uploadmark = uploadmark;
    }

    public String getInvoicestatus() {
        return invoicestatus;
    }

    public void setInvoicestatus(String invoicestatus) {
        this.invoicestatus = invoicestatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public String getSnapshoturl() {
        return snapshoturl;
    }

    public void setSnapshoturl(String snapshoturl) {
        this.snapshoturl = snapshoturl;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public String getIssuesource() {
        return issuesource;
    }

    public void setIssuesource(String issuesource) {
        this.issuesource = issuesource;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getJqbh() {
        return jqbh;
    }

    public void setJqbh(String jqbh) {
        this.jqbh = jqbh;
    }

    public String getSpecialtype() {
        return specialtype;
    }

    public void setSpecialtype(String specialtype) {
        this.specialtype = specialtype;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    /**
     * May return null; no zero default is applied here.
     */
    public BigDecimal getRemainredamount() {
        return remainredamount;
    }

    public void setRemainredamount(BigDecimal remainredamount) {
        this.remainredamount = remainredamount;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    /**
     * Returns the stored list or null. No empty list is substituted, so loop over it only after a
     * null check.
     */
    public List<BaseInvoiceItem> getInvoiceItemList() {
        return invoiceItemList;
    }

    public void setInvoiceItemList(List<BaseInvoiceItem> invoiceItemList) {
        this.invoiceItemList = invoiceItemList;
    }

    public String getSkm() {
        return skm;
    }

    public void setSkm(String skm) {
        this.skm = skm;
    }

    public String getTerminalno() {
        return terminalno;
    }

    public void setTerminalno(String terminalno) {
        this.terminalno = terminalno;
    }

    /**
     * Returns null when unset, in contrast to getDetailaddress.
     */
    public String getSimpleaddress() {
        return simpleaddress;
    }

    public void setSimpleaddress(String simpleaddress) {
        this.simpleaddress = simpleaddress;
    }

    /**
     * Returns an empty string for null, so callers can concatenate without printing "null". For
     * example, with simpleaddress "X" and detailaddress unset, getSimpleaddress() +
     * getDetailaddress() gives "X".
     */
    public String getDetailaddress() {
        return detailaddress == null ? "" : detailaddress;
    }

    public void setDetailaddress(String detailaddress) {
        this.detailaddress = detailaddress;
    }

    public String getCrosscitysign() {
        return crosscitysign;
    }

    public void setCrosscitysign(String crosscitysign) {
        this.crosscitysign = crosscitysign;
    }

    public String getAreaunit() {
        return areaunit;
    }

    public void setAreaunit(String areaunit) {
        this.areaunit = areaunit;
    }

    public String getBuildingname() {
        return buildingname;
    }

    public void setBuildingname(String buildingname) {
        this.buildingname = buildingname;
    }

    public String getLandtaxno() {
        return landtaxno;
    }

    public void setLandtaxno(String landtaxno) {
        this.landtaxno = landtaxno;
    }

    public String getEstateid() {
        return estateid;
    }

    public void setEstateid(String estateid) {
        this.estateid = estateid;
    }

    public String getStartleasedate() {
        return startleasedate;
    }

    public void setStartleasedate(String startleasedate) {
        this.startleasedate = startleasedate;
    }

    public String getEndleasedate() {
        return endleasedate;
    }

    public void setEndleasedate(String endleasedate) {
        this.endleasedate = endleasedate;
    }

    public BigDecimal getApprovedprice() {
        // A null approved price reads as zero. A price explicitly set to zero reads the same, so
        // this getter cannot tell the two cases apart.
        if (null == approvedprice) {
            return BigDecimal.ZERO;
        }
        return approvedprice;
    }

    public void setApprovedprice(BigDecimal approvedprice) {
        this.approvedprice = approvedprice;
    }

    public BigDecimal getActualturnover() {
        // Same rule as getApprovedprice: null becomes BigDecimal.ZERO, and the field itself is
        // left null.
        if (null == actualturnover) {
            return BigDecimal.ZERO;
        }
        return actualturnover;
    }

    public void setActualturnover(BigDecimal actualturnover) {
        this.actualturnover = actualturnover;
    }

    public String getEstatecode() {
        return estatecode;
    }

    public void setEstatecode(String estatecode) {
        this.estatecode = estatecode;
    }

    /**
     * Returns the stored list reference or null.
     */
    public List<BillDeductionItemVo> getDeductionItems() {
        return deductionItems;
    }

    public void setDeductionItems(List<BillDeductionItemVo> deductionItems) {
        this.deductionItems = deductionItems;
    }

    /**
     * Returns the stored list reference or null; no empty list is created.
     */
    public List<BillFreightItemVo> getFreightItems() {
        return freightItems;
    }

    public void setFreightItems(List<BillFreightItemVo> freightItems) {
        this.freightItems = freightItems;
    }

    public String getIselepaper() {
        return iselepaper;
    }

    public void setIselepaper(String iselepaper) {
        this.iselepaper = iselepaper;
    }

    public String getAlletaxinvoiceno() {
        return alletaxinvoiceno;
    }

    public void setAlletaxinvoiceno(String alletaxinvoiceno) {
        this.alletaxinvoiceno = alletaxinvoiceno;
    }

    /**
     * Null maps to Boolean.FALSE, so this never returns null. As a result, setArIssue(null) and
     * setArIssue(false) look the same to readers of this getter.
     */
    public Boolean getArIssue() {
        return arIssue == null ? Boolean.FALSE : arIssue;
    }

    /**
     * Accepts null, which getArIssue then reports as false.
     */
    public void setArIssue(Boolean arIssue) {
        this.arIssue = arIssue;
    }

    /**
     * Returns null when unset; no default is applied.
     */
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
