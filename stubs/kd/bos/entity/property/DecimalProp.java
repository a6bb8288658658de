/* Stand-in for the host platform (kd.bos): a decimal field with its scale. */
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DecimalProp extends DynamicProperty {
    private final int scale;

    public DecimalProp(String name, String displayName, int scale) {
        super(name, displayName, BigDecimal.class);
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }

    /** The control a filter on this field uses: "number". */
    public String getFilterControlType() {
        return "number";
    }
}
