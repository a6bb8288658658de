/* Stand-in for the host platform (kd.bos): how a shown form opens (FormShowParameter.getOpenStyle()). */
package kd.bos.form;

public class OpenStyle {
    private ShowType showType;

    /** Where the form opens; null until set (the host's default). */
    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }
}
