/*
 * Holds one goods-information record from bdm_goods_info together with the material detail rows
 * matched to it. It has only plain fields with getters and setters and no other behaviour. Most
 * fields carry a BeanFieldAnnotation whose dynamicFiled gives a property name. taxCode, group and
 * usedItems have none, and taxCode and group keep whole DynamicObject references instead of plain
 * values. Setters store what they are given and getters return the same reference, so no value is
 * copied or checked on the way in or out.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 商品信息（bdm_goods_info）及其匹配上的物料明细
 */
public class GoodsInfoVo {

    /**
     * 商品信息id
     */
    @BeanFieldAnnotation(dynamicFiled = "id")
    private Long id;

    /**
     * 商品编码
     */
    @BeanFieldAnnotation(dynamicFiled = "number")
    private String number;

    /**
     * 商品名称
     */
    @BeanFieldAnnotation(dynamicFiled = "name")
    private String name;

    /**
     * 规格型号
     */
    @BeanFieldAnnotation(dynamicFiled = "specifications")
    private String specifications;

    /**
     * 计量单位
     */
    @BeanFieldAnnotation(dynamicFiled = "unit")
    private String unit;

    /**
     * 税收分类编码（taxcode）
     */
    private DynamicObject taxCode;

    /**
     * 优惠政策标识
     */
    @BeanFieldAnnotation(dynamicFiled = "privilegeflag")
    private String privilegeFlag;

    /**
     * 优惠政策类型
     */
    @BeanFieldAnnotation(dynamicFiled = "privilegetype")
    private String privilegeType;

    /**
     * 税率
     */
    @BeanFieldAnnotation(dynamicFiled = "taxrate")
    private String taxRate;

    /**
     * 单价
     */
    @BeanFieldAnnotation(dynamicFiled = "price")
    private BigDecimal price;

    /**
     * 是否含税
     */
    @BeanFieldAnnotation(dynamicFiled = "isinclusive")
    private Boolean inclusive;

    /**
     * 优先级
     */
    @BeanFieldAnnotation(dynamicFiled = "priority")
    private Integer priority;

    /**
     * 商品分组（group）
     */
    private DynamicObject group;

    /**
     * 业务系统
     */
    @BeanFieldAnnotation(dynamicFiled = "lbsv_system_code")
    private String lbsvSystemCode;

    /**
     * 过滤条件
     */
    @BeanFieldAnnotation(dynamicFiled = "filter")
    private String filter;

    /**
     * 过滤条件标签
     */
    @BeanFieldAnnotation(dynamicFiled = "filter_tag")
    private String filterTag;

    /**
     * 控制策略
     */
    @BeanFieldAnnotation(dynamicFiled = "ctrlstrategy")
    private String ctrlStrategy;

    /**
     * 匹配上的物料明细
     */
    private List<GoodsInfoItemVo> usedItems;

    /**
     * Long rather than long, so an object that was never filled returns null here instead of zero.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Returns the referenced tax classification record itself, not a code string; read its
     * properties through the DynamicObject, and expect null when none was set.
     */
    public DynamicObject getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(DynamicObject taxCode) {
        this.taxCode = taxCode;
    }

    public String getPrivilegeFlag() {
        return privilegeFlag;
    }

    public void setPrivilegeFlag(String privilegeFlag) {
        this.privilegeFlag = privilegeFlag;
    }

    public String getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(String privilegeType) {
        this.privilegeType = privilegeType;
    }

    /**
     * The tax rate is kept as text, so a caller doing arithmetic must convert it and handle a null
     * or empty value first.
     */
    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    /**
     * Price is nullable, and whether it includes tax is told separately by getInclusive, so the
     * two should be read together.
     */
    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * Boxed Boolean: an unset value is null, and using it directly in a condition unboxes it and
     * throws NullPointerException.
     */
    public Boolean getInclusive() {
        return inclusive;
    }

    public void setInclusive(Boolean inclusive) {
        this.inclusive = inclusive;
    }

    /**
     * Boxed Integer with the same null risk when it is compared or unboxed.
     */
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**
     * Like getTaxCode, hands back the group record reference itself, or null.
     */
    public DynamicObject getGroup() {
        return group;
    }

    public void setGroup(DynamicObject group) {
        this.group = group;
    }

    public String getLbsvSystemCode() {
        return lbsvSystemCode;
    }

    public void setLbsvSystemCode(String lbsvSystemCode) {
        this.lbsvSystemCode = lbsvSystemCode;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilterTag() {
        return filterTag;
    }

    public void setFilterTag(String filterTag) {
        this.filterTag = filterTag;
    }

    public String getCtrlStrategy() {
        return ctrlStrategy;
    }

    public void setCtrlStrategy(String ctrlStrategy) {
        this.ctrlStrategy = ctrlStrategy;
    }

    /**
     * No default list is created, so this is null until setUsedItems is called.
     */
    public List<GoodsInfoItemVo> getUsedItems() {
        return usedItems;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through this object.
     */
    public void setUsedItems(List<GoodsInfoItemVo> usedItems) {
        this.usedItems = usedItems;
    }
}
