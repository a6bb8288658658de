/* Stand-in for the host platform (kd.bos): builds the parameter that opens the list page of an entity. */
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {

    private ShowFormHelper() {
    }

    public static ListShowParameter createShowListForm(String formId, boolean isMultiSelect) {
        return createShowListForm(formId, isMultiSelect, 0, false);
    }

    /** A list page of the entity formId; f7Style and isLookUp are kept as given. */
    public static ListShowParameter createShowListForm(String formId, boolean isMultiSelect, int f7Style,
            boolean isLookUp) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(formId);
        parameter.setMultiSelect(isMultiSelect);
        parameter.setF7Style(f7Style);
        parameter.setLookUp(isLookUp);
        return parameter;
    }
}
