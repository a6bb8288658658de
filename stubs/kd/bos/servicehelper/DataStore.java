/*
 * Stand-in for the host platform (kd.bos): the in-memory database behind the service helpers. One table per
 * entity, keyed by pk. Stored records hold basedata references as bare ids; loads give deep copies whose
 * basedata fields hold the referenced records again.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

public final class DataStore {
    private static final Map<String, Map<String, DynamicObject>> TABLES = new HashMap<>();
    private static final int REFERENCE_DEPTH = 3;

    private DataStore() {
    }

    /** A copy of the record of this entity with this pk, or null. */
    public static synchronized DynamicObject find(String entity, Object pk) {
        return find(entity, pk, 0);
    }

    private static DynamicObject find(String entity, Object pk, int depth) {
        Map<String, DynamicObject> table = TABLES.get(entity);
        DynamicObject stored = table == null || pk == null ? null : table.get(String.valueOf(pk));
        return stored == null ? null : copy(stored, false, depth);
    }

    /** Copies of the records of this entity that match every filter, in the order they were first saved. */
    public static synchronized List<DynamicObject> select(String entity, QFilter[] filters) {
        EntityMetadataCache.getDataEntityType(entity);
        List<DynamicObject> rows = new ArrayList<>();
        Map<String, DynamicObject> table = TABLES.get(entity);
        if (table == null) {
            return rows;
        }
        for (DynamicObject stored : table.values()) {
            DynamicObject obj = copy(stored, false, 0);
            if (QFilter.matchAll(filters, obj, null)) {
                rows.add(obj);
            }
        }
        return rows;
    }

    /** Stores the record with its entry rows, giving new ones their ids; returns the pk. */
    public static synchronized Object save(DynamicObject obj) {
        assignIds(obj);
        TABLES.computeIfAbsent(obj.getDataEntityType().getName(), k -> new LinkedHashMap<>())
                .put(String.valueOf(obj.getPkValue()), copy(obj, true, 0));
        return obj.getPkValue();
    }

    public static synchronized int delete(String entity, QFilter[] filters) {
        List<DynamicObject> rows = select(entity, filters);
        for (DynamicObject row : rows) {
            TABLES.get(entity).remove(String.valueOf(row.getPkValue()));
        }
        return rows.size();
    }

    /** Empties the store. */
    public static synchronized void clear() {
        TABLES.clear();
    }

    private static void assignIds(DynamicObject obj) {
        Object pk = obj.getPkValue();
        if (pk == null || "0".equals(String.valueOf(pk)) || String.valueOf(pk).trim().isEmpty()) {
            obj.set("id", DBServiceHelper.genGlobalLongId());
        }
        for (IDataEntityProperty p : obj.getDataEntityType().getProperties()) {
            if (p instanceof EntryProp) {
                for (DynamicObject row : obj.getDynamicObjectCollection(p.getName())) {
                    assignIds(row);
                }
            }
        }
    }

    private static DynamicObject copy(DynamicObject src, boolean toStore, int depth) {
        DynamicObject copy = new DynamicObject(src.getDataEntityType());
        for (IDataEntityProperty p : src.getDataEntityType().getProperties()) {
            String name = p.getName();
            Object value = src.getRaw(name);
            if (p instanceof EntryProp) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(name);
                for (DynamicObject row : (DynamicObjectCollection)value) {
                    rows.add(copy(row, toStore, depth));
                }
                continue;
            }
            if (p instanceof BasedataProp) {
                Object id = value instanceof DynamicObject ? ((DynamicObject)value).getPkValue() : value;
                if (!toStore && id != null && depth < REFERENCE_DEPTH) {
                    DynamicObject ref = find(((BasedataProp)p).getBaseEntityId(), id, depth + 1);
                    value = ref == null ? value : ref;
                } else {
                    value = id;
                }
            }
            copy.set(name, value);
        }
        return copy;
    }
}
