/*
 * Plain mutable holder for three strategy strings and three names, one pair each for drawer, payee
 * and reviewer; nothing checks a strategy against its name, so callers fill and read each field
 * separately.
 */
package kd.imc.bdm.common.model;

import kd.sdk.annotation.SdkDeprecated;

public class DrawerStrategyDTO {
    /**
     * Strategy fields hold raw strings and no set of allowed values is enforced here; every field
     * reads as null until its setter runs.
     */
    private String drawerStrategy;
    private String payeeStrategy;
    private String reviewerStrategy;

    private String drawerName;

    private String payeeName;
    private String reviewerName;

    @SdkDeprecated
    public String getDrawerStrategy() {
        return drawerStrategy;
    }

    public void setDrawerStrategy(String drawerStrategy) {
        this.drawerStrategy = drawerStrategy;
    }

    @SdkDeprecated
    public String getPayeeStrategy() {
        return payeeStrategy;
    }

    public void setPayeeStrategy(String payeeStrategy) {
        this.payeeStrategy = payeeStrategy;
    }

    @SdkDeprecated
    public String getReviewerStrategy() {
        return reviewerStrategy;
    }

    public void setReviewerStrategy(String reviewerStrategy) {
        this.reviewerStrategy = reviewerStrategy;
    }

    @SdkDeprecated
    public String getDrawerName() {
        return drawerName;
    }

    public void setDrawerName(String drawerName) {
        this.drawerName = drawerName;
    }

    @SdkDeprecated
    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    @SdkDeprecated
    public String getReviewerName() {
        return reviewerName;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }
}
