/*
 * Asks for the outcome of a batch account add or update by batch number and sending account. It
 * uses the request path and the extra keys inherited from AllEleRequestDTO.
 */
package kd.imc.bdm.common.dto.allele;

/**
 * 查询批量新增或更新数电账号结果的请求
 */
public class AllEleBatchAddOrUpdateAccountQueryDTO extends AllEleRequestDTO {

    /**
     * 批次号
     */
    private String batchNo;

    /**
     * 发起请求的电子税局账号
     */
    private String account;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
