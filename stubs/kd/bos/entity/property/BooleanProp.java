/* Stand-in for the host platform (kd.bos): a Boolean field. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BooleanProp extends DynamicProperty {
    public BooleanProp(String name, String displayName, Class<?> propertyType) {
        super(name, displayName, propertyType);
    }
}
