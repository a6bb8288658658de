/*
 * Checks AddressSplitHelper splitting one text into a Pair whose first part is the address or bank
 * and whose second part is the phone or account. The separators tested are && in half-width and
 * full-width form, a label before the number, spacing, and a number placed first. A text without a
 * number gives an empty second part, and null input gives (null, ""). The bank split depends on
 * the split_bank config: after split_type is set to old and the cache entry is cleared, a comma
 * separator is dropped and a lone account goes to the first part.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.util.ImcConfigUtil;

class AddressSplitHelperTest extends HostTestBase {

    @Test
    void splitsAddressFromPhone() {
        assertEquals(Pair.of("北京市海淀区1号", "010-12345678"), AddressSplitHelper.splitAddressAndTel("北京市海淀区1号 && 010-12345678"));
        // Full-width ＆＆ is accepted like &&, and a short trailing part is still taken as the
        // phone.
        assertEquals(Pair.of("北京市海淀区1号", "010"), AddressSplitHelper.splitAddressAndTel("北京市海淀区1号＆＆010"));
        // The label before the number and the trailing space are both removed from the result.
        assertEquals(Pair.of("北京市海淀区中关村大街1号", "13812345678"),
                AddressSplitHelper.splitAddressAndTel("北京市海淀区中关村大街1号 电话：13812345678 "));
        // The number may come first; the +86 prefix and its space stay in the phone part.
        assertEquals(Pair.of("上海市浦东新区", "+86 13812345678"),
                AddressSplitHelper.splitAddressAndTel("+86 13812345678 上海市浦东新区"));
        assertEquals(Pair.of("深圳市南山区科技园88号", "0755-26781234"),
                AddressSplitHelper.splitAddressAndTel("深圳市南山区科技园88号Tel:0755-26781234"));
        assertEquals(Pair.of("广州市天河区", ""), AddressSplitHelper.splitAddressAndTel("广州市天河区"));
        assertEquals(Pair.of(null, ""), AddressSplitHelper.splitAddressAndTel(null));
    }

    @Test
    void splitsBankFromAccountByTheConfiguredWay() {
        assertEquals(Pair.of("中国工商银行北京分行", "0200 0012 3456 789"),
                AddressSplitHelper.splitBankAndName(" 中国工商银行北京分行 0200 0012 3456 789"));
        // With the default split the comma stays at the end of the bank part.
        assertEquals(Pair.of("中国银行北京分行,", "6222-0000"), AddressSplitHelper.splitBankAndName("中国银行北京分行,6222-0000"));
        // A leading account is moved to the second part, and the space inside the bank name is
        // kept.
        assertEquals(Pair.of("中国银行 北京分行", "6222-0000"), AddressSplitHelper.splitBankAndName("6222-0000 中国银行 北京分行"));
        assertEquals(Pair.of("招商银行", "621"), AddressSplitHelper.splitBankAndName("招商银行＆＆621"));
        assertEquals(Pair.of("无账号银行", ""), AddressSplitHelper.splitBankAndName("无账号银行"));
        assertEquals(Pair.of(null, ""), AddressSplitHelper.splitBankAndName(null));

        config("split_bank", "split_type", "old");
        // Clearing the cached split_bank entry lets the new split_type take effect for the next
        // calls.
        ImcConfigUtil.removeCache("split_bank");
        assertEquals(Pair.of("中国银行北京分行", "6222-0000"), AddressSplitHelper.splitBankAndName("中国银行北京分行,6222-0000"));
        // With the old split an account alone is returned as the first part, with an empty second
        // part.
        assertEquals(Pair.of("6222-0000", ""), AddressSplitHelper.splitBankAndName("6222-0000"));
    }
}
