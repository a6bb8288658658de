/*
 * Holds fixed string keys: FORM_ID "bdm_inv_item_setting" plus field names such as org, creater,
 * createdate and savefrombill. BusTypeEnum wraps six of the same strings as enum values, so the
 * class constants and the enum must stay in step.
 */
package kd.imc.bdm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class InvItemSettingConstant {
    public static final String FORM_ID = "bdm_inv_item_setting";

    public static final String INV_ITEM_CONFIG_ID = "inv_item_config_ids";

    public static final String ACCEPT_UP_LEVEL_SHARE = "accept_up_level_share";

    /**
     * The value keeps "orginal" while ORIGINAL_BILL_IMPORT uses "original". Each string must be
     * used exactly as written, because the two spellings are different keys.
     */
    public static final String ORGINAL_BILL_NEW = "orginal_bill_new";

    public static final String ORIGINAL_BILL_IMPORT = "original_bill_import";

    public static final String API_INVOICE = "api_invoice";

    public static final String BATCH_INVOICE = "batch_invoice";

    public static final String CREATER = "creater";

    public static final String CREATE_DATE = "createdate";

    public static final String MODIFIER = "modifier";

    public static final String MODIFY_DATE = "modifydate";

    public static final String ORG = "org";

    public static final String COMPLETION = "completion";

    public static final String COMPLETION_POLICYLOGO = "completion_policylogo";

    public static final String SAVE_FROM_BILL = "savefrombill";

    /**
     * Each constant's value equals the class constant of the same name; for example, COMPLETION
     * holds "completion" just like InvItemSettingConstant.COMPLETION. Changing one side alone
     * makes them disagree.
     */
    public enum BusTypeEnum {
        ACCEPT_UP_LEVEL_SHARE("accept_up_level_share"),

        ORGINAL_BILL_NEW("orginal_bill_new"),

        ORIGINAL_BILL_IMPORT("original_bill_import"),

        API_INVOICE("api_invoice"),

        BATCH_INVOICE("batch_invoice"),

        COMPLETION("completion");

        private String value;
        /**
         * Returns the stored string unchanged; for example, API_INVOICE gives "api_invoice".
         */
        @SdkDeprecated
        public String getValue() {
            return value;
        }

        BusTypeEnum(String value) {
            this.value = value;
        }
    }
}
