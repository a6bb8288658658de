/* Stand-in for the host platform (kd.bos): a text field control. */
package kd.bos.form.field;

public class TextEdit extends FieldEdit {
    public TextEdit(String key) {
        super(key);
    }
}
