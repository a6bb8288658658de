/* Stand-in for the host platform (kd.bos): base of the ORM records. */
package kd.bos.dataentity.entity;

public abstract class DataEntityBase {
    public abstract Object getPkValue();
}
