/*
 * Carries one filter condition as a serializable bean with six fields: a property name, cp, an
 * untyped value, left and right bracket strings and a logic string. It does no parsing or
 * validation, and any field may be null.
 */
package kd.imc.bdm.common.dto.verify;

import java.io.Serializable;

public class VerifyQFilter implements Serializable {

    /**
     * Fixed at 1, so serialized forms stay compatible only while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String property;

    private String cp;

    /**
     * Declared as Object, so Java serialization of the whole filter throws
     * NotSerializableException if the stored value is not itself serializable.
     */
    private Object value;

    private String leftBracket;

    private String rightBracket;

    private String logic;

    public VerifyQFilter() {
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getLeftBracket() {
        return leftBracket;
    }

    public void setLeftBracket(String leftBracket) {
        this.leftBracket = leftBracket;
    }

    public String getRightBracket() {
        return rightBracket;
    }

    public void setRightBracket(String rightBracket) {
        this.rightBracket = rightBracket;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }
}
