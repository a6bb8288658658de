/* Stand-in for the host platform (kd.bos): the key of an application parameter (app, org and org view type). */
package kd.bos.entity.param;

public class AppParam {
    private final String appId;
    private final long orgId;
    private String viewType;

    public AppParam(String appId, long orgId) {
        this.appId = appId;
        this.orgId = orgId;
    }

    public String getAppId() {
        return appId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
