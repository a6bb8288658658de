/* Stand-in for the host platform (kd.bos): result bean of an open-API call. */
package kd.bos.entity.api;

public class ApiResult {

    private Object data;
    private String errorCode;
    private String message;
    private boolean success;

    public ApiResult() {
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
