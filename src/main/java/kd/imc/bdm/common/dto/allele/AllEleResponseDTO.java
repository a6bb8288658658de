/*
 * Holds a gateway reply: an error code, a description, an optional success flag and typed data.
 */
package kd.imc.bdm.common.dto.allele;

/**
 * 数电（全电）网关返回结果
 *
 * @param <T> data 的类型
 */
public class AllEleResponseDTO<T> {

    private static final String SUCCESS_CODE = "0000";

    /**
     * 错误码，"0000" 为成功
     */
    private String errcode;

    /**
     * 描述
     */
    private String description;

    /**
     * 是否成功
     */
    private Boolean success;

    /**
     * 数据
     */
    private T data;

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
     * 是否成功；返回中没有 success 时按错误码判断
     */
    public Boolean getSuccess() {
        // An explicit success value wins; without it the result is true only when errcode is
        // "0000". For example, success unset with errcode "0000" gives true, success unset with
        // errcode null gives false, and success false with errcode "0000" gives false.
        if (success == null) {
            return SUCCESS_CODE.equals(errcode);
        }
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
