/*
 * Stand-in for the host platform (kd.bos): the base of form plug-ins. A caller attaches the view with setView
 * (FormView.addPlugin does it and calls registerListener); the event methods do nothing unless overridden.
 */
package kd.bos.form.plugin;

import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public abstract class AbstractFormPlugin {
    private final Set<String> clickListenerKeys = new LinkedHashSet<>();
    private IFormView view;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    /** The view's control for the key, or null when the form has none. */
    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    /** Asks for click events of these keys (buttons, controls). */
    public void addClickListeners(String... keys) {
        clickListenerKeys.addAll(Arrays.asList(keys));
    }

    public Set<String> getClickListenerKeys() {
        return new LinkedHashSet<>(clickListenerKeys);
    }

    /** Called when the plug-in is attached to its view, to register its listeners. */
    public void registerListener(EventObject e) {
    }

    /** Called on a click of a key the plug-in listens to; the event's source is the clicked Control. */
    public void click(EventObject evt) {
    }
}
