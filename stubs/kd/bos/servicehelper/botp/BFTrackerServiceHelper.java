/*
 * Stand-in for the host platform (kd.bos): the bill-flow (BOTP) tracker. Link records (a target row made from a
 * source row) are held in memory; a caller records them with addLink.
 */
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.BFRowLinkUpNode;

public class BFTrackerServiceHelper {

    /** One link record: the target row was made from the source row. */
    private static final class Link {
        final String targetEntity;
        final BFRowId target;
        final Long targetBillId;
        final Long targetEntryId;
        final BFRowId source;

        Link(String targetEntity, Long targetBillId, Long targetEntryId, BFRowId source) {
            this.targetEntity = targetEntity;
            this.target = new BFRowId(targetEntity, targetBillId, targetEntryId);
            this.targetBillId = targetBillId;
            this.targetEntryId = targetEntryId;
            this.source = source;
        }
    }

    private static final List<Link> LINKS = new ArrayList<>();

    private BFTrackerServiceHelper() {
    }

    /**
     * Records that a row of the target bill was made from a row of the source bill. Entry ids may be null when the
     * link is between whole bills.
     */
    public static synchronized void addLink(String targetEntity, Long targetBillId, Long targetEntryId,
            String sourceEntity, Long sourceBillId, Long sourceEntryId) {
        LINKS.add(new Link(targetEntity, targetBillId, targetEntryId,
                new BFRowId(sourceEntity, sourceBillId, sourceEntryId)));
    }

    /** Forgets every link record. */
    public static synchronized void clear() {
        LINKS.clear();
    }

    /**
     * The up-stream trees of the rows of the given bills of the entity that were made from other rows: one node
     * per linked row (limited to the given entry ids when they are not null), in the order of the bill ids, whose
     * source nodes hold in turn their own sources. An empty list when no row is linked.
     */
    public static synchronized List<BFRowLinkUpNode> loadLinkUpNodes(String entityName, Long[] billIds,
            Long[] entryIds) {
        List<BFRowLinkUpNode> nodes = new ArrayList<>();
        if (billIds == null) {
            return nodes;
        }
        Set<Long> entries = entryIds == null ? null : new HashSet<>(Arrays.asList(entryIds));
        for (Long billId : new LinkedHashSet<>(Arrays.asList(billIds))) {
            Set<BFRowId> rows = new LinkedHashSet<>();
            for (Link link : LINKS) {
                if (link.targetEntity.equals(entityName) && link.targetBillId != null
                        && link.targetBillId.equals(billId)
                        && (entries == null || entries.contains(link.targetEntryId))) {
                    rows.add(link.target);
                }
            }
            for (BFRowId row : rows) {
                nodes.add(node(row, new HashSet<>()));
            }
        }
        return nodes;
    }

    private static BFRowLinkUpNode node(BFRowId row, Set<BFRowId> path) {
        BFRowLinkUpNode node = new BFRowLinkUpNode(row);
        path.add(row);
        for (Link link : LINKS) {
            if (link.target.equals(row) && !path.contains(link.source)) {
                node.getSNodes().put(link.source, node(link.source, path));
            }
        }
        path.remove(row);
        return node;
    }
}
