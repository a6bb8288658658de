/*
 * Converts between plain beans and platform DynamicObject records, copies records, and turns
 * records into JSON or maps and back. Bean conversion reads the annotated fields of a class once
 * through findMappedFields and caches them in MAPPED_FIELDS. Each field value then goes through
 * toFieldValue: collection and bean fields recurse into dynamicObject2Bean, and scalar fields pass
 * through convert and its toText, toDecimal, toBoolean and toDate helpers. Writes into records go
 * through setProperty, which looks up the property type and stores base data as a long primary
 * key. A failure on one field or property is logged at info level and skipped, so the rest of the
 * conversion continues.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.annotation.BeanFieldAnnotation;

/**
 * DynamicObject 工具类：按 {@link BeanFieldAnnotation} 在 bean 与 DynamicObject 之间转换，以及 DynamicObject 的复制、
 * 与 JSON/Map 的互转。
 * <ul>
 * <li>dynamicFiled 为分录的 List 字段，按分录行逐行转成元素 bean（classType，未给时取 List 的泛型）；</li>
 * <li>bean 类型的字段由子实体或基础资料记录转换（分录取第一行）；</li>
 * <li>其他字段按字段类型转换：基础资料转为其主键，日期转字符串为 yyyy-MM-dd HH:mm:ss，数字文本转数字等；</li>
 * <li>dynamicFiled 不是记录的属性时跳过，值为 null 或无法转换时保留 bean 字段的默认值。</li>
 * </ul>
 */
public class DynamicObjectUtil {

    private static final Log LOGGER = LogFactory.getLog(DynamicObjectUtil.class);

    /** 主键属性 */
    private static final String PK = "id";

    /** 日期转字符串的格式 */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 各 bean 类带注解的字段（含父类），父类字段在前 */
    private static final Map<Class<?>, List<Field>> MAPPED_FIELDS = new ConcurrentHashMap<>();

    private DynamicObjectUtil() {
    }

    /**
     * DynamicObject 转为 bean
     *
     * @param type bean 类型（需有无参构造）
     * @param obj  实体记录、分录行或查询结果行
     * @return bean，obj 为 null 时返回 null
     */
    public static <T> T dynamicObject2Bean(Class<T> type, DynamicObject obj) {
        if (type == null || obj == null) {
            return null;
        }
        // newInstance throws KDBizException when the type has no no-argument constructor, so that
        // failure aborts the whole conversion instead of being logged per field.
        T bean = newInstance(type);
        for (Field field : getMappedFields(type)) {
            BeanFieldAnnotation annotation = field.getAnnotation(BeanFieldAnnotation.class);
            String property = annotation.dynamicFiled();
            // A property the record's entity type does not have, such as a column a query did not
            // select, leaves the field at its default.
            if (!checkDynamicObjectHasField(obj, property)) {
                continue;
            }
            try {
                Object value = toFieldValue(field, annotation, obj.get(property));
                // Skipping null keeps the default value, which matters for primitive fields:
                // setting an int field to null would throw.
                if (value != null) {
                    field.set(bean, value);
                }
            } catch (Exception e) {
                LOGGER.info(String.format("属性%s转换为%s.%s失败：%s", property, type.getSimpleName(), field.getName(),
                        e.getMessage()));
            }
        }
        return bean;
    }

    /**
     * bean 的普通字段（非 List、非 bean 字段）写入 DynamicObject：只写记录有的属性，值为 null 的字段不写
     *
     * @param bean   带 {@link BeanFieldAnnotation} 的 bean
     * @param target 目标记录
     */
    public static void bean2DynamicObject(Object bean, DynamicObject target) {
        if (bean == null || target == null) {
            return;
        }
        for (Field field : getMappedFields(bean.getClass())) {
            String property = field.getAnnotation(BeanFieldAnnotation.class).dynamicFiled();
            Class<?> fieldType = field.getType();
            // Collection and bean-typed fields are skipped, because this direction writes only
            // scalar values into the record.
            if (!checkDynamicObjectHasField(target, property) || Collection.class.isAssignableFrom(fieldType)
                    || isBeanType(fieldType)) {
                continue;
            }
            try {
                Object value = field.get(bean);
                if (value != null) {
                    setProperty(target, property, value);
                }
            } catch (Exception e) {
                LOGGER.info(String.format("%s.%s写入属性%s失败：%s", bean.getClass().getSimpleName(), field.getName(),
                        property, e.getMessage()));
            }
        }
    }

