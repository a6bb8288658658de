/*
 * Field keys of the bill-invoice relation table. The sbill and tbill prefixes mark the two sides
 * of the relation, each with an id, a number and a detail id. Amount, tax, quantity and price keys
 * sit beside string codes for the push type and the delete marker.
 */
package kd.imc.bdm.common.constant.table;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class SimBillInvoiceRelation {

    public static final String TABLE = "sim_bill_inv_relation";
    public static final String SBILLID = "sbillid";
    public static final String SBILLNO = "sbillno";
    public static final String SDETAILID = "sdetailid";
    public static final String TBILLID = "tbillid";
    public static final String TBILLNO = "tbillno";
    public static final String TDETAILID = "tdetailid";
    public static final String AMOUNT = "amount";
    public static final String TAX = "tax";
    public static final String NUM = "num";
    public static final String PRICE = "price";
    public static final String TTABLE = "ttable";
    public static final String PUSHTYPE = "pushtype";
    public static final String ORG = "org";
    public static final String ISDELETE = "isdelete";
    
    /**
     * String codes rather than numbers: "-1" is relate and "1" is push.
     */
    public static class PushTypeEnum{
        public static final String relate = "-1";
        public static final String push="1";
    }

    /**
     * Only the deleted marker "Y" is defined; no constant names the not-deleted value.
     */
    public static class DeleteEnum{
        public static final String deleted = "Y";
    }
}
