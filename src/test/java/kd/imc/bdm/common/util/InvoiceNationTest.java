/*
 * Checks InvoiceUtils.getNation, which derives a nation code from the card type and, for some
 * types, the start of the card number, and returns that bdm_nation_code row. queryNations reads
 * rows by number. A derived code with no row raises KDBizException, while a card type or prefix
 * that yields no code returns null.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;

class InvoiceNationTest extends HostTestBase {

    @Test
    void nationalityFollowsTheCardTypeAndComesFromTheNationTable() {
        nation("156", "中国");
        nation("344", "中国香港");
        nation("446", "中国澳门");
        nation("158", "中国台湾");
        assertEquals("中国", InvoiceUtils.getNation("201", "110101199001011234").getString("name"));
        assertEquals("156", number("227", "E1"));
        // For "210" the first letter decides (H gives 344, M gives 446); for "237" the first two
        // digits do (81 gives 344, 82 gives 446).
        assertEquals("344", number("210", "H12345678"));
        assertEquals("446", number("210", "M12345678"));
        assertEquals("158", number("213", "T1"));
        assertEquals("344", number("237", "810000199001011234"));
        assertEquals("446", number("237", "820000199001011234"));
        assertEquals("158", number("238", "830000199001011234"));
        // A prefix that matches none, like "A", gives null rather than an exception, and so does
        // the unknown card type "299".
        assertNull(InvoiceUtils.getNation("210", "A12345678"));
        assertNull(InvoiceUtils.getNation("299", "X1"));
        assertEquals("中国香港全称", InvoiceUtils.queryNations("344")[0].getString("fullname"));
    }

    @Test
    void aCodeMissingFromTheNationTableIsAnError() {
        nation("156", "中国");
        // Only 156 was saved, so the 344 derived from "H" is missing, and the message names it.
        assertEquals("根据国籍（地区）代码344未查询到国籍（地区）信息",
                assertThrows(KDBizException.class, () -> InvoiceUtils.getNation("210", "H12345678")).getMessage());
        assertThrows(KDBizException.class, () -> InvoiceUtils.queryNations("999"));
    }

    private static String number(String cardType, String no) {
        return InvoiceUtils.getNation(cardType, no).getString("number");
    }

    /**
     * Saves a nation row whose fullname is the name plus "全称", as the queryNations check expects.
     */
    private static void nation(String number, String name) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bdm_nation_code");
        row.set("number", number);
        row.set("name", name);
        row.set("fullname", name + "全称");
        ImcSaveServiceHelper.save(row);
    }
}
