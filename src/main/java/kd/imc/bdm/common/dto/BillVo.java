/*
 * Serializable base holding a bill's type and a combined buyer address-and-phone text, both plain
 * strings that start as null.
 */
package kd.imc.bdm.common.dto;

import java.io.Serializable;

/**
 * 开票申请单（基础）
 */
public class BillVo implements Serializable {

    /**
     * 单据类型
     */
    private String billType;

    /**
     * 购方地址和电话
     */
    private String showBuyerAddressTel;

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getShowBuyerAddressTel() {
        return showBuyerAddressTel;
    }

    /**
     * Takes the whole combined text; nothing here splits the address from the phone.
     */
    public void setShowBuyerAddressTel(String showBuyerAddressTel) {
        this.showBuyerAddressTel = showBuyerAddressTel;
    }
}
