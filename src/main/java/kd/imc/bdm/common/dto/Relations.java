/*
 * Bundles the invoice-to-bill relation records with the ids of the target bills they point at.
 */
package kd.imc.bdm.common.dto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 发票与单据的关联关系汇总结果：关联dto及目标单据（sim_original_bill）id
 */
public class Relations {

    /**
     * 发票与单据子表行的关联
     */
    private List<BillRelationDTO> relationDTOS = new ArrayList<>();

    /**
     * 目标单据id
     */
    private Collection<Long> tBillPks = new LinkedHashSet<>();

    /**
     * Starts with an empty list and an empty LinkedHashSet, which drops duplicate ids and keeps
     * insertion order.
     */
    public Relations() {
    }

    /**
     * Stores both arguments as given; a null leaves that field null, and a collection that is not
     * a set may hold duplicate ids.
     */
    public Relations(List<BillRelationDTO> relationDTOS, Collection<Long> tBillPks) {
        this.relationDTOS = relationDTOS;
        this.tBillPks = tBillPks;
    }

    public List<BillRelationDTO> getRelationDTOS() {
        return relationDTOS;
    }

    public void setRelationDTOS(List<BillRelationDTO> relationDTOS) {
        this.relationDTOS = relationDTOS;
    }

    public Collection<Long> gettBillPks() {
        return tBillPks;
    }

    public void settBillPks(Collection<Long> tBillPks) {
        this.tBillPks = tBillPks;
    }
}
