/*
 * Four handlers keyed by CallBackAnnotation ids, each taking the plugin and the event: two show a
 * success notification built from the event, one throws a MsgException with code 1001 and one
 * throws a NullPointerException.
 */
package kd.imc.bdm.common.helper.callback;

import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.imc.bdm.common.annotation.CallBackAnnotation;
import kd.imc.bdm.common.constant.CallBackEnum;
import kd.imc.bdm.common.message.exception.MsgException;

/** The callbacks of BdmCallBackHelperTest.InvoiceEditPlugin. */
public class InvoiceEditCallBack {

    /**
     * One method serves both the issue and reissue ids; the notification includes the callback id
     * and result, so the text shows which of the two fired.
     */
    @CallBackAnnotation({"issue", "reissue"})
    public void confirmIssue(AbstractFormPlugin plugin, MessageBoxClosedEvent e) {
        plugin.getView().showSuccessNotification("confirm " + e.getCallBackId() + " " + e.getResult(), 1);
    }

    /**
     * The id issue is reused here, told apart from confirmIssue by the CLOSED callback kind and
     * the ClosedCallBackEvent parameter.
     */
    @CallBackAnnotation(value = "issue", callback = CallBackEnum.CLOSED)
    public void closedIssue(AbstractFormPlugin plugin, ClosedCallBackEvent e) {
        plugin.getView().showSuccessNotification("closed " + e.getReturnData(), 1);
    }

    @CallBackAnnotation("fail")
    public void fail(AbstractFormPlugin plugin, MessageBoxClosedEvent e) {
        throw new MsgException("1001", "开票失败");
    }

    @CallBackAnnotation(value = {"npe"}, callback = CallBackEnum.CLOSED)
    public void npe(AbstractFormPlugin plugin, ClosedCallBackEvent e) {
        throw new NullPointerException("no org");
    }
}
