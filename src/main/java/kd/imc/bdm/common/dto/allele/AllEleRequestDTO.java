/*
 * Serves as the base of every gateway request in this package. Through fastjson's
 * ExtraProcessable, each JSON key with no matching property is passed to processExtra and kept in
 * extraProperties. Because getExtraProperties is marked unwrapped, those keys are written back at
 * the top level when the object is serialized, so fields a subclass does not declare survive the
 * round trip. AllEleServiceHelper.doPost reads getRequest_path to build the call address.
 */
package kd.imc.bdm.common.dto.allele;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数电（全电）网关请求的基类；由 JSON 转换而来时，未声明的请求字段原样保留并随请求发出
 */
public class AllEleRequestDTO implements ExtraProcessable {

    /**
     * 原请求中的其他字段
     */
    private final Map<String, Object> extraProperties = new LinkedHashMap<>();

    /**
     * 请求路径，见 AllEleInterfaceTypeEnum
     */
    private String request_path;

    /**
     * 渠道类型，"2" 为乐企
     */
    private String channelType;

    /**
     * 直连乐企id
     */
    private String directConnectNaturalId;

    /**
     * 使用单位乐企id
     */
    private String companyNaturalId;

    /**
     * 乐企整合接口路径
     */
    private String combinePatch;

    /**
     * The underscore in the name keeps the JSON key as request_path.
     */
    public String getRequest_path() {
        return request_path;
    }

    public void setRequest_path(String request_path) {
        this.request_path = request_path;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getDirectConnectNaturalId() {
        return directConnectNaturalId;
    }

    public void setDirectConnectNaturalId(String directConnectNaturalId) {
        this.directConnectNaturalId = directConnectNaturalId;
    }

    public String getCompanyNaturalId() {
        return companyNaturalId;
    }

    public void setCompanyNaturalId(String companyNaturalId) {
        this.companyNaturalId = companyNaturalId;
    }

    public String getCombinePatch() {
        return combinePatch;
    }

    public void setCombinePatch(String combinePatch) {
        this.combinePatch = combinePatch;
    }

    @JSONField(unwrapped = true)
    public Map<String, Object> getExtraProperties() {
        return extraProperties;
    }

    /**
     * A repeated key overwrites the earlier value, and the LinkedHashMap keeps keys in arrival
     * order.
     */
    @Override
    public void processExtra(String key, Object value) {
        extraProperties.put(key, value);
    }
}
