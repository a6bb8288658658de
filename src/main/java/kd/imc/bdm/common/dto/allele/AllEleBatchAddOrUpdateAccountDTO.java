/*
 * Requests adding or updating several accounts at once and names the account that sends the
 * request. As an AllEleRequestDTO it also carries the request path, the channel fields and any
 * extra JSON keys.
 */
package kd.imc.bdm.common.dto.allele;

import java.util.List;

/**
 * 批量新增或更新数电账号请求
 */
public class AllEleBatchAddOrUpdateAccountDTO extends AllEleRequestDTO {

    /**
     * 账号列表
     */
    private List<AllEleAddOrUpdateAccountDTO> list;

    /**
     * 发起请求的电子税局账号
     */
    private String account;

    /**
     * 是否同步历史账号
     */
    private boolean historySync;

    public List<AllEleAddOrUpdateAccountDTO> getList() {
        return list;
    }

    public void setList(List<AllEleAddOrUpdateAccountDTO> list) {
        this.list = list;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Primitive boolean, so it is false unless it is set.
     */
    public boolean isHistorySync() {
        return historySync;
    }

    public void setHistorySync(boolean historySync) {
        this.historySync = historySync;
    }
}
