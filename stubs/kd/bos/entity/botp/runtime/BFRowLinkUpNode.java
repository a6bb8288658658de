/* Stand-in for the host platform (kd.bos): a node of the up-stream link tree of the bill-flow (BOTP) tracker. */
package kd.bos.entity.botp.runtime;

import java.util.LinkedHashMap;
import java.util.Map;

public class BFRowLinkUpNode {
    private final BFRowId rowId;
    private final Map<BFRowId, BFRowLinkUpNode> sNodes = new LinkedHashMap<>();

    public BFRowLinkUpNode(BFRowId rowId) {
        this.rowId = rowId;
    }

    /** The row this node stands for. */
    public BFRowId getRowId() {
        return rowId;
    }

    /** The source (up-stream) rows this row was made from, each with its own sources; the map can be added to. */
    public Map<BFRowId, BFRowLinkUpNode> getSNodes() {
        return sNodes;
    }
}
