/*
 * Copies values between a form view's data model and dynamic objects or maps, matching fields by
 * property name and skipping names that exist on only one side. Copying runs in one direction per
 * method: model to object, map to model, object to model without or with entry rows, and object to
 * view with an exclusion set. Where entry rows are copied, the model's existing rows for that
 * entry are deleted and the same number of new rows are created and filled by index. Only entry
 * fields that have a control on the form are written. Several methods write a BigDecimal that
 * compares equal to zero into the model as null, so the field shows empty.
 */
package kd.imc.bdm.common.util;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.collections.CollectionUtils;

/**
 * @Description : 对象值赋值工具
 */
@SdkDeprecated
public class ModelUtil {

    /**
     * 将前台Model的值赋到动态对象
     *
     * @param entityName       实体名
     * @param formPlugin       视图 AbstractFormPlugin
     * @return 新建并赋值的动态对象
     */
    public static DynamicObject getModelValue2DynamicObject(String entityName, AbstractFormPlugin formPlugin) {

        // Creates an empty object of the named entity, then fills it from the plugin's view model
        // through the overload below.
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
        getModelValue2DynamicObject(dynamicObject, formPlugin);
        return dynamicObject;
    }

    /**
     * 将前台Model的值赋到动态对象
     *
     * @param obj              对象
     * @param formPlugin       视图 AbstractFormPlugin
     */
    public static void getModelValue2DynamicObject(DynamicObject obj, AbstractFormPlugin formPlugin) {

        // Field names are read from the view's entity type. Only properties of obj whose names
        // also exist there are copied, and the other fields of obj keep their values.
        DataEntityPropertyCollection properties = formPlugin.getView().getModel().getDataEntityType().getProperties();
        IDataModel model = formPlugin.getView().getModel();
        DataEntityPropertyCollection collect = obj.getDataEntityType().getProperties();
        for (IDataEntityProperty property : collect) {
            String field = property.getName();
            if (!properties.containsKey(field)) {
                continue;
            }
            obj.set(field, model.getValue(field));
        }
    }

