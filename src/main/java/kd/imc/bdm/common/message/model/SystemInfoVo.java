/*
 * Holds the system information sent at registration, with one getter and setter per field and no
 * validation or defaults.
 */
package kd.imc.bdm.common.message.model;

/**
 * 向移动云注册发票云时提交的系统信息
 */
public class SystemInfoVo {

    /**
     * 第三方应用id
     */
    private String appId;

    /**
     * 第三方应用密钥
     */
    private String appSecuret;

    /**
     * 第三方应用用户
     */
    private String user;

    /**
     * 租户名称
     */
    private String tenantName;

    /**
     * 网关身份标识
     */
    private String xAcgwIdentity;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The accessors keep the spelling appSecuret, the same key IsmcToken sends when requesting an
     * app token.
     */
    public String getAppSecuret() {
        return appSecuret;
    }

    public void setAppSecuret(String appSecuret) {
        this.appSecuret = appSecuret;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    /**
     * The accessor names keep the field's lowercase x after get/set.
     */
    public String getxAcgwIdentity() {
        return xAcgwIdentity;
    }

    public void setxAcgwIdentity(String xAcgwIdentity) {
        this.xAcgwIdentity = xAcgwIdentity;
    }
}