    /**
     * 取 long 值：DynamicObject 取其主键，数字或数字文本取其数值，null 或非数字为 0
     *
     * @param dynamicObjectOrId DynamicObject 或 id
     * @return long 值
     */
    public static long getDynamicObjectLongValue(Object dynamicObjectOrId) {
        // A DynamicObject recurses on its primary key; text goes through BigDecimal, so "12.9"
        // gives 12, while "abc" or blank text gives 0.
        if (dynamicObjectOrId == null) {
            return 0L;
        }
        if (dynamicObjectOrId instanceof DynamicObject) {
            return getDynamicObjectLongValue(((DynamicObject) dynamicObjectOrId).getPkValue());
        }
        if (dynamicObjectOrId instanceof Number) {
            return ((Number) dynamicObjectOrId).longValue();
        }
        String text = dynamicObjectOrId.toString().trim();
        if (text.isEmpty()) {
            return 0L;
        }
        try {
            // longValue drops any fraction, and for values beyond the long range it keeps only the
            // low-order 64 bits.
            return new BigDecimal(text).longValue();
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 记录是否有该属性
     */
    public static boolean checkDynamicObjectHasField(DynamicObject obj, String field) {
        // Looks the name up in the entity type's property map; a null record or null name gives
        // false.
        return obj != null && field != null && obj.getDataEntityType().getProperties().containsKey(field);
    }

    /**
     * 把 src 的属性值复制到 target 的同名属性（target 没有的属性跳过）；分录逐行复制为 target 的新行。
     * 主键不复制，target 保持自己的主键。
     *
     * @param src    源记录
     * @param target 目标记录
     */
    public static void copyDynamicObject(DynamicObject src, DynamicObject target) {
        if (src == null || target == null) {
            return;
        }
        // withPk false keeps the target's own id, and the flag is passed down, so copied entry
        // rows get no source ids either.
        copyProperties(src, target, false);
    }

    /**
     * 复制出一条同类型的新记录，含主键和分录
     *
     * @param src 源记录
     * @return 新记录，src 为 null 时返回 null
     */
    public static DynamicObject copyDynamicObject(DynamicObject src) {
        if (src == null) {
            return null;
        }
        // The new record starts empty with the source's type; copying with withPk true carries the
        // id into it and into each new entry row.
        DynamicObject copy = new DynamicObject(src.getDynamicObjectType());
        copyProperties(src, copy, true);
        return copy;
    }

    /**
     * JSON 的值写入记录（{@link #dynamicObject2Json} 的反向）：记录没有的键跳过，JSON 数组写成分录行，基础资料写入主键
     *
     * @param target 目标记录
     * @param json   JSON
     * @return target
     */
    public static DynamicObject json2DynamicObject(DynamicObject target, JSONObject json) {
        if (target == null || json == null) {
            return target;
        }
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            String property = entry.getKey();
            if (!checkDynamicObjectHasField(target, property)) {
                continue;
            }
            Object value = entry.getValue();
            try {
                Object current = target.get(property);
                // An entry collection is cleared first, so a JSON array replaces the rows instead
                // of appending; a non-array value leaves the collection empty, and only Map items
                // become rows.
                if (current instanceof DynamicObjectCollection) {
                    DynamicObjectCollection rows = (DynamicObjectCollection) current;
                    rows.clear();
                    if (value instanceof Collection) {
                        for (Object item : (Collection<?>) value) {
                            if (item instanceof Map) {
                                // Each row is filled recursively; plain maps are wrapped by
                                // toJson, and JSONObject items are used as they are.
                                json2DynamicObject(rows.addNew(), toJson((Map<?, ?>) item));
                            }
                        }
                    }
                    continue;
                }
                if (value instanceof Map) {
                    // 基础资料以对象给出时取其主键
                    value = ((Map<?, ?>) value).get(PK);
                }
                setProperty(target, property, value);
            } catch (Exception e) {
                LOGGER.info(String.format("JSON键%s写入%s失败：%s", property, target.getDataEntityType().getName(),
                        e.getMessage()));
            }
        }
        return target;
    }

    /**
     * 记录转为 JSON：基础资料为其主键，分录为行的 JSON 数组，多语言文本为当前语言的文本
     *
     * @param obj 记录
     * @return JSON，obj 为 null 时为空 JSON
     */
    public static JSONObject dynamicObject2Json(DynamicObject obj) {
        // The ordered JSONObject keeps keys in the order of the entity's properties.
        JSONObject json = new JSONObject(true);
        if (obj == null) {
            return json;
        }
        for (IDataEntityProperty property : obj.getDataEntityType().getProperties()) {
            String name = property.getName();
            Object value = obj.get(name);
            if (value instanceof DynamicObjectCollection) {
                JSONArray rows = new JSONArray();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(dynamicObject2Json(row));
                }
                json.put(name, rows);
            } else {
                json.put(name, toPlainValue(value));
            }
        }
        return json;
    }

