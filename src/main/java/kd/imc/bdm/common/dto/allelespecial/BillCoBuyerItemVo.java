/*
 * Describes a joint buyer on a vehicle invoice by name, ID type and ID number, together with the
 * catalogue of ID types those records may carry. Each field is linked by BeanFieldAnnotation to a
 * dynamic field key and by fastjson alternateNames to the same lowercase key, so JSON using either
 * the property name or that key fills it. The nested enum maps each three-digit ID type code to a
 * localized display name, and formatNameByCode turns a stored cardType code into that name.
 */
package kd.imc.bdm.common.dto.allelespecial;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.EnumSet;

import kd.bos.dataentity.utils.StringUtils;
import kd.imc.bdm.common.annotation.BeanFieldAnnotation;
import kd.imc.bdm.common.constant.MultiLangEnumBridge;

/**
 * 购买方字段-汽车
 */
public class BillCoBuyerItemVo {
    //联购人
    @BeanFieldAnnotation(dynamicFiled = "cobuyer")
    @JSONField(alternateNames = "cobuyer")
    private String coBuyer;
    //联购人证件类型
    @BeanFieldAnnotation(dynamicFiled = "cobuyercardtype")
    @JSONField(alternateNames = "cobuyercardtype")
    private String cardType;
    //联购人证件号码
    @BeanFieldAnnotation(dynamicFiled = "cobuyercardno")
    @JSONField(alternateNames = "cobuyercardno")
    private String cardNo;

    /**
     * Returns the stored name as is; fastjson writes it under coBuyer, while reading also accepts
     * cobuyer.
     */
    public String getCoBuyer() {
        return coBuyer;
    }

    public void setCoBuyer(String coBuyer) {
        this.coBuyer = coBuyer;
    }

