/*
 * Splits one free-text field into two parts: an address and a phone number, or a bank name and a
 * bank account. Both public entry points first honour an explicit "&&" or full-width "＆＆"
 * separator, and only fall back to regex heuristics when neither is present. Any exception is
 * logged, and the caller then gets the untouched input paired with an empty string. Address
 * splitting finds a phone match, cuts it away, strips trailing redundant characters and lets
 * fixPhone hand any text ahead of an area code back to the address. Bank splitting picks between
 * two strategies by a configuration value.
 */
package kd.imc.bdm.common.helper;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.untrans.BdmConstellationUntrans;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang3.tuple.Pair;

public class AddressSplitHelper {

    private static final Log log = LogFactory.getLog(AddressSplitHelper.class);

    /**
     * 电话匹配规范
     */
    private static final String[] phoneCompileArr = {
            "(\\+)?(86( )?)?0?1[3456789][0-9]{9}$"
            , "^(\\+)?(86( )?)?0?1[3456789][0-9]{9}"
            , "([0][1-9][0-9]{1,2}([-_－—]{1,3})?)?[1-9][0-9]{5,7}$"
            , "^([0][1-9][0-9]{1,2}([-_－—]{1,3})?)?[1-9][0-9]{5,7}"
    };

    private static final Pattern areaCodeCompile = Pattern.compile("[0][1-9][0-9]{1,2}$");// 匹配固话区号

    /**
     * Each entry is later used as a regular expression anchored to the end of the address, so
     * entries are regex syntax, not literal text.
     */
    private static final String[] redundantCharArr = BdmConstellationUntrans.AddressSplitHelper_0;

    /**
     * 开户行 银行名称匹配规范
     */
    private static final Pattern bankNameCompile = Pattern.compile("(开户银行|银行|银 行|开户行|开 户 行)?([:： ])?[\\u4E00-\\u9FA5()（）A-Za-z ]+");

    /**
     * 开户行 银行帐号匹配规范
     */
    private static final Pattern bankAccountCompile = Pattern.compile("[0-9\\- ]+");

    public AddressSplitHelper() {

    }

    /**
     * 拆分销售方地址与电话
     *
     * @param addressAndTel 地址和电话
     * @return 地址：电话
     */
    @SdkDeprecated
    public static Pair<String, String> splitAddressAndTel(String addressAndTel) {
        try {
            if (addressAndTel.contains("&&")) {
                String[] split = addressAndTel.split("&&");
                // A separator with nothing after it leaves split with a single element, so
                // split[1] throws and the catch returns the input unchanged.
                return Pair.of(split[0].trim(), split[1].trim());
            } else if (addressAndTel.contains("＆＆")) {
                String[] split = addressAndTel.split("＆＆");
                return Pair.of(split[0].trim(), split[1].trim());
            }

            String addTrim = addressAndTel.trim();

            Matcher m = null;
            boolean isFind = false;
            // Patterns are compiled on every call. After the loop m holds the matcher of the last
            // pattern tried, so isFind, not m alone, tells whether it matched.
            for (String phoneCompile : phoneCompileArr) {
                Pattern p = Pattern.compile(phoneCompile);
                m = p.matcher(addTrim);
                if (m.find()) {
                    isFind = true;
                    break;
                }
            }
            if (isFind && m != null) {
                //将电话号码拆出来
                String phone = m.group();
                String address;
                //如果电话号码在地址前面
                if (m.toMatchResult().start() == 0) {
                    address = addTrim.substring(m.end()).trim();
                } else {
                    address = addTrim.substring(0, m.toMatchResult().start()).trim();
                }
                //进行特殊字符处理
                for (String aRedundantCharArr : redundantCharArr) {
                    // Repeated for each entry, so several different trailing characters can be
                    // removed in turn, but each entry removes only one trailing occurrence per
                    // pass.
                    address = address.replaceAll(aRedundantCharArr + '$', "");
                }
                Pair<String, String> tailPhone = fixPhone(phone);
                // The key of fixPhone is text taken off the front of the phone match, appended
                // back onto the address.
                return Pair.of(address.trim() + tailPhone.getKey().trim(), tailPhone.getValue().trim());
            } else {
                return Pair.of(addressAndTel, "");
            }
        } catch (Exception e) {
            log.error(String.format("拆分地址出错，地址是[%s]", addressAndTel));
            return Pair.of(addressAndTel, "");
        }
    }

