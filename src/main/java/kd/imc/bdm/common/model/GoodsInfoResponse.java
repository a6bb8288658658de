/*
 * Result of a goods lookup: a status code from ErrorType, an optional message, the GoodsInfo list
 * and two flags. The fail and success methods set status fields on the same instance and return
 * it, so a call chains as new GoodsInfoResponse().success(list). Each overwrites only the fields
 * it names and leaves the rest as already set.
 */
package kd.imc.bdm.common.model;

import java.util.List;

import kd.imc.bdm.common.message.constant.ErrorType;

public class GoodsInfoResponse {

    private String errorCode;

    private String description;

    private List<GoodsInfo> goodsInfos;

    /**
     * No fail or success method touches this flag; it stays false unless setGoodsFromUserConfig is
     * called.
     */
    private boolean isGoodsFromUserConfig;

    private String smartInfos;

    private boolean isMatchSuccess;

    /**
     * Sets only the message, the FAIL code and isMatchSuccess false; any goodsInfos or smartInfos
     * set earlier stay in place.
     */
    public GoodsInfoResponse fail(String errorMsg) {
        this.description = errorMsg;
        this.errorCode = ErrorType.FAIL.getCode();
        this.isMatchSuccess = false;
        return this;
    }

    /**
     * Leaves smartInfos and description as they were and forces isMatchSuccess to true.
     */
    public GoodsInfoResponse success(List<GoodsInfo> result) {
        this.errorCode = ErrorType.SUCCESS.getCode();
        this.goodsInfos = result;
        this.isMatchSuccess = true;
        return this;
    }

    public GoodsInfoResponse success(List<GoodsInfo> result, String smartInfos) {
        this.errorCode = ErrorType.SUCCESS.getCode();
        this.goodsInfos = result;
        this.smartInfos = smartInfos;
        this.isMatchSuccess = true;
        return this;
    }

    /**
     * This is the only variant where success can still report isMatchSuccess false; for example,
     * success(list, info, false) gives a SUCCESS code with no match.
     */
    public GoodsInfoResponse success(List<GoodsInfo> result, String smartInfos, boolean isMatchSuccess) {
        this.errorCode = ErrorType.SUCCESS.getCode();
        this.goodsInfos = result;
        this.smartInfos = smartInfos;
        this.isMatchSuccess = isMatchSuccess;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<GoodsInfo> getGoodsInfos() {

        return goodsInfos;
    }

    public void setGoodsInfos(List<GoodsInfo> goodsInfos) {
        this.goodsInfos = goodsInfos;
    }

    public boolean isGoodsFromUserConfig() {
        return isGoodsFromUserConfig;
    }

    public void setGoodsFromUserConfig(boolean goodsFromUserConfig) {
        isGoodsFromUserConfig = goodsFromUserConfig;
    }

    public String getSmartInfos() {
        return smartInfos;
    }

    public void setSmartInfos(String smartInfos) {
        this.smartInfos = smartInfos;
    }

    public boolean isMatchSuccess() {
        return isMatchSuccess;
    }

    public void setMatchSuccess(boolean matchSuccess) {
        isMatchSuccess = matchSuccess;
    }
}
