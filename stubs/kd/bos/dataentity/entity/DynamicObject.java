/*
 * Stand-in for the host platform (kd.bos): the ORM record. Values are held by field key and converted to the
 * field's type on set; a basedata field holds the referenced record (or a bare id); an entry holds a
 * DynamicObjectCollection of rows. Dotted paths ("epinfo.number") read through basedata fields.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DataStore;

public class DynamicObject extends DataEntityBase {
    static {
        // the host writes a record as JSON by its field values (entries as lists of rows)
        SerializeConfig.getGlobalInstance().put(DynamicObject.class,
                (ObjectSerializer)(out, object, fieldName, fieldType, features) ->
                        out.write(new TreeMap<>(((DynamicObject)object).values)));
    }

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private DynamicObject parent;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty p : type.getProperties()) {
            values.put(p.getName(), defaultValue(p));
        }
    }

    private Object defaultValue(IDataEntityProperty p) {
        if (p instanceof EntryProp) {
            return new DynamicObjectCollection(((EntryProp)p).getItemType(), this);
        } else if (p instanceof LongProp) {
            return Integer.class.equals(p.getPropertyType()) ? (Object)0 : (Object)0L;
        } else if (p instanceof DecimalProp) {
            return BigDecimal.ZERO;
        } else if (p instanceof BooleanProp) {
            return Boolean.FALSE;
        } else if (p instanceof TextProp || String.class.equals(p.getPropertyType())) {
            return "";
        }
        return null;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /** The record that holds this entry row, or null. */
    public DynamicObject getParent() {
        return parent;
    }

    void setParent(DynamicObject parent) {
        this.parent = parent;
    }

    @Override
    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(String property) {
        if (values.containsKey(property) || type.getProperties().containsKey(property)) {
            Object value = values.get(property);
            IDataEntityProperty p = type.getProperties().get(property);
            if (p instanceof BasedataProp && value != null && !(value instanceof DynamicObject)) {
                DynamicObject ref = DataStore.find(((BasedataProp)p).getBaseEntityId(), value);
                return ref == null ? value : ref;
            }
            return value;
        }
        int dot = property.indexOf('.');
        if (dot > 0) {
            Object head = get(property.substring(0, dot));
            if (head instanceof DynamicObject) {
                return ((DynamicObject)head).get(property.substring(dot + 1));
            }
            if (head == null || type.getProperties().containsKey(property.substring(0, dot))) {
                return null;
            }
        }
        throw new KDBizException("property " + property + " not found in " + type.getName());
    }

    public void set(String property, Object value) {
        IDataEntityProperty p = type.getProperties().get(property);
        if (p == null) {
            if (!values.containsKey(property)) {
                throw new KDBizException("property " + property + " not found in " + type.getName());
            }
        } else if (p instanceof EntryProp && value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection(((EntryProp)p).getItemType(), this);
            for (DynamicObject row : (DynamicObjectCollection)value) {
                rows.add(row);
            }
            value = rows;
        } else {
            value = convert(p, value);
        }
        values.put(property, value);
    }

    /** The value as held, a basedata field giving its record or bare id unresolved. */
    public Object getRaw(String property) {
        return values.get(property);
    }

    /** Sets a value of a query row, whose type is made of the selected names. */
    public void setRaw(String property, Object value) {
        values.put(property, value);
    }

    private static Object convert(IDataEntityProperty p, Object value) {
        if (value == null || p instanceof BasedataProp) {
            return value;
        }
        try {
            Class<?> t = p.getPropertyType();
            if (t == String.class) {
                return value instanceof DynamicObject ? String.valueOf(((DynamicObject)value).getPkValue())
                        : String.valueOf(value);
            } else if (t == BigDecimal.class) {
                return toDecimal(value);
            } else if (t == Long.class) {
                return toDecimal(value).longValue();
            } else if (t == Integer.class) {
                return toDecimal(value).intValue();
            } else if (t == Boolean.class) {
                return toBoolean(value);
            }
        } catch (NumberFormatException e) {
            throw new KDBizException("value " + value + " does not fit " + p.getName());
        }
        return value;
    }

    private static BigDecimal toDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal)value;
        } else if (value instanceof DynamicObject) {
            return toDecimal(((DynamicObject)value).getPkValue());
        } else if (value instanceof Boolean) {
            return (Boolean)value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String text = String.valueOf(value).trim();
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean)value;
        }
        String text = String.valueOf(value).trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    public String getString(String property) {
        Object value = get(property);
        if (value == null) {
            return null;
        }
        return value instanceof DynamicObject ? String.valueOf(((DynamicObject)value).getPkValue())
                : String.valueOf(value);
    }

    public BigDecimal getBigDecimal(String property) {
        Object value = get(property);
        return value == null ? null : toDecimal(value);
    }

    public int getInt(String property) {
        Object value = get(property);
        return value == null ? 0 : toDecimal(value).intValue();
    }

    public long getLong(String property) {
        Object value = get(property);
        return value == null ? 0L : toDecimal(value).longValue();
    }

    public boolean getBoolean(String property) {
        Object value = get(property);
        return value != null && toBoolean(value);
    }

    public Date getDate(String property) {
        return (Date)get(property);
    }

    public DynamicObject getDynamicObject(String property) {
        Object value = get(property);
        return value instanceof DynamicObject ? (DynamicObject)value : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String property) {
        return (DynamicObjectCollection)get(property);
    }

    public LocaleString getLocaleString(String property) {
        Object value = get(property);
        return value == null || value instanceof LocaleString ? (LocaleString)value
                : new LocaleString(String.valueOf(value));
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
