/*
 * Looks up tax equipment records in bdm_tax_equipment for an organisation or a tax number, and
 * feeds them into form dropdowns, model values and invoice checks. An organisation record lists
 * its bound equipment ids as comma-separated text in devlist_tag. getEquipmentDynamicObjectsByOrg
 * and getActiveEquipmentDynamicObjectsByOrg turn that text into an id filter, and most selection
 * and dropdown helpers build on those two methods. For the BW_SERVER equipment type, one device
 * number plus tax number can match several rows that differ only by terminalno, and that drives
 * the terminal dropdown logic. The class is stateless apart from its logger, so the methods can be
 * called in any order.
 */
package kd.imc.bdm.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.imc.bdm.common.constant.EquipmentType;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.ShowTipsConstant;
import kd.imc.bdm.common.helper.EquipmentHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.model.BaseInvoice;
import kd.imc.bdm.common.model.SaleInfo;
import kd.sdk.annotation.SdkDeprecated;

public class EquipmentUtil {

    private static final Log logger = LogFactory.getLog(EquipmentUtil.class);

    /**
     * <p>
     * <b>方法名：</b>getBindDevList<br>
     * <b>方法功能描述：</b>获取绑定的设备编号和名称<br>
     * <p>* @param orgDynamicObject 主体对象
     * <p>* @return java.util.Map<java.lang.String                                                                                               ,                                                                                               java.lang.String>
     *
     */
    public static Map<String, String> getBindDevList(DynamicObject orgDynamicObject, String invoiceType) {
        // Keys are display labels of the form "name | number" and values are the bare device
        // number. For example, name "Front desk" with number "661" gives the entry "Front desk |
        // 661" -> "661", so two devices with the same name still get distinct keys.
        Map<String, String> devMap = new HashMap<>();
        // 根据主体信息获取包含所有已绑定的设备对象
        DynamicObject[] equipmentDynamicObjectsByOrg = getEquipmentDynamicObjectsByOrg(orgDynamicObject);
        // The devices come from getEquipmentDynamicObjectsByOrg with disabled devices excluded, so
        // only bound and enabled devices reach this loop.
        for (DynamicObject equipment : equipmentDynamicObjectsByOrg) {
            // 【授权成功】 状态 （1：成功，0：失败，2：已作废）
            if ("1".equals(equipment.getString("authstatus"))) {
                String jqbh = equipment.getString("equipmentno");
                String equipmentnoAndName = equipment.getString("equipmentname") + " | " + jqbh;
                // With an invoice type given, a device is listed only if that exact code appears
                // as one of the comma-separated entries of its invoicetypes. With null, every
                // authorised device is listed.
                if (invoiceType != null) {
                    String[] split = equipment.getString("invoicetypes").split(",");
                    for (String s : split) {
                        // The match is on the whole entry, so "02" does not match an entry "026".
                        // A duplicated code only calls put again with the same key and value.
                        if (invoiceType.equals(s)) {
                            devMap.put(equipmentnoAndName, jqbh);
                        }
                    }
                } else {
                    devMap.put(equipmentnoAndName, jqbh);
                }
            }
        }

        return devMap;
    }

    /**
     * <p>
     * <b>方法名：</b>checkEquipment<br>
     * <b>方法功能描述：</b>检查设备编号是否合法<br>
     * <p>* @param invoice 发票
     * <p>* @param saleNumber 销售方税号
     */
    public static void checkEquipment(BaseInvoice invoice, String saleNumber) {
        // The lookup is scoped by both device number and seller tax number (epinfo.number), so a
        // device number registered under another tax number is reported as missing.
        if (logger.isInfoEnabled()) {
            logger.info(String.format("checkEquipment_devNo_%s_taxNo_%s", invoice.getJqbh(), saleNumber));
        }
        DynamicObject equipment = EquipmentUtil.getEquipmentDynamicObjectByDevNo(invoice.getJqbh(), saleNumber);
        if (equipment == null) {
            throw new MsgException(String.format(ResManager
                    .loadKDString("销方税号%1$s不存在设备编号%2$s", "EquipmentUtil_5", "imc-bdm-common", new Object[0]), saleNumber,
                    invoice.getJqbh()));
        }

        // Only status "0" is rejected here; a device with any other authstatus value passes on to
        // the terminal check.
        if ("0".equals(equipment.getString("authstatus"))) {
            throw new MsgException(String
                    .format(ResManager.loadKDString("设备编号%s还未授权", "EquipmentUtil_1", "imc-bdm-common", new Object[0]),
                            invoice.getJqbh()));
        }

        // A BW_SERVER device has one row per terminal, so a paper invoice on it must name a
        // terminal. Electronic invoices skip this requirement.
        if (EquipmentType.BW_SERVER.equals(equipment.getString("equipmenttype")) && StringUtils.isBlank(invoice.getTerminalno())
                && InvoiceUtils.isPaperInvoice(invoice.getInvoicetype())) {
            throw new MsgException(ResManager
                    .loadKDString("百望服务器开票类型，终端号必填", "EquipmentUtil_2", "imc-bdm-common", new Object[0]));
        }
        // The invoice's issue source is only written after every check has passed. A thrown
        // MsgException leaves the invoice unchanged.
        invoice.setIssuesource(equipment.getString("equipmenttype"));
    }

