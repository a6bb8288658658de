/* Stand-in for the host platform (kd.bos): transaction scopes (plain handles, no real transaction). */
package kd.bos.db.tx;

public class TX {

    private TX() {
    }

    /** Joins the current transaction or starts one. */
    public static TXHandle required() {
        return new TXHandle();
    }

    /** Starts a new, independent transaction. */
    public static TXHandle requiresNew() {
        // In this stub requiresNew() gives the same plain handle as required(), so scopes are
        // never independent.
        return new TXHandle();
    }
}
