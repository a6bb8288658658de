/*
 * Reads entity metadata in three ways: whether an entity id resolves in the metadata cache, which
 * field keys appear in an entity's enabled extension design records (parsed from XML stored in the
 * metadata database), and a per-field description map built from the entity's runtime properties.
 * getFieldMap walks the top-level properties and hands each one to setFiledMap, which recurses
 * into entry properties so that entry fields land in the same flat map as header fields.
 * getFormatByScale supplies the number pattern that setFiledMap wraps in a DecimalFormat for
 * decimal fields. The class holds no state apart from its logger.
 */
package kd.imc.bdm.common.util;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;

import org.apache.commons.collections.CollectionUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * @Description : 元数据解析工具
 */
public class MetadataUtil {

    private static final Log logger = LogFactory.getLog(MetadataUtil.class);

    /**
     * Returns false for a null or empty id, and also when the cache lookup throws. Otherwise the
     * result is true only if the cache returned a type.
     */
    public static Boolean exists(String entityId) {
        if (StringUtils.isEmpty(entityId)) {
            return Boolean.FALSE;
        }
        // Any exception from the lookup is taken to mean the entity does not exist, so callers
        // never see it.
        try {
            MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
            return mainEntityType != null;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Keys are gathered in a HashSet, so a key found in several design rows is returned once. The
     * order of the returned list is not defined.
     */
    public static List<String> getIsvEntityItems(String entityId) {
        Set<String> fieldList = new HashSet<>(4);
        try {
            // The master id is resolved from the entity number through MetadataDao. Only rows with
            // fenabled '1' and ftype '2' are read.
            String sql =
                    "select fnumber, fdata from T_META_ENTITYDESIGN T1 where fmasterid = '" + MetadataDao.getIdByNumber(entityId, MetaCategory.Entity)
                            + "' and fenabled = '1' and ftype = '2'";
            List<Map<String, Object>> list = DBUtils.query(DBRoute.meta.getRouteKey(), sql);
            // When no design rows match, an empty list is returned and nothing is logged.
            if (CollectionUtils.isEmpty(list)) {
                return new ArrayList<>(1);
            }
            for (Map<String, Object> row : list) {
                String data = (String) row.get("FDATA");
                // 禁止DOCTYPE声明，防止外部实体注入
                SAXReader reader = new SAXReader();
                // A row whose XML contains a DOCTYPE fails to parse. The catch below then ends the
                // whole scan, and the keys collected from earlier rows are still returned.
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Document documents = reader.read(new StringReader(data));
                Element entityMetadata = documents.getRootElement();
                Element items = entityMetadata.element("Items");
                // If the root has no Items child, items is null and this line throws. That failure
                // is caught and logged like a parse error.
                List<Element> itemList = items.elements();
                for (Element item : itemList) {
                    // Entity-level nodes are skipped, so only field items contribute keys.
                    if ("BillEntity".equals(item.getName()) || "BaseEntity".equals(item.getName())) {
                        continue;
                    }
                    String key = item.elementText("Key");
                    // Items with a missing or blank Key element are ignored.
                    if (StringUtils.isNotBlank(key)) {
                        fieldList.add(key);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged at info level with the entity id and the message, not rethrown.
            // The method still returns whatever was gathered before the failure.
            logger.info("\u83b7\u53d6\u6269\u5c55\u5b57\u6bb5\u5931\u8d25{},{}", entityId, e.getMessage());
        }
        logger.info("\u83b7\u53d6\u5230\u7684\u6269\u5c55\u5b57\u6bb5 {}", String.join(",", fieldList));
        return new ArrayList<>(fieldList);
    }

    /**
     * 获取实体字段类型
     */
    public static Map<String, Map<String, Object>> getFieldMap(String entityId) {
        // Unlike exists, nothing here catches an exception from the cache lookup. An entity that
        // resolves to null yields an empty map.
        Map<String, Map<String, Object>> typeMap = new HashMap<>(16);
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
        if (mainEntityType != null) {
            DataEntityPropertyCollection mainPros = mainEntityType.getProperties();
            setFiledMap(mainPros, typeMap, mainEntityType);
        }
        return typeMap;
    }

    /**
     * 字段map赋值, 分录参数递归调用
     */
    private static void setFiledMap(DataEntityPropertyCollection propertyCollection, Map<String, Map<String, Object>> typeMap, MainEntityType mainEntityType) {
        for (IDataEntityProperty property : propertyCollection) {
            HashMap<String, Object> filedMap = new HashMap<>(8);
            String fieldKey = property.getName();
            // These two names are skipped at every level, including inside entries, so row ids
            // never appear in the map.
            if ("id".equals(fieldKey) || "modifytime".equals(fieldKey)) {
                continue;
            }
            filedMap.put("fieldKey", property.getName());
            // fieldName is left out entirely, rather than set to null, when the property has no
            // display name.
            if (property.getDisplayName() != null) {
                filedMap.put("fieldName", property.getDisplayName().getLocaleValue());
            }
            if (property instanceof TextProp) {
                filedMap.put("required", (((TextProp) property).isMustInput()));
                filedMap.put("fieldType", "input");
            } else if (property instanceof DateTimeProp) {
                DateTimeProp dateProp = ((DateTimeProp) property);
                dateProp.createFilterFields(mainEntityType);
                DateFormat format = ((DateTimeProp) property).getDateFormat();
                filedMap.put("bizControl", format);
                filedMap.put("required", dateProp.isMustInput());
                filedMap.put("fieldType", dateProp.getFilterControlType());
            } else if (property instanceof DecimalProp) {
                DecimalProp decProp = ((DecimalProp) property);
                // The pattern depends only on the scale. For example, scale 2 gives "#####0.00"
                // and scale 0 gives "#####0".
                filedMap.put("bizControl", new DecimalFormat(getFormatByScale(decProp.getScale())));
                filedMap.put("required", decProp.isMustInput());
                filedMap.put("fieldType", decProp.getFilterControlType());
            } else if (property instanceof EntryProp) {
                EntryProp entryProp = (EntryProp) property;
                DynamicObjectType dynamicObjectType = entryProp.getDynamicCollectionItemPropertyType();
                if (dynamicObjectType != null) {
                    DataEntityPropertyCollection properties = dynamicObjectType.getProperties();
                    setFiledMap(properties, typeMap, mainEntityType);
                }
            } else if (property instanceof LongProp) {
                //系统id类型后面的类型用于区分
                LongProp longProp = (LongProp) property;
                // Besides the required flag and the filter control type, a long field records
                // isRefId and its default value.
                filedMap.put("isRefId", longProp.isRefId());
                filedMap.put("required", longProp.isMustInput());
                filedMap.put("fieldType", longProp.getFilterControlType());
                filedMap.put("fieldValue", longProp.getDefValue());
            } else if (property instanceof BasedataProp) {
                //默认关联字段
                BasedataProp basedataProp = (BasedataProp) property;
                filedMap.put("required", basedataProp.isMustInput());
                filedMap.put("fieldType", "input");
                filedMap.put("fieldValue", basedataProp.getDefValue());
            } else if (property instanceof BooleanProp) {
                BooleanProp booleanProp = (BooleanProp) property;
                filedMap.put("required", booleanProp.isMustInput());
                filedMap.put("fieldType", "radio");
            } else if (property instanceof ComboProp) {
                ComboProp comboProp = (ComboProp) property;
                List<ValueMapItem> comboItems = comboProp.getComboItems();
                // When the combo has no item list, the field gets no fieldType or required flag.
                if (comboItems != null) {
                    // 有序map，按下拉项顺序展示
                    Map<String, String> items = new LinkedHashMap<>(8);
                    for (ValueMapItem item : comboItems) {
                        LocaleString local = item.getName();
                        if (local != null) {
                            items.put(local.getLocaleValue(), item.getValue());
                        }
                    }
                    filedMap.put("fieldValue", items);
                    filedMap.put("fieldType", "checkbox");
                    // The default is checkbox, overridden to radio when value checking is enabled
                    // on the combo.
                    if (comboProp.isComboValueCheck()) {
                        filedMap.put("fieldType", "radio");
                    }
                }
            }
            // helpText is always present with a null value.
            filedMap.put("helpText", null);
            typeMap.put(property.getName(), filedMap);
        }
    }

    /**
     * 根据精度设置展现格式
     */
    public static String getFormatByScale(int scale) {
        // Any scale below 1 gives the integer pattern, and any positive scale gives exactly two
        // decimals. For example, scale 4 still formats as "#####0.00".
        return scale < 1 ? "#####0" : "#####0.00";
    }

}