    /**
     * <p>
     * <b>方法名：</b>bindDevNoByOrgNotDefault<br>
     * <b>方法功能描述：</b>根据主体获取绑定的设备编号<br>
     * <p>* @param formPlugin 页面
     * <p>* @param propertyName 页面绑定的属性名
     * <p>* @param orgId 主体id
     * <p>* @return void
     */
    public static void bindDevNoByOrgNotDefault(AbstractFormPlugin formPlugin, long orgId,
            String propertyName, String choosedJqbh) {
        // The dropdown holds all authorised devices of the organisation with no invoice-type
        // filter. choosedJqbh is not read, so the selected value on the page is not touched here.
        DynamicObject orgDynamicObject = TaxUtils.getOrgDynamicObject(orgId);
        //不能使用默认设备，也不能将表达式中的设备号清空
        Map<String, String> bindDevMap = getBindDevList(orgDynamicObject, null);
        // 根据主体信息获取所有已绑定的设备编号
        ViewUtil.setDropDownViewData(formPlugin, propertyName, bindDevMap);
    }

    /**
     * 初始化设备和终端
     *
     * @param formPlugin 页面
     * @param orgId      主体id
     * @param taxno      销方税号
     */
    public static void initEquipmentAndTerminal(AbstractFormPlugin formPlugin, long orgId,
            String taxno, String jqbhPropertyName, String terminalPropertyName, boolean isInitLoad) {
        // Both current page values are read before anything is written, so terminalNo keeps the
        // value the page had on entry unless the default-device branch replaces it.
        String jqbh = (String) formPlugin.getView().getModel().getValue(jqbhPropertyName);
        String terminalNo = (String) formPlugin.getView().getModel().getValue(terminalPropertyName);
        // The sale info defaults are applied only on the first load and only when the page has no
        // device yet, and only if EquipmentHelper.isEnable accepts the default device for the
        // seller tax number.
        if (isInitLoad && StringUtils.isEmpty(jqbh)) {
            SaleInfo saleInfo = TaxUtils.getSaleInfoByOrg(orgId);
            boolean devNoEnable = EquipmentHelper
                    .isEnable(saleInfo.getSaleTaxNo(), saleInfo.getDefaultDev());
            if (devNoEnable) {
                jqbh = saleInfo.getDefaultDev();
                terminalNo = saleInfo.getDefaultTerminal();
            }
        }
        // The order matters. showTerminalNo may write the terminal field while it builds the
        // terminal list, and the setValue calls below then write the chosen device and, on initial
        // load, the captured terminal number over it.
        bindDevNoByOrgNotDefault(formPlugin, orgId, jqbhPropertyName, jqbh);
        showTerminalNo(formPlugin, jqbh, taxno, terminalPropertyName, isInitLoad);
        formPlugin.getView().getModel().setValue(jqbhPropertyName, jqbh);
        if (isInitLoad) {
            formPlugin.getView().getModel().setValue(terminalPropertyName, terminalNo);
        }
    }

