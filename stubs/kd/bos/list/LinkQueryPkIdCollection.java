/* Stand-in for the host platform (kd.bos): the pks a tracking list page shows. */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

public class LinkQueryPkIdCollection {
    private final List<Object> pkIds = new ArrayList<>();

    public void addLinkQueryPkId(Object pk) {
        pkIds.add(pk);
    }

    public List<Object> getLinkQueryPkIds() {
        return pkIds;
    }
}
