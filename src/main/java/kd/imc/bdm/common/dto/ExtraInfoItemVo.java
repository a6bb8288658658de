/*
 * Describes one extended label on a bill, with its name, type, value and time. Each field is
 * tagged by BeanFieldAnnotation with its lowercase dynamic field key.
 */
package kd.imc.bdm.common.dto;

import java.util.Date;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * Not Serializable, unlike BillNewVo, EstateSaleInfo and MotorVehicle.
 */
public class ExtraInfoItemVo {

    /**
     * 扩展标签名称
     * 动态字段:extrainfoname
     */
    @BeanFieldAnnotation(dynamicFiled = "extrainfoname")
    private String extraInfoName;

    /**
     * 扩展标签类型
     * 动态字段:extrainfotype
     */
    @BeanFieldAnnotation(dynamicFiled = "extrainfotype")
    private String extraInfoType;
    
    /**
     * 扩展标签值
     * 动态字段:extrainfovalue
     */
    @BeanFieldAnnotation(dynamicFiled = "extrainfovalue")
    private String extraInfoValue;

    /**
     * 扩展标签时间
     * 动态字段:extrainfotime
     */
    @BeanFieldAnnotation(dynamicFiled = "extrainfotime")
    private Date extraDate;

    public String getExtraInfoName() {
        return extraInfoName;
    }

    public void setExtraInfoName(String extraInfoName) {
        this.extraInfoName = extraInfoName;
    }

    public String getExtraInfoType() {
        return extraInfoType;
    }

    public void setExtraInfoType(String extraInfoType) {
        this.extraInfoType = extraInfoType;
    }

    public String getExtraInfoValue() {
        return extraInfoValue;
    }

    public void setExtraInfoValue(String extraInfoValue) {
        this.extraInfoValue = extraInfoValue;
    }

    /**
     * The field extraDate is paired with the key extrainfotime, so the key does not follow the
     * field name; the Date is returned as the same mutable object that was stored.
     */
    public Date getExtraDate() {
        return extraDate;
    }

    public void setExtraDate(Date extraDate) {
        this.extraDate = extraDate;
    }
}