    /**
     * 联动显示终端编号
     *
     * @param formPlugin      标准页面信息
     * @param defaultEquipment 设备号
     * @param taxNo           销方税号
     */
    public static void showTerminalNo(AbstractFormPlugin formPlugin, String defaultEquipment,
            String taxNo, String pagePropertyName, boolean isInitLoad) {

        // A device number together with a tax number selects one or more equipment rows. A
        // BW_SERVER device yields one row per terminal.
        if (StringUtils.isNotEmpty(defaultEquipment)) {
            // 销方税号和设备号确定一个唯一开票终端
            DynamicObject[] equipmentSelectArr = getEquipmentListByDevNo(defaultEquipment,
                    taxNo);
            // When no row matches, the terminal field is left exactly as it was: no value change
            // and no visibility change.
            if (equipmentSelectArr != null && equipmentSelectArr.length > 0) {
                // The type of the first row decides for all of them. Rows that share a device
                // number and tax number are treated as having the same type.
                String equipmentType = equipmentSelectArr[0].getString("equipmenttype");
                if (EquipmentType.BW_SERVER.equals(equipmentType)) {
                    // Each terminal number is used as both label and value. Duplicate terminal
                    // numbers collapse into one option.
                    Map<String, String> terminalMap = new HashMap<>(4);
                    for (DynamicObject object : equipmentSelectArr) {
                        terminalMap.put(object.getString("terminalno"),
                                object.getString("terminalno"));
                    }
                    ViewUtil.setDropDownViewData(formPlugin, pagePropertyName, terminalMap);
                    // With exactly one terminal it is selected automatically. With several, an
                    // initial load keeps whatever the model already holds, and a user-driven
                    // change clears the field so a stale terminal from another device is not kept.
                    if (equipmentSelectArr.length == 1) {
                        formPlugin.getView().getModel().setValue(pagePropertyName,
                                equipmentSelectArr[0].getString("terminalno"));
                    } else {
                        if (isInitLoad) {
                            formPlugin.getView().getModel().setValue(pagePropertyName,
                                    formPlugin.getView().getModel()
                                            .getValue(pagePropertyName));
                        } else {
                            formPlugin.getView().getModel().setValue(pagePropertyName, "");
                        }
                    }
                    formPlugin.getView().setVisible(Boolean.TRUE, pagePropertyName);
                } else {
                    // For types other than BW_SERVER the field is only hidden. Its value is not
                    // cleared here, unlike showOrgEditTerminalNo.
                    formPlugin.getView().setVisible(Boolean.FALSE, pagePropertyName);
                }
            }
        } else {
            // With no device selected, the terminal is cleared and hidden so it cannot outlive the
            // device.
            formPlugin.getView().getModel().setValue(pagePropertyName, "");
            formPlugin.getView().setVisible(Boolean.FALSE, pagePropertyName);
        }
    }

    /**
     * 单据界面联动显示终端编号
     *
     * @param formPlugin      标准页面信息
     * @param defaultEquipment 设备号
     * @param taxno           销方税号
     */
    public static void showOrgEditTerminalNo(AbstractFormPlugin formPlugin, String defaultEquipment,
            String taxno, String pagePropertyName, DynamicObject org, boolean isInitLoad) {
        // Same flow as showTerminalNo, except that the terminal options are limited by the
        // organisation record passed in. The non-BW branch also clears the value.
        if (!StringUtils.isEmpty(defaultEquipment)) {
            DynamicObject[] equipmentSelectArr = getEquipmentListByDevNo(defaultEquipment, taxno);
            if (equipmentSelectArr != null && equipmentSelectArr.length > 0) {
                String equipmentType = equipmentSelectArr[0].getString("equipmenttype");
                if (EquipmentType.BW_SERVER.equals(equipmentType)) {
                    Map<String, String> terminalMap = new HashMap<>(4);
                    for (DynamicObject object : equipmentSelectArr) {
                        // An organisation whose enterprisemainorg is "1" sees every terminal. Any
                        // other organisation sees only rows whose id text occurs within its
                        // devlist_tag string.
                        if ("1".equals(org.getString("enterprisemainorg"))) {
                            terminalMap.put(object.getString("terminalno"),
                                    object.getString("terminalno"));
                        } else {
                            if (org.getString("devlist_tag")
                                    .contains(String.valueOf(object.getPkValue()))) {
                                terminalMap.put(object.getString("terminalno"),
                                        object.getString("terminalno"));
                            }
                        }

                    }
                    ViewUtil.setDropDownViewData(formPlugin, pagePropertyName, terminalMap);
                    // The single-row auto-select uses the query result, not terminalMap. The value
                    // is set even when the org filter left that terminal out of the dropdown.
                    if (equipmentSelectArr.length == 1) {
                        formPlugin.getView().getModel().setValue(pagePropertyName,
                                equipmentSelectArr[0].getString("terminalno"));
                    } else {
                        if (isInitLoad) {
                            formPlugin.getView().getModel().setValue(pagePropertyName,
                                    formPlugin.getView().getModel().getValue(pagePropertyName));
                        } else {
                            formPlugin.getView().getModel().setValue(pagePropertyName, "");
                        }
                    }
                    formPlugin.getView().setVisible(Boolean.TRUE, pagePropertyName);
                } else {
                    formPlugin.getView().getModel().setValue(pagePropertyName, "");
                    formPlugin.getView().setVisible(Boolean.FALSE, pagePropertyName);
                }

            }
        } else {
            formPlugin.getView().getModel().setValue(pagePropertyName, "");
            formPlugin.getView().setVisible(Boolean.FALSE, pagePropertyName);
        }
    }

