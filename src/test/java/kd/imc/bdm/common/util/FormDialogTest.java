/*
 * Checks that ViewUtil's confirm and form-opening helpers hand the FormView the right options,
 * captions, callbacks and parameters. The view records confirms and shown forms in call order, so
 * each assertion indexes the list by the position of the call that made the entry. The plugin is
 * attached first so the helpers can reach the view and the callbacks point back at this plugin.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.FormView.Confirm;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.imc.bdm.common.HostTestBase;

class FormDialogTest extends HostTestBase {

    private final FormView view = new FormView(new DataModel("sim_vatinvoice"));
    private final AbstractFormPlugin plugin = new AbstractFormPlugin() {
    };

    @Test
    void confirmsAnswerThePluginUnderTheirCallbackId() {
        view.addPlugin(plugin);
        // Gives an OK/Cancel box whose listener carries "delete" and the plugin. The Cancel
        // caption defaults to 取消.
        ViewUtil.openNormalConfirm(plugin, "确定删除？", "delete");
        ViewUtil.openMsgConfirm(plugin, "确定提交？", "共3张", "submit");
        // The fifth argument becomes the Yes caption, and the last is carried as the custom value
        // returned with the answer.
        ViewUtil.openConfirm("red", "确定红冲？", plugin, "放弃", "红冲", "说明", "row-7");
        // An OK-only confirm carries a single Yes caption.
        ViewUtil.openConfirmOK("done", "已完成", plugin, "知道了");
        List<Confirm> confirms = view.getConfirms();
        Confirm normal = confirms.get(0);
        assertEquals(MessageBoxOptions.OKCancel, normal.getOptions());
        assertEquals("delete", normal.getListener().getCallBackId());
        assertSame(plugin, normal.getListener().getPlugin());
        assertEquals("取消", normal.getButtonCaptions().get(MessageBoxResult.Cancel.getValue()));
        assertEquals("共3张", confirms.get(1).getDetail());
        assertEquals("row-7", confirms.get(2).getCustomValue());
        assertEquals("红冲", confirms.get(2).getButtonCaptions().get(MessageBoxResult.Yes.getValue()));
        assertEquals(Collections.singletonMap(MessageBoxResult.Yes.getValue(), "知道了"), confirms.get(3).getButtonCaptions());
    }

    @Test
    void opensFormsAndListPagesAsAsked() {
        view.addPlugin(plugin);
        Map<String, Object> params = Collections.singletonMap("orgId", 100L);
        QFilter filter = new QFilter("invoicestatus", "=", "0");
        // By default the dialog is modal, keeps the given params and uses the last argument as the
        // close action id.
        ViewUtil.openDialog(plugin, "选择开票项", params, "bdm_inv_item_setting", "itemClosed");
        // A blank action id leaves no close callback, and false turns the title off.
        ViewUtil.openDialog(plugin, null, null, "bdm_org", " ", false);
        ViewUtil.openMainNewTabPage(plugin, "page-1", params, "sim_vatinvoice", "tabClosed", "发票", OperationStatus.VIEW);
        // The pk ids become the list page's link-query ids.
        ViewUtil.openTrackListPage(plugin, "sim_vatinvoice", Arrays.asList(1L, 2L));
        // Opens a lookup list with multi-select, preselected rows, the given filter and the
        // "orgPicked" close action.
        ViewUtil.openListPage(plugin, filter, "bdm_org", "orgPicked", true, true, new Object[] {5L}, params, "选择组织");

        List<FormShowParameter> forms = view.getShownForms();
        FormShowParameter dialog = forms.get(0);
        assertEquals(ShowType.Modal, dialog.getOpenStyle().getShowType());
        assertEquals(params, dialog.getCustomParams());
        assertEquals("itemClosed", dialog.getCloseCallBack().getActionId());
        assertNull(forms.get(1).getCloseCallBack());
        assertFalse(forms.get(1).isShowTitle());
        FormShowParameter tab = forms.get(2);
        assertEquals(ShowType.MainNewTabPage, tab.getOpenStyle().getShowType());
        assertEquals(OperationStatus.VIEW, tab.getStatus());
        assertEquals("tabClosed", tab.getCloseCallBack().getActionId());
        assertEquals(Arrays.asList(1L, 2L), ((ListShowParameter) forms.get(3)).getLinkQueryPkIdCollection().getLinkQueryPkIds());
        ListShowParameter lookup = (ListShowParameter) forms.get(4);
        assertTrue(lookup.isLookUp() && lookup.isMultiSelect());
        assertArrayEquals(new Object[] {5L}, lookup.getSelectedRows());
        assertEquals(Collections.singletonList(filter), lookup.getListFilterParameter().getQFilters());
        assertEquals("orgPicked", lookup.getCloseCallBack().getActionId());
    }
}
