/*
 * Describes one column of an import template: where it sits (a letter and a 1-based index), what
 * header it carries, and the checks applied to its cell values, namely required, maximum length, a
 * regular expression with its message, and a list of allowed values. The Boolean flags start as
 * FALSE and their setters never store null, so their getters can be unboxed without a null check.
 * maxLength is the one limit that stays null while unset.
 */
package kd.imc.bdm.common.model;

/**
 * 导入模板的一列
 */
public class FileField {

    /**
     * 字段标识
     */
    private String fieldCode;

    /**
     * 字段名称（标题）
     */
    private String fieldName;

    /**
     * 列字母，如 "A"
     */
    private String fieldOrder;

    /**
     * 列下标（从1开始）
     */
    private int colIndex;

    /**
     * 是否必填
     */
    private Boolean required = Boolean.FALSE;

    /**
     * 最大长度，为空时不校验长度
     */
    private Integer maxLength;

    /**
     * 校验的正则表达式
     */
    private String regex;

    /**
     * 正则校验不通过时的提示
     */
    private String regexErrorMsg;

    /**
     * 允许的取值，以 ~~~ 分隔
     */
    private String containsContent;

    /**
     * 是否校验标题必须存在
     */
    private Boolean checkTitle = Boolean.FALSE;

    /**
     * 默认值
     */
    private String defaultValue;

    /**
     * 是否扩展（自定义）字段
     */
    private Boolean isIsv = Boolean.FALSE;

    /**
     * 是否按 GBK 字节数计算长度（一个汉字占两个字节）
     */
    private boolean gbkLength;

    /**
     * 是否用实体字段名称替换字段名称
     */
    private boolean needReplaceName;

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldOrder() {
        return fieldOrder;
    }

    public void setFieldOrder(String fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    /**
     * Returns 0 while never set, which is outside the 1-based range, so a 0 here means no column
     * position was assigned.
     */
    public int getColIndex() {
        return colIndex;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    /**
     * Never null, because the field starts at FALSE and the setter accepts only a primitive
     * boolean.
     */
    public Boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Null means no length check. The setter turns any non-positive limit into null, so a value
     * returned here is always at least 1.
     */
    public Integer getMaxLength() {
        return maxLength;
    }

    /**
     * 设置最大长度；0 或负数表示未配置，不校验长度
     */
    public void setMaxLength(int maxLength) {
        // For example, setMaxLength(20) stores 20, while setMaxLength(0) or setMaxLength(-5) store
        // null.
        this.maxLength = maxLength > 0 ? Integer.valueOf(maxLength) : null;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getRegexErrorMsg() {
        return regexErrorMsg;
    }

    public void setRegexErrorMsg(String regexErrorMsg) {
        this.regexErrorMsg = regexErrorMsg;
    }

    public String getContainsContent() {
        return containsContent;
    }

    public void setContainsContent(String containsContent) {
        this.containsContent = containsContent;
    }

    /**
     * Never null, for the same reason as getRequired.
     */
    public Boolean getCheckTitle() {
        return checkTitle;
    }

    public void setCheckTitle(boolean checkTitle) {
        this.checkTitle = checkTitle;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Boolean getIsIsv() {
        return isIsv;
    }

    public void setIsIsv(Boolean isIsv) {
        // A null argument falls back to FALSE, so getIsIsv never returns null.
        this.isIsv = isIsv == null ? Boolean.FALSE : isIsv;
    }

    public boolean getGbkLength() {
        return gbkLength;
    }

    public void setGbkLength(boolean gbkLength) {
        this.gbkLength = gbkLength;
    }

    public boolean getNeedReplaceName() {
        return needReplaceName;
    }

    public void setNeedReplaceName(boolean needReplaceName) {
        this.needReplaceName = needReplaceName;
    }
}
