/* Stand-in for the host platform (kd.bos): compare operators of a QFilter. */
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
    public static final String in = "in";
}
