/*
 * Carries red-confirmation records grouped by organisation id, plus a running text description of
 * the blue-invoice filters.
 */
package kd.imc.bdm.common.dto;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class MatchRedConfirmQueryDTO {

    /**
     * Null until set; the keys are organisation ids.
     */
    private Map<Long/*组织id*/, List<DynamicObject> /*红冲确认单*/> prepareRedConfirmMap;

    /**
     * 蓝票过滤条件描述
     */
    private StringBuilder filterDescription = new StringBuilder();

    public Map<Long, List<DynamicObject>> getPrepareRedConfirmMap() {
        return prepareRedConfirmMap;
    }

    public void setPrepareRedConfirmMap(Map<Long, List<DynamicObject>> prepareRedConfirmMap) {
        this.prepareRedConfirmMap = prepareRedConfirmMap;
    }

    /**
     * Returns the live builder, which starts empty rather than null, so callers can append to it
     * directly; the setter can replace it.
     */
    public StringBuilder getFilterDescription() {
        return filterDescription;
    }

    public void setFilterDescription(StringBuilder filterDescription) {
        this.filterDescription = filterDescription;
    }
}
