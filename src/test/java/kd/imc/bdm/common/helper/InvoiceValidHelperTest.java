/*
 * Checks InvoiceValidHelper's buyer contact checks, which split semicolon-separated lists, and its
 * card number rules keyed by card type. A contact failure raises MsgException, with one message
 * for too many entries and another for a bad format. Card numbers fail with KDBizException.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.message.exception.MsgException;

class InvoiceValidHelperTest extends HostTestBase {

    @Test
    void checksBuyerPhoneAndMailLists() {
        // Three numbers is the limit, and a blank string passes.
        assertDoesNotThrow(() -> InvoiceValidHelper.checkMultiMobile("13812345678;13912345678;15012345678"));
        assertDoesNotThrow(() -> InvoiceValidHelper.checkMultiMobile(" "));
        assertEquals("购买方手机号最多填3个", assertThrows(MsgException.class,
                () -> InvoiceValidHelper.checkMultiMobile("13812345678;13912345678;15012345678;18612345678")).getMessage());
        // 1381234567 has only ten digits.
        assertEquals("购买方手机号格式不正确", assertThrows(MsgException.class,
                () -> InvoiceValidHelper.checkMultiMobile("13812345678;1381234567")).getMessage());
        // A blank string passes; a 128 prefix fails while 138 and 199 pass.
        assertTrue(InvoiceValidHelper.isMobile("13812345678;19912345678"));
        assertTrue(InvoiceValidHelper.isMobile(""));
        assertFalse(InvoiceValidHelper.isMobile("13812345678;12812345678"));

        // Ten addresses pass, and an eleventh fails on the count.
        String ten = String.join(";", Collections.nCopies(10, "a.b@example.com"));
        assertDoesNotThrow(() -> InvoiceValidHelper.checkMultiEmail(ten));
        assertEquals("购买方邮箱最多填10个", assertThrows(MsgException.class,
                () -> InvoiceValidHelper.checkMultiEmail(ten + ";c@example.cn")).getMessage());
        // One bad entry fails the whole list.
        assertEquals("购买方邮箱格式不正确", assertThrows(MsgException.class,
                () -> InvoiceValidHelper.checkMultiEmail("a@example.com;not-a-mail")).getMessage());
    }

    @Test
    void checksCardNumbersByCardType() {
        // Type 210 accepts numbers starting with H or M, and rejects one starting with A.
        assertDoesNotThrow(() -> InvoiceValidHelper.validateCardNoInfo("210", "H12345678"));
        assertDoesNotThrow(() -> InvoiceValidHelper.validateCardNoInfo("210", "M12345678"));
        // Type 237 accepts an 18-character number starting 82 and rejects one starting 11.
        assertDoesNotThrow(() -> InvoiceValidHelper.validateCardNoInfo("237", "820000199001011234"));
        // Type 201 accepts any non-blank value, even X1, and rejects a blank one.
        assertDoesNotThrow(() -> InvoiceValidHelper.validateCardNoInfo("201", "X1"));
        assertThrows(KDBizException.class, () -> InvoiceValidHelper.validateCardNoInfo("210", "A12345678"));
        assertThrows(KDBizException.class, () -> InvoiceValidHelper.validateCardNoInfo("237", "110000199001011234"));
        assertThrows(KDBizException.class, () -> InvoiceValidHelper.validateCardNoInfo("201", " "));
    }
}
