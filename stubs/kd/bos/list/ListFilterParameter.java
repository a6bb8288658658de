/* Stand-in for the host platform (kd.bos): the filters a list page opens with (ListShowParameter). */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {
    private final List<QFilter> qFilters = new ArrayList<>();

    /** The live list of filters; callers add to it. */
    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
