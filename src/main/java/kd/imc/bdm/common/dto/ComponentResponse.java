/*
 * Wraps a component reply: an error code and description, optionally a total count, one parsed
 * data item of type T and a list of such items. isSucess decides success from the code alone, so
 * the data fields may be set or null either way.
 */
package kd.imc.bdm.common.dto;

import java.util.List;

/**
 * 发票云组件（税控设备）返回结果
 *
 * @param <T> 数据段解析后的类型
 */
public class ComponentResponse<T> {

    /**
     * 错误码，"0000" 或 "0" 表示成功
     */
    private String errcode;

    /**
     * 描述
     */
    private String description;

    /**
     * 总记录数
     */
    private Integer zjls;

    /**
     * 数据段
     */
    private T response;

    /**
     * 列表数据
     */
    private List<T> lists;

    public ComponentResponse() {
    }

    /**
     * Leaves zjls, response and lists null.
     */
    public ComponentResponse(String errcode, String description) {
        this.errcode = errcode;
        this.description = description;
    }

    public ComponentResponse(String errcode, String description, Integer zjls, T response, List<T> lists) {
        this.errcode = errcode;
        this.description = description;
        this.zjls = zjls;
        this.response = response;
        this.lists = lists;
    }

    /**
     * 是否成功：组件成功码为 "0"，发票云成功码为 "0000"
     */
    public boolean isSucess() {
        // Exact string match: "0000" and "0" succeed, while null, "00" or " 0" fail.
        return "0000".equals(errcode) || "0".equals(errcode);
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * An Integer, so an absent count stays null rather than 0.
     */
    public Integer getZjls() {
        return zjls;
    }

    public void setZjls(Integer zjls) {
        this.zjls = zjls;
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    /**
     * Returns the held list itself, so changes made through it alter this response.
     */
    public List<T> getLists() {
        return lists;
    }

    public void setLists(List<T> lists) {
        this.lists = lists;
    }
}
