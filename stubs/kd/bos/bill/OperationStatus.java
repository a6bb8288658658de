/* Stand-in for the host platform (kd.bos): the status a bill form is opened in (new, edit or view). */
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW,
    EDIT,
    VIEW
}
