/* Stand-in for the host platform (kd.bos): the buttons a confirm box shows. */
package kd.bos.form;

public enum MessageBoxOptions {
    OK,
    OKCancel,
    YesNo
}
