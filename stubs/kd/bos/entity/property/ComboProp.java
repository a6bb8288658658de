/* Stand-in for the host platform (kd.bos): a drop-down field with its items. */
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.ValueMapItem;

public class ComboProp extends DynamicProperty {
    private final List<ValueMapItem> comboItems = new ArrayList<>();
    private boolean comboValueCheck = true;

    public ComboProp(String name, String displayName) {
        super(name, displayName, String.class);
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }

    /** Whether a value must be one of the items (one choice); true unless set otherwise. */
    public boolean isComboValueCheck() {
        return comboValueCheck;
    }

    public void setComboValueCheck(boolean comboValueCheck) {
        this.comboValueCheck = comboValueCheck;
    }
}
