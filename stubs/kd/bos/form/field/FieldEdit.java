/*
 * Stand-in for the host platform (kd.bos): a field control, bound to the field of the same key; keeps the
 * enabled state set per entry row.
 */
package kd.bos.form.field;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {
    private final Map<Integer, Boolean> rowEnable = new HashMap<>();
    private IDataEntityProperty property;

    public FieldEdit(String key) {
        super(key);
    }

    public FieldEdit(String key, IDataEntityProperty property) {
        super(key);
        this.property = property;
    }

    /** The field given at construction, else the field of this key in the view's entity (its head, then its entries). */
    public IDataEntityProperty getProperty() {
        if (property != null || getView() == null) {
            return property;
        }
        MainEntityType type = getView().getModel().getDataEntityType();
        IDataEntityProperty found = type.getProperties().get(getKey());
        if (found == null) {
            for (IDataEntityProperty p : type.getProperties()) {
                if (p instanceof EntryProp && ((EntryProp)p).getItemType().getProperties().containsKey(getKey())) {
                    return ((EntryProp)p).getItemType().getProperties().get(getKey());
                }
            }
        }
        return found;
    }

    /** Enables or disables the field in one entry row. */
    public void setEnable(String key, boolean enable, int rowIndex) {
        rowEnable.put(rowIndex, enable);
    }

    /** Whether the field is enabled in the row: true unless setEnable turned it off. */
    public boolean isEnable(int rowIndex) {
        return rowEnable.getOrDefault(rowIndex, Boolean.TRUE);
    }
}
