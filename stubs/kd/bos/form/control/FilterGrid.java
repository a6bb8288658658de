/*
 * Stand-in for the host platform (kd.bos): a filter grid control; keeps the entity and field keys it offers and the
 * condition it holds (set with SetValue, read back through getFilterGridState()).
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.filter.FilterCondition;

public class FilterGrid extends Control {
    private String entityNumber;
    private final List<String> filterFieldKeys = new ArrayList<>();
    private FilterCondition condition;

    public FilterGrid(String key) {
        super(key);
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public List<String> getFilterFieldKeys() {
        return new ArrayList<>(filterFieldKeys);
    }

    public void setFilterFieldKeys(List<String> fieldKeys) {
        filterFieldKeys.clear();
        if (fieldKeys != null) {
            filterFieldKeys.addAll(fieldKeys);
        }
    }

    /** Puts a condition into the grid, as the user's entries (capital S, as the host names it). */
    public void SetValue(FilterCondition condition) {
        this.condition = condition;
    }

    public FilterGridState getFilterGridState() {
        return new FilterGridState(condition);
    }

    /** What the grid holds now. */
    public static class FilterGridState {
        private final FilterCondition filterCondition;

        public FilterGridState(FilterCondition filterCondition) {
            this.filterCondition = filterCondition;
        }

        /** The condition in the grid, or null when none was set. */
        public FilterCondition getFilterCondition() {
            return filterCondition;
        }
    }
}
