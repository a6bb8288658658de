/*
 * Carries one parsed spreadsheet row together with its sheet name, its cells and the outcome of
 * validating it. A row counts as valid until setRight(false) is called, and errorMsg stays null
 * until it is set.
 */
package kd.imc.bdm.common.model;

import java.util.List;

/**
 * Excel 解析出的一行及其校验结果
 */
public class RowValue {

    /**
     * 行下标（从0开始）
     */
    private int rowIndex;

    /**
     * 工作表名称
     */
    private String sheetName;

    /**
     * 校验是否通过，未发现错误时为 true
     */
    private boolean right = true;

    /**
     * 错误信息
     */
    private String errorMsg;

    /**
     * 单元格
     */
    private List<CellValue> cellList;

    public int getRowIndex() {
        return rowIndex;
    }

    /**
     * The index is 0-based, unlike FileField column indexes, which start at 1.
     */
    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<CellValue> getCellList() {
        return cellList;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getCellList.
     */
    public void setCellList(List<CellValue> cellList) {
        this.cellList = cellList;
    }
}
