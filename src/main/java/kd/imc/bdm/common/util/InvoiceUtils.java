/*
 * Static helpers for VAT invoice work: they classify invoice codes and type codes, find records
 * linked to an invoice, decide the list mark and split specification text, and derive the
 * red-offset quantity and unit price of item rows. getInvoiceTypeCode feeds getInvoiceFormsType,
 * and most is...Invoice predicates test membership in an ImmutableSet rebuilt on each call.
 * queryInvoiceRelateOriBill picks whose relations to follow and hands that id to getOriBillArray.
 * Several methods read ImcConfigUtil settings, some change the DynamicObjects passed in, and
 * calculateRedPrice(item, invoice) and reCreateVolumeInvoicePdf also persist them. Shared state is
 * limited to static constants; dealInvoicesListMark's cache map belongs to its caller.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.constant.InvoiceFormsEnum;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.constant.table.BdmIssueInvSettingConstant;
import kd.imc.bdm.common.constant.table.RedReasonEnum;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.IssueInvSettingHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang.ObjectUtils;

public class InvoiceUtils {

    private static final Log LOGGER = LogFactory.getLog(InvoiceUtils.class);

    /**
     * Width limit for one printed specification line. getInvoiceMark compares it with
     * GBKUtils.getImageLength, and cutGGXH compares it with its summed character widths. It is a
     * non-final static, so changing it alters both methods at once.
     */
    private static int ggxh_len = 120;

    // 按发票代码直接识别的特定12位发票代码
    private static final String[] code = {"144031539110", "131001570151", "133011501118", "111001571071"};

    private static final Set<String> errorNameSet = new HashSet<>(Arrays.asList(
            ResManager.loadKDString("(详见销货清单)", "InvoiceUtils_49", "imc-bdm-common", new Object[0]),
            ResManager.loadKDString("原价合计", "InvoiceUtils_50", "imc-bdm-common", new Object[0]),
            ResManager.loadKDString("折扣额合计", "InvoiceUtils_51", "imc-bdm-common", new Object[0])));

    /**
     * Special-type value that makes the list-mark rule follow the buyer tax number.
     * isUseSpecificationInvoiceItemsRule compares it ignoring case, while dealInvoicesListMark
     * compares it exactly.
     */
    public static final String PURCHASE = "02";

    /**
     * Compared with the invoice's issuesource field by isFromLeqi; only a value of exactly "13"
     * returns true.
     */
    private static final String ISSUE_SOURCE_LEQI = "13";

    /**
     * Template used by queryUseOrgIds: String.format replaces %s with the table name, and the data
     * id is bound to the ? parameter when the query runs.
     */
    private static final String sql = "select fuseorgid from %s where FDATAID = ?";

    /**
     * 从发票代码获取发票种类代码
     * 
     * @param invoiceCode
     * @return
     */
    public static String getInvoiceTypeCode(String invoiceCode) {
        // 发票类型代码
        String typeCode = "99";
        // Codes of any length other than 12 or 10 return "99", as do 12- or 10-digit codes that
        // match no rule below. A null code throws on this length call.
        if (invoiceCode.length() == 12) {
            // 发票代码第8位
            String invoiceCode7th = invoiceCode.substring(7, 8);
            // 特定发票代码直接识别
            for (String myCode : code) {
                // The four fixed codes in the code array are matched exactly and map straight to
                // "10". This also keeps them out of the prefix rules below.
                if (invoiceCode.equals(myCode)) {
                    typeCode = "10";
                    break;
                }
            }
            // These rules apply only to codes starting with '0' and read the two characters at
            // indexes 10 and 11. For example "011001900104" ends in "04" and yields "04", and an
            // ending of "06" or "07" yields "11". Each rule tests a different suffix, so at most
            // one of them matches.
            if ("99".equals(typeCode)) {
                if (invoiceCode.charAt(0) == '0' && invoiceCode.startsWith("11", 10)) {
                    typeCode = "10";
                }
                if (invoiceCode.charAt(0) == '0' && (invoiceCode.startsWith("04", 10) || invoiceCode.startsWith("05", 10))) {
                    typeCode = "04";
                }
                if (invoiceCode.charAt(0) == '0' && (invoiceCode.startsWith("06", 10) || invoiceCode.startsWith("07", 10))) {
                    typeCode = "11";
                }
                if (invoiceCode.charAt(0) == '0' && invoiceCode.startsWith("12", 10)) {
                    typeCode = "14";
                }
            }
            // This second pass is reached only when no earlier rule matched: a leading '0' with
            // suffix "17" gives "15".
            if ("99".equals(typeCode)) {
                if (invoiceCode.startsWith("17", 10) && invoiceCode.charAt(0) == '0') {
                    typeCode = "15";
                }
                // For codes not starting with '0', the eighth character (index 7) decides. A "2"
                // returns "03" at once; any other value leaves "99".
                if (typeCode.equals("99") && "2".equals(invoiceCode7th)
                        && invoiceCode.charAt(0) != '0') {
                    typeCode = "03";
                    return typeCode;
                }
            }
        } else if (invoiceCode.length() == 10) {
            // Ten-digit codes are classified only by the eighth character: 1 or 5 give "01", 6 or
            // 3 give "04", and 7 or 2 give "02". Anything else keeps "99". For example a code with
            // '6' at index 7 returns "04".
            String invoiceCode7th = invoiceCode.substring(7, 8);
            switch (invoiceCode7th) {
                case "1":
                case "5":
                    typeCode = "01";
                    break;
                case "6":
                case "3":
                    typeCode = "04";
                    break;
                case "7":
                case "2":
                    typeCode = "02";
                    break;
                default:
                    break;
            }
        }
        return typeCode;
    }

    /**
     * 获取发票所属省份
     * 
     * @param taxno
     * @return
     */
    public static String getInvoiceProvince(String taxno) {
        // Characters 2 to 5 of the tax number form the region key. The tax number therefore needs
        // at least six characters, or substring throws.
        String sfdm = taxno.substring(2, 6);
        String code;
        // Five keys have their own entries in the table and are kept whole. Every other key is cut
        // to its first two digits plus "00". For example "4403" stays "4403" and returns 深圳, while
        // "4401" becomes "4400" and returns 广东.
        if ("2102".equals(sfdm) || "3302".equals(sfdm) || "3502".equals(sfdm) || "3702".equals(sfdm) || "4403".equals(sfdm)) {
            code = sfdm;
        } else {
            code = sfdm.substring(0, 2) + "00";
        }
        String data = "[{\n" + "'code': '1100',\n" + "'sfmc': '北京',\n"
                + "'Ip': 'https://fpcy.beijing.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.beijing.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '1200',\n"
                + "'sfmc': '天津',\n" + "'Ip': 'https://fpcy.tjsat.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.tjsat.gov.cn:443'\n" + "}, {\n" + "'code': '1300',\n" + "'sfmc': '河北',\n"
                + "'Ip': 'https://fpcy.hebei.chinatax.gov.cn/NWebQuery',\n"
                + "'address': 'https://fpcy.hebei.chinatax.gov.cn'\n" + "}, {\n" + "'code': '1400',\n"
                + "'sfmc': '山西',\n" + "'Ip': 'https://fpcy.shanxi.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.shanxi.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '1500',\n"
                + "'sfmc': '内蒙古',\n" + "'Ip': 'https://fpcy.neimenggu.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.neimenggu.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '2100',\n"
                + "'sfmc': '辽宁',\n" + "'Ip': 'https://fpcy.liaoning.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.liaoning.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '2102',\n"
                + "'sfmc': '大连',\n" + "'Ip': 'https://fpcy.dlntax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.dlntax.gov.cn:443'\n" + "}, {\n" + "'code': '2200',\n" + "'sfmc': '吉林',\n"
                + "'Ip': 'https://fpcy.jilin.chinatax.gov.cn:4432/NWebQuery',\n"
                + "'address': 'https://fpcy.jilin.chinatax.gov.cn:4432'\n" + "}, {\n" + "'code': '2300',\n"
                + "'sfmc': '黑龙江',\n" + "'Ip': 'https://fpcy.hl-n-tax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.hl-n-tax.gov.cn:443'\n" + "}, {\n" + "'code': '3100',\n"
                + "'sfmc': '上海',\n" + "'Ip': 'https://fpcy.shanghai.chinatax.gov.cn:1001/NWebQuery',\n"
                + "'address': 'https://fpcy.shanghai.chinatax.gov.cn:1001'\n" + "}, {\n" + "'code': '3200',\n"
                + "'sfmc': '江苏',\n" + "'Ip': 'https://fpcy.jiangsu.chinatax.gov.cn:80/NWebQuery',\n"
                + "'address': 'https://fpcy.jiangsu.chinatax.gov.cn:80'\n" + "}, {\n" + "'code': '3300',\n"
                + "'sfmc': '浙江',\n" + "'Ip': 'https://fpcy.zhejiang.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.zhejiang.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '3302',\n"
                + "'sfmc': '宁波',\n" + "'Ip': 'https://fpcy.ningbo.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.ningbo.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '3400',\n"
                + "'sfmc': '安徽',\n" + "'Ip': 'https://fpcy.anhui.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.anhui.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '3500',\n"
                + "'sfmc': '福建',\n" + "'Ip': 'https://fpcy.fujian.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.fujian.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '3502',\n"
                + "'sfmc': '厦门',\n" + "'Ip': 'https://fpcy.xiamen.chinatax.gov.cn/NWebQuery',\n"
                + "'address': 'https://fpcy.xiamen.chinatax.gov.cn'\n" + "}, {\n" + "'code': '3600',\n"
                + "'sfmc': '江西',\n" + "'Ip': 'https://fpcy.jiangxi.chinatax.gov.cn:82/NWebQuery',\n"
                + "'address': 'https://fpcy.jiangxi.chinatax.gov.cn:82'\n" + "}, {\n" + "'code': '3700',\n"
                + "'sfmc': '山东',\n" + "'Ip': 'https://fpcy.shandong.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.shandong.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '3702',\n"
                + "'sfmc': '青岛',\n" + "'Ip': 'https://fpcy.qingdao.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.qingdao.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '4100',\n"
                + "'sfmc': '河南',\n" + "'Ip': 'https://fpcy.henan.chinatax.gov.cn/NWebQuery',\n"
                + "'address': 'https://fpcy.henan.chinatax.gov.cn'\n" + "}, {\n" + "'code': '4200',\n"
                + "'sfmc': '湖北',\n" + "'Ip': 'https://fpcy.hubei.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.hubei.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '4300',\n"
                + "'sfmc': '湖南',\n" + "'Ip': 'https://fpcy.hunan.chinatax.gov.cn:8083/NWebQuery',\n"
                + "'address': 'https://fpcy.hunan.chinatax.gov.cn:8083'\n" + "}, {\n" + "'code': '4400',\n"
                + "'sfmc': '广东',\n" + "'Ip': 'https://fpcy.guangdong.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.guangdong.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '4403',\n"
                + "'sfmc': '深圳',\n" + "'Ip': 'https://fpcy.shenzhen.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.shenzhen.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '4500',\n"
                + "'sfmc': '广西',\n" + "'Ip': 'https://fpcy.guangxi.chinatax.gov.cn:8200/NWebQuery',\n"
                + "'address': 'https://fpcy.guangxi.chinatax.gov.cn:8200'\n" + "}, {\n" + "'code': '4600',\n"
                + "'sfmc': '海南',\n" + "'Ip': 'https://fpcy.hainan.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.hainan.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '5000',\n"
                + "'sfmc': '重庆',\n" + "'Ip': 'https://fpcy.chongqing.chinatax.gov.cn:80/NWebQuery',\n"
                + "'address': 'https://fpcy.chongqing.chinatax.gov.cn:80'\n" + "}, {\n" + "'code': '5100',\n"
                + "'sfmc': '四川',\n" + "'Ip': 'https://fpcy.sichuan.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.sichuan.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '5200',\n"
                + "'sfmc': '贵州',\n" + "'Ip': 'https://fpcy.guizhou.chinatax.gov.cn:80/NWebQuery',\n"
                + "'address': 'https://fpcy.guizhou.chinatax.gov.cn:80'\n" + "}, {\n" + "'code': '5300',\n"
                + "'sfmc': '云南',\n" + "'Ip': 'https://fpcy.yngs.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.yngs.gov.cn:443'\n" + "}, {\n" + "'code': '5400',\n" + "'sfmc': '西藏',\n"
                + "'Ip': 'https://fpcy.xztax.gov.cn:81/NWebQuery',\n"
                + "'address': 'https://fpcy.xztax.gov.cn:81'\n" + "}, {\n" + "'code': '6100',\n" + "'sfmc': '陕西',\n"
                + "'Ip': 'https://fpcy.shaanxi.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.shaanxi.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '6200',\n"
                + "'sfmc': '甘肃',\n" + "'Ip': 'https://fpcy.gansu.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.gansu.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '6300',\n"
                + "'sfmc': '青海',\n" + "'Ip': 'https://fpcy.qinghai.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.qinghai.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '6400',\n"
                + "'sfmc': '宁夏',\n" + "'Ip': 'https://fpcy.ningxia.chinatax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.ningxia.chinatax.gov.cn:443'\n" + "}, {\n" + "'code': '6500',\n"
                + "'sfmc': '新疆',\n" + "'Ip': 'https://fpcy.xj-n-tax.gov.cn:443/NWebQuery',\n"
                + "'address': 'https://fpcy.xj-n-tax.gov.cn:443'\n" + "}]";
        // The JSON table is parsed again on every call and scanned in order. Only the code and
        // sfmc properties are read, so the other fields of each entry have no effect on the
        // result.
        JSONArray jsonArray = JSONArray.parseArray(data);
        for (Object jsonS : jsonArray) {
            JSONObject json = (JSONObject)jsonS;
            if (code.equals(json.getString("code"))) {
                return json.getString("sfmc");
            }
        }
        // A key with no matching entry, such as one whose first two digits are not listed, yields
        // an empty string rather than null.
        return "";
    }

    public static InvoiceFormsEnum getInvoiceFormsType(String invoiceCode) {
        // Forms are only distinguished for type codes "01" and "04". Every other code, including
        // "99", ends as OTHER.
        String code = getInvoiceTypeCode(invoiceCode);
        if ("01".equals(code)) {
            return InvoiceFormsEnum.THREEFORMS;
        }
        if ("04".equals(code)) {
            // For 12-digit codes the character at index 10 must be '0', and index 11 selects the
            // forms: '4' gives TWOFORMS and '5' gives FIVEFORMS. A "04" code ending in any other
            // digit falls through to OTHER.
            if (invoiceCode.length() == 12) {
                String invType = invoiceCode.substring(10, 11);
                String fromsType = invoiceCode.substring(11, 12);
                if ("0".equals(invType)) {
                    if ("4".equals(fromsType)) {
                        return InvoiceFormsEnum.TWOFORMS;
                    }
                    if ("5".equals(fromsType)) {
                        return InvoiceFormsEnum.FIVEFORMS;
                    }
                }
            } else if (invoiceCode.length() == 10) {
                // For 10-digit codes only an eighth character of '6' is examined, and the ninth
                // chooses the forms: "62" at indexes 7 and 8 gives TWOFORMS, and "65" gives
                // FIVEFORMS. A "04" code whose eighth character is '3' ends as OTHER.
                String invType = invoiceCode.substring(7, 8);
                String fromsType = invoiceCode.substring(8, 9);
                if ("6".equals(invType)) {
                    if ("2".equals(fromsType)) {
                        return InvoiceFormsEnum.TWOFORMS;
                    }
                    if ("5".equals(fromsType)) {
                        return InvoiceFormsEnum.FIVEFORMS;
                    }
                }
            }
        }
        return InvoiceFormsEnum.OTHER;
    }

    public static Set<String> getPaperInvoiceType() {
        // A new ImmutableSet is built from the InvoiceType enum codes on each call. Callers can
        // keep or share it but cannot modify it.
        return ImmutableSet.of(InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode(), InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode(), InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode());
    }

    /**
     * 纸质发票
     *
     * @param invoiceType
     * @return
     */
    @SdkDeprecated
    public static boolean isPaperInvoice(String invoiceType) {
        return getPaperInvoiceType().contains(invoiceType);
    }

    /**
     * 电子发票种类
     * 
     * @return
     */
    public static Set<String> getEtcInvoiceType() {
        // Six codes in all: the electronic normal and special types, the all-electronic normal and
        // special types, and the _ELE used-car and vehicle variants.
        return ImmutableSet.of(InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode(), InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode(),
                InvoiceType.ALL_E_NORMAL.getTypeCode(), InvoiceType.ALL_E_SPECIAL.getTypeCode(),
                InvoiceType.ALL_E_PAPER_USED_CAR_ELE.getTypeCode(), InvoiceType.ALL_E_VEHICLE_NORMAL_ELE.getTypeCode());
    }

    /**
     * 电子发票
     * 
     * @param invoiceType
     * @return
     */
    public static boolean isEtcInvoice(String invoiceType) {
        return getEtcInvoiceType().contains(invoiceType);
    }

    /**
     * 普通发票
     * 
     * @return
     */
    public static Set<String> getNormalInvoiceType() {
        return ImmutableSet.of(InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode(), InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode());
    }

    public static boolean isNormalInvoice(String invoiceType) {
        return getNormalInvoiceType().contains(invoiceType);
    }

    /**
     * 专用发票
     * 
     * @return
     */
    public static Set<String> getSpecialInvoiceType() {
        return ImmutableSet.of(InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode(), InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode());
    }

    /**
     * 全电发票
     * 
     * @param invoiceType
     * @return
     */
    public static boolean isAllEInvoice(Object invoiceType) {
        // Accepts any Object. A value that is not one of the four type codes in
        // getAllEInvoiceType, including a non-String, returns false. This set holds
        // ALL_E_VEHICLE_NORMAL and ALL_E_PAPER_USED_CAR rather than their _ELE variants, which is
        // where it differs from getEtcInvoiceType.
        return getAllEInvoiceType().contains(invoiceType);
    }

    public static boolean isAllEVehicleInv(String invoiceType) {
        return InvoiceType.ALL_E_VEHICLE_NORMAL.getTypeCode().equals(invoiceType)
                || InvoiceType.ALL_E_VEHICLE_NORMAL_ELE.getTypeCode().equals(invoiceType);
    }

    /**
     * 全电 专票
     *
     * @param invoiceType
     * @return
     */
    public static boolean isAllESpecialInvoice(String invoiceType) {
        return InvoiceType.ALL_E_SPECIAL.getTypeCode().equals(invoiceType);
    }

    /**
     * 根据专票类型判断是否是全电
     *
     * @param specialType
     * @return
     */
    public static boolean isAllESpecialType(String specialType) {
        return "E03".equals(specialType) || "E06".equals(specialType);
    }

    /**
     * 全电发票
     *
     * @return
     */
    public static Set<String> getAllEInvoiceType() {
        return ImmutableSet.of(InvoiceType.ALL_E_NORMAL.getTypeCode(), InvoiceType.ALL_E_VEHICLE_NORMAL.getTypeCode(),
                InvoiceType.ALL_E_PAPER_USED_CAR.getTypeCode(), InvoiceType.ALL_E_SPECIAL.getTypeCode());
    }

    public static boolean isSpecialInvoice(String invoiceType) {
        return getSpecialInvoiceType().contains(invoiceType);
    }

    public static DynamicObject checkInvoice(String invoiceCode, String invoiceNo) {
        if (StringUtils.isBlank(invoiceCode)) {
            throw new MsgException(ErrorType.FI_PARAM_ERROR.getCode(), ResManager.loadKDString("发票代码不能为空", "InvoiceUtils_36", "imc-bdm-common", new Object[0]));
        }
        if (StringUtils.isBlank(invoiceNo)) {
            throw new MsgException(ErrorType.FI_PARAM_ERROR.getCode(), ResManager.loadKDString("发票号码不能为空", "InvoiceUtils_37", "imc-bdm-common", new Object[0]));
        }
        // Loads every property of sim_vatinvoice for the first record that matches both code and
        // number. Both inputs were checked for blanks above, so the filter never runs with a blank
        // value.
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice"),
                new QFilter("invoicecode", "=", invoiceCode).and("invoiceno", "=", invoiceNo).toArray());
        // A missing record is reported with the same FI_PARAM_ERROR code as blank input. Callers
        // cannot tell the two cases apart by error code alone.
        if (invoice == null) {
            throw new MsgException(ErrorType.FI_PARAM_ERROR.getCode(), ResManager.loadKDString("发票数据不存在", "InvoiceUtils_38", "imc-bdm-common", new Object[0]));
        }
        return invoice;
    }

    /**
     * 是否红字专票（红字信息表发票）
     * 
     * @param dynamicObject
     * @return
     */
    public static boolean isRedInfo(DynamicObject dynamicObject) {
        // A red issue type together with a type in getSpecialInvoiceType (paper or electronic
        // special) counts as a red-information invoice. The all-electronic special type is not in
        // that set, so it returns false here.
        return IssueType.RED_INVOICE.getTypeCode().equals(dynamicObject.get("issuetype"))
                && isSpecialInvoice(dynamicObject.getString("invoicetype"));
    }

    public static boolean isRedInfo(BigDecimal invoiceAmount, String invoiceType) {
        // Uses the sign of the amount instead of the issue type. A strictly negative amount on a
        // special type counts as red, and zero does not. The amount must not be null.
        return invoiceAmount.compareTo(BigDecimal.ZERO) < 0 && isSpecialInvoice(invoiceType);
    }

    public static boolean isRed(String issueType) {
        return IssueType.RED_INVOICE.getTypeCode().equals(issueType);
    }

    public static boolean isRedInfoInvoice(String issueType, String invoiceType) {
        // Unlike isRedInfo(DynamicObject), blank inputs return false before the special-type set
        // is consulted.
        if (StringUtils.isBlank(issueType) || StringUtils.isBlank(invoiceType)) {
            return false;
        }
        if (!isSpecialInvoice(invoiceType)) {
            return false;
        }
        return IssueType.RED_INVOICE.getTypeCode().equals(issueType);
    }

    /**
     * 获取红字发票种类下拉key,value值
     * 
     * @return
     */
    public static Map<String, String> getRedInvoiceType() {
        // Keys are localized labels and values are type codes. A HashMap keeps no insertion order,
        // so the entries come back in no fixed sequence.
        Map<String, String> invTypeSelectMap = new HashMap<>();
        // 电子普通
        invTypeSelectMap.put(ResManager.loadKDString("电子普通发票", "InvoiceUtils_39", "imc-bdm-common", new Object[0]), "026");
        // 纸质普通
        invTypeSelectMap.put(ResManager.loadKDString("纸质普通发票", "InvoiceUtils_41", "imc-bdm-common", new Object[0]), "007");
        // 增值税普通发票（卷票）
        invTypeSelectMap.put(ResManager.loadKDString("增值税普通发票（卷票）", "InvoiceUtils_43", "imc-bdm-common", new Object[0]), "025");
        return invTypeSelectMap;
    }

    public static QFilter getInvoiceFilter(Object invoiceCode, Object invoiceNo) {
        // Builds an equality filter on invoice number and invoice code joined with and. getInvoice
        // and queryInvoiceRelateOriBill both use it, so they match invoices the same way.
        return new QFilter("invoiceno", "=", invoiceNo).and(new QFilter("invoicecode", "=", invoiceCode));
    }


    /**
     * 查询发票关联业务单据
     *
     * @param invoice
     * @param fromBlueInvoice
     * @return
     */
    public static DynamicObject[] queryInvoiceRelateOriBill(DynamicObject invoice, boolean fromBlueInvoice) {
        String issueType = invoice.getString("issuetype");
        String invoiceType = invoice.getString("invoicetype");
        String oriInvoiceCode = invoice.getString("originalinvoicecode");
        String oriInvoiceNo = invoice.getString("originalinvoiceno");
        String sellerTaxNo = invoice.getString("salertaxno");
        DynamicObject[] result = new DynamicObject[0];
        // Special red invoices are linked through their red information table, so their relations
        // are looked up by that table's id. Every other invoice is looked up by its own id. In
        // both branches fromBlueInvoice enables a fallback to the original blue invoice when no
        // live relation exists; without it the empty array is returned.
        if (isRedInfoInvoice(issueType, invoiceType)) {
            // 红字专票：根据org和infoCode查询红字信息表
            QFilter filter = new QFilter("org", "=", invoice.getDynamicObject("orgid").getPkValue())
                .and(new QFilter("infocode", "=", invoice.get("infocode")));
            // The red information record is found by the invoice's organisation and infocode. Only
            // its id is loaded, and when several records match, the first is used.
            DynamicObject[] redInfos = BusinessDataServiceHelper.load("sim_red_info", "id", filter.toArray());
            if (redInfos.length == 0) {
                LOGGER.info("未找到红字信息表信息");
                return result;
            }
            // 根据信息表ID查找关联关系
            QFilter relationFilter = new QFilter("tbillid", "=", redInfos[0].getPkValue()).and("isdelete", "!=", "Y");
            // Relations flagged isdelete "Y" are ignored both in this existence check and in
            // getOriBillArray, so a relation that was only soft-deleted does not count.
            if (QueryServiceHelper.exists("sim_bill_inv_relation", relationFilter.toArray())) {
                Object tBillId = redInfos[0].getPkValue();
                return getOriBillArray(tBillId);
            } else if (fromBlueInvoice) {
                // 红字信息表无关系时，查询原蓝票的关系
                DynamicObject[] oriInvoice = getInvoice(sellerTaxNo, oriInvoiceCode, oriInvoiceNo);
                // This fallback filters by seller tax number as well as the original code and
                // number, and loads item rows too. Only the id of the first result is used.
                if (oriInvoice != null && oriInvoice.length > 0) {
                    Object tBillId = oriInvoice[0].getPkValue();
                    return getOriBillArray(tBillId);
                } else {
                    LOGGER.info("红字信息表对应原蓝票不在系统中");
                    return result;
                }
            }
        } else {
            // 根据发票ID查找关联关系
            QFilter relationFilter = new QFilter("tbillid", "=", invoice.getPkValue()).and("isdelete", "!=", "Y");
            // Same existence check as the red-information branch, keyed on this invoice's own
            // primary key.
            if (QueryServiceHelper.exists("sim_bill_inv_relation", relationFilter.toArray())) {
                Object tBillId = invoice.getPkValue();
                return getOriBillArray(tBillId);
            } else if (fromBlueInvoice) {
                // 查询原蓝票是否在系统中，在系统中返回原蓝票相关联的原始单据
                DynamicObject[] oriBlueInvoices = BusinessDataServiceHelper.load("sim_vatinvoice", "id",
                    getInvoiceFilter(oriInvoiceCode, oriInvoiceNo).toArray());
                // Here the original invoice is found by code and number only, without the seller
                // tax number, and only its id is loaded.
                if (oriBlueInvoices.length == 0) {
                    LOGGER.info("红字发票对应的原蓝票不在系统中");
                    return result;
                } else {
                    Object tBillId = oriBlueInvoices[0].getPkValue();
                    return getOriBillArray(tBillId);
                }
            }
        }
        return result;
    }

    private static DynamicObject[] getOriBillArray(Object tBillId) {
        QFilter deleteFilter = new QFilter("isdelete", "!=", "Y");
        // Only live relations (isdelete not "Y") for this target id are read, and only their
        // sbillid column.
        QFilter relationFilter = deleteFilter.and("tbillid", "=", tBillId);
        DynamicObject[] relationArray = BusinessDataServiceHelper.load("sim_bill_inv_relation",
            "sbillid", relationFilter.toArray());
        if (0 == relationArray.length) {
            LOGGER.info("关系表没有关系");
            return new DynamicObject[0];
        } else {
            // Collecting the source ids in a set removes duplicates when one source bill is linked
            // several times, so each original bill is loaded once.
            HashSet<Object> oriPks = new HashSet<>();
            for (DynamicObject relation : relationArray) {
                oriPks.add(relation.get("sbillid"));
            }
            // Passes the same true flag that getInvoice passes for containsItems when it loads
            // invoices.
            return BusinessDataServiceHelper.load("sim_original_bill",
                PropertieUtil.getAllPropertiesSplitByComma("sim_original_bill", true),
                new QFilter("id", "in", oriPks.toArray()).toArray());
        }
    }

    public static DynamicObject[] getInvoice(Object salerTaxNo, Object oriInvoiceCode, Object oriInvoiceNo) {
        return getInvoice(salerTaxNo, oriInvoiceCode, oriInvoiceNo, true);
    }

    public static DynamicObject[] getInvoice(Object salerTaxNo, Object oriInvoiceCode, Object oriInvoiceNo, boolean containsItems) {
        QFilter invoiceFilter = getInvoiceFilter(oriInvoiceCode, oriInvoiceNo);
        QFilter filter;
        // A blank seller tax number drops that condition. The lookup then matches by code and
        // number alone and can return invoices from several sellers.
        if (StringUtils.isNotBlank(salerTaxNo)) {
            filter = new QFilter("salertaxno", "=", salerTaxNo).and(invoiceFilter);
        } else {
            filter = invoiceFilter;
        }
        return BusinessDataServiceHelper.load("sim_vatinvoice",
            PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", containsItems), filter.toArray());
    }

    public static DynamicObject[] getInvoice(Object oriInvoiceCode, Object oriInvoiceNo) {
        QFilter[] oriFilters = getInvoiceFilter(oriInvoiceCode, oriInvoiceNo).toArray();
        DynamicObject[] originInvoices = BusinessDataServiceHelper.load("sim_vatinvoice",
            PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true), oriFilters);
        return originInvoices;
    }

    public static Object[] getNormalInvoiceCanRedInvoiceType() {
        return new Object[] {InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode(), InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode(),
                InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode()};
    }

    /**
     * 是否使用清单标识
     *
     * @param salerTaxNo
     * @param buyerTaxNo
     * @param specialType
     * @return true表示使用
     */
    public static boolean isUseSpecificationInvoiceItemsRule(String salerTaxNo, String buyerTaxNo, String specialType) {
        String taxNo = salerTaxNo;
        // 02（收购）按照购方税号取清单规则配置
        if (PURCHASE.equalsIgnoreCase(specialType)) {
            // When specialtype is "02", compared ignoring case, the configuration is read for the
            // buyer's tax number instead of the seller's.
            taxNo = buyerTaxNo;
        }
        String listConfig = ImcConfigUtil.getValue("sim_invoice_list_config", taxNo);
        // Only a stored value of exactly "1" enables the list mark. A missing value or any other
        // value means no mark.
        return "1".equals(listConfig);
    }

    /**
     * 处理清单规则
     *
     * @param invoiceListLableMap
     * @param invoices
     */
    public static void dealInvoicesListMark(Map<String, Boolean> invoiceListLableMap, List<DynamicObject> invoices) {
        for (DynamicObject invoice : invoices) {
            // 已有清单标识则不处理
            if ("1".equals(invoice.getString("inventorymark"))) {
                // Invoices already marked "1" are left alone, so this method never clears a mark
                // that is already set.
                LOGGER.info("invoiceRemarkNotChanged,已有清单标识：" + invoice.get("billno"));
                continue;
            }
            BigDecimal totalAmount = invoice.getBigDecimal("totalamount"); // 金额合计
            // Invoices whose total amount is negative are skipped, and their mark is left
            // unchanged.
            if (BigDecimalUtil.lessZero(totalAmount)) {
                continue;
            }
            String sellerTaxNo = invoice.getString("salertaxno");
            String buyerTaxNo = invoice.getString("buyertaxno");
            String specialType = invoice.getString("specialtype");
            Boolean itemRule;
            // Here specialtype must equal "02" exactly. For purchase invoices the cache key is the
            // buyer tax number with "02" appended, so the same tax number acting as seller
            // elsewhere gets its own entry. For example buyer "X" on a purchase invoice is cached
            // as "X02". The caller's map is filled in place and can be reused across calls, which
            // avoids repeated configuration reads.
            if (PURCHASE.equals(specialType)) {
                itemRule = invoiceListLableMap.get(buyerTaxNo + specialType);
                if (null == itemRule) {
                    itemRule = InvoiceUtils.isUseSpecificationInvoiceItemsRule(sellerTaxNo, buyerTaxNo, specialType);
                    // 同一个购方税号按照同一个规则走
                    invoiceListLableMap.put(buyerTaxNo + specialType, itemRule);
                }
            } else {
                itemRule = invoiceListLableMap.get(sellerTaxNo);
                if (null == itemRule) {
                    itemRule = InvoiceUtils.isUseSpecificationInvoiceItemsRule(sellerTaxNo, buyerTaxNo, specialType);
                    invoiceListLableMap.put(sellerTaxNo, itemRule);
                }
            }
            // A true rule does not force "1". getInvoiceMark still decides from the item lines, so
            // the mark can end up "0".
            if (itemRule) {
                LOGGER.info("invoiceRemarkChanged，根据配置加清单标识" + invoice.get("billno"));
                // 加标识
                invoice.set("inventorymark", InvoiceUtils.getInvoiceMark(invoice));
            } else {
                LOGGER.info("invoiceRemarkNotChanged，配置是不加清单标识" + invoice.get("billno"));
            }
        }
    }

    /**
     * 获取清单标识
     *
     * @param invoice
     * @return 返回设置的清单标识
     */
    public static String getInvoiceMark(DynamicObject invoice) {
        // The items collection must be loaded on the invoice. An existing mark of "1" is returned
        // unchanged.
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        String invoiceRemark = invoice.getString("inventorymark");
        if ("1".equals(invoiceRemark)) {
            return "1";
        }
        // More than eight item rows always get the mark, so no width check is done in that case.
        if (items.size() > 8) {
            return "1";
        } else {
            ArrayList<String> reBuildedList = new ArrayList<String>();
            for (DynamicObject item : items) {
                String ggxh = item.getString("specification");
                // A specification counts as one printed line when its width from
                // GBKUtils.getImageLength is at most ggxh_len. Otherwise it counts as as many
                // lines as cutGGXH returns. For example, five items where one specification splits
                // into five pieces give 4 + 5 = 9 lines, so the mark is "1".
                Integer ggxhLength = GBKUtils.getImageLength(ggxh);
                if (ggxhLength <= ggxh_len) {
                    Collections.addAll(reBuildedList, new String[] {ggxh});
                } else {
                    List<String> cutGGXHs = cutGGXH(ggxh);
                    Collections.addAll(reBuildedList, cutGGXHs.toArray(new String[0]));
                }
            }
            // Exactly eight lines still fit and return "0"; only nine or more return "1".
            if (reBuildedList.size() > 8) {
                return "1";
            } else {
                return "0";
            }

        }
    }

    /**
     * 按显示宽度切分规格型号
     *
     * @param ggxh
     * @return 切分后的规格型号
     */
    public static List<String> cutGGXH(String ggxh) {
        ArrayList<String> result = new ArrayList<>();
        int builderLength = 0;
        int addLength = 0;
        StringBuilder builder = new StringBuilder();
        // 较宽的小写字母
        List<Character> wideLowerChars = new ArrayList<>();
        Collections.addAll(wideLowerChars, new Character[] {'m', 'w'});
        // 较宽的大写字母
        List<Character> wideUpperChars = new ArrayList<>();
        Collections.addAll(wideUpperChars, new Character[] {'M', 'W'});
        for (int i = 0; i < ggxh.length(); i++) {
            char ch = ggxh.charAt(i);
            if (ch > '\u0100') {
                addLength = builderLength + 20;
            } else if (wideUpperChars.contains(ch)) {
                addLength = builderLength + 20;
            } else if (ch >= 'A' && ch <= 'Z') {
                addLength = builderLength + 15;
            } else if (wideLowerChars.contains(ch)) {
                addLength = builderLength + 15;
            } else {
                // Adding 10 to addLength gives the same result as builderLength + 10, because
                // builderLength is set to addLength at the end of every pass.
                addLength += 10;
            }
            // 超出宽度时另起一段
            if (addLength > ggxh_len) {
                // When the new character would push the segment past ggxh_len, the segment so far
                // is stored and the character starts the next one. Subtracting the old width
                // leaves just that character's width. For example, with seven CJK characters the
                // first six reach 120 and the seventh gives 140, so a six-character segment is
                // stored and the next starts at 140 - 120 = 20.
                result.add(builder.toString());
                builder = new StringBuilder();
                builder.append(ch);
                addLength -= builderLength;
            } else {
                builder.append(ch);
            }
            builderLength = addLength;
        }
        // The last open segment is added only when it is non-empty, so an empty input returns an
        // empty list.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        // The segments are copied into a new ArrayList, and that copy is returned.
        ArrayList<String> newResult = new ArrayList<>();
        for (String s : result) {
            newResult.add(s);
        }
        return newResult;
    }

    /**
     * 是否进行折扣行校验，配置值为1时不校验，默认校验
     *
     * @return
     */
    public static boolean normalRowCheck() {
        String key = "sim_discount_row_check";
        // The map returned for the key is read with the same key. A missing entry yields null,
        // which is not "1", so the check stays on by default.
        Map<String, String> map = ImcConfigUtil.getValue(key);
        String value = map.get(key);
        return ! "1".equalsIgnoreCase(value);
    }

    public static boolean isRedConfirmInvoice(String issueType, String invoiceType) {
        return isAllEInvoice(invoiceType) && IssueType.RED_INVOICE.getTypeCode().equals(issueType);
    }

    /**
     * 判断发票是否来源于乐企
     * 
     * @param invoice
     * @return
     */
    public static boolean isFromLeqi(DynamicObject invoice) {
        return ISSUE_SOURCE_LEQI.equals(invoice.getString("issuesource"));
    }

    /**
     * 通（普）票种类
     */
    public static Set<String> getCommonInvoiceType() {
        return ImmutableSet.of(InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode(), InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode(),
                InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode(), InvoiceType.ALL_E_NORMAL.getTypeCode());
    }

    /**
     * 是否通普票
     * 
     * @param invoiceType
     * @return
     */
    public static boolean isCommonInvoice(String invoiceType) {
        return getCommonInvoiceType().contains(invoiceType);
    }

    public static void setSpecialItemToInvoiceByBill(DynamicObject bill, DynamicObject invoice) {
        if (bill == null || invoice == null) {
            return;
        }
        // 获取单据的运输服务特殊行
        DynamicObjectCollection freightsItem = bill.getDynamicObjectCollection("freights");
        // Only a non-empty freights collection is set on the invoice. A null or empty one leaves
        // the invoice's freights untouched.
        if (null != freightsItem && !freightsItem.isEmpty()) {
            invoice.set("freights", freightsItem);
        }
    }

    /**
     * 是否是税控普通发票（非纸质发票开具电子发票）
     * 
     * @param invoiceType 发票种类
     * @param isElePaperValue 是否纸质发票开具电子发票的值
     * @return
     */
    public static boolean isTaxControlNormalInvoice(Object invoiceType, Object isElePaperValue) {
        // The cast requires invoiceType to be a String or null. The result is true only for the
        // two types in getNormalInvoiceType, and only when AllEleAuthHelper.isElePaper reports
        // false for the flag value.
        boolean normalInvoice = isNormalInvoice((String)invoiceType);
        boolean isElePaper = AllEleAuthHelper.isElePaper(isElePaperValue);
        return normalInvoice && !isElePaper;
    }

    /**
     * 判断是否为机动车相关发票
     * 
     * @param invoiceType
     * @return
     */
    public static boolean isVehicleInvoice(String invoiceType) {
        return InvoiceType.ALL_E_VEHICLE_NORMAL.getTypeCode().equals(invoiceType)
                || InvoiceType.PAPER_VEHICLE_INVOICE.getTypeCode().equals(invoiceType)
                || InvoiceType.ALL_E_VEHICLE_NORMAL_ELE.getTypeCode().equals(invoiceType);
    }

    /**
     * 判断是否为机动车纸质全电 发票
     *
     * @param invoiceType
     * @return
     */
    public static boolean isAllEPaperVehicleInvoice(String invoiceType) {
        return InvoiceType.ALL_E_VEHICLE_NORMAL.getTypeCode().equals(invoiceType);
    }

    /**
     * 判断是否为纸质全电 二手车发票
     *
     * @param invoiceType
     * @return
     */
    public static boolean isAllEPapperUsedCarInvoice(String invoiceType) {
        return InvoiceType.ALL_E_PAPER_USED_CAR.getTypeCode().equals(invoiceType);
    }

    public static boolean isUsedCarInvoice(Object invoiceType) {
        return InvoiceType.ALL_E_PAPER_USED_CAR.getTypeCode().equals(invoiceType) || InvoiceType.ALL_E_PAPER_USED_CAR_ELE.getTypeCode().equals(invoiceType)
            || InvoiceType.PAPER_USED_CAR_INVOICE.getTypeCode().equals(invoiceType);
    }

    /**
     * 销售折让有两个码值，任一匹配即可
     * 
     * @param redReason
     * @return
     */
    public static boolean isRedReasonDiscount(String redReason) {
        return RedReasonEnum.SALES_DISCOUNTS.getTypeCode().equals(redReason) || RedReasonEnum.SALES_DISCOUNTS.getEleTypeCode().equals(redReason);
    }

    /**
     * 根据红字类型找出在发票表上对应红字原因的eleType
     * 
     * @param redReason
     * @return
     */
    public static String matchRedConfirmRedReason(String redReason) {
        // Enum constants are checked in declaration order, and the first whose typeCode or
        // eleTypeCode matches supplies its eleTypeCode. A value that matches no constant returns
        // null.
        for (RedReasonEnum value : RedReasonEnum.values()) {
            if (value.getEleTypeCode().equals(redReason) || value.getTypeCode().equals(redReason)) {
                return value.getEleTypeCode();
            }
        }
        return null;
    }

    public static boolean isVolumeInvCreatePdf(DynamicObject invoice) {
        // Requires both that the VOLUME_INVOICE_CREATE_PDF setting equals "1" and that the invoice
        // is a paper volume invoice.
        boolean volumeCreatePdf = "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.VOLUME_INVOICE_CREATE_PDF));
        boolean isVolumeInv = InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode().equals(invoice.getString("invoicetype"));
        return volumeCreatePdf && isVolumeInv;
    }

    public static String calculateRedNum(DynamicObject item, DynamicObjectCollection items) {
        BigDecimal amount = item.getBigDecimal("amount");
        BigDecimal num = item.getBigDecimal("num");
        BigDecimal redAmount = item.getBigDecimal("itemremainredamount");
        String rowType = item.getString("rowtype");
        BigDecimal redPrice = item.getBigDecimal("redprice");
        BigDecimal redNum = item.getBigDecimal("itemremainrednum");
        BigDecimal unitPrice = item.getBigDecimal("unitprice");
        // Discount rows (rowtype "1") and rows with no remaining red amount have nothing to
        // offset, so "0" is returned before any division.
        if ("1".equals(rowType) || redAmount.compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        }
        // A stored remaining red quantity that is not zero takes priority over any derived value.
        if (redNum.compareTo(BigDecimal.ZERO) != 0) {
            // 当前行可红冲数量
            return redNum.toPlainString();
        }
        try {
            if (num.compareTo(BigDecimal.ZERO) != 0 && redNum.compareTo(BigDecimal.ZERO) == 0) {
                // 可能同一数量被2行占用(1行商品，一行折扣)
                DynamicObject nextItem =
                        items.stream().filter(oneItem -> oneItem.getInt("seq") == item.getInt("seq") + 1).findAny().orElse(null);
                // The row with the next seq is taken as the discount paired with this row. When
                // there is no such row, its amount counts as zero.
                BigDecimal nextAmount = nextItem == null ? BigDecimal.ZERO : nextItem.getBigDecimal("amount");
                // If the remaining red amount equals the row amount, or the row amount plus the
                // next row's amount, the whole original quantity can be offset. For example, with
                // amount 100, num 10 and a next row of -20, a remaining amount of 80 matches 100 +
                // (-20), so "10" is returned.
                if (redAmount.compareTo(amount) == 0 || amount.add(nextAmount).compareTo(redAmount) == 0) {
                    return num.toPlainString();
                }
                else if (redAmount.compareTo(amount) < 0 || (amount.add(nextAmount).compareTo(redAmount) > 0)) {
                    // Otherwise the quantity is the remaining amount divided by redprice, or by
                    // unitprice when redprice is zero, at scale 16. For example, remaining 50 with
                    // unit price 10 and redprice 0 gives "5.0000000000000000", because
                    // toPlainString keeps the scale.
                    return redAmount.divide(redPrice.compareTo(BigDecimal.ZERO) == 0 ? unitPrice : redPrice, 16, RoundingMode.HALF_UP).toPlainString();
                }
            }
        } catch (Exception e) {
            // Any exception in the calculation, such as division by zero when both prices are
            // zero, is logged and returned as an empty string. Callers can thus tell a failure
            // apart from "0".
            LOGGER.info("计算可红冲数量失败" + e.getMessage());
            return "";
        }
        // Reached when num is zero, or when the remaining amount exceeds both the row amount and
        // the row amount plus the next row's amount.
        return "0";
    }

    public static String calculateRedPrice(DynamicObject item, DynamicObjectCollection items) {
        // 原蓝票明细金额
        BigDecimal amount = item.getBigDecimal("amount");
        // Rows with a zero or negative amount, and discount rows, get no red price; an empty
        // string signals this.
        if (amount.compareTo(BigDecimal.ZERO) <= 0) {
            return "";
        }
        String rowType = item.getString("rowtype");
        if ("1".equals(rowType)) {
            return "";
        }
        BigDecimal redPrice = item.getBigDecimal("redprice");
        // A positive stored redprice is returned without trailing zeros and is not recomputed.
        if (redPrice.compareTo(BigDecimal.ZERO) > 0) {
            return redPrice.stripTrailingZeros().toPlainString();
        }
        BigDecimal num = item.getBigDecimal("num");
        BigDecimal redAmount = item.getBigDecimal("itemremainredamount");
        BigDecimal redNum = item.getBigDecimal("itemremainrednum");
        BigDecimal unitPrice = item.getBigDecimal("unitprice");
        BigDecimal localRed;
        try {
            // A normal row (rowtype "0") whose whole amount is still open keeps its original unit
            // price.
            if ("0".equals(rowType) && redAmount.compareTo(amount) == 0) {
                // 消除科学计数法
                return BigDecimalUtil.formatNumOrUnitPrice(unitPrice, 16)
                        .stripTrailingZeros().toPlainString();
            }
            // If the remaining amount, remaining quantity, original quantity or unit price is
            // zero, "0" is returned. This also keeps the divisions below from dividing by zero.
            if (redAmount.compareTo(BigDecimal.ZERO) == 0 || redNum.compareTo(BigDecimal.ZERO) == 0 || num.compareTo(BigDecimal.ZERO) == 0
                    || unitPrice.compareTo(BigDecimal.ZERO) == 0) {
                return "0";
            }
            // For rowtype "2", the next row by seq is taken as its discount, and the unit price
            // becomes the net amount divided by the quantity. For example, amount 100, a next row
            // of -10 and num 3 give (100 - 10) / 3 = 30.
            if ("2".equals(rowType)) {
                // 单价为可开票数量对应金额（已经处理过优惠折扣部分）/数量
                DynamicObject nextItem =
                        items.stream().filter(oneItem -> oneItem.getInt("seq") == item.getInt("seq") + 1).findAny().orElse(null);
                if (nextItem != null) {
                    unitPrice = amount.add(nextItem.getBigDecimal("amount")).divide(num, 16, RoundingMode.HALF_UP);
                }
            }
            // Checks whether the chosen unit price reproduces the remaining amount. With unit
            // price 30, remaining quantity 2 and remaining amount 60, 2 × 30 = 60.00 differs by 0,
            // so "30" is returned. With a remaining amount of 59 the gap is 1, so 59 / 2 = "29.5"
            // is returned instead.
            localRed = redNum.multiply(unitPrice).setScale(2, RoundingMode.HALF_UP).subtract(redAmount).abs();
            // 可红冲数量乘单价与可红冲金额的误差在0.01以内时取单价，否则取可红冲金额/可红冲数量
            return localRed.compareTo(new BigDecimal("0.01")) <= 0
                    ? BigDecimalUtil.formatNumOrUnitPrice(unitPrice, 16)
                            .stripTrailingZeros().toPlainString()
                    : BigDecimalUtil
                            .formatNumOrUnitPrice(redAmount.divide(redNum, 16, RoundingMode.HALF_UP),
                                    16)
                            .stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            LOGGER.info("计算可红冲单价失败" + e.getMessage());
            return "";
        }
    }

    /**
     * 超长字段是否截断拆分模式
     * 
     * @param orgPk
     * @return
     */
    @Deprecated
    public static boolean isCutStr(Long orgPk) {
        DynamicObject issueConfig = IssueInvSettingHelper.getIssueInvSetting(orgPk);
        // The organisation's issue setting must exist. Its fieldtolong value is compared with the
        // split-mode value.
        return BdmIssueInvSettingConstant.FieldToLongValueEnum.TO_LONG_SPLIT.getValue().equals(issueConfig.getString("fieldtolong"));
    }

    /**
     * 备注是否截断拆分模式
     *
     * @param orgPk
     * @return
     */
    public static boolean isCutRemark(Long orgPk) {
        DynamicObject issueConfig = IssueInvSettingHelper.getIssueInvSetting(orgPk);
        return BdmIssueInvSettingConstant.FieldToLongValueEnum.TO_LONG_SPLIT.getValue().equals(issueConfig.getString("remarktolong"));
    }

    /**
     * 备注超长时按指定长度截断
     *
     * @param remark
     * @return
     */
    public static String cutRemarkChar(String remark, int allELeqiRemarkLength) {
        // Truncation counts Java chars, not GBK length as cutTaxControlRemark does. A remark at or
        // under the limit is returned unchanged.
        if (String.valueOf(remark).length() > allELeqiRemarkLength) {
            remark = remark.substring(0, allELeqiRemarkLength);
        }
        return remark;
    }

    public static void cutTaxControlRemark(DynamicObject invoice) {
        try {
            String remark = invoice.getString("remark");
            // Here the limit is 230 in GBK length, and the field is written back only when the
            // remark was longer than that.
            if (GBKUtils.getGBKLength(remark) > 230) {
                remark = GBKUtils.cutGBKString(remark, 230);
                invoice.set("remark", remark);
            }
        } catch (Exception e) {
            // Exceptions from the length check, the cut or the set are logged and swallowed, so
            // the remark stays as it was and the caller sees no error.
            LOGGER.error("cutTaxControlRemark" + e.getMessage(), e);
        }
    }

    /**
     * 购销双方企业是否都存在于企业信息中
     * 
     * @param redConfirm
     * @return
     */
    public static boolean isBothEpExist(DynamicObject redConfirm) {
        // Both tax numbers and both names must be non-blank; otherwise false is returned without
        // any query.
        if (StringUtils.isBlank(redConfirm.getString("salertaxno"))
                || StringUtils.isBlank(redConfirm.getString("buyertaxno"))) {
            return false;
        } else {
            String buyerName = redConfirm.getString("buyername");
            String sellerName = redConfirm.getString("salername");
            if (StringUtils.isBlank(buyerName) || StringUtils.isBlank(sellerName)) {
                return false;
            } else {
                boolean isBuyerExist = false;
                boolean isSellerExist = false;
                // A single query loads the enterprises whose number equals either tax number. Each
                // loaded record's name is then compared with both the buyer name and the seller
                // name, so a name counts as found on whichever of those records carries it.
                QFilter filter = new QFilter("number", "=", redConfirm.getString("salertaxno"))
                    .or("number", "=", redConfirm.getString("buyertaxno"));
                DynamicObject[] epInfos = BusinessDataServiceHelper.load("bdm_enterprise_baseinfo", "name,number", filter.toArray());
                for (DynamicObject epInfo : epInfos) {
                    if (buyerName.equals(epInfo.getString("name"))) {
                        isBuyerExist = true;
                    }
                    if (sellerName.equals(epInfo.getString("name"))) {
                        isSellerExist = true;
                    }
                }
                return isBuyerExist && isSellerExist;
            }
        }
    }

    /**
     * 判断价格长度提示是否打开
     * 
     * @param issueSetting
     * @return
     */
    public static boolean isPriceTip(DynamicObject issueSetting) {
        // A missing setting or a blank pricetolong value falls back to showing the tip. Only a
        // value that is set and differs from TO_LONG_HINT turns the tip off.
        if (issueSetting == null) {
            return true;
        }
        if (StringUtils.isBlank(issueSetting.getString("pricetolong"))) {
            return true;
        }
        return BdmIssueInvSettingConstant.FieldToLongValueEnum.TO_LONG_HINT.getValue().equals(issueSetting.getString("pricetolong"));
    }

    /**
     * 蓝冲可红冲未开票发票金额、数量、单价的计算规则
     *
     * @param item
     * @param invoice
     * @return
     */
    public static String calculateRedPrice(DynamicObject item, DynamicObject invoice) {
        // Follows the same steps as calculateRedPrice(item, items) up to the rowtype "2"
        // adjustment, but takes the items from the invoice. It has no 0.01 tolerance check, and it
        // writes its result back to the item.
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        // 原蓝票明细金额
        BigDecimal amount = item.getBigDecimal("amount");
        if (amount.compareTo(BigDecimal.ZERO) <= 0) {
            return "";
        }
        String rowType = item.getString("rowtype");
        if ("1".equals(rowType)) {
            return "";
        }
        BigDecimal redPrice = item.getBigDecimal("redprice");
        if (redPrice.compareTo(BigDecimal.ZERO) > 0) {
            return redPrice.stripTrailingZeros().toPlainString();
        }
        BigDecimal num = item.getBigDecimal("num");
        BigDecimal redAmount = item.getBigDecimal("itemremainredamount");
        BigDecimal redNum = item.getBigDecimal("itemremainrednum");
        BigDecimal unitPrice = item.getBigDecimal("unitprice");
        try {
            if ("0".equals(rowType) && redAmount.compareTo(amount) == 0) {
                // 消除科学计数法
                return BigDecimalUtil.formatNumOrUnitPrice(unitPrice, 16).stripTrailingZeros().toPlainString();
            }
            if (redAmount.compareTo(BigDecimal.ZERO) == 0 || redNum.compareTo(BigDecimal.ZERO) == 0 || num.compareTo(BigDecimal.ZERO) == 0
                    || unitPrice.compareTo(BigDecimal.ZERO) == 0) {
                return "0";
            }
            if ("2".equals(rowType)) {
                // 单价为可开票数量对应金额（已经处理过优惠折扣部分）/数量
                DynamicObject nextItem =
                        items.stream().filter(oneItem -> oneItem.getInt("seq") == item.getInt("seq") + 1).findAny().orElse(null);
                if (nextItem != null) {
                    unitPrice = amount.add(nextItem.getBigDecimal("amount")).divide(num, 16, RoundingMode.HALF_UP);
                }
            }
            // 存在销售折让时单价取可红冲金额/可红冲数量
            if (checkItemSalesDiscounts(item, invoice)) {
                // When a red invoice or pending red confirmation with red reason "04" exists for
                // this row, the unit price becomes the remaining amount divided by the remaining
                // quantity. For example, 59 over 2 gives 29.5.
                unitPrice = BigDecimalUtil.formatNumOrUnitPrice(redAmount.divide(redNum, 16, RoundingMode.HALF_UP), 16);
            }
            // The price is stored in redprice and saved at once with SaveServiceHelper.update. A
            // later call therefore returns it early through the positive-redprice check instead of
            // recomputing. The save happens inside the try, so a failed save also ends in an empty
            // string.
            item.set("redprice", unitPrice);
            SaveServiceHelper.update(item);
            return BigDecimalUtil.formatNumOrUnitPrice(unitPrice, 16).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            LOGGER.info("计算可红冲单价失败" + e.getMessage());
            return "";
        }
    }

    public static DynamicObject getNation(String cardType, String buyerTaxNo) {
        // 根据证件类型及证件号码前缀确定国籍（地区）代码
        String nationCode = null;
        // The card type and the number prefix select a code. Unlisted card types, and "210" or
        // "237" numbers with other prefixes, leave the code null, and the method then returns
        // null. For example, type "210" with a number starting "H" gives "344".
        if ("201".equals(cardType)) {
            nationCode = "156";
        }
        if ("210".equals(cardType)) {
            if (buyerTaxNo.startsWith("H")) {
                nationCode = "344";
            }
            if (buyerTaxNo.startsWith("M")) {
                nationCode = "446";
            }
        }
        if ("213".equals(cardType)) {
            nationCode = "158";
        }
        if ("227".equals(cardType)) {
            nationCode = "156";
        }
        if ("237".equals(cardType)) {
            if (buyerTaxNo.startsWith("810000")) {
                nationCode = "344";
            }
            if (buyerTaxNo.startsWith("820000")) {
                nationCode = "446";
            }
        }
        if ("238".equals(cardType)) {
            nationCode = "158";
        }
        if (StringUtils.isNotBlank(nationCode)) {
            // 获取国籍（地区）信息
            DynamicObject[] nations = queryNations(nationCode);
            // queryNations throws when the code is unknown, so a non-null code yields either the
            // first matching record or an exception, never an empty array.
            return nations[0];
        } else {
            return null;
        }
    }

    public static DynamicObject[] queryNations(String nationCode) {
        String fields = String.join(",", "fullname", "name", "number");
        DynamicObject[] nations =
            BusinessDataServiceHelper.load("bdm_nation_code", fields, new QFilter("number", "=", nationCode).toArray());
        // An unknown code is an error; String.format fills the code into the localized message.
        if (nations.length == 0) {
            throw new KDBizException(
                String.format(ResManager.loadKDString("根据国籍（地区）代码%s未查询到国籍（地区）信息", "InvoiceUtils_48", "imc-bdm-common", new Object[0]), nationCode));
        }
        return nations;
    }

    /**
     * 校验发票明细是否存在销售折让
     * 
     * @param item {@link DynamicObject}
     * @param invoice {@link DynamicObject}
     * @return boolean
     */
    private static boolean checkItemSalesDiscounts(DynamicObject item, DynamicObject invoice) {
        String originalInvoiceCode = invoice.getString("invoicecode");
        String originalInvoiceNo = invoice.getString("invoiceno");
        // 判断蓝票明细序号是否从0开始
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        // If any item of the invoice has seq 0, the searched originseq is the row's seq plus one;
        // otherwise it is the seq itself. For example, seq 2 on an invoice whose items start at 0
        // is searched as originseq 3.
        boolean blueItemStartZero = items.stream().anyMatch(oriItem -> 0 == oriItem.getInt("seq"));
        int itemSeq = item.getInt("seq");
        if (blueItemStartZero) {
            itemSeq++;
        }
        // 从发票表进行匹配
        QFilter redInvoiceQFilter = new QFilter("originalinvoicecode", "=", ObjectUtils.defaultIfNull(originalInvoiceCode, ""))
            .and("originalinvoiceno", "=", originalInvoiceNo).and("redreason", "=", "04")
            .and("items.originseq", "=", itemSeq);
        // Both lookups run before either result is checked. The first finds red invoices whose
        // original code and number match this invoice, with red reason "04" and an item with this
        // originseq. The second finds red confirmation bills with the same conditions plus
        // issuestatus "0". A null invoice code is replaced by an empty string in both filters.
        DynamicObject[] redInvoices = BusinessDataServiceHelper.load("sim_vatinvoice", "id", redInvoiceQFilter.toArray());
        // 从确认单表再进行获取携带的销售折让行
        QFilter redConfirmQFilter = new QFilter("originalinvoicecode", "=", ObjectUtils.defaultIfNull(originalInvoiceCode, ""))
            .and("originalinvoiceno", "=", originalInvoiceNo).and("issuestatus", "=", "0").and("redreason", "=", "04")
            .and("items.originseq", "=", itemSeq);
        DynamicObject[] redConfirms = BusinessDataServiceHelper.load("sim_red_confirm_bill", "id", redConfirmQFilter.toArray());
        // A match in either table is enough to treat the row as having a sales discount.
        if (redInvoices != null && redInvoices.length > 0) {
            return true;
        }
        if (redConfirms != null && redConfirms.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * 过滤单张发票中配置的非法商品行
     * 
     * @param invoice
     */
    public static void filterOneInvoiceIllegalItems(final DynamicObject invoice) {
        List<DynamicObject> list = new ArrayList<>();
        // Wraps the single invoice in a list so it goes through the same configuration read and
        // filtering as a batch.
        list.add(invoice);
        filterNewInvoiceIllegalItems(list);
    }

    /**
     * 过滤发票中配置的非法商品行
     * 
     * @param invoices
     */
    public static void filterNewInvoiceIllegalItems(final List<DynamicObject> invoices) {
        // The configured names are a comma-separated list, and blank pieces are dropped. With no
        // configuration the set stays empty and no row is removed.
        String configErrorGoodsName = ImcConfigUtil.getValue(CacheKeyEnum.ERROR_GOODSNAME);
        // 配置的不合法的值
        HashSet<String> configErrorSet = new HashSet<>();
        if (StringUtils.isNotBlank(configErrorGoodsName)) {
            String[] names = configErrorGoodsName.split(",");
            for (String name : names) {
                if (StringUtils.isNotBlank(name)) {
                    configErrorSet.add(name);
                }
            }
        }
        for (DynamicObject dynamicObject : invoices) {
            // The condition groups as (red issue type) or (negative invoice amount), so red
            // invoices and any invoice with a negative amount keep all their rows. invoiceamount
            // must be set for the comparison.
            if (StringUtils.isNotBlank(dynamicObject.getString("issuetype"))
                    && IssueType.RED_INVOICE.getTypeCode().equals(dynamicObject.getString("issuetype"))
                    || dynamicObject.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) < 0) {
                continue;
            }
            DynamicObjectCollection items = dynamicObject.getDynamicObjectCollection("items");
            Iterator<DynamicObject> iterator = items.iterator();
            boolean isRemoved = false;
            while (iterator.hasNext()) {
                DynamicObject item = iterator.next();
                String goodsName = item.getString("goodsname");
                if (configErrorSet.size() > 0 && configErrorSet.contains(goodsName)) {
                    // 删除不合法的发票行
                    isRemoved = true;
                    // Rows are removed through the iterator while the collection is walked. Only
                    // an exact goods-name match with a configured name removes a row.
                    iterator.remove();
                }
            }
            // 删除后重新编排seq
            if (isRemoved) {
                // After any removal, the remaining rows are renumbered 0, 1, 2 and so on in their
                // current order. seq then starts at zero with no gaps, even if it used to start at
                // 1.
                for (int i = 0; i < items.size(); i++) {
                    DynamicObject item = items.get(i);
                    item.set("seq", i);
                }
            }
        }
    }

    /**
     * 将xmdj、xmdjhs、xmje、xmjehs、xmsl中的BigDecimal值转为去除末尾零的字符串
     *
     * @param array
     * @return
     */
    public static JSONArray convertField2String(JSONArray array) {
        // Changes the JSON objects in place and returns the same array; a null array is returned
        // as null.
        if (null == array) {
            return array;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // 单价
            Object xmdj = jsonObject.get("xmdj");
            if (xmdj instanceof BigDecimal) {
                // Only values already held as BigDecimal are converted; strings and other types
                // stay as they are. For example, 12.3400 becomes "12.34" and 100.00 becomes "100",
                // because toPlainString avoids the 1E+2 form that stripTrailingZeros produces.
                jsonObject.put("xmdj", jsonObject.getBigDecimal("xmdj").stripTrailingZeros().toPlainString());
            }
            Object xmdjhs = jsonObject.get("xmdjhs");
            if (xmdjhs instanceof BigDecimal) {
                jsonObject.put("xmdjhs", jsonObject.getBigDecimal("xmdjhs").stripTrailingZeros().toPlainString());
            }
            // 金额
            Object xmje = jsonObject.get("xmje");
            if (xmje instanceof BigDecimal) {
                jsonObject.put("xmje", jsonObject.getBigDecimal("xmje").stripTrailingZeros().toPlainString());
            }
            Object xmjehs = jsonObject.get("xmjehs");
            if (xmjehs instanceof BigDecimal) {
                jsonObject.put("xmjehs", jsonObject.getBigDecimal("xmjehs").stripTrailingZeros().toPlainString());
            }

            // 数量
            Object xmsl = jsonObject.get("xmsl");
            if (xmsl instanceof BigDecimal) {
                jsonObject.put("xmsl", jsonObject.getBigDecimal("xmsl").stripTrailingZeros().toPlainString());
            }
        }
        return array;
    }

    public static HashSet<Long> queryUseOrgIds(final String table, final Object dataPk) {
        // The table name is written into the SQL text, so it must be a plain table name. The data
        // id is passed as a bound parameter.
        String fullSql = String.format(InvoiceUtils.sql, table);
        final HashSet<Long> orgs = new HashSet<>();
        // Runs on the taxc route. Try-with-resources closes the DataSet even when reading rows
        // fails, and duplicate org ids collapse in the HashSet.
        try (DataSet ds = DB.queryDataSet("getSyncInvoiceStSuccessNum", new DBRoute("taxc"), fullSql, new Object[] {dataPk})) {
            if (null != ds) {
                while (ds.hasNext()) {
                    final Row next = ds.next();
                    if (null != next) {
                        orgs.add(next.getLong("fuseorgid"));
                    }
                }
            }
        }
        return orgs;
    }

    public static Set<Long> getAllAuthedOrgs() {
        // Loads every enterprise with a null filter, so all enterprise ids take part in the
        // permission query.
        DynamicObject[] epInfos = BusinessDataServiceHelper.load("bdm_enterprise_baseinfo",
                "id", null);
        Set<Long> epPks = Arrays.stream(epInfos).map(o -> o.getLong("id")) .collect(Collectors.toSet());
        // 获取已授权的企业
        QFilter filter = new QFilter("authstate", "=", "1").and("epinfo", "in", epPks).and("servergroup", "=", "0");
        // Only permissions with authstate "1" and servergroup "0" count. The id set is then
        // rebuilt from the epinfo of those permissions.
        DynamicObject[] permissions = BusinessDataServiceHelper.load("bdm_invoice_permission",
                "epinfo", filter.toArray());
        epPks = Arrays.stream(permissions)
                .map(o -> DynamicObjectUtil.getDynamicObjectLongValue(o.getDynamicObject("epinfo"))).collect(Collectors.toSet());

        // 通过epinfo找到所有的orgId, 多个组织可能同一个企业授权
        DynamicObject[] orgs = BusinessDataServiceHelper.load("bdm_org",
                "id", new QFilter("epinfo", "in", epPks).toArray());
        // Several orgs can share one enterprise, so the result can hold more org ids than there
        // are authorized enterprises. Duplicates collapse in the set.
        return Arrays.stream(orgs).map(o -> o.getLong("id")).collect(Collectors.toSet());
    }

    public static boolean isAllEVehicleOrAllEUsedCar(String invoiceType) {
        return InvoiceType.ALL_E_PAPER_USED_CAR_ELE.getTypeCode().equals(invoiceType)
            || InvoiceType.ALL_E_VEHICLE_NORMAL_ELE.getTypeCode().equals(invoiceType);
    }

    public static boolean reCreateVolumeInvoicePdf(DynamicObject invoiceDynamicObject) {
        // Only invoices with issuesource "3" that also pass isVolumeInvCreatePdf are handled. All
        // others return false without being saved.
        boolean isVolumeCreatePdf = "3".equals(invoiceDynamicObject.getString("issuesource"))
            && InvoiceUtils.isVolumeInvCreatePdf(invoiceDynamicObject);
        // 不满足卷票重新生成PDF的条件，直接返回
        if (!isVolumeCreatePdf) {
            return false;
        }
        try {
            // ofdstatus is set to "0" before the request. If the request throws or returns an
            // error, the saved record keeps "0".
            invoiceDynamicObject.set("ofdstatus", "0");
            LOGGER.info("juanpiaocanceljuanpiaocancel,mark Ismc OfdStatus Fail, send consumer message");
            MsgResponse response = RequestUtils.doRequest(invoiceDynamicObject.getString("orderno"), "RepairInvoice", Collections.singletonList(invoiceDynamicObject));
            LOGGER.info("reCreatePdfResponse:" + JSONObject.toJSONString(response));
            // Only a SUCCESS error code sets ofdstatus to "2" and returns true; any other code
            // falls through to the final false.
            if (ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) {
                invoiceDynamicObject.set("ofdstatus", "2");
                return true;
            }
        } catch (Exception e) {
            LOGGER.error("juanpiaocancelError:" + e.getMessage(), e);
            return false;
        } finally {
            // This finally block runs on every path after the early return, including the return
            // true. It saves the invoice in a new transaction, so the status is written apart from
            // the caller's transaction. A failed save is logged and rolls back only this inner
            // transaction, and it does not change the method's return value.
            final TXHandle txHandle = TX.requiresNew();
            try {
                ImcSaveServiceHelper.save(invoiceDynamicObject);
            } catch (Exception e) {
                LOGGER.error("保存开票回写数据失败" + e.getMessage(), e);
                txHandle.markRollback();
            } finally {
                txHandle.close();
            }
        }
        return false;
    }

    public static boolean isExecuteInvoiceRule(String invoiceType) {
        boolean isVolumeInv = InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode().equals(invoiceType);
        // Non-volume invoice types always run the invoice rules. For volume invoices the rules are
        // skipped only when the paperVolumeInvoice setting holds exactly the text
        // "paperVolumeInvoice".
        if (!isVolumeInv) {
            return true;
        }
        // 卷式发票根据配置判断是否执行开票规则
        return !"paperVolumeInvoice".equals(ImcConfigUtil.getValue("paperVolumeInvoice", "paperVolumeInvoice"));
    }

    /**
     * 判断是不是二手车或机动车发票
     *
     * @param oldInvoiceType
     * @return
     */
    public static boolean isVehicleOrUsedCarInvoice(String oldInvoiceType) {
        return InvoiceUtils.isUsedCarInvoice(oldInvoiceType) || InvoiceUtils.isVehicleInvoice(oldInvoiceType);
    }
}
