/*
 * Holds one material row of the goods info. The string and number fields, and materialType, carry
 * a BeanFieldAnnotation naming the row property, while material, expenseItem and baseUnit are
 * DynamicObject references with no annotation. Getters and setters store values as given, so every
 * field may be null.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 商品信息物料明细（bdm_goods_info_item 的一行）
 */
public class GoodsInfoItemVo {

    /**
     * 来源类型
     */
    @BeanFieldAnnotation(dynamicFiled = "sourcetype")
    private String sourceType;

    /**
     * 物料（material_no）
     */
    private DynamicObject material;

    /**
     * 物料分类
     */
    @BeanFieldAnnotation(dynamicFiled = "materialtype")
    private DynamicObject materialType;

    /**
     * 费用项目（expenseitem）
     */
    private DynamicObject expenseItem;

    /**
     * 物料名称
     */
    @BeanFieldAnnotation(dynamicFiled = "material_name")
    private String materialName;

    /**
     * 物料规格编码
     */
    @BeanFieldAnnotation(dynamicFiled = "modelnum_code")
    private String modelnumCode;

    /**
     * 物料规格
     */
    @BeanFieldAnnotation(dynamicFiled = "material_modelnum")
    private String materialModelnum;

    /**
     * 物料单位
     */
    @BeanFieldAnnotation(dynamicFiled = "modelnum_unit")
    private String modelnumUnit;

    /**
     * 换算率
     */
    @BeanFieldAnnotation(dynamicFiled = "modelnum_rate")
    private BigDecimal modelnumRate;

    /**
     * 基本单位（baseunit）
     */
    private DynamicObject baseUnit;

    public String getSourceType() {
        return sourceType;
    }

    /**
     * Stored as a raw string; no list of source types is enforced here.
     */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns the DynamicObject reference held, not a copy, so changes to it reach the object the
     * caller set.
     */
    public DynamicObject getMaterial() {
        return material;
    }

    public void setMaterial(DynamicObject material) {
        this.material = material;
    }

    /**
     * Annotated as materialtype; it is the only annotated DynamicObject field in this class.
     */
    public DynamicObject getMaterialType() {
        return materialType;
    }

    public void setMaterialType(DynamicObject materialType) {
        this.materialType = materialType;
    }

    public DynamicObject getExpenseItem() {
        return expenseItem;
    }

    /**
     * Has no BeanFieldAnnotation; its property name appears only in the field comment.
     */
    public void setExpenseItem(DynamicObject expenseItem) {
        this.expenseItem = expenseItem;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getModelnumCode() {
        return modelnumCode;
    }

    /**
     * The code and the modelnum text are kept separately and are not cross-checked.
     */
    public void setModelnumCode(String modelnumCode) {
        this.modelnumCode = modelnumCode;
    }

    public String getMaterialModelnum() {
        return materialModelnum;
    }

    public void setMaterialModelnum(String materialModelnum) {
        this.materialModelnum = materialModelnum;
    }

    public String getModelnumUnit() {
        return modelnumUnit;
    }

    public void setModelnumUnit(String modelnumUnit) {
        this.modelnumUnit = modelnumUnit;
    }

    public BigDecimal getModelnumRate() {
        return modelnumRate;
    }

    /**
     * Null is accepted; nothing here checks that the rate is positive or applies it to
     * modelnumUnit.
     */
    public void setModelnumRate(BigDecimal modelnumRate) {
        this.modelnumRate = modelnumRate;
    }

    public DynamicObject getBaseUnit() {
        return baseUnit;
    }

    /**
     * Like material and expenseItem, this field carries no BeanFieldAnnotation.
     */
    public void setBaseUnit(DynamicObject baseUnit) {
        this.baseUnit = baseUnit;
    }
}
