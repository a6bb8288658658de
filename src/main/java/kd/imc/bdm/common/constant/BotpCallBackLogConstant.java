/*
 * Table key and field keys for a log of callbacks from a downstream document to its upstream one,
 * with the Business codes that say which kind of callback was logged.
 */
package kd.imc.bdm.common.constant;

/**
 * 下游回调上游时，记录回调日志
 *
 */
public class BotpCallBackLogConstant {

    public static final String TABLE_KEY = "invsm_botp_callback_log";

    public static final String CREATE_TIME = "createtime"; // 创建时间
    public static final String BUSINESS = "business";// 业务类型
    public static final String PARAM = "param_tag";// 参数
    public static final String INVOICE_CODE = "invoicecode";// 发票代码
    public static final String INVOICE_NO = "invoiceno";// 发票号码
    public static final String INVOICES_TATUS = "invoicestatus";// 发票状态

    /**
     * 0:总账自动关联
     * 1:总账接口回写
     * 2:应收单下游回调上游
     * 3:收款法币补开
     * 4:收款法币补开作废
     * 5:同步账户
     */
    public static class Business {
        /**
         * The codes run "0" to "5", one for each Business constant, and are stored as strings in
         * the BUSINESS field.
         */
        public static final String FI_BOTP = "0";
        public static final String ALL_ELE_FAIL_LOG = "1";
        public static final String AR_CALLBACK = "2"; // 下游回调上游
        public static final String AR_FILL_IN = "3"; // 收款法币使向发票系统补开
        public static final String AR_CANCEL_FILL_IN_INV = "4"; // 收款法币使向发票系统补开作废并红冲
        public static final String SYNC_ACCOUNT = "5"; // 同步账户

    }


}
