/* Stand-in for the host platform (kd.bos): the type of a main entity (bill or basedata), with its entries. */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;

public class MainEntityType extends EntityType {
    public MainEntityType(String name) {
        super(name);
    }

    public DynamicProperty getProperty(String name) {
        return (DynamicProperty)getProperties().get(name);
    }

    /** The entity itself and each of its entries, by key. */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>();
        all.put(getName(), this);
        for (IDataEntityProperty p : getProperties()) {
            if (p instanceof EntryProp) {
                all.put(p.getName(), (EntityType)((EntryProp)p).getItemType());
            }
        }
        return all;
    }
}
