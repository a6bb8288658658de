/*
 * Checks that BdmCallBackHelper sends a plugin's message-box and closed-callback events to a
 * handler class named after the plugin: the kd.imc.bdm.common.helper.callback package plus the
 * plugin's simple name with Plugin replaced by CallBack. Handlers report through view
 * notifications. A handler exception, or a plugin with no matching callback class, ends up as an
 * error notification rather than escaping from callBack.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.imc.bdm.common.HostTestBase;

class BdmCallBackHelperTest extends HostTestBase {

    /**
     * Empty plugins; only their class names matter, because the callback class name is derived
     * from them.
     */
    static class InvoiceEditPlugin extends AbstractFormPlugin {
    }

    static class OrphanPlugin extends AbstractFormPlugin {
    }

    /**
     * Builds a view on a sim_vatinvoice model with the plugin registered, so handlers have a view
     * to post notifications to.
     */
    private static FormView view(AbstractFormPlugin plugin) {
        FormView view = new FormView(new DataModel("sim_vatinvoice"));
        view.addPlugin(plugin);
        return view;
    }

    @Test
    void routesConfirmAndClosedEventsToTheAnnotatedHandlers() {
        InvoiceEditPlugin plugin = new InvoiceEditPlugin();
        FormView view = view(plugin);
        assertEquals("kd.imc.bdm.common.helper.callback.InvoiceEditCallBack", BdmCallBackHelper.getTargetClassName(plugin));

        BdmCallBackHelper.callBack(plugin, new MessageBoxClosedEvent(view, "issue", MessageBoxResult.Yes));
        BdmCallBackHelper.callBack(plugin, new MessageBoxClosedEvent(view, "reissue", MessageBoxResult.No));
        BdmCallBackHelper.callBack(plugin, new ClosedCallBackEvent(view, "issue", "ok"));
        // A closed callback with null data produces no notification, which is why only three
        // success entries are expected.
        BdmCallBackHelper.callBack(plugin, new ClosedCallBackEvent(view, "reissue", null));

        assertEquals(Arrays.asList("confirm issue Yes", "confirm reissue No", "closed ok"), view.getNotifications("success"));
        assertTrue(view.getNotifications("error").isEmpty());
    }

    @Test
    void handlerFailuresAndAMissingCallbackClassBecomeErrorNotifications() {
        InvoiceEditPlugin plugin = new InvoiceEditPlugin();
        FormView view = view(plugin);
        BdmCallBackHelper.callBack(plugin, new MessageBoxClosedEvent(view, "fail", MessageBoxResult.Yes));
        BdmCallBackHelper.callBack(plugin, new ClosedCallBackEvent(view, "npe", null));
        // A failure shows up either as the handler's own text or as the exception's toString, here
        // a NullPointerException with its message.
        assertEquals(Arrays.asList("开票失败", "java.lang.NullPointerException: no org"), view.getNotifications("error"));

        OrphanPlugin orphan = new OrphanPlugin();
        FormView orphanView = view(orphan);
        BdmCallBackHelper.callBack(orphan, new MessageBoxClosedEvent(orphanView, "issue", MessageBoxResult.Yes));
        // When no OrphanCallBack class exists, the error text is the class name that was looked
        // for.
        assertEquals(Collections.singletonList("kd.imc.bdm.common.helper.callback.OrphanCallBack"),
                orphanView.getNotifications("error"));
    }
}
