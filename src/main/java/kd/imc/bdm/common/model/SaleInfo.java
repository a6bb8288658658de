/*
 * Mutable record of one seller: tax number, name, address and phone, bank and account, an
 * organisation id and device settings. Most accessors pass fields straight through;
 * getDefaultTerminal alone rewrites its value, and toString prints every field raw.
 */
package kd.imc.bdm.common.model;

import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @Description: 销售方信息
 */

public class SaleInfo {
    //销售方税号
    private String saleTaxNo;
    //销售方名称
    private String saleName;
    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getDevNoList.
     */
    private List<Long> devNoList;
    private String defaultDev;
    private String defaultTerminal;
    /**
     * This is a boxed Long, so an unset org id reads as null and unboxing it throws
     * NullPointerException.
     */
    private Long orgId;

    private String saleAddrAndPhone;
    private String saleBankAndBankAcc;

    @SdkDeprecated
    public String getSaleTaxNo() {
        return saleTaxNo;
    }

    public void setSaleTaxNo(String saleTaxNo) {
        this.saleTaxNo = saleTaxNo;
    }

    @SdkDeprecated
    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public List<Long> getDevNoList() {
        return devNoList;
    }

    public void setDevNoList(List<Long> devNoList) {
        this.devNoList = devNoList;
    }

    @SdkDeprecated
    public String getDefaultDev() {
        return defaultDev;
    }

    public void setDefaultDev(String defaultDev) {
        this.defaultDev = defaultDev;
    }

    public String getDefaultTerminal() {
        // Any value that StringUtils.isEmpty flags is replaced by an empty string; other values
        // pass through unchanged.
        if (StringUtils.isEmpty(defaultTerminal)){
            return "";
        }
        return defaultTerminal;
    }

    public void setDefaultTerminal(String defaultTerminal) {
        this.defaultTerminal = defaultTerminal;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getSaleAddrAndPhone() {
        return saleAddrAndPhone;
    }

    public void setSaleAddrAndPhone(String saleAddrAndPhone) {
        this.saleAddrAndPhone = saleAddrAndPhone;
    }

    public String getSaleBankAndBankAcc() {
        return saleBankAndBankAcc;
    }

    public void setSaleBankAndBankAcc(String saleBankAndBankAcc) {
        this.saleBankAndBankAcc = saleBankAndBankAcc;
    }

    @Override
    public String toString() {
        // Reads fields directly rather than through getters, so defaultTerminal prints as stored,
        // not as normalised by getDefaultTerminal, and null fields appear as the text null.
        return "SaleInfo{" +
                "saleTaxNo='" + saleTaxNo + '\'' +
                ", saleName='" + saleName + '\'' +
                ", devNoList=" + devNoList +
                ", defaultDev='" + defaultDev + '\'' +
                ", defaultTerminal='" + defaultTerminal + '\'' +
                ", orgId=" + orgId +
                ", saleAddrAndPhone='" + saleAddrAndPhone + '\'' +
                ", saleBankAndBankAcc='" + saleBankAndBankAcc + '\'' +
                '}';
    }
}