    /**
     * Holds a code such as 201, not a display name; pass it to CoBuyerTypeEnum.formatNameByCode to
     * get the label.
     */
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }


    /**
     * Forty-nine constants, each pairing a unique three-digit code with a bridge built from a
     * Chinese default label, a resource key from BillCoBuyerItemVo_0 to BillCoBuyerItemVo_48, and
     * the group imc-bdm-common. Following the labels on 100 and 200, codes 100 to 199 are unit
     * documents and 200 to 299 are individual ones.
     */
    public enum CoBuyerTypeEnum {
        /**
         * Codes must stay unique, because formatNameByCode returns the first constant in
         * declaration order whose code matches, so a duplicate would hide the later one.
         */
        TYPE_DW("100",new MultiLangEnumBridge("单位","BillCoBuyerItemVo_0","imc-bdm-common")),
        TYPE_ZZJGDMZ("101",new MultiLangEnumBridge("组织机构代码证","BillCoBuyerItemVo_1","imc-bdm-common")),
        TYPE_YYZZ("102",new MultiLangEnumBridge("营业执照","BillCoBuyerItemVo_2","imc-bdm-common")),
        TYPE_SWDJZ("103",new MultiLangEnumBridge("税务登记证","BillCoBuyerItemVo_3","imc-bdm-common")),
        TYPE_QTDWZJ("199",new MultiLangEnumBridge("其他单位证件","BillCoBuyerItemVo_4","imc-bdm-common")),
        TYPE_GR("200",new MultiLangEnumBridge("个人","BillCoBuyerItemVo_5","imc-bdm-common")),
        TYPE_JMSFZ("201",new MultiLangEnumBridge("居民身份证","BillCoBuyerItemVo_6","imc-bdm-common")),
        TYPE_JGZ("202",new MultiLangEnumBridge("军官证","BillCoBuyerItemVo_7","imc-bdm-common")),
        TYPE_WJJGZ("203",new MultiLangEnumBridge("武警警官证","BillCoBuyerItemVo_8","imc-bdm-common")),
        TYPE_SBZ("204",new MultiLangEnumBridge("士兵证","BillCoBuyerItemVo_9","imc-bdm-common")),
        TYPE_JDLTXGBZ("205",new MultiLangEnumBridge("军队离退休干部证","BillCoBuyerItemVo_10","imc-bdm-common")),
        TYPE_CJRZ("206",new MultiLangEnumBridge("残疾人证","BillCoBuyerItemVo_11","imc-bdm-common")),
        TYPE_CJJRZ("207",new MultiLangEnumBridge("残疾军人证（1-8级）","BillCoBuyerItemVo_12","imc-bdm-common")),
        TYPE_WGHZ("208",new MultiLangEnumBridge("外国护照","BillCoBuyerItemVo_13","imc-bdm-common")),
        TYPE_GATBHXZ("209",new MultiLangEnumBridge("港澳同胞回乡证","BillCoBuyerItemVo_14","imc-bdm-common")),
        TYPE_GAJMLWNDTXZ("210",new MultiLangEnumBridge("港澳居民来往内地通行证","BillCoBuyerItemVo_15","imc-bdm-common")),
        TYPE_TBZ("211",new MultiLangEnumBridge("台胞证","BillCoBuyerItemVo_16","imc-bdm-common")),
        TYPE_ZHRMGHGWLGWTXZ("212",new MultiLangEnumBridge("中华人民共和国往来港澳通行证","BillCoBuyerItemVo_17","imc-bdm-common")),
        TYPE_TWJMLWDLTXZ("213",new MultiLangEnumBridge("台湾居民来往大陆通行证","BillCoBuyerItemVo_18","imc-bdm-common")),
        TYPE_DLJMLWTWTXZ("214",new MultiLangEnumBridge("大陆居民往来台湾通行证","BillCoBuyerItemVo_19","imc-bdm-common")),
        TYPE_WGRJLZ("215",new MultiLangEnumBridge("外国人居留证","BillCoBuyerItemVo_20","imc-bdm-common")),
        TYPE_WJGZ("216",new MultiLangEnumBridge("外交官证","BillCoBuyerItemVo_21","imc-bdm-common")),
        TYPE_SGZ("217",new MultiLangEnumBridge("使（领事）馆证","BillCoBuyerItemVo_22","imc-bdm-common")),
        TYPE_HYZ("218",new MultiLangEnumBridge("海员证","BillCoBuyerItemVo_23","imc-bdm-common")),
        TYPE_XGYJXJMSFZ("219",new MultiLangEnumBridge("香港永久性居民身份证","BillCoBuyerItemVo_24","imc-bdm-common")),
        TYPE_TWSFZ("220",new MultiLangEnumBridge("台湾身份证","BillCoBuyerItemVo_25","imc-bdm-common")),
        TYPE_AMTBXZQYJXJMSFZ("221",new MultiLangEnumBridge("澳门特别行政区永久性居民身份证","BillCoBuyerItemVo_26","imc-bdm-common")),
        TYPE_WGRSFZJ("222",new MultiLangEnumBridge("外国人身份证件","BillCoBuyerItemVo_27","imc-bdm-common")),
        TYPE_GXBYSZZCYZ("223",new MultiLangEnumBridge("高校毕业生自主创业证","BillCoBuyerItemVo_28","imc-bdm-common")),
        TYPE_JYSYFJZ("224",new MultiLangEnumBridge("就业失业登记证","BillCoBuyerItemVo_29","imc-bdm-common")),
        TYPE_TXZ("225",new MultiLangEnumBridge("退休证","BillCoBuyerItemVo_30","imc-bdm-common")),
        TYPE_LXZ("226",new MultiLangEnumBridge("离休证","BillCoBuyerItemVo_31","imc-bdm-common")),
        TYPE_ZGHZ("227",new MultiLangEnumBridge("中国护照","BillCoBuyerItemVo_32","imc-bdm-common")),
        TYPE_CZTYSBZMZYZ("228",new MultiLangEnumBridge("城镇退役士兵自谋职业证","BillCoBuyerItemVo_33","imc-bdm-common")),
        TYPE_SJJSSFZM("229",new MultiLangEnumBridge("随军家属身份证明","BillCoBuyerItemVo_34","imc-bdm-common")),
        TYPE_ZGRMJFJJGZYZS("230",new MultiLangEnumBridge("中国人民解放军军官转业证书","BillCoBuyerItemVo_35","imc-bdm-common")),
        TYPE_ZGRMJFJYWBTCXYZ("231",new MultiLangEnumBridge("中国人民解放军义务兵退出现役证","BillCoBuyerItemVo_36","imc-bdm-common")),
        TYPE_ZGRMJFJSGTCXYZ("232",new MultiLangEnumBridge("中国人民解放军士官退出现役证","BillCoBuyerItemVo_37","imc-bdm-common")),
        TYPE_WGRYJJLSFZ("233",new MultiLangEnumBridge("外国人永久居留身份证（外国人永久居留证）","BillCoBuyerItemVo_38","imc-bdm-common")),
        TYPE_JYCYZ("234",new MultiLangEnumBridge("就业创业证","BillCoBuyerItemVo_39","imc-bdm-common")),
        TYPE_XGTBXZQHZ("235",new MultiLangEnumBridge("香港特别行政区护照","BillCoBuyerItemVo_40","imc-bdm-common")),
        TYPE_AMTBXZQHZ("236",new MultiLangEnumBridge("澳门特别行政区护照","BillCoBuyerItemVo_41","imc-bdm-common")),
        TYPE_ZHRMGHGGAJMJZZ("237",new MultiLangEnumBridge("中华人民共和国港澳居民居住证","BillCoBuyerItemVo_42","imc-bdm-common")),
        TYPE_ZHRMGHGTWJMJZZ("238",new MultiLangEnumBridge("中华人民共和国台湾居民居住证","BillCoBuyerItemVo_43","imc-bdm-common")),
        TYPE_ZMRMGHGWGRGZXKZ_A("239",new MultiLangEnumBridge("《中华人民共和国外国人工作许可证》（A类）","BillCoBuyerItemVo_44","imc-bdm-common")),
        TYPE_ZMRMGHGWGRGZXKZ_B("240",new MultiLangEnumBridge("《中华人民共和国外国人工作许可证》（B类）","BillCoBuyerItemVo_45","imc-bdm-common")),
        TYPE_ZMRMGHGWGRGZXKZ_C("241",new MultiLangEnumBridge("《中华人民共和国外国人工作许可证》（C类）","BillCoBuyerItemVo_46","imc-bdm-common")),
        /**
         * Codes jump from 241 to 291 and 299, and the gap has no constants, so a code such as 250
         * yields null from formatNameByCode.
         */
        TYPE_CSYXZM("291",new MultiLangEnumBridge("出生医学证明","BillCoBuyerItemVo_47","imc-bdm-common")),
        TYPE_QTGRZJ("299",new MultiLangEnumBridge("其他个人证件","BillCoBuyerItemVo_48","imc-bdm-common"));

        private String code;
        private MultiLangEnumBridge bridge;

        /**
         * The bridge is stored, not resolved, so the display text is produced later, each time
         * getName runs.
         */
        CoBuyerTypeEnum(String code, MultiLangEnumBridge bridge) {
            this.code = code;
            this.bridge = bridge;
        }

        public String getCode() {
            return code;
        }

        /**
         * Changes the code on the shared constant for the whole JVM, which also changes what
         * formatNameByCode matches from then on.
         */
        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Delegates to the bridge on every call with no caching, so the text returned is whatever
         * loadKDString yields at that moment.
         */
        public String getName() {
            return bridge.loadKDString();
        }

        /**
         * 根据 code 得到名称
         * 找不到返回 null
         */
        public static String formatNameByCode(String code){
            // EnumSet.allOf iterates in declaration order, so the scan is linear over all 49
            // constants. For example, code 201 passes the six constants from 100 to 200 and
            // returns the name of TYPE_JMSFZ.
            EnumSet<CoBuyerTypeEnum> coBuyerTypeEnums = EnumSet.allOf(CoBuyerTypeEnum.class);
            for (CoBuyerTypeEnum coBuyerTypeEnum : coBuyerTypeEnums) {
                if (StringUtils.equals(code,coBuyerTypeEnum.getCode())){
                    return coBuyerTypeEnum.getName();
                }
            }
            // Reached when no constant's code equals the argument, for example 300 or unknown
            // text, so callers must handle the null.
            return null;
        }
    }

}
