/*
 * Holds real-estate sale data for a bill: a y/n co-buyer flag, the co-buyer list and the estate
 * sale item lines, as plain bean fields.
 */
package kd.imc.bdm.common.dto;

import java.io.Serializable;
import java.util.List;

import kd.imc.bdm.common.dto.allelespecial.BillEstateSaleItemVo;

/**
 * 不动产
 */
public class EstateSaleInfo implements Serializable {
    /**
     * 共同购方标识：y是，n否
     */
    private String estateSaleCoFlag;
    /**
     * 共同购方列表
     */
    private List<EstateSaleCoBuyer> estateSaleCoBuyer;
    
    /**
     * Sale item lines; the getter returns the same list instance that was set, with no copy.
     */
    private List<BillEstateSaleItemVo> detailList;
    
    public String getEstateSaleCoFlag() {
        return estateSaleCoFlag;
    }
    
    public void setEstateSaleCoFlag(String estateSaleCoFlag) {
        this.estateSaleCoFlag = estateSaleCoFlag;
    }
    
    public List<EstateSaleCoBuyer> getEstateSaleCoBuyer() {
        return estateSaleCoBuyer;
    }
    
    public void setEstateSaleCoBuyer(List<EstateSaleCoBuyer> estateSaleCoBuyer) {
        this.estateSaleCoBuyer = estateSaleCoBuyer;
    }
    
    public List<BillEstateSaleItemVo> getDetailList() {
        return detailList;
    }
    
    public void setDetailList(List<BillEstateSaleItemVo> detailList) {
        this.detailList = detailList;
    }
}