    /**
     * 将 MAP中的数据赋到前台Model
     *
     * @param map              参数map
     * @param formPlugin       视图 AbstractFormPlugin
     */
    public static void setModelValueFromMap(Map<String, Object> map, AbstractFormPlugin formPlugin) {
        // The loop runs over the model's properties, so map keys that match no property are
        // ignored. Properties without a key in the map keep their current model values.
        IDataModel model = formPlugin.getView().getModel();
        DataEntityPropertyCollection properties = model.getDataEntityType().getProperties();
        for (IDataEntityProperty property : properties) {
            String field = property.getName();
            if (!map.containsKey(field)) {
                continue;
            }
            if (property.getPropertyType() == BigDecimal.class) {
                // A null or zero value clears the field. For example, 0.00 compares equal to ZERO
                // and is set as null, while 5 falls through and is set normally. A value that is
                // not a BigDecimal throws ClassCastException here.
                if (!((map.get(field) != null) && (BigDecimal.ZERO.compareTo((BigDecimal) map.get(field)) != 0))) {
                    model.setValue(field, null);
                    continue;
                }
            }
            // 分录需特殊处理
            if (property instanceof EntryProp) {
                // The entry value must be a list of maps, one map per row.
                List<Map<String, Object>> list = (List<Map<String, Object>>)map.get(field);
                // A null or empty list returns before the delete, so the existing rows stay as
                // they were.
                if (CollectionUtils.isEmpty(list)) {
                    continue;
                }
                // Existing rows are removed first so that the new rows start at index 0. Row i is
                // then filled from map i.
                model.deleteEntryData(property.getName());
                model.batchCreateNewEntryRow(field, list.size());
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> itemMap = list.get(i);
                    for (Map.Entry<String, Object> entry : itemMap.entrySet()) {
                        Control control = formPlugin.getControl(entry.getKey());
                        // Keys with no matching control on the form are not written.
                        if (null == control) {
                            continue;
                        }
                        model.setValue(entry.getKey(), entry.getValue(), i);
                    }
                }
                continue;
            }
            model.setValue(field, map.get(field));
        }
    }


    /**
     * 将动态对象值赋到前台Model
     * <p>
     *
     * @param dynamicObject 动态对象
     * @param formPlugin 视图 AbstractFormPlugin
     */
    public static void setModelValueFromDynamicObject(DynamicObject dynamicObject, AbstractFormPlugin formPlugin) {
        // Only fields present in both the object and the model are copied.
        DataEntityPropertyCollection collect = dynamicObject.getDataEntityType().getProperties();
        IDataModel model = formPlugin.getView().getModel();
        DataEntityPropertyCollection properties = model.getDataEntityType().getProperties();
        for (IDataEntityProperty property : collect) {
            String field = property.getName();
            if (!properties.containsKey(property.getName())) {
                continue;
            }

            if (property.getPropertyType() == BigDecimal.class) {
                // A zero decimal clears the field. A null decimal falls through and is set as null
                // by the general setValue below.
                if (dynamicObject.getBigDecimal(field) != null
                        && BigDecimal.ZERO.compareTo(dynamicObject.getBigDecimal(field)) == 0) {
                    model.setValue(field, null);
                    continue;
                }
            }
            // Entry properties are not treated specially here: the whole value is passed to
            // setValue.
            model.setValue(field, dynamicObject.get(field));
        }
    }

    /**
     * 将动态对象值赋到前台Model，含分录数据
     * <p>
     *
     * @param dynamicObject 动态对象
     * @param formPlugin    视图 AbstractFormPlugin
     */
    @SdkDeprecated
    public static void setModelAndEntryValueFromDynamicObject(DynamicObject dynamicObject, AbstractFormPlugin formPlugin) {
        // Delegates with isFillInId false, so entry row ids are written only when the row id has a
        // control on the form.
        setModelAndEntryValueFromDynamicObject(dynamicObject, formPlugin, false);
    }

    /**
     * 将动态对象值赋到前台Model，含分录数据
     * <p>
     *
     * @param dynamicObject 动态对象
     * @param formPlugin    视图 AbstractFormPlugin
     * @param isFillInId    是否填入id，若为true，则赋值时会将id（会识别隐藏域）也带上，默认false不带
     */
    @SdkDeprecated
    public static void setModelAndEntryValueFromDynamicObject(DynamicObject dynamicObject, AbstractFormPlugin formPlugin, boolean isFillInId) {
        DataEntityPropertyCollection collect = dynamicObject.getDataEntityType().getProperties();
        IDataModel model = formPlugin.getView().getModel();
        DataEntityPropertyCollection viewProperties = model.getDataEntityType().getProperties();
        for (IDataEntityProperty property : collect) {
            String field = property.getName();
            // The header id is never copied, whatever isFillInId says.
            if (!viewProperties.containsKey(field) || "id".equals(field)) {
                continue;
            }

            if (property.getPropertyType() == BigDecimal.class) {
                if (dynamicObject.getBigDecimal(field) != null && BigDecimal.ZERO.compareTo(dynamicObject.getBigDecimal(field)) == 0) {
                    model.setValue(field, null);
                    continue;
                }
            }

            if (property instanceof EntryProp) {
                DynamicObjectCollection dc = dynamicObject.getDynamicObjectCollection(field);
                // An empty collection leaves the model's existing rows untouched.
                if (dc.size() == 0) {
                    continue;
                }
                DataEntityPropertyCollection itemCollect = ((EntryProp) property).getItemType().getProperties();
                // The view's property with the same name must also be an entry, or the cast fails.
                DataEntityPropertyCollection viewItemProperties = ((EntryProp) viewProperties.get(field)).getItemType().getProperties();
                model.deleteEntryData(property.getName());
                model.batchCreateNewEntryRow(field, dc.size());
                for (int i = 0; i < dc.size(); i++) {
                    for (IDataEntityProperty itemProperty : itemCollect) {
                        String itemField = itemProperty.getName();
                        // The row id is written only when isFillInId is true and the view's entry
                        // has an id field. This path skips the control check below.
                        if (isFillInId && viewItemProperties.containsKey(itemField) && itemField.equals("id")) {
                            model.setValue(itemField, dc.get(i).get(itemField), i);
                            continue;
                        }
                        // Every other row field is written only when the form has a control of
                        // that name.
                        Control control = formPlugin.getControl(itemField);
                        if (null == control) {
                            continue;
                        }
                        model.setValue(itemField, dc.get(i).get(itemField), i);
                    }
                }
                continue;
            }
            model.setValue(field, dynamicObject.get(field));
        }
    }

    /**
     * 将指定的值赋给前台Model
     * <p>
     *
     * @param dynamicObject     动态对象
     * @param view              视图 IFormView
     * @param excludeFieldSet   不需要处理的
     */
    public static DynamicObject fillDynamicObject2View(DynamicObject dynamicObject, IFormView view, Set<String> excludeFieldSet) {
        // Works for any IFormView, not just a plugin. The object is returned as given, unchanged.
        IDataEntityType entityType = dynamicObject.getDataEntityType();
        // 获取对象中的字段
        DataEntityPropertyCollection collect = entityType.getProperties();
        IDataModel model = view.getModel();
        for (IDataEntityProperty property : collect) {
            // 字段名
            String fieldName = property.getName();
            //获取model字段
            MainEntityType dataEntityType = view.getModel().getDataEntityType();
            DataEntityPropertyCollection properties = dataEntityType.getProperties();
            // For each object property, the model properties are scanned for the same name, giving
            // a nested loop over both lists.
            for (IDataEntityProperty iDataEntityProperty : properties) {
                String name = iDataEntityProperty.getName();
                if (!fieldName.equals(name)) {
                    continue;
                }
                // A null exclusion set means that every shared field is copied.
                if (excludeFieldSet == null || !excludeFieldSet.contains(fieldName)) {
                    model.setValue(fieldName, dynamicObject.get(fieldName));
                }
            }
        }
        return dynamicObject;
    }

}
