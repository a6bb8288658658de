/*
 * Carries two agricultural-product text values, a confirmation by both parties and a
 * purchase-voucher kind, through plain getters and setters. Being Serializable, it carries both
 * String fields when serialized.
 */
package kd.imc.bdm.common.dto;

import java.io.Serializable;

/**
 * 农产品信息
 */
public class AgriculGoodsInfoVo implements Serializable {

    //购销双方确定
    private String agriculGoodsConfirm;

    //收购凭证种类
    private String cardType;

    public String getAgriculGoodsConfirm() {
        return agriculGoodsConfirm;
    }

    public void setAgriculGoodsConfirm(String agriculGoodsConfirm) {
        this.agriculGoodsConfirm = agriculGoodsConfirm;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
