/* Stand-in for the host platform (kd.bos): the event a plug-in gets when a form it showed closes. */
package kd.bos.form.events;

import java.util.EventObject;

public class ClosedCallBackEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String actionId;
    private final transient Object returnData;

    public ClosedCallBackEvent(Object source, String actionId, Object returnData) {
        super(source);
        this.actionId = actionId;
        this.returnData = returnData;
    }

    /** The action id of the CloseCallBack the form was shown with. */
    public String getActionId() {
        return actionId;
    }

    public Object getReturnData() {
        return returnData;
    }
}