    /**
     * 记录转为 Map（可继续 put）：基础资料为其主键，分录为行 Map 的列表，多语言文本为当前语言的文本
     *
     * @param obj 记录
     * @return Map，obj 为 null 时为空 Map
     */
    public static Map<String, Object> dynamicObjectToMap(DynamicObject obj) {
        // LinkedHashMap keeps property order and stays mutable, so callers can add keys
        // afterwards.
        Map<String, Object> map = new LinkedHashMap<>();
        if (obj == null) {
            return map;
        }
        for (IDataEntityProperty property : obj.getDataEntityType().getProperties()) {
            String name = property.getName();
            Object value = obj.get(name);
            if (value instanceof DynamicObjectCollection) {
                List<Map<String, Object>> rows = new ArrayList<>(((DynamicObjectCollection) value).size());
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(dynamicObjectToMap(row));
                }
                map.put(name, rows);
            } else {
                map.put(name, toPlainValue(value));
            }
        }
        return map;
    }

    /**
     * Iterates the source's properties; any the target lacks are skipped, and withPk governs the
     * id at every nesting level.
     */
    private static void copyProperties(DynamicObject src, DynamicObject target, boolean withPk) {
        for (IDataEntityProperty property : src.getDataEntityType().getProperties()) {
            String name = property.getName();
            if ((!withPk && PK.equals(name)) || !checkDynamicObjectHasField(target, name)) {
                continue;
            }
            try {
                Object value = src.get(name);
                if (value instanceof DynamicObjectCollection) {
                    Object targetRows = target.get(name);
                    // Rows are copied only when the target also holds an entry collection under
                    // this name; its rows are cleared and each source row is copied into a new
                    // row.
                    if (targetRows instanceof DynamicObjectCollection) {
                        DynamicObjectCollection rows = (DynamicObjectCollection) targetRows;
                        rows.clear();
                        for (DynamicObject row : (DynamicObjectCollection) value) {
                            copyProperties(row, rows.addNew(), withPk);
                        }
                    }
                    continue;
                }
                // Every other value, base data references included, is handed straight to
                // target.set without conversion.
                target.set(name, value);
            } catch (Exception e) {
                LOGGER.info(String.format("属性%s复制到%s失败：%s", name, target.getDataEntityType().getName(),
                        e.getMessage()));
            }
        }
    }

    /**
     * 按属性类型写入值：基础资料写入记录或主键，其他按属性的值类型转换
     */
    private static void setProperty(DynamicObject target, String property, Object value) {
        IDataEntityProperty prop = target.getDataEntityType().getProperties().get(property);
        Class<?> type = prop == null ? null : prop.getPropertyType();
        // Null values, DynamicObject values and properties without a known type or typed as Object
        // are stored unchanged.
        if (value == null || value instanceof DynamicObject || type == null || type == Object.class) {
            target.set(property, value);
        } else if (DynamicObject.class.isAssignableFrom(type)) {
            target.set(property, getDynamicObjectLongValue(value));
        } else {
            target.set(property, convert(value, type));
        }
    }

    private static Object toPlainValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        } else if (value instanceof LocaleString) {
            return value.toString();
        }
        return value;
    }

    /**
     * Keys become text through String.valueOf, so a null key turns into "null".
     */
    private static JSONObject toJson(Map<?, ?> map) {
        if (map instanceof JSONObject) {
            return (JSONObject) map;
        }
        JSONObject json = new JSONObject(true);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            json.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return json;
    }

    /**
     * 记录的值转为 bean 字段的值
     */
    private static Object toFieldValue(Field field, BeanFieldAnnotation annotation, Object value) {
        // Checks run in this order: collection fields first, then bean fields, then scalar
        // conversion of the field type.
        if (value == null) {
            return null;
        }
        Class<?> fieldType = field.getType();
        Class<?> classType = annotation.classType();
        if (Collection.class.isAssignableFrom(fieldType)) {
            // The element type is the annotation's classType when given, otherwise the generic
            // argument: List<Foo> gives Foo, List<Map<K,V>> gives Map, and a raw List gives
            // Object.
            Class<?> elementType = classType != Object.class ? classType : getElementType(field);
            return toCollection(fieldType, elementType, value);
        }
        if (isBeanType(fieldType) || (classType != Object.class && isBeanType(classType))) {
            // classType wins only when it is assignable to the declared field type; a field
            // declared as a parent class with classType set to a subclass receives a subclass
            // instance.
            Class<?> beanType = classType != Object.class && fieldType.isAssignableFrom(classType) ? classType
                    : fieldType;
            // An entry collection contributes only its first row; any other value gives null,
            // which leaves the field untouched.
            return dynamicObject2Bean(beanType, firstRecord(value));
        }
        return convert(value, fieldType);
    }

    private static Collection<Object> toCollection(Class<?> collectionType, Class<?> elementType, Object value) {
        // Set fields get a LinkedHashSet, which keeps order and drops duplicates, and all others
        // get an ArrayList; field.set succeeds only for declared types these fit, such as List,
        // Set or Collection, and otherwise throws and is logged by the caller.
        Collection<Object> result = Set.class.isAssignableFrom(collectionType) ? new LinkedHashSet<>()
                : new ArrayList<>();
        // A single value is treated as a one-element collection.
        Collection<?> items = value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value);
        for (Object item : items) {
            Object element;
            // Bean elements need DynamicObject items, and other items are dropped; null results
            // from either branch are never added.
            if (isBeanType(elementType)) {
                element = item instanceof DynamicObject ? dynamicObject2Bean(elementType, (DynamicObject) item) : null;
            } else {
                element = convert(item, elementType);
            }
            if (element != null) {
                result.add(element);
            }
        }
        return result;
    }

    private static DynamicObject firstRecord(Object value) {
        if (value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        if (value instanceof DynamicObjectCollection && !((DynamicObjectCollection) value).isEmpty()) {
            return ((DynamicObjectCollection) value).get(0);
        }
        return null;
    }

    private static Class<?> getElementType(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
            if (args.length == 1 && args[0] instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) args[0]).getRawType();
            }
        }
        return Object.class;
    }

    /**
     * 是否 bean 类型（由记录逐字段转换），即不是 JDK 类型、平台类型、基本类型、枚举或数组
     */
    private static boolean isBeanType(Class<?> type) {
        // Interfaces are excluded as well, so a field typed as an interface is never converted
        // field by field.
        if (type == null || type.isPrimitive() || type.isArray() || type.isEnum() || type.isInterface()) {
            return false;
        }
        String name = type.getName();
        return !name.startsWith("java.") && !name.startsWith("javax.") && !name.startsWith("kd.bos.")
                && !name.startsWith("com.alibaba.fastjson.");
    }

    /**
     * 值转为指定类型，null 或空文本转数字、日期时为 null
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Class<?> type) {
        // Conversion to String comes first, so any value, base data included, can become text.
        if (value == null || type == Object.class) {
            return value;
        }
        if (type == String.class) {
            return toText(value);
        }
        // Values already of the target type are returned as they are; primitive targets fall
        // through to the boxed conversions below.
        if (!type.isPrimitive() && type.isInstance(value)) {
            return value;
        }
        if (type == BigDecimal.class) {
            return toDecimal(value);
        } else if (type == Integer.class || type == int.class) {
            // Narrowing drops fractions and wraps on overflow, so "3.7" gives 3.
            BigDecimal d = toDecimal(value);
            return d == null ? null : d.intValue();
        } else if (type == Long.class || type == long.class) {
            BigDecimal d = toDecimal(value);
            return d == null ? null : d.longValue();
        } else if (type == Boolean.class || type == boolean.class) {
            return toBoolean(value);
        } else if (type == Double.class || type == double.class) {
            BigDecimal d = toDecimal(value);
            return d == null ? null : d.doubleValue();
        } else if (type == Float.class || type == float.class) {
            BigDecimal d = toDecimal(value);
            return d == null ? null : d.floatValue();
        } else if (type == Short.class || type == short.class) {
            BigDecimal d = toDecimal(value);
            return d == null ? null : d.shortValue();
        } else if (type == Byte.class || type == byte.class) {
            BigDecimal d = toDecimal(value);
            return d == null ? null : d.byteValue();
        } else if (type == BigInteger.class) {
            BigDecimal d = toDecimal(value);
            return d == null ? null : d.toBigInteger();
        } else if (Date.class.isAssignableFrom(type)) {
            return toDate(value);
        } else if (type == Character.class || type == char.class) {
            String text = toText(value);
            return text == null || text.isEmpty() ? null : text.charAt(0);
        } else if (type.isEnum()) {
            String text = toText(value);
            return text == null || text.trim().isEmpty() ? null : Enum.valueOf((Class<Enum>) type, text.trim());
        } else if (type == LocaleString.class) {
            return new LocaleString(toText(value));
        }
        // Unsupported target types throw KDBizException, which the calling method's catch block
        // logs.
        throw new KDBizException(String.format(ResManager.loadKDString("无法将%1$s转换为%2$s", "DynamicObjectUtil_0",
                "imc-bdm-common"), value.getClass().getName(), type.getName()));
    }

    /**
     * Base data becomes its primary key text, dates use DATE_TIME_PATTERN, and BigDecimal uses
     * plain notation, so 1E+3 becomes "1000".
     */
    private static String toText(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof DynamicObject) {
            Object pk = ((DynamicObject) value).getPkValue();
            return pk == null ? null : String.valueOf(pk);
        } else if (value instanceof Date) {
            return DateUtils.format((Date) value, DATE_TIME_PATTERN);
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return String.valueOf(value);
    }

    private static BigDecimal toDecimal(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        } else if (value instanceof Number) {
            // Going through toString keeps a Double such as 0.1 as exactly 0.1 instead of its
            // binary expansion.
            return new BigDecimal(value.toString());
        } else if (value instanceof DynamicObject) {
            return toDecimal(((DynamicObject) value).getPkValue());
        } else if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        } else if (value instanceof Date) {
            // A Date becomes its epoch milliseconds.
            return BigDecimal.valueOf(((Date) value).getTime());
        }
        String text = String.valueOf(value).trim();
        return text.isEmpty() ? null : new BigDecimal(text);
    }

    /**
     * Numbers are true when non-zero; text is true only for "1" or "true" in any case, so "yes"
     * gives false.
     */
    private static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = String.valueOf(value).trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        } else if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = String.valueOf(value).trim();
        if (text.isEmpty()) {
            return null;
        }
        // Exactly 13 digits are read as epoch milliseconds; other text, such as a 14-digit
        // yyyyMMddHHmmss value, goes to stringToDate, which throws when no format fits.
        if (text.matches("\\d{13}")) {
            return new Date(Long.parseLong(text));
        }
        return DateUtils.stringToDate(text);
    }

    /**
     * setAccessible lets beans with a private no-argument constructor be created.
     */
    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new KDBizException(String.format(ResManager.loadKDString("无法创建%1$s：%2$s", "DynamicObjectUtil_1",
                    "imc-bdm-common"), type.getName(), e.getMessage()));
        }
    }

    private static List<Field> getMappedFields(Class<?> type) {
        return MAPPED_FIELDS.computeIfAbsent(type, DynamicObjectUtil::findMappedFields);
    }

    private static List<Field> findMappedFields(Class<?> type) {
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            // Inserting at index 0 puts superclasses first, so parent fields are processed before
            // the subclass's own fields.
            hierarchy.add(0, c);
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static and final fields are excluded even when annotated; setAccessible lets
                // private fields be read and written.
                if (field.isAnnotationPresent(BeanFieldAnnotation.class) && !Modifier.isStatic(modifiers)
                        && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return Collections.unmodifiableList(fields);
    }
}