    /**
     * <p>
     * <b>方法名：</b>bindDevNoByOrg<br>
     * <b>方法功能描述：</b>根据主体获取绑定的设备编号<br>
     * <p>* @param formPlugin 页面
     * <p>* @param propertyName 页面绑定的属性名
     * <p>* @param orgId 主体id
     * <p>* @return void
     */
    @SdkDeprecated
    public static void bindDevNoByOrg(AbstractFormPlugin formPlugin, String propertyName,
            Long orgId, String invoiceType) {
        // A KDBizException from the org lookup or the dropdown update is logged and swallowed,
        // leaving the page as far as it got. Other exceptions still propagate.
        try {
            DynamicObject orgDynamicObject = TaxUtils.getOrgDynamicObject(orgId);
            // 根据主体信息获取所有已绑定的设备编号
            Map<String, String> bindDevMap = getBindDevList(orgDynamicObject, invoiceType);
            ViewUtil.setDropDownViewData(formPlugin, propertyName, bindDevMap);
            String defaultDev = orgDynamicObject.getString("defaultdev");
            // No stored default device, or no matching device, resets the field to null.
            if (StringUtils.isEmpty(defaultDev) || bindDevMap.isEmpty()) {
                formPlugin.getView().getModel().setValue(propertyName, null);
            } else {
                // The field is set only if the organisation's defaultdev is among the listed
                // device numbers. Otherwise the current value stays.
                for (Map.Entry<String, String> entry : bindDevMap.entrySet()) {
                    if (entry.getValue().equals(defaultDev)) {
                        formPlugin.getView().getModel().setValue(propertyName, entry.getValue());
                    }
                    if (kd.bos.dataentity.utils.StringUtils.isBlank(defaultDev)) {
                        defaultDev = entry.getValue();
                        formPlugin.getView().getModel().setValue(propertyName, entry.getValue());
                    }
                }
            }
        } catch (KDBizException e) {
            logger.error("bindDevNoFailed", e);
        }
    }

    /**
     * <p>
     * <b>方法名：</b>bindDefaultDev<br>
     * <b>方法功能描述：</b><br>获取默认的设备编号.
     * 1.如果默认的设备编号没有值，且只有一个设备，那么将该设备号填入
     * 2.如果默认设备编号不为空，那么对默认的设备号进行校验
     * <p>* @param formPlugin 页面插件
     * <p>* @param propertyName 页面属性名
     * <p>* @param orgId  组织机构ID
     */
    public static void bindDefaultDev(AbstractFormPlugin formPlugin, String propertyName,
            Long orgId, String defaultDev) {
        // Implements the two rules in the doc comment. A single available device is auto-filled
        // when no default is given, and a given default is accepted only if it is in the bound
        // list.
        try {
            DynamicObject orgDynamicObject = TaxUtils.getOrgDynamicObject(orgId);
            //绑定设备下拉列表
            Map<String, String> bindDevMap = getBindDevList(orgDynamicObject, null);
            ViewUtil.setDropDownViewData(formPlugin, propertyName, bindDevMap);
            // For example, defaultDev empty and one bound device "661" sets "661"; defaultDev
            // empty and three devices sets null; any defaultDev with no bound devices also lands
            // here and sets null.
            if (StringUtils.isEmpty(defaultDev) || bindDevMap.isEmpty()) {
                //没有默认设备编号或没有可用设备
                if (bindDevMap.size() == 1) {
                    formPlugin.getView().getModel().setValue(propertyName,
                            bindDevMap.values().toArray()[0]);
                } else {
                    formPlugin.getView().getModel().setValue(propertyName, null);
                }
            } else {
                // A defaultDev that is not among the bound device numbers leaves the field's
                // existing value untouched rather than clearing it.
                for (Map.Entry<String, String> entry : bindDevMap.entrySet()) {
                    if (entry.getValue().equals(defaultDev)) {
                        formPlugin.getView().getModel().setValue(propertyName, defaultDev);
                    }
                }
            }
        } catch (KDBizException e) {
            if (logger.isErrorEnabled()) {
                logger.error("bindDevNoFailed", e);
            }
        }
    }

    /*
     * 获取设备默认编号
     */
    public static DynamicObject getDefaultDev(Long orgId) {
        // The organisation is loaded by id and its defaultdev is resolved by the next method.
        DynamicObject orgObj = TaxUtils.getOrgDynamicObject(orgId);
        return getDefaultEquipmentByOrgDynamicObject(orgObj);
    }

