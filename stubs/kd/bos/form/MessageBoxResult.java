/*
 * Stand-in for the host platform (kd.bos): the button a confirm box was closed with. getValue() gives a distinct
 * int per button (the caption maps of showConfirm are keyed by it).
 */
package kd.bos.form;

public enum MessageBoxResult {
    Cancel(2),
    Yes(6),
    No(7);

    private final int value;

    MessageBoxResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
