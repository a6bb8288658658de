/*
 * Holds one parsed Excel cell: its position, value, field code and name, and its validation
 * outcome. right starts as true, so a cell counts as valid until a check sets it to false.
 */
package kd.imc.bdm.common.model;

/**
 * Excel 解析出的一个单元格及其校验结果
 */
public class CellValue {

    /**
     * 行下标（从0开始）
     */
    private int rowIndex;

    /**
     * 列下标（从0开始）
     */
    private int colIndex;

    /**
     * 单元格的值（为空且字段有默认值时取默认值）
     */
    private String fieldValue;

    /**
     * 字段标识
     */
    private String fieldCode;

    /**
     * 字段名称
     */
    private String fieldName;

    /**
     * 校验是否通过
     */
    private boolean right = true;

    /**
     * 错误信息
     */
    private String errorMsg;

    public CellValue() {
    }

    /**
     * Sets position and value only; fieldCode, fieldName and errorMsg stay null and right stays
     * true.
     */
    public CellValue(int rowIndex, int colIndex, String value) {
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
        this.fieldValue = value;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColIndex() {
        return colIndex;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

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

    public boolean isRight() {
        return right;
    }

    /**
     * Independent of errorMsg: setting right to false leaves the message unchanged, so both are
     * set by the caller.
     */
    public void setRight(boolean right) {
        this.right = right;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
