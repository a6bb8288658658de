/*
 * Stand-in for the host platform (kd.bos): a filter condition, evaluated in memory against records.
 * and/or change the filter they are called on and are evaluated left to right. Property paths go through
 * basedata fields ("epinfo.number") and entries ("items.seq": true when any row matches).
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.exception.KDBizException;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nested = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nested.add(new Object[] {"and", filter});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nested.add(new Object[] {"or", filter});
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter copy() {
        QFilter copy = new QFilter(property, cp, value);
        for (Object[] n : nested) {
            copy.nested.add(new Object[] {n[0], ((QFilter)n[1]).copy()});
        }
        return copy;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** Whether the record passes every filter; entry rows bound by key stand for their whole entry. */
    public static boolean matchAll(QFilter[] filters, DynamicObject obj, Map<String, DynamicObject> bound) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.match(obj, bound)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean match(DynamicObject obj, Map<String, DynamicObject> bound) {
        boolean result = matchSelf(obj, bound);
        for (Object[] n : nested) {
            boolean next = ((QFilter)n[1]).match(obj, bound);
            result = "and".equals(n[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean matchSelf(DynamicObject obj, Map<String, DynamicObject> bound) {
        List<Object> found = values(obj, property, bound);
        if (found.isEmpty()) {
            found = Collections.singletonList(null);
        }
        for (Object v : found) {
            if (test(normalize(v))) {
                return true;
            }
        }
        return false;
    }

    private boolean test(Object v) {
        switch (cp) {
            case "=":
                return same(v, normalize(value));
            case "!=":
            case "<>":
                return !same(v, normalize(value));
            case ">":
                return v != null && compare(v, normalize(value)) > 0;
            case ">=":
                return v != null && compare(v, normalize(value)) >= 0;
            case "<":
                return v != null && compare(v, normalize(value)) < 0;
            case "<=":
                return v != null && compare(v, normalize(value)) <= 0;
            case "in":
                return contains(v);
            case "not in":
                return !contains(v);
            case "like":
                return v != null && like(v);
            case "not like":
                return v == null || !like(v);
            case "is null":
                return v == null || String.valueOf(v).trim().isEmpty();
            case "is not null":
                return v != null && !String.valueOf(v).trim().isEmpty();
            default:
                throw new KDBizException("unsupported compare operator " + cp);
        }
    }

    private boolean contains(Object v) {
        Collection<?> items;
        if (value instanceof Collection) {
            items = (Collection<?>)value;
        } else if (value instanceof Object[]) {
            items = Arrays.asList((Object[])value);
        } else if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                list.add(java.lang.reflect.Array.get(value, i));
            }
            items = list;
        } else {
            items = Collections.singletonList(value);
        }
        for (Object item : items) {
            if (same(v, normalize(item))) {
                return true;
            }
        }
        return false;
    }

    private boolean like(Object v) {
        StringBuilder regex = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(String.valueOf(v)).matches();
    }

    private static Object normalize(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject)v).getPkValue();
        } else if (v instanceof LocaleString) {
            return ((LocaleString)v).getLocaleValue();
        } else if (v instanceof Boolean) {
            return (Boolean)v ? "1" : "0";
        } else if (v instanceof Enum) {
            return ((Enum<?>)v).name();
        }
        return v;
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b || String.valueOf(a == null ? b : a).isEmpty();
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        if (x != null && y != null && (a instanceof Number || b instanceof Number)) {
            return x.compareTo(y) == 0;
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date)a).getTime() == ((Date)b).getTime();
        }
        String sa = String.valueOf(a);
        String sb = String.valueOf(b);
        return sa.equals(sb) || ("true".equalsIgnoreCase(sb) && "1".equals(sa))
                || ("false".equalsIgnoreCase(sb) && "0".equals(sa));
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Date && b instanceof Date) {
            return ((Date)a).compareTo((Date)b);
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static BigDecimal number(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal)v;
        } else if (v instanceof Number) {
            return new BigDecimal(v.toString());
        } else if (v instanceof String) {
            try {
                return new BigDecimal(((String)v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The values a property path reaches from a record: one per entry row it passes. */
    public static List<Object> values(DynamicObject obj, String path, Map<String, DynamicObject> bound) {
        List<Object> current = new ArrayList<>();
        current.add(obj);
        String[] segments = path.trim().split("\\.");
        for (int i = 0; i < segments.length; i++) {
            String seg = segments[i];
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (!(o instanceof DynamicObject)) {
                    continue;
                }
                DynamicObject d = (DynamicObject)o;
                if (!d.getDataEntityType().getProperties().containsKey(seg)) {
                    throw new KDBizException("property " + path + " not found in " + d.getDataEntityType().getName());
                }
                Object v = d.get(seg);
                if (v instanceof DynamicObjectCollection && i < segments.length - 1) {
                    if (bound != null && bound.containsKey(seg)) {
                        next.add(bound.get(seg));
                    } else {
                        next.addAll((DynamicObjectCollection)v);
                    }
                } else {
                    next.add(v);
                }
            }
            current = next;
        }
        return current;
    }
}
