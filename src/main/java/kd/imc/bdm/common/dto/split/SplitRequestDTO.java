/*
 * Wraps the source bill, as a DynamicObject reference, that a split operation works on.
 */
package kd.imc.bdm.common.dto.split;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 拆分请求
 */
public class SplitRequestDTO {

    /**
     * 待拆分的源单据
     */
    private DynamicObject bill;

    public DynamicObject getBill() {
        return bill;
    }

    public void setBill(DynamicObject bill) {
        this.bill = bill;
    }
}
