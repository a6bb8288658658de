/*
 * Checks digital-invoice values: whether an iselepaper value means true, and whether an account
 * type covers issuing or receiving.
 */
package kd.imc.bdm.common.helper;

import kd.imc.bdm.common.constant.table.AllEInvoiceAccountConstant;

/**
 * 数电（全电）相关判断
 */
public class AllEleAuthHelper {

    private AllEleAuthHelper() {
    }

    /**
     * 是否纸电发票（通过数电渠道开具的纸质发票），iselepaper 为 "1" 或 true
     *
     * @param isElePaper iselepaper 字段值
     */
    public static boolean isElePaper(Object isElePaper) {
        if (isElePaper == null) {
            return false;
        }
        // A Boolean is used as is; anything else becomes trimmed text, so " TRUE ", "1" and the
        // Integer 1 give true, while "0", "yes" and 2 give false.
        if (isElePaper instanceof Boolean) {
            return (Boolean) isElePaper;
        }
        String value = String.valueOf(isElePaper).trim();
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * 账号类型是否有开票（销项）业务：开票、开票&用票
     *
     * @param accountType 数电账号类型
     */
    public static boolean isOutputBusiness(String accountType) {
        // A null account type matches neither constant and gives false.
        return AllEInvoiceAccountConstant.AccountAuthority.ISSUE.equals(accountType)
                || AllEInvoiceAccountConstant.AccountAuthority.BOTH.equals(accountType);
    }

    /**
     * 账号类型是否有用票（进项）业务：用票、开票&用票
     *
     * @param accountType 数电账号类型
     */
    public static boolean isInputBusiness(String accountType) {
        return AllEInvoiceAccountConstant.AccountAuthority.RECEIVE.equals(accountType)
                || AllEInvoiceAccountConstant.AccountAuthority.BOTH.equals(accountType);
    }
}