    /*
     * 根据组织机构对象获取主体默认的所对应的设备
     */
    public static DynamicObject getDefaultEquipmentByOrgDynamicObject(DynamicObject orgObj) {
        // When defaultdev is set, the device is looked up by number plus the filter returned by
        // EquipmentHelper.getEnableFilter only, without restricting it to this organisation's
        // bound list. If that lookup finds nothing, null is returned and the fallback below is not
        // tried.
        String orgDefaultDevNo = orgObj.getString("defaultdev");
        if (!StringUtils.isEmpty(orgDefaultDevNo)) {
            return BusinessDataServiceHelper.loadSingle("bdm_tax_equipment",
                    PropertieUtil.getAllPropertiesSplitByComma("bdm_tax_equipment"),
                    new QFilter("equipmentno", "=", orgDefaultDevNo)
                            .and(EquipmentHelper.getEnableFilter()).toArray());
        }
        // Reached only when the organisation has no defaultdev text.
        return randomGetEquipmentByOrg(orgObj);
    }

    /*
     * 根据组织机构对象，获取第一个已授权，且有效的设备
     */
    public static DynamicObject randomGetEquipmentByOrg(DynamicObject orgObj) {
        // Despite the name, the choice is deterministic: it is the first device in load order
        // whose authstatus is "1". null means no bound, enabled and authorised device.
        DynamicObject[] objs = getEquipmentDynamicObjectsByOrg(orgObj);
        if (objs.length > 0) {
            for (DynamicObject obj : objs) {
                if ("1".equals(obj.getString("authstatus"))) {
                    return obj;
                }
            }
        }
        return null;
    }

    public static String getDefaultDevNoByOrg(Long orgId) {
        DynamicObject defaultDev = getDefaultDev(orgId);
        // An empty string, never null, signals that no device was found, so callers can use the
        // result directly as a number.
        return defaultDev == null ? "" : defaultDev.getString("equipmentno");
    }

    /**
     * 获取单张票的设备对象
     */
    @SdkDeprecated
    public static DynamicObject getCommonEquipment(String devNo, String taxNo, String terminalNo) {
        // The first matching row decides the type. For BW_SERVER the row is reloaded using the
        // terminal number as well, and a terminal that does not match gives null even though the
        // device exists.
        DynamicObject[] equipmentArr = getEquipmentListByDevNo(devNo, taxNo);
        DynamicObject equipment = null;
        if (equipmentArr != null && equipmentArr.length > 0) {
            equipment = equipmentArr[0];
            String equipmentType = equipment.getString("equipmenttype");
            if (EquipmentType.BW_SERVER.equals(equipmentType)) {
                equipment = getEquipmentDynamicObjectByDevNoAndTerminalNo(devNo, taxNo,
                        terminalNo);
            }
        }
        return equipment;
    }

    /**
     * 获取单张票的设备对象
     */
    public static DynamicObject getEquipmentDynamicObjectByDevNo(String devNo, String taxNo) {
        // Both conditions are required. The same device number under two tax numbers is two
        // different records here.
        QFilter qFilter = new QFilter("equipmentno", "=", devNo);
        qFilter.and("epinfo.number", "=", taxNo);
        // loadSingle returns one object. This suits device types with one row per number and tax
        // number; for BW_SERVER devices with several terminals, getEquipmentListByDevNo is the
        // list form.
        return BusinessDataServiceHelper.loadSingle("bdm_tax_equipment",
                PropertieUtil.getAllPropertiesSplitByComma("bdm_tax_equipment", true),
                qFilter.toArray());
    }

    /**
     * 获取单张票的设备对象
     */
    public static DynamicObject[] getEquipmentListByDevNo(String devNo, String taxNo) {
        QFilter qFilter = new QFilter("equipmentno", "=", devNo);
        qFilter.and("epinfo.number", "=", taxNo);
        // Loads the fixed field list below, including terminalno, and returns every row. For
        // BW_SERVER there is one element per terminal, which is what the terminal dropdowns rely
        // on.
        return BusinessDataServiceHelper.load("bdm_tax_equipment",
                String.join(",",
                        "id",
                        "equipmenttype",
                        "equipmentno",
                        "equipmentname",
                        "equipmentpwd",
                        "conntype",
                        "defaultequipment",
                        "authstatus",
                        "permissionid",
                        "terminalno"),
                qFilter.toArray());
    }

    /**
     * 根据设备和税号获取终端编号
     *
     * @param devNo 设备编号
     * @param taxNo 销方税号
     */

    public static List<String> getTerminanMapListByDevNo(String devNo, String taxNo) {
        // One entry per matching row in load order. Nulls or repeated terminal numbers are passed
        // through as they are.
        DynamicObject[] equipmentArr = getEquipmentListByDevNo(devNo, taxNo);
        return Stream.of(equipmentArr).map(e -> e.getString("terminalno"))
                .collect(Collectors.toList());
    }

