/*
 * Carries the state of one goods-info query step: the organisation id, whether the taxpayer is
 * small-scale, the policy rule record, whether the small-scale policy is configured, and whether
 * matching succeeded. The three flags start false, and orgId and the rule start null until set.
 */
package kd.imc.bdm.common.dto;

import kd.bos.dataentity.entity.DynamicObject;

public class QueryGoodsInfoProcessDTO {
    // 组织ID
    private Long orgId;
    // 是否为小规模纳税人
    private boolean isSmallScaleEpInfo;
    // 政策适用规则
    private DynamicObject zzstsglRule;

    // 是否配置使用小规模政策
    private boolean isConfigUseSmallScalePolicy;

    // 是否匹配成功
    private boolean isMatchSuccess;

    public boolean isSmallScaleEpInfo() {
        return isSmallScaleEpInfo;
    }

    public void setSmallScaleEpInfo(boolean smallScaleEpInfo) {
        isSmallScaleEpInfo = smallScaleEpInfo;
    }

    public DynamicObject getZzstsglRule() {
        return zzstsglRule;
    }

    public void setZzstsglRule(DynamicObject zzstsglRule) {
        this.zzstsglRule = zzstsglRule;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public boolean isConfigUseSmallScalePolicy() {
        return isConfigUseSmallScalePolicy;
    }

    public void setConfigUseSmallScalePolicy(boolean configUseSmallScalePolicy) {
        isConfigUseSmallScalePolicy = configUseSmallScalePolicy;
    }

    /**
     * Defaults to false, so a caller that never calls setMatchSuccess reads the match as failed.
     */
    public boolean isMatchSuccess() {
        return isMatchSuccess;
    }

    public void setMatchSuccess(boolean matchSuccess) {
        isMatchSuccess = matchSuccess;
    }
}
