/* Stand-in for the host platform (kd.bos): a drop-down field control; keeps the items set on it. */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class ComboEdit extends FieldEdit {
    private final List<ComboItem> comboItems = new ArrayList<>();

    public ComboEdit(String key) {
        super(key);
    }

    public ComboEdit(String key, IDataEntityProperty property) {
        super(key, property);
    }

    public List<ComboItem> getComboItems() {
        return new ArrayList<>(comboItems);
    }

    /** Replaces the items shown. */
    public void setComboItems(List<ComboItem> items) {
        comboItems.clear();
        if (items != null) {
            comboItems.addAll(items);
        }
    }
}
