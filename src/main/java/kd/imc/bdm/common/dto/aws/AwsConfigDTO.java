/*
 * Holds the connection settings for a gateway client as plain mutable strings: two URLs, a client
 * ID, a client secret and an encryption key. Three of the five fields carry a BeanFieldAnnotation
 * with a snake_case key, while url and proxyUrl carry none. Every accessor is marked
 * @SdkDeprecated, and none of them validates or transforms its value.
 */
package kd.imc.bdm.common.dto.aws;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 授权账户信息
 */
public class AwsConfigDTO {
    /**
     * aws服务地址
     */
    private String url;

    /**
     * 网关授权客户端ID
     */
    @BeanFieldAnnotation(dynamicFiled = "client_id")
    private String clientId;

    /**
     * 网关授权客户端秘钥
     */
    @BeanFieldAnnotation(dynamicFiled = "client_secret")
    private String clientSecret;

    /**
     * 请求加密秘钥
     */
    @BeanFieldAnnotation(dynamicFiled = "encrypt_key")
    private String encryptKey;

    /**
     * aws优化请求代理url
     */
    private String proxyUrl;

    @SdkDeprecated
    public String getUrl() {
        return url;
    }

    @SdkDeprecated
    public void setUrl(String url) {
        this.url = url;
    }

    @SdkDeprecated
    public String getClientId() {
        return clientId;
    }

    @SdkDeprecated
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @SdkDeprecated
    public String getClientSecret() {
        return clientSecret;
    }

    @SdkDeprecated
    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @SdkDeprecated
    public String getEncryptKey() {
        return encryptKey;
    }

    @SdkDeprecated
    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    @SdkDeprecated
    public String getProxyUrl() {
        return proxyUrl;
    }

    @SdkDeprecated
    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }
}
