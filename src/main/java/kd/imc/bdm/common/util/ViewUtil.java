/*
 * Static helpers let a form plugin open confirm boxes, modal dialogs, main-window tabs and list
 * pages. Each helper builds a show parameter and hands it to the plugin's view. A non-blank
 * callback key attaches a confirm or close callback that sends the result back to the same plugin
 * under that key. Other helpers refill combo boxes, toggle whether fields are enabled, push data
 * into custom controls, and keep a filter grid in the "filter_tag" model field:
 * beforeSaveFilterTag writes it on save and setFilterGrid reads it back. The class keeps no state,
 * so every call works only on its arguments.
 */
package kd.imc.bdm.common.util;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Label;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.TextEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.LinkQueryPkIdCollection;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.SchemeHelper;
import kd.sdk.annotation.SdkDeprecated;

public class ViewUtil {

    /**
     * Both button labels come from localized resources, and the detail message is left empty, so
     * only showContent is shown.
     */
    public static void openNormalConfirm(AbstractFormPlugin plugin, String showContent, String callBackKey) {
        openConfirm(callBackKey, showContent, plugin, ResManager.loadKDString("取消", "ViewUtil_0", "imc-bdm-common"), ResManager.loadKDString("确认", "ViewUtil_1", "imc-bdm-common"), "");
    }

    /**
     * Same as openNormalConfirm, except that showMsg is passed on as the confirm box's detail
     * message.
     */
    public static void openMsgConfirm(AbstractFormPlugin plugin, String showContent, String showMsg, String callBackKey) {
        openConfirm(callBackKey, showContent, plugin, ResManager.loadKDString("取消", "ViewUtil_0", "imc-bdm-common"), ResManager.loadKDString("确认", "ViewUtil_1", "imc-bdm-common"), showMsg);
    }


    /**
     * Delegates with an empty detail message, so the box shows only showContent with the two given
     * button labels.
     */
    public static void openConfirm(String callBackKey, String showContent, AbstractFormPlugin that, String cancekName, String okName) {
        openConfirm(callBackKey, showContent, that, cancekName, okName, "");
    }

    public static void openConfirm(String callBackKey, String showContent, AbstractFormPlugin that, String cancelName, String okName, String showMsg) {
        openConfirm(callBackKey, showContent, that, cancelName, okName, showMsg, "");
    }

