/*
 * Mutable holder for one invoice title, filled through setters and read through getters with no
 * validation or defaults, so every field stays null until set. buyerType is a code string rather
 * than an enum, and epInfo is typed as Object.
 */
package kd.imc.bdm.common.constant;

/**
 * 发票抬头信息（保存为 bdm_invice_title_strate）
 */
public class InvTitleVo {

    /**
     * 组织id
     */
    private Long orgId;

    /**
     * 购方名称
     */
    private String buyerName;

    /**
     * 购方纳税人识别号
     */
    private String buyerTaxNo;

    /**
     * 抬头类型：1企业 2个人 3非企业单位
     */
    private String buyerType;

    /**
     * 开户行及账号
     */
    private String openBank;

    /**
     * 地址
     */
    private String addr;

    /**
     * 联系电话
     */
    private String mobile;

    /**
     * 联系邮箱
     */
    private String emai;

    /**
     * 证件号码
     */
    private String idCode;

    /**
     * 统一代码
     */
    private String companyCode;

    /**
     * 联系人
     */
    private String contact;

    /**
     * 企业信息主键
     */
    private Object epInfo;

    /**
     * Null until set; since it is a Long, compare ids with equals rather than ==.
     */
    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerTaxNo() {
        return buyerTaxNo;
    }

    public void setBuyerTaxNo(String buyerTaxNo) {
        this.buyerTaxNo = buyerTaxNo;
    }

    /**
     * Returns the code exactly as stored, such as "1" for an enterprise; nothing checks it against
     * the three listed codes.
     */
    public String getBuyerType() {
        return buyerType;
    }

    public void setBuyerType(String buyerType) {
        this.buyerType = buyerType;
    }

    public String getOpenBank() {
        return openBank;
    }

    public void setOpenBank(String openBank) {
        this.openBank = openBank;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmai() {
        return emai;
    }

    /**
     * Stores the value as given, with no format check.
     */
    public void setEmai(String emai) {
        this.emai = emai;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Returned as a plain Object, so callers must cast it to whatever key type was set.
     */
    public Object getEpInfo() {
        return epInfo;
    }

    /**
     * Accepts any object; the type is not constrained here, so the code that sets it and the code
     * that reads it must agree on it.
     */
    public void setEpInfo(Object epInfo) {
        this.epInfo = epInfo;
    }
}
