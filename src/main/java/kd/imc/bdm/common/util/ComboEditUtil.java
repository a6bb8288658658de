/*
 * Fills a ComboEdit's option list from the options defined on its ComboProp, optionally adding
 * extra name/value pairs, and looks up an option's display name by its value. setComboEditDefault
 * and fillComboEdit both build on setDefaultComboItems, which copies the property's items into new
 * ComboItem objects.
 */
package kd.imc.bdm.common.util;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class ComboEditUtil {

    /**
     * 仅根据key，给combo填充默认选项
     */
    public static void setComboEditDefault(AbstractFormPlugin that, String key) {
        ComboEdit comboEdit = that.getControl(key);
        fillComboEdit(comboEdit, null, true);
    }

    @SdkDeprecated
    public static void fillComboEdit(ComboEdit comboEdit, Map<String, String> comboItems, boolean fillInDefault) {
        // With no extra items, the control is reset to the property's options only when
        // fillInDefault is true; otherwise it is left untouched.
        if (comboItems == null || comboItems.isEmpty()) {
            if (fillInDefault)
                comboEdit.setComboItems(setDefaultComboItems(comboEdit));
            return;
        }

        // When defaults are requested this list is replaced by the copied defaults, and map
        // entries are appended after them.
        List<ComboItem> items = Lists.newArrayListWithCapacity(16);
        if (fillInDefault)
            items = setDefaultComboItems(comboEdit);

        // Map keys are display names and map values are option values; an entry whose value
        // already matches a default option is skipped.
        List<String> comboValueSet = items.stream().map(ComboItem::getValue).collect(Collectors.toList());
        for (Map.Entry<String, String> entry : comboItems.entrySet()) {
            if (!comboValueSet.contains(entry.getValue())) {
                items.add(new ComboItem(new LocaleString(entry.getKey()), entry.getValue()));
            }
        }

        comboEdit.setComboItems(items);
    }


    /**
     * The control's property must be a ComboProp or the cast throws; each item keeps its name and
     * value.
     */
    public static List<ComboItem> setDefaultComboItems(ComboEdit comboEdit) {
        List<ComboItem> items = new ArrayList<>();
        ComboProp pros = (ComboProp) comboEdit.getProperty();
        pros.getComboItems().forEach(o -> items.add(new ComboItem(o.getName(), o.getValue())));
        return items;
    }
    
    /**
     * 依据关联字段值获取对应名称
     */
    public static String getComboNameByValue(ComboEdit comboEdit, String value){
        String name = "";
        ComboProp pros = (ComboProp) comboEdit.getProperty();
        for (ValueMapItem item:pros.getComboItems()
                ) {
            if(item.getValue().equals(value)){
                name = item.getName().getLocaleValue();
                break;
            }
        }
        return name;
    }
}
