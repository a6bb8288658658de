/*
 * Holds the paper invoice rolls in a device, one raw JSONObject per roll.
 */
package kd.imc.bdm.common.dto;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备中的纸质发票卷信息
 */
public class PaperInvoiceRollInfoDTO {

    /**
     * 发票卷，每卷一项（保留组件返回的全部信息）
     */
    private List<JSONObject> volumn = new ArrayList<>();

    public List<JSONObject> getVolumn() {
        return volumn;
    }

    /**
     * A null argument becomes an empty list, so getVolumn never returns null.
     */
    public void setVolumn(List<JSONObject> volumn) {
        this.volumn = volumn == null ? new ArrayList<>() : volumn;
    }
}
