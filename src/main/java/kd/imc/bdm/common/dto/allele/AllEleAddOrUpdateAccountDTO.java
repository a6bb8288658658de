/*
 * Describes one digital-invoice tax bureau account to add or update: tax number, login account,
 * password, login type and role, source system, city and default account type, plus an index.
 * Batches of these travel in AllEleBatchAddOrUpdateAccountDTO.list. Every value except the index
 * is a string, and nothing is checked or converted here.
 */
package kd.imc.bdm.common.dto.allele;

/**
 * 待新增或更新的数电（电子税局）账号
 */
public class AllEleAddOrUpdateAccountDTO {

    /**
     * 序号
     */
    private Integer index;

    /**
     * 税号
     */
    private String taxNo;

    /**
     * 电子税局账号
     */
    private String account;

    /**
     * 电子税局密码
     */
    private String password;

    /**
     * 登录类型
     */
    private String loginType;

    /**
     * 电子税局登录角色
     */
    private String etaxRoleType;

    /**
     * 来源系统
     */
    private String sourceSystem;

    /**
     * 税局城市
     */
    private String cityName;

    /**
     * 默认账号类型
     */
    private String defaultAccountType;

    /**
     * Integer rather than int, so an entry whose index was never set returns null, not zero.
     */
    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginType() {
        return loginType;
    }

    /**
     * Login type and role are free strings here; this class enforces no allowed values.
     */
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getEtaxRoleType() {
        return etaxRoleType;
    }

    public void setEtaxRoleType(String etaxRoleType) {
        this.etaxRoleType = etaxRoleType;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public void setSourceSystem(String sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Like the other string fields, stored as given, including null or blank.
     */
    public String getDefaultAccountType() {
        return defaultAccountType;
    }

    public void setDefaultAccountType(String defaultAccountType) {
        this.defaultAccountType = defaultAccountType;
    }
}
