/*
 * Stand-in for the host platform (kd.bos): flat queries on the in-memory store. Each row is keyed by the
 * selected names (dotted ones too); selecting fields of an entry gives one row per entry row, and filters on
 * that entry then apply to the row.
 */
package kd.bos.servicehelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static boolean exists(String entityName, QFilter[] filters) {
        return !DataStore.select(entityName, filters).isEmpty();
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
            String orderBy) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        List<String> fields = new ArrayList<>();
        for (String f : selectFields.split(",")) {
            if (!f.trim().isEmpty()) {
                fields.add(f.trim());
            }
        }
        if (fields.isEmpty()) {
            fields.add("id");
        }
        String entry = null;
        for (String f : fields) {
            String head = f.split("\\.")[0];
            if (type.getProperties().get(head) instanceof EntryProp) {
                entry = head;
                break;
            }
        }
        DynamicObjectType rowType = new DynamicObjectType(entityName);
        for (String f : fields) {
            rowType.getProperties().add(new DynamicProperty(f, f, Object.class));
        }
        List<DynamicObject> found = DataStore.select(entityName, filters);
        sort(found, orderBy);
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject obj : found) {
            if (entry == null || obj.getDynamicObjectCollection(entry).isEmpty()) {
                rows.add(row(rowType, fields, obj, null));
                continue;
            }
            for (DynamicObject entryRow : obj.getDynamicObjectCollection(entry)) {
                Map<String, DynamicObject> bound = Collections.singletonMap(entry, entryRow);
                if (QFilter.matchAll(filters, obj, bound)) {
                    rows.add(row(rowType, fields, obj, bound));
                }
            }
        }
        DynamicObjectCollection result = new DynamicObjectCollection(rowType, null);
        result.addAll(rows);
        return result;
    }

    private static DynamicObject row(DynamicObjectType rowType, List<String> fields, DynamicObject obj,
            Map<String, DynamicObject> bound) {
        DynamicObject row = new DynamicObject(rowType);
        for (String f : fields) {
            List<Object> values = QFilter.values(obj, f, bound);
            Object v = values.isEmpty() ? null : values.get(0);
            row.setRaw(f, v instanceof DynamicObject ? ((DynamicObject)v).getPkValue() : v);
        }
        return row;
    }

    /** Sorts rows by an order clause such as "priority asc, id desc". */
    static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        String[] keys = orderBy.split(",");
        rows.sort((a, b) -> {
            for (String key : keys) {
                String[] parts = key.trim().split("\\s+");
                int c = compare(a.get(parts[0]), b.get(parts[0]));
                if (c != 0) {
                    return parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? -c : c;
                }
            }
            return 0;
        });
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date)a).compareTo((Date)b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
