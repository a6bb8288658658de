/*
 * Stand-in for the host platform (kd.bos): turns the rows of a FilterCondition into one QFilter of the entity.
 * Rows are joined by their logic ("0"/"and" and, "1"/"or" or; AND binds tighter than OR, as in the script
 * helper/BdmConditionMatchHelper builds) and grouped by their brackets (unmatched ones are ignored or closed at the
 * end). A field name found in no head field but in an entry gets the entry's key in front ("goodsname" ->
 * "items.goodsname"); with basedata ids chosen, the basedata field ("org" of "org.name") is compared with the ids.
 * Date values given as text ("yyyy-MM-dd[ HH:mm[:ss]]") are read as dates for date fields. Supported: equal, not
 * equal (with their basedata codes "110"/"114" and check-box forms), greater/less (or equal), in/not in ("111"/
 * "115" and check-box forms), like/not like/left like/right like, is null/is not null (and combo forms), between,
 * the calendar ranges (today ... next year, before/after today, last three months, "26" next three months); a
 * field-to-field compare cannot be a QFilter and is refused.
 */
package kd.bos.entity.filter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class FilterBuilder {
    private static final String AND = "and";
    private static final String OR = "or";
    private static final String OPEN = "(";
    private static final String CLOSE = ")";

    private final MainEntityType entityType;
    private final FilterCondition condition;
    private List<Object> tokens;
    private int pos;
    private QFilter qFilter;

    public FilterBuilder(MainEntityType entityType, FilterCondition condition) {
        this.entityType = entityType;
        this.condition = condition;
    }

    /** Builds the filter; getQFilter() gives it afterwards. */
    public void buildFilter() {
        List<SimpleFilterRow> rows = condition == null || condition.getFilterRow() == null ? new ArrayList<>()
                : condition.getFilterRow();
        tokens = new ArrayList<>();
        int depth = 0;
        for (int i = 0; i < rows.size(); i++) {
            SimpleFilterRow row = rows.get(i);
            for (int n = count(row.getLeftBracket(), '('); n > 0; n--, depth++) {
                tokens.add(OPEN);
            }
            tokens.add(toFilter(row));
            for (int n = count(row.getRightBracket(), ')'); n > 0 && depth > 0; n--, depth--) {
                tokens.add(CLOSE);
            }
            if (i < rows.size() - 1) {
                tokens.add("1".equals(row.getLogic()) || OR.equalsIgnoreCase(row.getLogic()) ? OR : AND);
            }
        }
        for (; depth > 0; depth--) {
            tokens.add(CLOSE);
        }
        pos = 0;
        qFilter = rows.isEmpty() ? null : parseOr();
    }

    /** The filter built by buildFilter(); null before it, or when the condition has no rows. */
    public QFilter getQFilter() {
        return qFilter;
    }

    private static int count(String text, char c) {
        int n = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            n += text.charAt(i) == c ? 1 : 0;
        }
        return n;
    }

    private QFilter parseOr() {
        QFilter left = parseAnd();
        while (pos < tokens.size() && OR.equals(tokens.get(pos))) {
            pos++;
            left.or(parseAnd());
        }
        return left;
    }

    private QFilter parseAnd() {
        QFilter left = parseFactor();
        while (pos < tokens.size() && AND.equals(tokens.get(pos))) {
            pos++;
            left.and(parseFactor());
        }
        return left;
    }

    private QFilter parseFactor() {
        Object token = tokens.get(pos++);
        if (OPEN.equals(token)) {
            QFilter group = parseOr();
            pos++;
            return group;
        }
        return (QFilter)token;
    }

    private QFilter toFilter(SimpleFilterRow row) {
        String code = row.getCompareType();
        List<FilterValue> ids = row.getBaseDataIds();
        boolean byIds = ids != null && !ids.isEmpty();
        List<FilterValue> chosen = byIds ? ids : row.getValue();
        String field = path(row.getFieldName(), byIds);
        boolean date = isDate(field);
        List<Object> values = new ArrayList<>();
        if (chosen != null) {
            for (FilterValue v : chosen) {
                values.add(date ? toDate(v.getValue()) : v.getValue());
            }
        }
        Object first = values.isEmpty() ? null : values.get(0);
        String text = first == null ? "" : String.valueOf(first);
        if (is(code, CompareTypeEnum.EQUAL, CompareTypeEnum.CHECKBOXEQUAL) || "110".equals(code)) {
            return values.size() > 1 ? new QFilter(field, "in", values) : new QFilter(field, "=", first);
        } else if (is(code, CompareTypeEnum.NOTEQUAL, CompareTypeEnum.CHECKBOXNOTEQUAL) || "114".equals(code)) {
            return values.size() > 1 ? new QFilter(field, "not in", values) : new QFilter(field, "!=", first);
        } else if (is(code, CompareTypeEnum.IN, CompareTypeEnum.CHECKBOXIN) || "111".equals(code)) {
            return new QFilter(field, "in", values);
        } else if (is(code, CompareTypeEnum.NOTIN, CompareTypeEnum.CHECKBOXNOTIN) || "115".equals(code)) {
            return new QFilter(field, "not in", values);
        } else if (is(code, CompareTypeEnum.GREATER)) {
            return new QFilter(field, ">", first);
        } else if (is(code, CompareTypeEnum.GREATEROREQUAL)) {
            return new QFilter(field, ">=", first);
        } else if (is(code, CompareTypeEnum.LESS)) {
            return new QFilter(field, "<", first);
        } else if (is(code, CompareTypeEnum.LESSOREQUAL)) {
            return new QFilter(field, "<=", first);
        } else if (is(code, CompareTypeEnum.LIKE)) {
            return new QFilter(field, "like", "%" + text + "%");
        } else if (is(code, CompareTypeEnum.NOTLIKE)) {
            return new QFilter(field, "not like", "%" + text + "%");
        } else if (is(code, CompareTypeEnum.LEFTLIKE)) {
            return new QFilter(field, "like", text + "%");
        } else if (is(code, CompareTypeEnum.RIGHTLIKE)) {
            return new QFilter(field, "like", "%" + text);
        } else if (is(code, CompareTypeEnum.ISNULL, CompareTypeEnum.COMBOBOXISNULL)) {
            return new QFilter(field, "is null", null);
        } else if (is(code, CompareTypeEnum.ISNOTNULL, CompareTypeEnum.COMBOBOXISNOTNULL)) {
            return new QFilter(field, "is not null", null);
        } else if (is(code, CompareTypeEnum.BETWEEN)) {
            return new QFilter(field, ">=", first).and(field, "<=", values.size() > 1 ? values.get(1) : null);
        }
        Date[] range = dateRange(code);
        if (range == null) {
            throw new KDBizException("compare type " + code + " of " + row.getFieldName() + " cannot be a filter");
        } else if (range[0] == null) {
            return new QFilter(field, "<", range[1]);
        } else if (range[1] == null) {
            return new QFilter(field, ">=", range[0]);
        } else if (is(code, CompareTypeEnum.LASTTHREEMONTH)) {
            return new QFilter(field, ">=", range[0]).and(field, "<=", range[1]);
        }
        return new QFilter(field, ">=", range[0]).and(field, "<", range[1]);
    }

    private static boolean is(String code, CompareTypeEnum... types) {
        return Arrays.stream(types).anyMatch(t -> t.getId().equals(code));
    }

    /** {start, end} of a calendar compare, either may be null for an open side; null when code is none. */
    private static Date[] dateRange(String code) {
        Date now = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date today = c.getTime();
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK));
        Date week = c.getTime();
        c.setTime(today);
        c.set(Calendar.DAY_OF_MONTH, 1);
        Date month = c.getTime();
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
        Date quarter = c.getTime();
        c.set(Calendar.MONTH, 0);
        Date year = c.getTime();
        if (is(code, CompareTypeEnum.TODAY, CompareTypeEnum.YESTERDAY, CompareTypeEnum.TOMORROW)) {
            int from = is(code, CompareTypeEnum.TODAY) ? 0 : is(code, CompareTypeEnum.YESTERDAY) ? -1 : 1;
            return span(today, Calendar.DATE, from, 1);
        } else if (is(code, CompareTypeEnum.THISWEEK, CompareTypeEnum.LASTWEEK, CompareTypeEnum.NEXTWEEK)) {
            int from = is(code, CompareTypeEnum.THISWEEK) ? 0 : is(code, CompareTypeEnum.LASTWEEK) ? -7 : 7;
            return span(week, Calendar.DATE, from, 7);
        } else if (is(code, CompareTypeEnum.THISMONTH, CompareTypeEnum.LASTMONTH, CompareTypeEnum.NEXTMONTH)) {
            int from = is(code, CompareTypeEnum.THISMONTH) ? 0 : is(code, CompareTypeEnum.LASTMONTH) ? -1 : 1;
            return span(month, Calendar.MONTH, from, 1);
        } else if (is(code, CompareTypeEnum.THISQUARTER, CompareTypeEnum.LASTQUARTER, CompareTypeEnum.NEXTQUARTER)) {
            int from = is(code, CompareTypeEnum.THISQUARTER) ? 0 : is(code, CompareTypeEnum.LASTQUARTER) ? -3 : 3;
            return span(quarter, Calendar.MONTH, from, 3);
        } else if (is(code, CompareTypeEnum.THISYEAR, CompareTypeEnum.LASTYEAR, CompareTypeEnum.NEXTYEAR)) {
            int from = is(code, CompareTypeEnum.THISYEAR) ? 0 : is(code, CompareTypeEnum.LASTYEAR) ? -1 : 1;
            return span(year, Calendar.YEAR, from, 1);
        } else if (is(code, CompareTypeEnum.LASTTHREEMONTH)) {
            return new Date[] {add(now, Calendar.MONTH, -3), now};
        } else if ("26".equals(code)) {
            return new Date[] {now, add(now, Calendar.MONTH, 3)};
        } else if (is(code, CompareTypeEnum.TODAYBEFORE, CompareTypeEnum.LESSTHANOREQUALTODAY)) {
            return new Date[] {null, add(today, Calendar.DATE, 1)};
        } else if (is(code, CompareTypeEnum.TODAYAFTER, CompareTypeEnum.MORETHANOREQUALTODAY)) {
            return new Date[] {today, null};
        }
        return null;
    }

    private static Date[] span(Date base, int unit, int from, int length) {
        Date start = add(base, unit, from);
        return new Date[] {start, add(start, unit, length)};
    }

    private static Date add(Date date, int unit, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(unit, amount);
        return c.getTime();
    }

    /** The filter path of a grid field name, led by its entry's key when only an entry has it. */
    private String path(String fieldName, boolean byIds) {
        String name = byIds && fieldName.contains(".") ? fieldName.substring(0, fieldName.indexOf('.')) : fieldName;
        String head = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        if (entityType.getProperties().containsKey(head)) {
            return name;
        }
        for (IDataEntityProperty p : entityType.getProperties()) {
            if (p instanceof EntryProp && ((EntryProp)p).getItemType().getProperties().containsKey(head)) {
                return p.getName() + "." + name;
            }
        }
        return name;
    }

    private boolean isDate(String path) {
        String[] parts = path.split("\\.");
        IDataEntityProperty p = entityType.getProperties().get(parts[0]);
        if (parts.length == 2 && p instanceof EntryProp) {
            p = ((EntryProp)p).getItemType().getProperties().get(parts[1]);
        } else if (parts.length > 1) {
            return false;
        }
        return p instanceof DateTimeProp || p != null && Date.class.equals(p.getPropertyType());
    }

    private static Object toDate(Object value) {
        if (value instanceof Number) {
            return new Date(((Number)value).longValue());
        } else if (!(value instanceof String) || ((String)value).trim().isEmpty()) {
            return value;
        }
        String text = ((String)value).trim();
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(text);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return value;
    }
}
