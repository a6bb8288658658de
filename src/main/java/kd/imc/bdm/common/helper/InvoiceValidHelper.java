/*
 * Validates buyer contact fields and certificate numbers, and throws a localized business
 * exception on failure; isMobile returns a boolean instead. Semicolon-separated lists are split
 * and each item is checked through RegexUtil.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.RegexUtil;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang3.StringUtils;

public class InvoiceValidHelper {


    @SdkDeprecated
    public static void checkMultiMobile(String mobile) {
        if (StringUtils.isBlank(mobile)) {
            return;
        }
        // String.split drops trailing empty pieces, so "a;" is one item, while "a;;b" passes an
        // empty middle item to the regex check.
        String[] mobileArray = mobile.split(";");

        for (String oneMobile : mobileArray) {
            if (!RegexUtil.isMobile(oneMobile)) {
                throw new MsgException(ResManager.loadKDString("购买方手机号格式不正确", "InvoiceValidHelper_0", "imc-bdm-common"));
            }
        }

        // The count limit is checked only after every item passes the format check; e.g. four
        // valid numbers fail on count, but an invalid one in the list reports the format error
        // first.
        if(mobileArray.length > 3){
            throw new MsgException(ResManager.loadKDString("购买方手机号最多填3个", "InvoiceValidHelper_1", "imc-bdm-common"));
        }

    }

    public static void checkMultiEmail(String email) {
        if (StringUtils.isBlank(email)) {
            return;
        }
        String[] emailArray = email.split(";");

        for (String oneEmail : emailArray) {
            if (!RegexUtil.isEmail(oneEmail)) {
                throw new MsgException(ResManager.loadKDString("购买方邮箱格式不正确", "InvoiceValidHelper_2", "imc-bdm-common"));
            }
        }

        // Same order as for mobiles: format first, then at most 10 addresses.
        if(emailArray.length > 10){
            throw new MsgException(ResManager.loadKDString("购买方邮箱最多填10个", "InvoiceValidHelper_3", "imc-bdm-common"));
        }

    }


    /**
     * 校验分隔符表达式手机是否正确
     */
    public static boolean isMobile(String mobile) {
        // A blank value counts as valid, and no count limit is applied, unlike checkMultiMobile.
        if (StringUtils.isBlank(mobile)) {
            return true;
        }
        String[] mobileArray = mobile.split(";");

        for (String oneMobile : mobileArray) {
            if (!RegexUtil.isMobile(oneMobile)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 校验开具数电收购发票时的证件号码
     * @param cardType - 证件类型
     * @param buyerTaxNo - 证件号码
     */
    public static void validateCardNoInfo(String cardType, String buyerTaxNo) {
        // A blank number is rejected whatever the card type.
        if (StringUtils.isBlank(buyerTaxNo)) {
            throw new KDBizException(ResManager.loadKDString("开具数电收购发票时，证件号码必填", "InvoiceValidHelper_7", "imc-bdm-common"));
        }
        // Type "210" requires the number to start with H or M; e.g. "H123" passes and "X123"
        // fails.
        if("210".equals(cardType) && !buyerTaxNo.startsWith("H") && !buyerTaxNo.startsWith("M")){
            throw new KDBizException(ResManager.loadKDString("证件类型为港澳居民来往内地通行证时，证件号码必须以H或M开头", "InvoiceValidHelper_5", "imc-bdm-common"));
        }
        // Type "237" requires a 810000 or 820000 prefix; any other card type only needs a
        // non-blank number.
        if("237".equals(cardType) && !buyerTaxNo.startsWith("810000") && !buyerTaxNo.startsWith("820000")){
            throw new KDBizException(ResManager.loadKDString("证件类型为中华人民共和国港澳居民居住证时，证件号码必须以810000或820000开头", "InvoiceValidHelper_6", "imc-bdm-common"));
        }
    }
}
