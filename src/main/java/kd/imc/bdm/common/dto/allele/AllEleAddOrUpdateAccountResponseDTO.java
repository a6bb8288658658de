/*
 * Carries the batch number returned for an account add or update; this is the value that
 * AllEleBatchAddOrUpdateAccountQueryDTO.batchNo takes.
 */
package kd.imc.bdm.common.dto.allele;

/**
 * 新增或更新数电账号的返回结果
 */
public class AllEleAddOrUpdateAccountResponseDTO {

    /**
     * 批次号，用于查询处理结果
     */
    private String batchNo;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }
}
