/*
 * Builds a comma-separated list of an entity's property names from its cached metadata, for use as
 * a query field list. Entry properties are dropped, or kept and expanded into entry.item names.
 */
package kd.imc.bdm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;

/**
 * 实体字段列表，用作查询字段
 */
public class PropertieUtil {

    /**
     * Entry properties are left out in this overload.
     */
    public static String getAllPropertiesSplitByComma(String entity) {
        return getAllPropertiesSplitByComma(entity, false);
    }

    /**
     * @param entity 实体标识
     * @param containsItems 是否包含分录字段
     * @return 逗号分隔的字段标识
     */
    public static String getAllPropertiesSplitByComma(String entity, boolean containsItems) {
        List<String> fields = new ArrayList<>();
        for (IDataEntityProperty property : EntityMetadataCache.getDataEntityType(entity).getProperties()) {
            if (!(property instanceof EntryProp)) {
                fields.add(property.getName());
            } else if (containsItems) {
                fields.add(property.getName());
                // An entry contributes its own name and then one name per item field, e.g. header
                // "billno" and entry "items" with "amount" gives "billno,items,items.amount".
                for (IDataEntityProperty item : ((EntryProp) property).getItemType().getProperties()) {
                    fields.add(property.getName() + '.' + item.getName());
                }
            }
        }
        return String.join(",", fields);
    }
}
