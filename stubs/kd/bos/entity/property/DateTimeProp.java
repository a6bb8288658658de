/* Stand-in for the host platform (kd.bos): a date field. */
package kd.bos.entity.property;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;

public class DateTimeProp extends DynamicProperty {
    private String filterEntity;

    public DateTimeProp(String name, String displayName, Class<?> propertyType) {
        super(name, displayName, propertyType);
    }

    /** Prepares the filter fields of this field for the entity: remembers the entity they belong to. */
    public void createFilterFields(MainEntityType entityType) {
        this.filterEntity = entityType == null ? null : entityType.getName();
    }

    /** The entity the filter fields were prepared for, or null. */
    public String getFilterEntity() {
        return filterEntity;
    }

    /** The display format of the field's value (a new instance each call). */
    public DateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    /** The control a filter on this field uses: "date". */
    public String getFilterControlType() {
        return "date";
    }
}
