/*
 * Stand-in for the host platform (kd.bos): a form's view held in memory. It holds the model, the page cache, the
 * controls registered by key and the enabled/visible state set per key, and keeps, in order, what it was asked to
 * show (notifications, confirm boxes, forms, URLs) for a caller to read. Plug-ins attached with addPlugin get
 * their registerListener call and the clicks made with click(key).
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView implements IFormView {
    private final IDataModel model;
    private final PageCache pageCache = new PageCache();
    private final String pageId = UUID.randomUUID().toString().replace("-", "");
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final List<String[]> notifications = new ArrayList<>();
    private final List<Confirm> confirms = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> openedUrls = new ArrayList<>();
    private FormShowParameter formShowParameter = new FormShowParameter();

    public FormView(IDataModel model) {
        this.model = model;
        formShowParameter.setFormId(model.getDataEntityType().getName());
        formShowParameter.setPageId(pageId);
    }

    /** A view whose model holds the record. */
    public FormView(DynamicObject dataEntity) {
        this(new DataModel(dataEntity));
    }

    /** Registers the control under its key and binds it to this view. */
    public <T extends Control> T register(T control) {
        controls.put(control.getKey(), control);
        control.setView(this);
        return control;
    }

    /** Attaches the plug-in to this view and calls its registerListener. */
    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
        plugin.registerListener(new EventObject(this));
    }

    /** A click on the key: each attached plug-in listening to it gets click with the control as source. */
    public void click(String key) {
        Control control = controls.containsKey(key) ? controls.get(key) : new Control(key);
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin.getClickListenerKeys().contains(key)) {
                plugin.click(new EventObject(control));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T)controls.get(key);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /** The parameter the view was opened with (by default one of the model's entity, with no caption). */
    public void setFormShowParameter(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public void openUrl(String url) {
        openedUrls.add(url);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    /** Whether the key was last enabled (TRUE) or disabled (FALSE); null when never set. */
    public Boolean getEnable(String key) {
        return enabled.get(key);
    }

    /** Whether the key was last shown (TRUE) or hidden (FALSE); null when never set. */
    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    @Override
    public void showConfirm(String msg, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> buttonCaptions) {
        showConfirm(msg, detail, options, type, listener, buttonCaptions, null);
    }

    @Override
    public void showConfirm(String msg, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> buttonCaptions, String customValue) {
        confirms.add(new Confirm(msg, detail, options, type, listener, buttonCaptions, customValue));
    }

    @Override
    public void showErrorNotification(String msg) {
        notifications.add(new String[] {"error", msg, null});
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void showSuccessNotification(String msg, int millis) {
        notifications.add(new String[] {"success", msg, String.valueOf(millis)});
    }

    @Override
    public void showTipNotification(String msg) {
        notifications.add(new String[] {"tip", msg, null});
    }

    @Override
    public void showTipNotification(String msg, int millis) {
        notifications.add(new String[] {"tip", msg, String.valueOf(millis)});
    }

    /** The notifications shown, in order, each {kind ("tip", "error", "success"), message, millis or null}. */
    public List<String[]> getNotifications() {
        return new ArrayList<>(notifications);
    }

    /** The messages of the notifications of one kind ("tip", "error", "success"), in order. */
    public List<String> getNotifications(String kind) {
        List<String> messages = new ArrayList<>();
        for (String[] n : notifications) {
            if (n[0].equals(kind)) {
                messages.add(n[1]);
            }
        }
        return messages;
    }

    public List<Confirm> getConfirms() {
        return new ArrayList<>(confirms);
    }

    public List<FormShowParameter> getShownForms() {
        return new ArrayList<>(shownForms);
    }

    public List<String> getOpenedUrls() {
        return new ArrayList<>(openedUrls);
    }

    /** One confirm box the view was asked to show. */
    public static class Confirm {
        private final String msg;
        private final String detail;
        private final MessageBoxOptions options;
        private final ConfirmTypes type;
        private final ConfirmCallBackListener listener;
        private final Map<Integer, String> buttonCaptions;
        private final String customValue;

        Confirm(String msg, String detail, MessageBoxOptions options, ConfirmTypes type,
                ConfirmCallBackListener listener, Map<Integer, String> buttonCaptions, String customValue) {
            this.msg = msg;
            this.detail = detail;
            this.options = options;
            this.type = type;
            this.listener = listener;
            this.buttonCaptions = buttonCaptions == null ? new HashMap<>() : new HashMap<>(buttonCaptions);
            this.customValue = customValue;
        }

        public String getMsg() {
            return msg;
        }

        public String getDetail() {
            return detail;
        }

        public MessageBoxOptions getOptions() {
            return options;
        }

        public ConfirmTypes getType() {
            return type;
        }

        public ConfirmCallBackListener getListener() {
            return listener;
        }

        /** The button captions, keyed by MessageBoxResult.getValue(). */
        public Map<Integer, String> getButtonCaptions() {
            return buttonCaptions;
        }

        public String getCustomValue() {
            return customValue;
        }
    }
}
