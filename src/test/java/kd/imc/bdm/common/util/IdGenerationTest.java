/*
 * Checks the formats of ids made by UUID, RandomString and GoodsInfoConstant, and that
 * UUID.getBatchNumber fails when it cannot take its lock. Assertions that depend on time read the
 * clock before and after the call, so they still hold when a millisecond or second boundary passes
 * in between.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.table.GoodsInfoConstant;

class IdGenerationTest extends HostTestBase {

    @Test
    void generatesIdsBatchNumbersAndRandomStrings() throws Exception {
        // next gives 20 upper-case letters and digits, different from randomUUID's output.
        String id = UUID.next();
        assertTrue(id.matches("[0-9A-Z]{20}"), id);
        assertNotEquals(id, UUID.randomUUID());

        long before = System.currentTimeMillis();
        String batch = UUID.getBatchNumber();
        assertTrue(batch.matches("\\d{17}"), batch);
        // The batch number is the current time as yyyyMMddHHmmssSSS, parsed back and checked to
        // lie between the two clock reads.
        long at = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(batch).getTime();
        assertTrue(at >= before && at <= System.currentTimeMillis(), batch);

        // With both flags true, the result is 12 digits whose first digit is never zero.
        String digits = RandomString.nextString(12, true, true);
        assertTrue(digits.matches("[1-9]\\d{11}"), digits);
        // With both flags false, the result uses lower-case letters and digits.
        assertTrue(RandomString.nextString(30, false, false).matches("[0-9a-z]{30}"));
        assertTrue(RandomString.getRandom(8).matches("\\d{8}"));

        long from = System.currentTimeMillis() / 1000;
        // The first six digits are epoch seconds mod 1,000,000, so a second ending in 345678 gives
        // "345678". Both neighbouring seconds are accepted.
        String goods = GoodsInfoConstant.getID();
        long to = System.currentTimeMillis() / 1000;
        String next = GoodsInfoConstant.getID();
        assertTrue(goods.matches("\\d{12}"), goods); // counter padded to 6 digits
        long stamp = Long.parseLong(goods.substring(0, 6));
        assertTrue(stamp == from % 1000000 || stamp == to % 1000000, goods);
        // Consecutive calls raise the trailing counter by exactly one.
        assertEquals(Long.parseLong(goods.substring(6)) + 1, Long.parseLong(next.substring(6)));
    }

    @Test
    void batchNumberFailsWhenTheLockCannotBeTaken() {
        Thread.currentThread().interrupt(); // the host's lock wait gives up at once
        try {
            KDBizException e = assertThrows(KDBizException.class, UUID::getBatchNumber);
            assertEquals("无法获取编号", e.getMessage());
        } finally {
            // Clears the interrupt flag so it can't break later tests on the same thread.
            Thread.interrupted();
        }
        // A length of zero is rejected.
        assertThrows(IllegalArgumentException.class, () -> RandomString.nextString(0, true, false));
    }
}
