/* Stand-in for the host platform (kd.bos): a transaction scope; records whether it was marked for roll-back. */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    private volatile boolean rollback;

    TXHandle() {
    }

    public void markRollback() {
        rollback = true;
    }

    /** True once {@link #markRollback()} was called. */
    public boolean isRollback() {
        return rollback;
    }

    /** Ends the scope (nothing to commit or roll back in the stand-in). */
    @Override
    public void close() {
    }
}
