/*
 * Represents one item row of a combined channel request and declares only the row index and the
 * preferential policy flag. Every other key of the source row is caught by processExtra and,
 * through the unwrapped getter, written back beside them when the row is serialized.
 */
package kd.imc.bdm.common.dto.allele.leqicombine;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 乐企整合请求的商品明细行
 * 由原请求的明细 JSON 转换而来，未声明的明细字段原样保留在 extraProperties 中并随请求发出
 */
public class CombineItems implements ExtraProcessable {

    /**
     * 行号（从1开始）
     */
    private int index;

    /**
     * 优惠政策标识，为空时取 "0"
     */
    private String preferentialPolicy;

    /**
     * 原明细中的其他字段
     */
    private final Map<String, Object> extraProperties = new LinkedHashMap<>();

    public int getIndex() {
        return index;
    }

    /**
     * Primitive int, so a row whose index was never set reads 0.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getPreferentialPolicy() {
        return preferentialPolicy;
    }

    public void setPreferentialPolicy(String preferentialPolicy) {
        this.preferentialPolicy = preferentialPolicy;
    }

    @JSONField(unwrapped = true)
    public Map<String, Object> getExtraProperties() {
        return extraProperties;
    }

    /**
     * A repeated key overwrites the earlier value.
     */
    @Override
    public void processExtra(String key, Object value) {
        extraProperties.put(key, value);
    }
}
