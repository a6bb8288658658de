/* Stand-in for the host platform (kd.bos): an integer or long field. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class LongProp extends DynamicProperty {
    public LongProp(String name, String displayName, Class<?> propertyType) {
        super(name, displayName, propertyType);
    }
}
