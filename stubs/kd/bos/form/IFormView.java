/* Stand-in for the host platform (kd.bos): the view of a form; FormView is the in-memory one. */
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    /** The control registered for the key, or null when the form has none. */
    <T extends Control> T getControl(String key);

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    String getPageId();

    void openUrl(String url);

    void setEnable(Boolean enable, String... keys);

    void setVisible(Boolean visible, String... keys);

    void showConfirm(String msg, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> buttonCaptions);

    void showConfirm(String msg, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> buttonCaptions, String customValue);

    void showErrorNotification(String msg);

    void showForm(FormShowParameter parameter);

    void showSuccessNotification(String msg, int millis);

    void showTipNotification(String msg);

    void showTipNotification(String msg, int millis);
}
