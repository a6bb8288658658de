/*
 * Gathers the issue-settings field keys and three enums for the values those settings take:
 * over-length handling, the issue ordering field, and whether batch issuing continues after a
 * failure. Each enum stores a fixed code returned by getValue. getDes resolves the display text
 * through the bridge on each call.
 */
package kd.imc.bdm.common.constant.table;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class BdmIssueInvSettingConstant {
    /**
     * PREICE_TOLONG holds "pricetolong", so this constant's name and its string are spelled
     * differently.
     */
    public static final String ORG = "org";
    public static final String ISSUEINVOICEORDER = "issueinvoiceorder";
    public static final String ERRCONTINUE = "errcontinue";
    public static final String FIELD_TOLONG = "fieldtolong";
    public static final String PREICE_TOLONG = "pricetolong";
    public static final String REMARK_TOLONG = "remarktolong";

    /**
     * The codes "1" and "2" are text. By their labels, TO_LONG_HINT reports an over-length value
     * and TO_LONG_SPLIT truncates it.
     */
    public enum FieldToLongValueEnum{
        TO_LONG_HINT("1",new MultiLangEnumBridge("超长提示","BdmIssueInvSettingConstant_0","imc-bdm-common")),
        TO_LONG_SPLIT("2",new MultiLangEnumBridge("超长截取","BdmIssueInvSettingConstant_1","imc-bdm-common"));

        private String value;
        private MultiLangEnumBridge bridge;

        @SdkDeprecated
        public String getValue() {
            return value;
        }

        public String getDes(){
            return bridge.loadKDString();
        }

        FieldToLongValueEnum(String value, MultiLangEnumBridge bridge){
            this.value = value;
            this.bridge = bridge;
        }
    }
    /**
     * The values are field names rather than digit codes. For example, BUYER_NAME.getValue()
     * returns "buyername", so the chosen value is itself a field key.
     */
    public enum IssueInvoiceOrderEnum{
        BILL_NO("billno",new MultiLangEnumBridge("单据编号","BdmIssueInvSettingConstant_2","imc-bdm-common")),
        BUYER_NAME("buyername",new MultiLangEnumBridge("购方排序","BdmIssueInvSettingConstant_3","imc-bdm-common")),
        SALER_BANK("salerbank",new MultiLangEnumBridge("销售方排序","BdmIssueInvSettingConstant_4","imc-bdm-common"));

        private String value;
        private MultiLangEnumBridge bridge;

        public String getValue() {
            return value;
        }

        public String getDes(){
            return bridge.loadKDString();
        }

        IssueInvoiceOrderEnum(String value, MultiLangEnumBridge bridge){
            this.value = value;
            this.bridge = bridge;
        }
    }
    /**
     * CONTINUE maps to "1" and TERMINATION to "0", the reverse of their declaration order.
     * CONTINUE.ordinal() is 0 while its value is "1", so compare getValue() rather than relying on
     * ordinal().
     */
    public enum IssueInvoiceErrContinueEnum{
        CONTINUE("1",new MultiLangEnumBridge("开票失败后继续开票","BdmIssueInvSettingConstant_5","imc-bdm-common")),
        TERMINATION("0",new MultiLangEnumBridge("开票失败后终止开票","BdmIssueInvSettingConstant_6","imc-bdm-common"));

        private String value;
        private MultiLangEnumBridge bridge;

        public String getValue() {
            return value;
        }

        public String getDes(){
            return bridge.loadKDString();
        }

        IssueInvoiceErrContinueEnum(String value, MultiLangEnumBridge bridge){
            this.value = value;
            this.bridge = bridge;
        }
    }
}
