/*
 * Reasons for a red-letter invoice. Each reason carries a localized description, a type code from
 * "1" to "4" and an eleTypeCode from "01" to "04". The lookup methods scan the four constants to
 * convert between these values and return null on no match.
 */
package kd.imc.bdm.common.constant.table;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

public enum RedReasonEnum {

    /**
     * The two codes are not in the same order: SALES_RETURN is "1" but "02", and INVOICE_ERR is
     * "2" but "01". Callers must not assume one code maps to the other by padding.
     */
    SALES_RETURN(new MultiLangEnumBridge("销货退回", "RedReasonEnum_0", "imc-bdm-common"), "1", "02"),
    INVOICE_ERR(new MultiLangEnumBridge("开票有误", "RedReasonEnum_1", "imc-bdm-common"), "2", "01"),
    SERVICE_CUT(new MultiLangEnumBridge("服务中止", "RedReasonEnum_2", "imc-bdm-common"), "3", "03"),
    SALES_DISCOUNTS(new MultiLangEnumBridge("销售折让", "RedReasonEnum_3", "imc-bdm-common"), "4", "04");

    private final MultiLangEnumBridge bridge;
    private final String typeCode;
    private final String eleTypeCode;

    RedReasonEnum(MultiLangEnumBridge bridge, String typeCode, String eleTypeCode) {
        this.bridge = bridge;
        this.typeCode = typeCode;
        this.eleTypeCode = eleTypeCode;
    }

    public String getDescription() {
        return bridge.loadKDString();
    }

    @SdkDeprecated
    public String getTypeCode() {
        return typeCode;
    }

    public String getEleTypeCode() {
        return eleTypeCode;
    }

    /**
     * Compares against getDescription, which is resolved in the current language on each call, so
     * the argument must be text in that same language.
     */
    public static String getTypeCodeByDescreption(String Descreption) {
        for (RedReasonEnum c : RedReasonEnum.values()) {
            if (c.getDescription().equals(Descreption)) {
                return c.typeCode;
            }
        }
        return null;
    }

    /**
     * Matches on eleTypeCode rather than typeCode; for example, "01" returns INVOICE_ERR's text. A
     * null or unknown value gives null.
     */
    public static String getDescriptionByEleTypeCode(String typeCode) {
        for (RedReasonEnum c : RedReasonEnum.values()) {
            if (c.getEleTypeCode().equals(typeCode)) {
                return c.bridge.loadKDString();
            }
        }
        return null;
    }

    /**
     * The capacity of 4 equals the constant count. The list comes out in declaration order, giving
     * "1", "2", "3", "4".
     */
    public static ArrayList<String> getAllTypeCode() {
        ArrayList<String> result = Lists.newArrayListWithCapacity(4);
        for (RedReasonEnum c : RedReasonEnum.values()) {
            result.add(c.getTypeCode());
        }
        return result;
    }

}
