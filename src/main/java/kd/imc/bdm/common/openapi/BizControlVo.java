/*
 * Holds the business control type of an invoice callback in one string field, tagged with the
 * bizcontroltype key in its BeanFieldAnnotation.
 */
package kd.imc.bdm.common.openapi;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 业务管控信息（开票政策），随发票回调报文一起发送（bizControl）
 */
public class BizControlVo {

    /**
     * 业务管控类型
     */
    @BeanFieldAnnotation(dynamicFiled = "bizcontroltype")
    private String bizControlType;

    public String getBizControlType() {
        return bizControlType;
    }

    public void setBizControlType(String bizControlType) {
        this.bizControlType = bizControlType;
    }
}
