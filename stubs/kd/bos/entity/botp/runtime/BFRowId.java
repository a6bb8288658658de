/* Stand-in for the host platform (kd.bos): the id of a bill row in the bill-flow (BOTP) tracker. */
package kd.bos.entity.botp.runtime;

import java.util.Objects;

public class BFRowId {
    private final String entityNumber;
    private final Long billId;
    private final Long entryId;

    /** The row: entity number, bill id and entry row id (null for the bill as a whole). */
    public BFRowId(String entityNumber, Long billId, Long entryId) {
        this.entityNumber = entityNumber;
        this.billId = billId;
        this.entryId = entryId;
    }

    public Long getBillId() {
        return billId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BFRowId)) {
            return false;
        }
        BFRowId other = (BFRowId)o;
        return Objects.equals(entityNumber, other.entityNumber) && Objects.equals(billId, other.billId)
                && Objects.equals(entryId, other.entryId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entityNumber, billId, entryId);
    }

    @Override
    public String toString() {
        return entityNumber + ":" + billId + (entryId == null ? "" : ":" + entryId);
    }
}