    /**
     * 获取单张票的设备对象
     */
    public static DynamicObject getEquipmentDynamicObjectByDevNoAndTerminalNo(String devNo,
            String taxNo, String terminalNo) {
        // Adding terminalno narrows a BW_SERVER device to a single row.
        QFilter equipFilter = new QFilter("equipmentno", "=", devNo);
        equipFilter.and("epinfo.number", "=", taxNo);
        equipFilter.and("terminalno", "=", terminalNo);
        return BusinessDataServiceHelper.loadSingle("bdm_tax_equipment",
                String.join(",",
                        "id",
                        "equipmenttype",
                        "equipmentno",
                        "equipmentname",
                        "equipmentpwd",
                        "conntype",
                        "defaultequipment",
                        "authstatus",
                        "permissionid",
                        "terminalno"),
                equipFilter.toArray());
    }

    /**
     * 根据主体信息查企业已绑定的设备列表
     *
     * @param orgDynamicObject 主体对象
     */
    public static DynamicObject[] getEquipmentDynamicObjectsByOrg(
            DynamicObject orgDynamicObject) {
        return getEquipmentDynamicObjectsByOrg(orgDynamicObject, true);
    }

    /**
     * 根据主体信息查企业已绑定的设备列表
     *
     * @param orgDynamicObject 主体对象
     */
    public static DynamicObject[] getEquipmentDynamicObjectsByOrg(DynamicObject orgDynamicObject,
            boolean isExcludeDisable) {
        // devlist_tag holds equipment ids as comma-separated text. For example "101,,205" splits
        // into "101", "", "205", and the empty part is dropped before parsing, which gives ids 101
        // and 205.
        String devList = orgDynamicObject.getString("devlist_tag");
        logger.info("getEquipmentDynamicObjectsByOrg: " + devList);
        List<String> asList = Arrays.asList(devList.split(","));
        // An empty first entry returns an empty array without querying. Every caller therefore
        // gets an array, never null, for an organisation with no bound devices.
        if (StringUtils.isEmpty(asList.get(0))) {
            return new DynamicObject[0];
        }
        // Long.parseLong throws NumberFormatException for any non-numeric entry, and that
        // exception is not caught here.
        QFilter equipFilter = new QFilter("id", "in",
                asList.stream().filter(StringUtils::isNotEmpty).map(
                        Long::parseLong).toArray());
        // The one-argument overload passes true, so most lookups in this class skip records that
        // the filter from EquipmentHelper.getEnableFilter excludes.
        if (isExcludeDisable) {
            equipFilter = equipFilter.and(EquipmentHelper.getEnableFilter());
        }
        // The field list includes invoicetypes, which getBindDevList needs, and the payee,
        // reviewer, drawer, fjh and terminalno fields that are carried on the returned objects.
        return BusinessDataServiceHelper.load("bdm_tax_equipment",
                "id,equipmenttype,equipmentno,equipmentname,equipmentpwd,conntype,defaultequipment,authstatus,permissionid,invoicetypes,payee,reviewer,drawer,fjh,terminalno",
                equipFilter.toArray());
    }

    /**
     * 根据主体信息查企业已绑定的设备列表， 并在其中随机一个设备
     *
     * @param orgDynamicObject 主体对象
     */
    public static DynamicObject getRandomActiveEquipmentByOrgDynamicObject(
            DynamicObject orgDynamicObject) {
        // Passing null as the type means all equipment types. Only authorised devices from the
        // active list are candidates.
        DynamicObject[] objs = getActiveEquipmentDynamicObjectsByOrg(orgDynamicObject, null);
        if (objs.length > 0) {
            // The random index is the 4-character random value modulo the number of devices. For
            // example, 5731 with 3 devices gives index 5731 % 3 = 1, the second device.
            int random = BigDecimalUtil.transDecimal(RandomString.nextString(4, true, true))
                    .intValue();
            int idx = random % objs.length;
            return objs[idx];
        }
        return null;
    }