    /**
     * The listener sends the user's answer back to the plugin under callBackKey. customValue is
     * passed through unchanged to showConfirm alongside the OKCancel button layout.
     */
    public static void openConfirm(String callBackKey, String showContent, AbstractFormPlugin that, String cancelName, String okName, String showMsg, String customValue) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(callBackKey, that);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        // The keys are the integer values of MessageBoxResult, and only Cancel and Yes get labels
        // here.
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), cancelName);
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), okName);
        that.getView().showConfirm(showContent, showMsg, MessageBoxOptions.OKCancel, ConfirmTypes.Default, confirmCallBacks, btnNameMaps, customValue);
    }

    /**
     * The single-button variant uses MessageBoxOptions.OK, labels only the Yes result, and always
     * sends an empty detail message.
     */
    public static void openConfirmOK(String callBackKey, String showContent, AbstractFormPlugin that, String okName) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(callBackKey, that);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), okName);
        that.getView().showConfirm(showContent, "", MessageBoxOptions.OK, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);
    }


    /**
     * Passes a null title, so no caption is set and the form's own caption stays in place.
     */
    public static void openDialog(AbstractFormPlugin plugin, Map<String, Object> customParams, String formId, String callBackKey) {
        openDialog(plugin, null, customParams, formId, callBackKey);
    }


    public static void openDialog(AbstractFormPlugin plugin, String titleName, Map<String, Object> customParams, String formId, String callBackKey) {
        openDialog(plugin, titleName, customParams, formId, callBackKey, true);
    }

    /**
     * Each optional setting is applied only when it is given, so a null or empty argument leaves
     * the parameter's own default untouched. showTitle is the one setting written on every call.
     */
    public static void openDialog(AbstractFormPlugin plugin, String titleName, Map<String, Object> customParams, String formId, String callBackKey, boolean isShowTitle) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId(formId);
        // This uses isEmpty rather than isNotBlank, so a title made only of spaces still counts as
        // given and is set as the caption.
        if (!StringUtils.isEmpty(titleName)) {
            formShowParameter.setCaption(titleName);
        }
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        if (customParams != null) {
            formShowParameter.setCustomParams(customParams);
        }
        if (StringUtils.isNotBlank(callBackKey)) {
            CloseCallBack closeCallBack = new CloseCallBack(plugin, callBackKey);
            formShowParameter.setCloseCallBack(closeCallBack);
        }
        formShowParameter.setShowTitle(isShowTitle);
        plugin.getView().showForm(formShowParameter);
    }

    /**
     * Delegates with both caption and operation status set to null, so neither is applied.
     */
    public static void openMainNewTabPage(AbstractFormPlugin plugin, String pageId, Map<String, Object> customParams, String formId, String callBackKey) {
        openMainNewTabPage(plugin, pageId, customParams, formId, callBackKey, null, null);
    }

    public static void openMainNewTabPage(AbstractFormPlugin plugin, String pageId, Map<String, Object> customParams, String formId, String callBackKey, String caption) {
        openMainNewTabPage(plugin, pageId, customParams, formId, callBackKey, caption, null);
    }

    /**
     * Opens formId as a new tab of the main window. pageId, caption and callback are applied only
     * when not blank, and status only when not null.
     */
    public static void openMainNewTabPage(AbstractFormPlugin plugin, String pageId, Map<String, Object> customParams, String formId, String callBackKey, String caption, OperationStatus operationStatus) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId(formId);
        if (StringUtils.isNotBlank(pageId)) {
            formShowParameter.setPageId(pageId);
        }
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        if (customParams != null){
            formShowParameter.setCustomParams(customParams);
        }
        if (operationStatus != null){
            formShowParameter.setStatus(operationStatus);
        }
        if (StringUtils.isNotBlank(caption)) {
            formShowParameter.setCaption(caption);
        }
        if (StringUtils.isNotBlank(callBackKey)) {
            CloseCallBack closeCallBack = new CloseCallBack(plugin, callBackKey);
            formShowParameter.setCloseCallBack(closeCallBack);
        }
        plugin.getView().showForm(formShowParameter);
    }


    /**
     * Delegates with a null caption, so the list keeps the caption it would get by default.
     */
    public static void openTrackListPage(AbstractFormPlugin plugin, String formId, Collection<Object> pkValus) {
        openTrackListPage(plugin, formId, pkValus, null);
    }


    /**
     * The list is built as a multi-select list with the same fixed arguments that
     * openListPageByMainPage uses. Rows are limited through a link-query id collection, and no
     * close callback is attached.
     */
    public static void openTrackListPage(AbstractFormPlugin plugin, String formId, Collection<Object> pkValus, String capiton) {
        ListShowParameter parameter = ShowFormHelper.createShowListForm(formId, true, 2, false);
        LinkQueryPkIdCollection link = new LinkQueryPkIdCollection();
        // Every key is copied in turn. A null pkValus throws NullPointerException here, and an
        // empty one gives an empty link collection.
        for(Object pk : pkValus) {
            link.addLinkQueryPkId(pk);
        }
        if (StringUtils.isNotBlank(capiton)) {
            parameter.setCaption(capiton);
        }
        parameter.setLinkQueryPkIdCollection(link);
        plugin.getView().showForm(parameter);
    }

    /**
     * Opens the list in lookup mode, single-select, with no preselected rows, no custom parameters
     * and no caption.
     */
    public static void openListPage(AbstractFormPlugin plugin, QFilter qFilter, String formId, String callBackKey) {
        openListPage(plugin, qFilter, formId, callBackKey, true);
    }


    /**
     * Same as the lookUp=true form, but a non-blank caption also switches the title on.
     */
    public static void openListPage(AbstractFormPlugin plugin, QFilter qFilter, String formId, String callBackKey, String caption) {
        openListPage(plugin, qFilter, formId, callBackKey, true, false, null, null, caption);
    }


    /**
     * Single-select, with no preselected rows, no custom parameters and no caption.
     */
    public static void openListPage(AbstractFormPlugin plugin, QFilter qFilter, String formId, String callBackKey, boolean lookUp) {
        openListPage(plugin, qFilter, formId, callBackKey, lookUp, false, null, null, null);
    }

    public static void openListPage(AbstractFormPlugin plugin, QFilter qFilter, String formId, String callBackKey, boolean lookUp, boolean isMultiSelect, Object[] pkIds) {
        openListPage(plugin, qFilter, formId, callBackKey, lookUp, isMultiSelect, pkIds, null, null);
    }

    /**
     * Rows are preselected only for a non-null, non-empty pkIds array. A non-blank caption also
     * forces the title to show, and a non-blank key attaches the close callback.
     */
    public static void openListPage(AbstractFormPlugin plugin, QFilter qFilter, String formId, String callBackKey, boolean lookUp, boolean isMultiSelect, Object[] pkIds, Map<String, Object> customParams, String caption) {
        ListShowParameter parameter = ShowFormHelper.createShowListForm(formId, isMultiSelect);
        parameter.setLookUp(lookUp);
        if (pkIds != null && pkIds.length > 0) {
            parameter.setSelectedRows(pkIds);
        }
        if (qFilter != null) {
            // The filter is appended to the parameter's existing filter list rather than replacing
            // it, so any filters already present stay in force.
            List<QFilter> filters = parameter.getListFilterParameter().getQFilters();
            filters.add(qFilter);
        }
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
        if (StringUtils.isNotBlank(caption)) {
            parameter.setShowTitle(true);
            parameter.setCaption(caption);
        }
        if (StringUtils.isNotBlank(callBackKey)) {
            parameter.setCloseCallBack(new CloseCallBack(plugin, callBackKey));
        }
        plugin.getView().showForm(parameter);
    }


    /**
     * Delegates with null custom parameters.
     */
    public static void openListPageByMainPage(AbstractFormPlugin plugin, QFilter qFilter, String formId, String callBackKey, ShowType showType) {
        openListPageByMainPage(plugin, qFilter, null, formId, callBackKey, showType);
    }

    /**
     * A null showType keeps whatever open style createShowListForm set up. Otherwise the list
     * opens in the given style, for example as a main-window tab.
     */
    public static void openListPageByMainPage(AbstractFormPlugin plugin, QFilter qFilter, Map<String, Object> customParams, String formId, String callBackKey, ShowType showType) {
        ListShowParameter parameter = ShowFormHelper.createShowListForm(formId, true, 2, false);
        if (qFilter != null) {
            List<QFilter> filters = parameter.getListFilterParameter().getQFilters();
            filters.add(qFilter);
        }
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
        if (showType != null) {
            parameter.getOpenStyle().setShowType(showType);
        }
        if (StringUtils.isNotBlank(callBackKey)) {
            parameter.setCloseCallBack(new CloseCallBack(plugin, callBackKey));
        }
        plugin.getView().showForm(parameter);
    }


    /**
     * Uses the page id of the plugin's own current view.
     */
    @SdkDeprecated
    public static void bindDataToHtml(AbstractFormPlugin plugin, Map<String, Object> data, String key) {
        bindDataToHtml(plugin, data, key, plugin.getView().getPageId());
    }

    /**
     * The caller's map is changed in place: "time" and "pageId" are added or overwritten. The
     * current milliseconds make each payload differ from the last one even when its other entries
     * are equal. If no control is found, the map is still changed but nothing is sent.
     */
    public static void bindDataToHtml(AbstractFormPlugin plugin, Map<String, Object> data, String key, String pageId) {
        data.put("time", System.currentTimeMillis());
        data.put("pageId", pageId);
        CustomControl control = plugin.getControl(key);
        if (control != null) {
            control.setData(data);
        }
    }


    /**
     * Each map key becomes an item caption and each value becomes the item value, so {"Open" ->
     * "1"} gives an item captioned Open with value 1. Items follow the map's iteration order, and
     * the control is enabled before its items are replaced.
     */
    public static void setDropDownViewData(AbstractFormPlugin formPlugin, String controlId, Map<String, String> itemMap) {
        ComboEdit comboEdit = formPlugin.getControl(controlId);
        List<ComboItem> items = Lists.newArrayListWithCapacity(itemMap.size());
        for (Map.Entry<String, String> entry : itemMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            ComboItem comboItem = new ComboItem(new LocaleString(key), value);
            items.add(comboItem);
        }
        formPlugin.getView().setEnable(Boolean.TRUE, controlId);
        comboEdit.setComboItems(items);
    }


    /**
     * Only TextEdit and ComboEdit controls are handled; any other control type under key is
     * skipped without an error. index selects the entry row whose cell is enabled or disabled.
     */
    public static void setEntryRowEnable(IFormView view, String key, boolean b, int index) {
        Object te = view.getControl(key);
        if (te instanceof TextEdit) {
            TextEdit textEdit = (TextEdit) te;
            textEdit.setEnable(key, b, index);
        } else if (te instanceof ComboEdit) {
            ((ComboEdit) te).setEnable(key, b, index);
        }

    }

    /**
     * Replaces the label's text with content.
     */
    public static void setLabelViewData(IFormView view, String key, String content) {
        Label label = view.getControl(key);
        label.setText(content);
    }


    /**
     * A new, empty data object of formId is created only to reach its entity type. The given
     * enable flag is then applied to each top-level property name, so fields inside entries are
     * not touched one by one.
     */
    public static void setAllViewDisable(IFormView view, boolean enable, String formId) {
        DynamicObject invoiceDynamicObject = BusinessDataServiceHelper.newDynamicObject(formId);
        IDataEntityType entityType = invoiceDynamicObject.getDataEntityType();
        DataEntityPropertyCollection collect = entityType.getProperties();
        for (IDataEntityProperty property : collect) {
            String field = property.getName();
            view.setEnable(enable, field);
        }
    }


    /**
     * 下拉列表显示全部选项
     */
    public static void showComboEditAll(IFormView view, String comboEditName, boolean setDefault, String defaultValue) {
        // A null visible set makes showComboEditByKey keep every item the combo property defines.
        showComboEditByKey(view, comboEditName, null, setDefault, defaultValue);
    }

    /**
     * Rebuilds the control's items from the combo property's metadata instead of from its current
     * items. An item is kept when visibleKey is null or empty, or when visibleKey contains its
     * value: with items A, B, C and visibleKey {B}, only B remains. A blank control name throws a
     * KDBizException.
     */
    public static void showComboEditByKey(IFormView view, String comboEditName, Set<String> visibleKey, boolean setDefault, String defaultValue) {
        if (StringUtils.isBlank(comboEditName)) {
            throw new KDBizException(ResManager.loadKDString("控件名称不能为空", "ViewUtil_2", "imc-bdm-common"));
        }
        ComboEdit comboEdit = view.getControl(comboEditName);
        ComboProp property = (ComboProp) comboEdit.getProperty();
        List<ComboItem> items = Lists.newArrayList();
        List<ValueMapItem> comboItems = property.getComboItems();
        for (ValueMapItem comboItem : comboItems) {
            String value = comboItem.getValue();
            // An empty set is treated the same as null, so passing an empty set shows all items
            // rather than none.
            if (!CollectionUtils.isEmpty(visibleKey) && visibleKey.contains(value)) {
                addItem(items, comboItem);
            } else if (CollectionUtils.isEmpty(visibleKey)) {
                addItem(items, comboItem);
            }
        }
        comboEdit.setComboItems(items);
        if (setDefault) {
            // defaultValue is written to the model as given, without checking it against the items
            // that were kept.
            view.getModel().setValue(comboEditName, defaultValue);
        }
    }

    /**
     * Copies the metadata item's name and value into a new ComboItem and marks it visible.
     */
    private static void addItem(List<ComboItem> items, ValueMapItem comboItem) {
        ComboItem item = new ComboItem();
        item.setCaption(comboItem.getName());
        item.setValue(comboItem.getValue());
        item.setItemVisible(true);
        items.add(item);
    }


    /**
     * Restores the filter grid from the JSON text that beforeSaveFilterTag stored in "filter_tag".
     * A blank value leaves the grid as it is.
     */
    public static void setFilterGrid(IFormView view) {
        String filter = (String) view.getModel().getValue("filter_tag");
        FilterCondition filterCondition = null;
        if (StringUtils.isNotBlank(filter)) {
            filterCondition = SerializationUtils.fromJsonString(filter, FilterCondition.class);
        }
        if (filterCondition != null) {
            FilterGrid filterGrid = view.getControl("filtercontrol");
            filterGrid.SetValue(filterCondition);
        }
    }

    /**
     * Acts only when the operation key is "save", compared case-insensitively. The grid's filter
     * text is written into "filter_tag" before the operation runs, so it is stored with the
     * record. The event source must be a FormOperate, or the cast throws ClassCastException.
     */
    public static void beforeSaveFilterTag(IFormView view, BeforeDoOperationEventArgs args) {
        if (StringUtils.equalsIgnoreCase("save", ((FormOperate) args.getSource()).getOperateKey())) {
            FilterGrid filterGrid = view.getControl("filtercontrol");
            String filterStr = SchemeHelper.getFilterStr(filterGrid);
            view.getModel().setValue("filter_tag", filterStr);
        }
    }


    /**
     * Appends matching property names to the caller's list in the entity's property order, not in
     * the order they are listed. A blank extFilterField adds nothing. For "code,entries,name"
     * where entries is an entry property, the names code and name are added.
     */
    public static void putFieldKeys(List<String> list, String extFilterField, String formId) {
        if (StringUtils.isNotBlank(extFilterField)) {
            // Names must match property names exactly after splitting on commas, so "code, name"
            // leaves " name" with a leading space, and it matches nothing.
            List<String> fileds = Arrays.asList(extFilterField.split(","));
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(formId);
            List<IDataEntityProperty> properties = entityType.getProperties().stream().filter(property -> fileds.contains(property.getName())).collect(Collectors.toList());
            for (IDataEntityProperty property : properties) {
                // Properties without a display name are skipped.
                if (null == property.getDisplayName()) {
                    continue;
                }
                // 忽略分录属性
                if (property instanceof EntryProp) {
                    continue;
                }
                list.add(property.getName());
            }
        }
    }
}
