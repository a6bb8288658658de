/*
 * Holds the pieces of a merge result as plain references: a list of DynamicObject bills, a list of
 * BillRelationDTO relations, a list of MergeRemoveBillDTO entries, a map from pre-merge to
 * post-merge bill numbers, and an invoice content string. It computes nothing and checks nothing;
 * every getter returns whatever was last stored.
 */
package kd.imc.bdm.common.dto.merge;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.dto.BillRelationDTO;

public class MergeResponseDTO {

    /**
     * 扩展子表字段的单据
     */
    private List<DynamicObject> bills;
    /**
     * 构建发票与单据子表行关联dto
     */
    private List<BillRelationDTO> relations;

    /**
     * 扩展删除子表字段的单据
     */
    private List<MergeRemoveBillDTO> removeBills;

    /**
     * 基于合并前的billNo，存储合并后的billNo
     * 通过映射哪些单据剩余未合并，哪些单据被合并
     */
    private Map<String, String> billNoMap;

    /**
     * Neither constructor assigns this field, so only setInvoiceContent gives it a value.
     */
    private String invoiceContent;

    /**
     * Leaves every field null, so a reader of the getters must expect null for anything that was
     * never set.
     */
    public MergeResponseDTO() {
    }

    /**
     * Sets only bills, relations and billNoMap, so removeBills and invoiceContent stay null until
     * their setters run. The list and map are kept as the same objects, so later changes the
     * caller makes to them show through the getters.
     */
    public MergeResponseDTO(List<DynamicObject> bills, List<BillRelationDTO> relations, Map<String, String> billNoMap) {
        this.bills = bills;
        this.relations = relations;
        this.billNoMap = billNoMap;
    }

    public List<DynamicObject> getBills() {
        return bills;
    }

    public void setBills(List<DynamicObject> bills) {
        this.bills = bills;
    }

    public List<BillRelationDTO> getRelations() {
        return relations;
    }

    public void setRelations(List<BillRelationDTO> relations) {
        this.relations = relations;
    }

    public List<MergeRemoveBillDTO> getRemoveBills() {
        return removeBills;
    }

    public void setRemoveBills(List<MergeRemoveBillDTO> removeBills) {
        this.removeBills = removeBills;
    }

    public Map<String, String> getBillNoMap() {
        return billNoMap;
    }

    public void setBillNoMap(Map<String, String> billNoMap) {
        this.billNoMap = billNoMap;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }
}
