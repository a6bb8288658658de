/*
 * Carries the drawer, payee and reviewer names as a plain bean with getters, setters and a
 * readable toString.
 */
package kd.imc.bdm.common.model;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 开票人信息
 */
public class DrawerInfo {

    /*开票人*/
    private String drawer;
    /*收款人*/
    private String payee;
    /*复核人*/
    private String reviewer;

    /**
     * The getters carry SdkDeprecated, while the setters do not.
     */
    @SdkDeprecated
    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    @SdkDeprecated
    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    @SdkDeprecated
    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    @Override
    public String toString() {
        // Null fields print as 'null' inside the quotes. For example, with only drawer set to A,
        // the result is DrawerInfo{drawer='A', payee='null', reviewer='null'}.
        return "DrawerInfo{" +
                "drawer='" + drawer + '\'' +
                ", payee='" + payee + '\'' +
                ", reviewer='" + reviewer + '\'' +
                '}';
    }
}