    /**
     * 根据主体信息查企业已绑定的设备列表， 并在其中任选一个设备
     *
     * @param orgDynamicObject 主体对象
     * @param equipmenttype    设备类型，逗号分隔 (ALL 代表全部都查)
     * @return DynamicObject
     */
    public static DynamicObject getRandomActiveEquipmentByOrgDynamicObject(
            DynamicObject orgDynamicObject, String equipmenttype) {
        return getRandomActiveEquipmentByOrgDynamicObject(orgDynamicObject, equipmenttype, null);
    }
    /**
     * 根据主体信息查企业已绑定的设备列表， 并在其中任选一个设备
     *
     * @param orgDynamicObject 主体对象
     * @param equipmenttype    设备类型，逗号分隔 (ALL 代表全部都查)
     * @param invocieType    过滤发票类型
     * @return DynamicObject
     */
    public static DynamicObject getRandomActiveEquipmentByOrgDynamicObject(
            DynamicObject orgDynamicObject, String equipmenttype, String invocieType) {
        // The candidate set is already restricted to enabled, authorised devices of the requested
        // types. Stock weighting only chooses among these.
        DynamicObject[] objs = getActiveEquipmentDynamicObjectsByOrg(orgDynamicObject,
                equipmenttype);
        if (objs.length > 0) {
            // With an invoice type, a stock-weighted pick is tried first. It returns null for
            // unknown types or zero total stock, and the code then falls back to a uniform random
            // pick.
            if (invocieType != null) {
                DynamicObject obj = getRandomActiveEquipmentByStock(objs, invocieType);
                if (obj != null) {
                    return obj;
                }
            }

            int random = BigDecimalUtil.transDecimal(RandomString.nextString(4, true, true))
                    .intValue();
            int idx = random % objs.length;
            return objs[idx];
        }
        return null;
    }
    /*
     * 按库存权重获取设备
     */

    private static DynamicObject getRandomActiveEquipmentByStock(
            DynamicObject[] objs, String invoiceType) {

        // Devices are indexed by equipmentno so that stock rows, which carry only the number, can
        // be mapped back to full device objects. A later device with the same number replaces an
        // earlier one in the map.
        List<String> eqNoList = new ArrayList<>(objs.length);
        Map<String, DynamicObject> map = new HashMap<>(objs.length);
        for (DynamicObject obj : objs) {
            eqNoList.add(obj.getString("equipmentno"));
            map.put(obj.getString("equipmentno"), obj);
        }
        QFilter filter = new QFilter("equipmentno", "in", eqNoList);
        // Stock rows are read from bdm_stock_manage ordered by id. That stable order fixes which
        // cumulative range belongs to which device.
        DynamicObjectCollection collect = QueryServiceHelper
                .query("bdm_stock_manage",
                        "einvoicestock,equipmenttype,especialinvoicestock,invoicestock,specialinvoicestock,equipmentno"
                        , filter.toArray(),
                        "id");

        // Each supported invoice type reads its own stock column. Any other type code yields no
        // column, and the caller then falls back to a uniform pick.
        String field = null;
        if (InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode().equals(invoiceType)) {
            field = "invoicestock";
        } else if (InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode().equals(invoiceType)) {
            field = "specialinvoicestock";
        } else if (InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode().equals(invoiceType)) {
            field = "einvoicestock";
        } else if (InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode().equals(invoiceType)) {
            field = "especialinvoicestock";
        }

        if (field == null) {
            return null;
        }

        // The total is the sum of the chosen stock column over all matching stock rows. Devices
        // without a stock row get no chance in this weighted pick.
        int total = 0;

        for (DynamicObject obj : collect) {
            total += obj.getInt(field);
        }
        if (total <= 0) {
            return null;
        }
        int random = BigDecimalUtil.transDecimal(RandomString.nextString(8, true, true))
                .intValue();
        // The index lies in [0, total) when the random value is non-negative. For example, stocks
        // 3, 5, 2 give total 10; index 0–2 selects the first device, 3–7 the second and 8–9 the
        // third, so the chance is proportional to stock.
        int idx = random % total;
        total = 0;

        // The running sum is rebuilt in the same row order. The first row whose cumulative stock
        // exceeds the index wins, so rows with zero stock never win.
        for (DynamicObject obj : collect) {
            total += obj.getInt(field);
            if (total > idx) {
                //查找出了对应的设备
                return map.get(obj.getString("equipmentno"));
            }
        }

        return null;
    }

