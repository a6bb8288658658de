package kd.imc.bdm.common.openapi.alle;

import com.alibaba.fastjson.annotation.JSONField;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * 全电发票共同购买方（cobuyers 分录）
 */
public class AllEInvoiceCoBuyerInfo {

    /**
     * 共同购买方名称
     */
    @BeanFieldAnnotation(dynamicFiled = "cobuyer")
    @JSONField(alternateNames = "cobuyer")
    private String coBuyer;

    /**
     * 证件类型
     */
    @BeanFieldAnnotation(dynamicFiled = "cobuyercardtype")
    @JSONField(alternateNames = "cobuyercardtype")
    private String cardType;

    /**
     * 证件号码
     */
    @BeanFieldAnnotation(dynamicFiled = "cobuyercardno")
    @JSONField(alternateNames = "cobuyercardno")
    private String cardNo;

    public String getCoBuyer() {
        return coBuyer;
    }

    public void setCoBuyer(String coBuyer) {
        this.coBuyer = coBuyer;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
