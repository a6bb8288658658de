/*
 * Holds helpers for the simplified-levy (简易征收) tax case. It parses a policy text such as
 * REDUCED_TAXRATE_POLICYCONSTANT into an original rate and a reduced rate, computes a reduced tax
 * from an amount, and tests tax styles and privilege texts by plain string matches. The two calc
 * methods and getReducedTaxRate parse the text the same way: each rate is the number before the
 * first '%' that follows a '按'. The methods share no state.
 */
package kd.imc.bdm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 简易征收相关公共处理
 */
@SdkDeprecated
public class ReducedHelper {

	public static String REDUCED_PRIVILEGE_TYPE = "简易征收";

	public static String REDUCED_PRIVILEGE_TYPE_SPECIAL = "简易征收减按";

	public static final Log LOGGER = LogFactory.getLog(ReducedHelper.class);

	public static final String REDUCED_TAXRATE = "0.015";

	public static final String REDUCED_TAXRATE_POLICYCONSTANT = "按5%简易征收减按1.5%计征";

	/**
	 * 根据不含税金额计算减按税额
	 *
	 * @param policyConstants
	 *            优惠政策内容
	 * @param amount
	 *            不含税金额
	 * @return 税额
	 */
	public static BigDecimal calcTaxWithoutTax(Object policyConstants, BigDecimal amount) {
		String policyStr = String.valueOf(policyConstants);
        // The text must contain exactly two '%' signs. The default policy text splits into three
        // pieces and passes, while a text with only one rate fails with KDBizException.
        if (policyStr.split("%").length != 3) {
            throw new KDBizException(ResManager.loadKDString("减按计征的优惠政策内容有误", "ReducedHelper_20", "imc-bdm-common", new Object[0]));
        }
		// 提取数据
		String[] policyParts = policyStr.split("按");
		String[] oldParts = policyParts[1].split("%");
		String old = oldParts[0];
		String[] usedParts = policyParts[2].split("%");
		String used = usedParts[0];

		// The division by 100 has no scale given but is exact for any decimal, so "5" gives 0.05
		// and "1.5" gives 0.015.
		BigDecimal oriTaxRate = new BigDecimal(old).divide(new BigDecimal("100")); // 原征收率
		BigDecimal usedTaxRate = new BigDecimal(used).divide(new BigDecimal("100")); // 使用的税率
		// The divisor is 1 - used + original, which for the default text is 1 - 0.015 + 0.05 =
		// 1.035. An amount of 1035 then gives 0.015 * 1035 / 1.035 = 15.00, rounded half up to two
		// places.
		BigDecimal decimalValue = BigDecimal.ONE.subtract(usedTaxRate).add(oriTaxRate);
		return usedTaxRate.multiply(amount).divide(decimalValue, 2, RoundingMode.HALF_UP);
	}

	/**
	 * 根据含税金额计算减按税额
	 *
	 * @param policyConstants
	 *            优惠政策内容
	 * @param taxAmount
	 *            含税金额
	 * @return 税额
	 */
	public static BigDecimal calcTaxWithTax(Object policyConstants, BigDecimal taxAmount) {
		String policyStr = String.valueOf(policyConstants);
        if (policyStr.split("%").length != 3) {
            throw new KDBizException(ResManager.loadKDString("减按计征的优惠政策内容有误", "ReducedHelper_20", "imc-bdm-common", new Object[0]));
        }
		// 提取数据
		String[] policyParts = policyStr.split("按");
		String[] oldParts = policyParts[1].split("%");
		String old = oldParts[0];
		String[] usedParts = policyParts[2].split("%");
		String used = usedParts[0];

		BigDecimal oriTaxRate = new BigDecimal(old).divide(new BigDecimal("100")); // 原征收率
		BigDecimal usedTaxRate = new BigDecimal(used).divide(new BigDecimal("100")); // 使用的税率
		// The divisor is 1 + original rate only; with the default text, 1050 gives 0.015 * 1050 /
		// 1.05 = 15.00.
		BigDecimal decimalValue = BigDecimal.ONE.add(oriTaxRate);
		return usedTaxRate.multiply(taxAmount).divide(decimalValue, 2, RoundingMode.HALF_UP);
	}

	/**
	 * 获取减按优惠税率
	 *
	 * @param policyConstants
	 *            优惠政策内容
	 * @return 优惠税率
	 */
	public static BigDecimal getReducedTaxRate(Object policyConstants) {
		// 判断是否是简易征收减按
		if (!String.valueOf(policyConstants).contains(REDUCED_PRIVILEGE_TYPE_SPECIAL)) {
			// Any text without "简易征收减按" yields zero without parsing, including null, which is read
			// as "null".
			return BigDecimal.ZERO;
		}
		// 提取数据
		String policyStr = String.valueOf(policyConstants);
		// This uses the same split as the calc methods but skips the '%' count check. The default
		// text gives "1.5", so 0.015, which equals REDUCED_TAXRATE.
		String[] policyParts = policyStr.split("按");
		String[] usedParts = policyParts[2].split("%");
		String used = usedParts[0];
		return new BigDecimal(used).divide(new BigDecimal("100"));
	}

	/**
	 * 是否简易征收
	 *
	 * @param taxationStyle
	 *            征税方式
	 * @return boolean
	 */
	public static boolean isReduced(Object taxationStyle) {
		// Only the String "1" matches; an Integer 1 or null returns false.
		return "1".equals(taxationStyle);
	}

	/**
	 * 征税方式是否为 "3"
	 *
	 * @param taxationStyle
	 *            征税方式
	 * @return boolean
	 */
	public static boolean isReducedTaxAllE(Object taxationStyle) {
		return "3".equals(taxationStyle);
	}

	@SdkDeprecated
	public static boolean isSpecialCalc(Object policyConstants){

		return String.valueOf(policyConstants).contains(REDUCED_PRIVILEGE_TYPE_SPECIAL);
	}

	public static boolean isPrivilegeTypeNotReduced(Object privilegeType) {
		// Because "简易征收减按" contains "简易征收", both types count as reduced here. Null becomes "null"
		// and so returns true.
		return !String.valueOf(privilegeType).contains(REDUCED_PRIVILEGE_TYPE);
	}

	public static boolean isTaxRateCodeisReduced(DynamicObject taxRateObj) {

		// A null field value becomes "null" and returns false.
		String zzstsglStr = taxRateObj.getString("vatspecialmanagement");
		return String.valueOf(zzstsglStr).contains(REDUCED_PRIVILEGE_TYPE);
	}
}
