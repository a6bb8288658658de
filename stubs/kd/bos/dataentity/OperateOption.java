/* Stand-in for the host platform (kd.bos): the option bag handed to an operation. */
package kd.bos.dataentity;

public class OperateOption {

    private OperateOption() {
    }

    /** A new, empty option bag. */
    public static OperateOption create() {
        return new OperateOption();
    }
}
