/*
 * Adds two lists to the inherited invoice message: traveler itinerary rows for special type E09
 * and vehicle and vessel tax rows for E07. Each list's BeanFieldAnnotation gives both its key and,
 * through classType, its element class.
 */
package kd.imc.bdm.common.openapi;

import java.util.List;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;
import kd.imc.bdm.common.dto.BillTravelerItemVo;
import kd.imc.bdm.common.dto.allelespecial.BillVehicheVesselShipVo;

/**
 * 发票回调报文（sim_vatinvoice）：开放接口发票报文，另带差旅费行程和车船税明细
 */
public class InvoiceVo extends InvoiceEleVo {

    /** 差旅费行程明细（特殊票种 E09） */
    @BeanFieldAnnotation(dynamicFiled = "travelers", classType = BillTravelerItemVo.class)
    private List<BillTravelerItemVo> travelerList;

    /** 车船税明细（特殊票种 E07） */
    @BeanFieldAnnotation(dynamicFiled = "vehichevesselships", classType = BillVehicheVesselShipVo.class)
    private List<BillVehicheVesselShipVo> vehicheVesselShipVoList;

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<BillTravelerItemVo> getTravelerList() {
        return travelerList;
    }

    public void setTravelerList(List<BillTravelerItemVo> travelerList) {
        this.travelerList = travelerList;
    }

    /**
     * The element class matches the one in AllEInvoiceRequestDTO's vehicheVesselShipList, but only
     * this field carries a key.
     */
    public List<BillVehicheVesselShipVo> getVehicheVesselShipVoList() {
        return vehicheVesselShipVoList;
    }

    public void setVehicheVesselShipVoList(List<BillVehicheVesselShipVo> vehicheVesselShipVoList) {
        this.vehicheVesselShipVoList = vehicheVesselShipVoList;
    }
}
