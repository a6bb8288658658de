/* Stand-in for the host platform (kd.bos): a date field. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DateTimeProp extends DynamicProperty {
    public DateTimeProp(String name, String displayName, Class<?> propertyType) {
        super(name, displayName, propertyType);
    }
}