    /**
     * Returns (prefix moved to the address, phone). Example: "010-88886666" splits into "010" and
     * "88886666". The area code "010" is found at index 0, so the result is ("", "010-88886666").
     * Without a '-' or an area code at the end of the left part, the whole match stays the phone.
     */
    private static Pair<String, String> fixPhone(String phone) {
        String[] split = splitAtLastDash(phone);
        if (split.length == 1) {
            return Pair.of("", phone);
        }
        Matcher m = areaCodeCompile.matcher(split[0]);
        if (!m.find()) {
            return Pair.of("", phone);
        }
        int firstDigit = m.toMatchResult().start();
        return Pair.of(phone.substring(0, firstDigit), phone.substring(firstDigit));
    }

    /**
     * Only the ASCII '-' is used here, so numbers joined by '_', '－' or '—' come back as a single
     * element.
     */
    private static String[] splitAtLastDash(String phone) {
        int idx = phone.lastIndexOf('-');
        if (idx == -1) {
            return new String[]{phone};
        }
        return new String[]{phone.substring(0, idx), phone.substring(idx + 1)};
    }

    /**
     * 拆分开户行与银行账号
     *
     * @param bankAndName 开户行与银行账号
     * @return 开户行：银行账号
     */
    @SdkDeprecated
    public static Pair<String, String> splitBankAndName(String bankAndName) {
        try {
            if (bankAndName.contains("&&")) {
                String[] split = bankAndName.split("&&");
                return Pair.of(split[0].trim(), split[1].trim());
            } else if (bankAndName.contains("＆＆")) {
                String[] split = bankAndName.split("＆＆");
                return Pair.of(split[0].trim(), split[1].trim());
            }
            // Only the exact value "old" selects the old strategy. Any other value, including
            // none, uses the account-first split.
            String value = ImcConfigUtil.getValue("split_bank", "split_type");
            String bankAndNameTrim = bankAndName.trim();
            if ("old".equals(value)) {
                return oldBankNameSpltit(bankAndNameTrim);
            } else {
                return newBankNameSplit(bankAndNameTrim);
            }
        } catch (Exception e) {
            log.error(String.format("拆分银行，银行账号出错，字符串是[%s]", bankAndName));
            return Pair.of(bankAndName, "");
        }
    }


    /**
     * Takes the first run of Chinese, Latin letters, brackets and spaces, with an optional label,
     * as the bank name. Example: "中国银行 6222 0000" gives name "中国银行" and account "6222 0000". When
     * the name is not at the start, only the text before it becomes the account and anything after
     * it is dropped.
     */
    private static Pair<String, String> oldBankNameSpltit(String bankAndNameTrim) {
        String bankName;
        String bankAccount;
        Matcher bankNameM = bankNameCompile.matcher(bankAndNameTrim);

        if (!bankNameM.find()) {
            return Pair.of(bankAndNameTrim, "");
        } else {
            //如果开户行在地址前面
            if (bankNameM.toMatchResult().start() == 0) {
                bankAccount = bankAndNameTrim.substring(bankNameM.end()).trim();
            } else {
                bankAccount = bankAndNameTrim.substring(0, bankNameM.toMatchResult().start()).trim();
            }
        }
        bankName = bankNameM.group().trim();
        // Commas and semicolons, ASCII or full-width, are stripped from the account only.
        bankAccount = bankAccount.replaceAll("[,;，；]", "");
        return Pair.of(bankName, bankAccount.trim());
    }

    /**
     * Scans every run of digits, '-' and spaces and keeps the last one that is not blank as the
     * account; everything else joined together becomes the name. Example: "北京第1支行 6222-0000 1111"
     * gives account "6222-0000 1111" and name "北京第1支行", because the earlier run "1" is
     * overwritten.
     */
    private static Pair<String, String> newBankNameSplit(String bankAndNameTrim) {
        String bankAccount;
        String bankName;
        Matcher bankAccountM = bankAccountCompile.matcher(bankAndNameTrim);
        int start = -1;
        int end = -1;
        while (bankAccountM.find()) {
            MatchResult m = bankAccountM.toMatchResult();
            // Whitespace-only runs between words of the bank name would otherwise be taken as the
            // account.
            if (m.group().trim().isEmpty()) {
                continue;
            }
            start = m.start();
            end = m.end();
        }
        if (start == -1) {
            return Pair.of(bankAndNameTrim, "");
        }
        bankAccount = bankAndNameTrim.substring(start, end);
        bankName = bankAndNameTrim.substring(0, start) + bankAndNameTrim.substring(end);
        return Pair.of(bankName.trim().replaceAll("\n", ""), bankAccount.trim().replaceAll("\n", ""));
    }


}
