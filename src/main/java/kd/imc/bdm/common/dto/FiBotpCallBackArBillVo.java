/*
 * Pairs an AR bill primary key with its callback item lines.
 */
package kd.imc.bdm.common.dto;

import java.util.List;

import kd.sdk.annotation.SdkDeprecated;

public class FiBotpCallBackArBillVo {
    private Long ArBillPk; 
    private List<FiBotpCallBackArBillItemVo> arItems;
    /**
     * Only this getter carries SdkDeprecated, not the setter; the capitalised field ArBillPk is
     * still exposed as the property arBillPk.
     */
    @SdkDeprecated
    public Long getArBillPk() {
        return ArBillPk;
    }
    public void setArBillPk(Long arBillPk) {
        ArBillPk = arBillPk;
    }
    public List<FiBotpCallBackArBillItemVo> getArItems() {
        return arItems;
    }
    public void setArItems(List<FiBotpCallBackArBillItemVo> arItems) {
        this.arItems = arItems;
    }
}
