/*
 * Drives ViewUtil, ComboEditUtil, ModelUtil and HiddenButtonHelper against a FormView over a
 * bdm_goods_info DataModel, with an empty AbstractFormPlugin as the handle the helpers receive.
 * Each test attaches the plugin to the view first, because the helpers reach the view and model
 * through it. The first test covers filling drop-downs, enabling controls and round-tripping a
 * serialized FilterCondition through the filter_tag field. The second covers copying maps and
 * DynamicObjects into the model, including entry rows and their ids, and hiding a button by client
 * type.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.form.FormView;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.TextEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.HiddenButtonHelper;

class ControlDataTest extends HostTestBase {

    private final DataModel model = new DataModel("bdm_goods_info");
    private final FormView view = new FormView(model);
    private final AbstractFormPlugin plugin = new AbstractFormPlugin() {
    };

    /**
     * Keeps the items in combo order, so assertions check order as well as content.
     */
    private static List<String> values(ComboEdit combo) {
        return combo.getComboItems().stream().map(ComboItem::getValue).collect(Collectors.toList());
    }

    @Test
    void fillsControlsCombosAndTheFilterGrid() {
        view.addPlugin(plugin);
        ComboEdit box = view.register(new ComboEdit("box"));
        ComboEdit strategy = view.register(new ComboEdit("ctrlstrategy"));
        FilterGrid grid = view.register(new FilterGrid("filtercontrol"));
        Map<String, String> items = new LinkedHashMap<>();
        items.put("甲", "a");
        items.put("使用", "1");
        // Map keys are captions and map values are item values. LinkedHashMap keeps insertion
        // order, so the expected items are "a" then "1".
        ViewUtil.setDropDownViewData(plugin, "box", items);
        assertEquals(Arrays.asList("a", "1"), values(box));
        ViewUtil.setAllViewDisable(view, false, "bdm_goods_info");
        assertEquals(Arrays.asList(true, false), Arrays.asList(view.getEnable("box"), view.getEnable("name")));

        // Only the values in the set become items, and the true flag with "7" also writes "7" into
        // the model field.
        ViewUtil.showComboEditByKey(view, "ctrlstrategy", new HashSet<>(Arrays.asList("5", "7")), true, "7");
        assertEquals(Arrays.asList("5", "7"), values(strategy));
        assertEquals("7", model.getValue("ctrlstrategy"));
        ComboEdit flag = view.register(new ComboEdit("privilegeflag"));
        // With true, items "0" and "1" come ahead of the map's values, and the map's "1" is not
        // added a second time, which gives 0, 1, a. The caption lookup then returns the map's own
        // caption for "1".
        ComboEditUtil.fillComboEdit(flag, items, true);
        assertEquals(Arrays.asList("0", "1", "a"), values(flag));
        assertEquals("使用", ComboEditUtil.getComboNameByValue(flag, "1"));

        FilterCondition condition = new FilterCondition();
        condition.getFilterRow().add(new SimpleFilterRow());
        // filter_tag holds the JSON of a one-row condition, and setFilterGrid parses it into the
        // grid's state.
        model.setValue("filter_tag", SerializationUtils.toJsonString(condition));
        ViewUtil.setFilterGrid(view);
        assertEquals(1, grid.getFilterGridState().getFilterCondition().getFilterRow().size());
        // With filter_tag cleared, beforeSaveFilterTag has to write the grid's current condition
        // back as JSON, so the result equals the original serialization.
        model.setValue("filter_tag", "");
        ViewUtil.beforeSaveFilterTag(view, new BeforeDoOperationEventArgs(new FormOperate("save")));
        assertEquals(SerializationUtils.toJsonString(condition), model.getValue("filter_tag"));
    }

    @Test
    void copiesValuesBetweenModelRecordsAndMaps() {
        view.addPlugin(plugin);
        view.register(new TextEdit("material_name"));
        // shown is the model's own data entity, so reads from it see what the helpers wrote
        // through the plugin.
        DynamicObject shown = model.getDataEntity();
        DynamicObjectCollection rows = shown.getDynamicObjectCollection("bdm_goods_info_item");
        Map<String, Object> line = new HashMap<>();
        line.put("material_name", "m1");
        line.put("modelnum_unit", "个");
        Map<String, Object> map = new HashMap<>();
        map.put("name", "纸巾");
        map.put("price", BigDecimal.ZERO);
        // Putting the same line map in twice yields two entry rows.
        map.put("bdm_goods_info_item", Arrays.asList(line, line));
        model.setValue("price", BigDecimal.TEN);
        // name is copied and a zero price ends as null, replacing TEN. Each entry row gets
        // material_name, while modelnum_unit reads back as empty.
        ModelUtil.setModelValueFromMap(map, plugin);
        assertEquals("纸巾", shown.getString("name"));
        assertNull(shown.get("price"));
        assertEquals(2, rows.size());
        assertEquals("m1", rows.get(1).getString("material_name"));
        assertEquals("", rows.get(0).getString("modelnum_unit"));

        DynamicObject source = BusinessDataServiceHelper.newDynamicObject("bdm_goods_info");
        source.set("name", "毛巾");
        source.set("price", new BigDecimal("0.00"));
        DynamicObject item = source.getDynamicObjectCollection("bdm_goods_info_item").addNew();
        item.set("id", 78L);
        item.set("material_name", "m3");
        model.setValue("price", BigDecimal.TEN);
        // The two-argument overload replaces the two existing rows with the source's single row,
        // but the copied row does not keep the source id 78.
        ModelUtil.setModelAndEntryValueFromDynamicObject(source, plugin);
        assertEquals("毛巾", shown.getString("name"));
        assertNull(shown.get("price"));
        assertEquals("m3", rows.get(0).getString("material_name"));
        assertEquals(1, rows.size());
        assertNotEquals(78L, rows.get(0).get("id"));
        // With true, the source row's id is kept.
        ModelUtil.setModelAndEntryValueFromDynamicObject(source, plugin, true);
        assertEquals(78L, ((Number) rows.get(0).get("id")).longValue());

        source.set("name", "浴巾");
        // "name" is in the given set and the model's name stays 毛巾, so fields named in the set are
        // not copied.
        ModelUtil.fillDynamicObject2View(source, view, Collections.singleton("name"));
        assertEquals("毛巾", shown.getString("name"));
        // Unlike the call above, this one copies the new name, and getModelValue2DynamicObject
        // reads it back from the model.
        ModelUtil.setModelValueFromDynamicObject(source, plugin);
        assertEquals("浴巾", ModelUtil.getModelValue2DynamicObject("bdm_goods_info", plugin).getString("name"));

        // Under the default client, hideClose doesn't touch the button, so its visibility stays
        // unset (null). After the client is set to "api" the button is hidden.
        HiddenButtonHelper.hideClose(plugin, "btnclose");
        assertNull(view.getVisible("btnclose"));
        RequestContext.get().setClient("api");
        HiddenButtonHelper.hideClose(plugin, "btnclose");
        assertEquals(Boolean.FALSE, view.getVisible("btnclose"));
    }
}
