/* Stand-in for the host platform (kd.bos): the org view types (org trees) that app parameters are kept by. */
package kd.bos.servicehelper.org.model;

public enum OrgViewTypeEnum {
    /** 核算组织 */
    IS_ACCOUNTING("10");

    private final String viewType;

    OrgViewTypeEnum(String viewType) {
        this.viewType = viewType;
    }

    public String getViewType() {
        return viewType;
    }
}
