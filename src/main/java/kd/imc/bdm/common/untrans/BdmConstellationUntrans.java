/*
 * Holds text constants that are not translated; the one array lists trailing separators and
 * phone-label words, with the separators repeated at the end, and the private constructor blocks
 * instantiation.
 */
package kd.imc.bdm.common.untrans;

/**
 * 不需要翻译的常量词组
 */
public class BdmConstellationUntrans {

    /**
     * 拆分地址电话时，从地址末尾依次去掉的多余字符（逐个以 词 + "$" 作为正则使用，须不含正则元字符）
     */
    public static final String[] AddressSplitHelper_0 = {
            "：", ":", "，", ",", "；", ";", "、",
            "联系电话", "电话号码", "电话", "手机号码", "手机号", "手机", "座机", "固话",
            "TEL", "Tel", "tel", "PHONE", "Phone", "phone",
            "：", ":", "，", ",", "；", ";", "、"
    };

    private BdmConstellationUntrans() {
    }
}