    public static DynamicObject[] getActiveEquipmentDynamicObjectsByOrg(
            DynamicObject orgDynamicObject, String equipmenttype) {
        // Same id parsing and empty handling as getEquipmentDynamicObjectsByOrg. The enable filter
        // is always applied here, and two further filters are added below.
        String devList = orgDynamicObject.getString("devlist_tag");
        logger.info("getEquipmentDynamicObjectsByOrg: " + devList);
        List<String> asList = Arrays.asList(devList.split(","));
        if (StringUtils.isEmpty(asList.get(0))) {
            return new DynamicObject[0];
        }
        QFilter equipFilter = new QFilter("id", "in",
                asList.stream().filter(StringUtils::isNotEmpty).map(
                        Long::parseLong).toArray());
        equipFilter = equipFilter.and(EquipmentHelper.getEnableFilter());
        // A null, empty or "ALL" type means no type restriction. Otherwise the text is split on
        // commas, so "1,2" matches either type code exactly.
        if (!StringUtils.isEmpty(equipmenttype) && !"ALL".equals(equipmenttype)) {
            equipFilter = equipFilter
                    .and("equipmenttype", "in", Arrays.asList(equipmenttype.split(",")));
        }

        // 只取授权成功的设备
        equipFilter = equipFilter.and("authstatus", "=", "1");
        return BusinessDataServiceHelper.load("bdm_tax_equipment",
                "id,equipmenttype,equipmentno,equipmentname,equipmentpwd,conntype,defaultequipment,authstatus,permissionid,invoicetypes,payee,reviewer,drawer,fjh,terminalno",
                equipFilter.toArray());
    }

    /**
     * 根据主体id获取设备列表
     *
     * @param orgId 主体id
     */
    @SdkDeprecated
    public static DynamicObject[] getEquipmentByOrgId(Long orgId) {
        // Equivalent to loading the organisation and calling getEquipmentDynamicObjectsByOrg, so
        // disabled devices are excluded.
        DynamicObject orgDynamicObject = TaxUtils.getOrgDynamicObject(orgId);
        return getEquipmentDynamicObjectsByOrg(orgDynamicObject);
    }

    /**
     * 获取设备，如果没有传有设备编号，那么取默认设备编号，如果默认设备编号也没有，那么取默认设备
     *
     * @param orgId 主体id
     * @param jqbh  机器编号，这个可以为空
     */
    @SdkDeprecated
    public static DynamicObject getEquipmentDynamicObject(Long orgId, Object jqbh) {
        DynamicObject devDynamicObject;
        // A null or empty device number falls back to getDefaultDev, which tries the
        // organisation's defaultdev first and then the first authorised bound device.
        if (jqbh == null || StringUtils.isEmpty(jqbh.toString())) {
            devDynamicObject = getDefaultDev(orgId);
        } else {
            // An explicit device number is looked up by number and enable filter only, not limited
            // to this organisation or its tax number.
            QFilter equipFilter = new QFilter("equipmentno", "=", jqbh)
                    .and(EquipmentHelper.getEnableFilter());
            devDynamicObject = BusinessDataServiceHelper.loadSingle("bdm_tax_equipment",
                    PropertieUtil.getAllPropertiesSplitByComma("bdm_tax_equipment"),
                    equipFilter.toArray());
        }
        // Both paths converge here, so callers never receive null. A missing device always
        // surfaces as KDBizException.
        if (null == devDynamicObject) {
            // 该企业还没有绑定设备
            throw new KDBizException(ShowTipsConstant.getENTERPRISE_UNBIND_DEVICE());
        }

        return devDynamicObject;
    }

    /**
     * <p>
     * <b>方法名：</b>getDevByCode<br>
     * <b>方法功能描述：</b>根据设备号获取设备id<br>
     * <p>* @param orgId 主体id
     * <p>* @param jqbh 设备号
     * <p>* @return Equipment 设备对象
     */
    public static DynamicObject getDevByCode(Long orgId, String jqbh) {
        // Blank input is rejected before any database access.
        if (StringUtils.isBlank(jqbh)) {
            throw new KDBizException(
                    ResManager.loadKDString("设备不能为空", "EquipmentUtil_3", "imc-bdm-common", new Object[0]));
        }
        // The organisation is read from bdm_org only to get its epinfo id, which scopes the device
        // lookup to that organisation's tax entity.
        DynamicObject orgInfoObj = BusinessDataServiceHelper.loadSingle(orgId,
                "bdm_org");
        QFilter jqbhFilter = new QFilter("equipmentno", "=", jqbh);
        QFilter epinfoFilter = new QFilter("epinfo", "=", orgInfoObj.get("epinfo.id"));
        // Only the id is loaded first, to check existence cheaply. The full record is loaded by
        // primary key only after that check passes.
        DynamicObject devObjPk = BusinessDataServiceHelper.loadSingle("bdm_tax_equipment",
                "id", new QFilter[]{jqbhFilter, epinfoFilter});
        if (null == devObjPk) {
            throw new KDBizException(String
                    .format(ResManager.loadKDString("设备%s不存在", "EquipmentUtil_4", "imc-bdm-common", new Object[0]),
                            jqbh));
        }

        return BusinessDataServiceHelper
                .loadSingle(devObjPk.getPkValue(), "bdm_tax_equipment");
    }


}
