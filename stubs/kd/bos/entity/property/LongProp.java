/* Stand-in for the host platform (kd.bos): an integer or long field. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class LongProp extends DynamicProperty {
    private boolean refId;

    public LongProp(String name, String displayName, Class<?> propertyType) {
        super(name, displayName, propertyType);
    }

    /** The control a filter on this field uses: "number". */
    public String getFilterControlType() {
        return "number";
    }

    /** Whether the field holds the id of a record of another entity (false unless set). */
    public boolean isRefId() {
        return refId;
    }

    public void setRefId(boolean refId) {
        this.refId = refId;
    }
}
