/*
 * Looks up bdm_org organizations, their bound enterprise records and invoice settings, and builds
 * SaleInfo seller data for invoicing, plus yes/no checks on enterprise qualification codes.
 * Organization lookups by id, number or tax number go through shared loaders that throw
 * KDBizException when nothing matches, while the qualification checks return false instead. Seller
 * data comes from the org's epinfo link: warpSaleInfoData copies name and tax number, keeps the
 * default device only when it is enabled, and requires an authorized invoice-issuing permission;
 * getOrgPkSaleInfoMap repeats that assembly in bulk. Several methods read the current org or user
 * from RequestContext.
 */
package kd.imc.bdm.common.util;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.constant.EnterpriseQualificationEnum;
import kd.imc.bdm.common.constant.PermissionEnum;
import kd.imc.bdm.common.constant.ShowTipsConstant;
import kd.imc.bdm.common.dto.SaleAddrAndPayeeDTO;
import kd.imc.bdm.common.helper.EquipmentHelper;
import kd.imc.bdm.common.model.SaleInfo;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.collections.CollectionUtils;

/**
 * @desc: 税务相关的工具类
 */
public class TaxUtils {

    /**
     * Used only by getSaleInfoByOrg(Long) to record unexpected failures before they are replaced
     * by a business message.
     */
    private static final Log logger = LogFactory.getLog(TaxUtils.class);

    /**
     * Qualification codes that count as tobacco (produce and wholesale); read by isTobaccoMark.
     */
    private static final Set<String> tobaccoMarkSet = Sets.newHashSet(EnterpriseQualificationEnum.TOBACCO_PRODUCE.getCode(), EnterpriseQualificationEnum.TOBACCO_WHOLESALE.getCode());

    /**
     * Qualification codes that count as refined or crude oil; isOilEnterprise(String) tests
     * membership here.
     */
    private static final Set<String> OIL_TYPES = Sets.newHashSet(EnterpriseQualificationEnum.OIL_WHOLESALE.getCode(), EnterpriseQualificationEnum.OIL_STORAGE.getCode(), EnterpriseQualificationEnum.CRUDE_OIL_STORAGE.getCode(), EnterpriseQualificationEnum.CRUDE_OIL_SALE.getCode());

    /**
     * 根据组织id获取组织信息
     *
     * @param orgId 组织id
     * @return 组织信息
     */
    public static DynamicObject getOrgDynamicObject(Long orgId) {
        // Lookup by primary key; a missing org ends in the "org not imported" KDBizException from
        // the shared loader.
        QFilter qFilter = new QFilter("id", "=", orgId);
        return getOrgDynamicObject(qFilter);
    }

    /**
     * 根据组织编码获取组织信息
     *
     * @param orgNumber 组织编码
     * @return 组织信息
     */
    public static DynamicObject getOrgDynamicObjectByOrgNumber(String orgNumber) {
        // Same shared loader as the id lookup, so an unknown number also throws instead of
        // returning null.
        QFilter qFilter = new QFilter("number", "=", orgNumber);
        return getOrgDynamicObject(qFilter);
    }

    /**
     * 根据税号获取组织信息
     *
     * @param taxNo 税号
     * @return 组织信息
     */
    public static DynamicObject getOrgDynamicObjectByTaxNo(String taxNo) {
        // A tax number can map to several orgs, so only the one flagged as enterprise main org is
        // accepted.
        QFilter filter = new QFilter("epinfo.number", "=", taxNo);
        filter.and("enterprisemainorg", "=", "1");
        // Unlike the other lookups this one reads through the cache, and it throws its own "tax
        // number not linked to an org" message.
        DynamicObject orgDynamicObject = BusinessDataServiceHelper.loadSingleFromCache("bdm_org", PropertieUtil.getAllPropertiesSplitByComma("bdm_org"), filter.toArray());
        if (orgDynamicObject == null) {
            throw new KDBizException(ResManager.loadKDString("税号未关联组织", "TaxUtils_0", "imc-bdm-common"));
        }
        return orgDynamicObject;
    }

    /**
     * 根据filter获取组织信息
     *
     * @param qFilter 过滤条件
     * @return 组织信息
     */
    private static DynamicObject getOrgDynamicObject(QFilter qFilter) {
        // Loads every bdm_org property listed by PropertieUtil, so callers can read epinfo,
        // defaultdev and the other fields without reloading; more than one match still yields a
        // single object.
        DynamicObject obj = BusinessDataServiceHelper.loadSingle("bdm_org", PropertieUtil.getAllPropertiesSplitByComma("bdm_org"), qFilter.toArray());
        if (obj == null) {
            throw new KDBizException(ShowTipsConstant.getORG_NOT_IMPORT());
        }
        return obj;
    }

    /**
     * 根据组织id获得组织绑定的企业信息
     *
     * @param orgId 组织id
     * @return 企业信息
     */
    public static DynamicObject getEpInfoByOrg(Long orgId) {
        DynamicObject orgObj = getOrgDynamicObject(orgId);
        return getEpInfoByOrg(orgObj);
    }

    /**
     * 根据组织获得组织绑定的企业信息
     *
     * @param orgObj 组织信息
     * @return 企业信息
     */
    public static DynamicObject getEpInfoByOrg(DynamicObject orgObj) {
        // epinfo on the org is the enterprise base record; the full bdm_enterprise_info record is
        // a separate entity that points back to it.
        DynamicObject epBaseInfo = orgObj.getDynamicObject("epinfo");
        if (epBaseInfo != null) {
            // First query fetches only the id of the bdm_enterprise_info row linked to the base
            // record; the second call then loads that row with all its fields by primary key.
            // Returns null when the org has no epinfo or no enterprise info row exists.
            DynamicObject epInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_info", "id", new QFilter("epinfo", "=", epBaseInfo.getPkValue()).toArray());
            if (epInfo != null) {
                return BusinessDataServiceHelper.loadSingle(epInfo.getPkValue(), "bdm_enterprise_info");
            }
        }
        return null;
    }

    /**
     * 根据组织获取 销售方信息
     */
    @SdkDeprecated
    public static SaleInfo getSaleInfoByOrg(Long orgId) {
        // The org lookup sits outside the try, so its "org not imported" exception reaches the
        // caller unchanged.
        DynamicObject orgObj = getOrgDynamicObject(orgId);
        try {
            return getSaleInfoByOrgDynamicObject(orgObj);
        } catch (KDBizException e) {
            // Business errors keep their message but are rethrown as a new exception, so the
            // original stack is not attached.
            throw new KDBizException(e.getMessage());
        } catch (Exception e) {
            // Any other failure, for example a bad devlist_tag entry, is logged and reported as
            // the org not being bound to an enterprise.
            logger.error("获取企业信息失败", e);
            throw new KDBizException(ShowTipsConstant.getORG_UNBIND_ENTERPRISE());
        }
    }

    /**
     * 获取当前组织绑定的税号
     */
    public static String getCurrentOrgTaxNo() {
        // Uses the org of the current request, so a RequestContext must be present.
        Object orgId = RequestContext.get().getOrgId();
        DynamicObject orgObj = BusinessDataServiceHelper.loadSingle("bdm_org", PropertieUtil.getAllPropertiesSplitByComma("bdm_org"), new QFilter("id", "=", orgId).toArray());
        DynamicObject epinfo = orgObj.getDynamicObject("epinfo");
        if (epinfo == null) {
            throw new KDBizException(ResManager.loadKDString("未找到用户绑定的企业税号，请确认组织已绑定企业！", "TaxUtils_1", "imc-bdm-common"));
        }
        // The tax number is the number field of the bound enterprise base record.
        return epinfo.getString("number");
    }

    /**
     * 根据当前组织获取 销售方信息
     *
     * @see TaxUtils#getSaleInfoByOrg(java.lang.Long)
     */
    public static SaleInfo getSaleInfoByOrg() {
        // Delegates with the request's org id, inheriting the exception mapping of
        // getSaleInfoByOrg(Long).
        return getSaleInfoByOrg(RequestContext.get().getOrgId());
    }

    /**
     * 根据组织信息获取 销售方信息
     */
    public static SaleInfo getSaleInfoByOrgDynamicObject(DynamicObject orgDynamicObject) {
        // Checked here so warpSaleInfoData can assume a non-null enterprise.
        DynamicObject epBaseInfo = orgDynamicObject.getDynamicObject("epinfo");
        if (epBaseInfo == null) {
            throw new KDBizException(ShowTipsConstant.getORG_UNBIND_ENTERPRISE());
        }
        return warpSaleInfoData(orgDynamicObject, epBaseInfo);
    }

    /**
     * 根据组织和企业信息组装销售方信息，企业须已授权开票服务
     */
    private static SaleInfo warpSaleInfoData(DynamicObject orgDynamicObject, DynamicObject epBaseInfo) {
        SaleInfo saleInfo = new SaleInfo();
        String taxNo = epBaseInfo.getString("number");
        //销售方名称税号
        saleInfo.setSaleTaxNo(taxNo);
        saleInfo.setSaleName(epBaseInfo.getString("name"));

        //默认设备
        String defaultDev = orgDynamicObject.getString("defaultdev");
        //启用设备，销售方信息中才有默认的设备
        if (EquipmentHelper.isEnable(taxNo, defaultDev)) {
            saleInfo.setDefaultDev(defaultDev);
            //默认开票终端
            saleInfo.setDefaultTerminal(orgDynamicObject.getString("defaultterminal"));
        }
        //组织
        saleInfo.setOrgId(orgDynamicObject.getLong("id"));

        // The enterprise must hold a permission row with authstate "1" for the invoice-issuing
        // service group; fields set above are discarded when this check throws.
        QFilter qFilter = new QFilter("epinfo", "=", epBaseInfo.getPkValue())
                .and("authstate", "=", "1")
                .and("servergroup", "=", PermissionEnum.ISSUE_INVOICE_SERVICE.getPermissionNo());
        if (!QueryServiceHelper.exists("bdm_invoice_permission", qFilter.toArray())) {
            throw new KDBizException(String.format(ShowTipsConstant.getTAXNO_UN_AUTH(), taxNo));
        }

        //组织 是否绑定多设备
        String devListTag = orgDynamicObject.getString("devlist_tag");
        // Without a device list the seller info is returned with no device number list.
        if (StringUtils.isEmpty(devListTag)) {
            return saleInfo;
        }
        String[] split = devListTag.split(",");
        // Splits the comma list, drops blank pieces and parses the rest as Long, e.g. "101,,102"
        // becomes [101, 102]; a non-numeric piece makes Long.valueOf throw NumberFormatException.
        List<Long> bindDevList = Stream.of(split).filter(kd.bos.dataentity.utils.StringUtils::isNotBlank).map(Long::valueOf).collect(Collectors.toList());
        saleInfo.setDevNoList(bindDevList);
        return saleInfo;
    }

    /**
     * 获取全量信息的offer 销售方
     *
     * @see TaxUtils#getSaleInfoByTaxNoAndOrgCode
     */
    public static SaleInfo getSaleInfoByTaxNo(String taxNo) {
        // Passing a null org code selects the enterprise main org for the tax number.
        return getSaleInfoByTaxNoAndOrgCode(taxNo, null);
    }

    /**
     * 获取全量信息的offer 销售方
     */
    public static SaleInfo getSaleInfoByTaxNoAndOrgCode(String taxNo, String orgCode) {
        QFilter[] filter;
        // Empty org code picks the main org of the tax number; otherwise the org must match both
        // the tax number and the given org number.
        if (StringUtils.isEmpty(orgCode)) {
            filter = new QFilter("epinfo.number", "=", taxNo).and("enterprisemainorg", "=", "1").toArray();
        } else {
            filter = new QFilter("epinfo.number", "=", taxNo).and("number", "=", orgCode).toArray();
        }
        // Loads only the fields warpSaleInfoData and the address lookup read, including epinfo
        // name and number.
        DynamicObject orgDO = BusinessDataServiceHelper.loadSingle("bdm_org", String.join(",", "id", "defaultdev", "devlist_tag", "defaultterminal", "epinfo.name", "epinfo.number"), filter);
        if (orgDO == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("税号%s不存在", "TaxUtils_2", "imc-bdm-common"), taxNo));
        }
        // Uses the same authorization check as the org-based path, so an unauthorized tax number
        // throws here before any invoice settings are read.
        SaleInfo saleInfo = warpSaleInfoData(orgDO, orgDO.getDynamicObject("epinfo"));
        //开票设置
        DynamicObject saleAddrBankByOrg = getSaleAddrBankByOrg(saleInfo);
        if (saleAddrBankByOrg != null) {
            saleInfo.setSaleAddrAndPhone(saleAddrBankByOrg.getString("invoiceaddr"));
            saleInfo.setSaleBankAndBankAcc(saleAddrBankByOrg.getString("openuserbank"));
        }
        return saleInfo;
    }

    /**
     * 开票地址 ，开户行
     * 组织-> 默认的一个开票设置
     */
    public static DynamicObject getSaleAddrBankByOrg(SaleInfo saleInfo) {
        // Matches on tax number, not org id, and only the setting flagged ischeck "1" is taken as
        // the default.
        QFilter qFilter = new QFilter("ischeck", "=", "1");
        qFilter.and("taxno", "=", saleInfo.getSaleTaxNo());
        // Returns null when no checked setting exists; callers test for null.
        return BusinessDataServiceHelper.loadSingle("sim_invoice_setting", String.join(",", "id", "invoiceaddr", "openuserbank"), qFilter.toArray());
    }


    /**
     * 获取某个组织下所有开票设置,用于前端填充开票地址和开户行的combo
     */
    public static DynamicObject[] getSaleAddrBankArrByOrg(SaleInfo saleInfo) {
        // No ischeck filter, so every setting for the tax number is returned, with ischeck and
        // filter_tag included for the caller to mark the default.
        QFilter qFilter = new QFilter("taxno", "=", saleInfo.getSaleTaxNo());
        return BusinessDataServiceHelper.load("sim_invoice_setting", String.join(",", "id", "invoiceaddr", "openuserbank", "filter_tag", "ischeck"), qFilter.toArray());
    }

    /**
     * 获取当前用户在某个组织下设置的收款人和复核人
     */
    public static DynamicObject getPayeeByOrg(SaleInfo saleInfo) {
        // Settings are per drawer, so the current request's user id selects the row together with
        // the tax number; null when the user has none.
        QFilter qFilter = new QFilter("drawerid", "=", RequestContext.get().getUserId());
        qFilter.and("taxno", "=", saleInfo.getSaleTaxNo());
        return BusinessDataServiceHelper.loadSingle("sim_drawer_setting", "payee,reviewer", qFilter.toArray());
    }


    /**
     * 根据组织id获得企业实体信息
     */
    public static DynamicObject getEnterpriseDynamicObjectByOrg(Long orgId) {
        DynamicObject orgObj = getOrgDynamicObject(orgId);
        // Returns the enterprise base record held on the org, not the bdm_enterprise_info record
        // that getEpInfoByOrg loads.
        DynamicObject epInfo = orgObj.getDynamicObject("epinfo");
        if (epInfo == null) {
            throw new KDBizException(ShowTipsConstant.getORG_UNBIND_ENTERPRISE());
        }
        return epInfo;
    }

    /**
     * 获取默认开票地址和收款人
     */
    public static SaleAddrAndPayeeDTO getDefaultAddrAndPayee(SaleInfo saleInfo) {
        // A null argument falls back to the current request org's seller info, which may throw if
        // that org is unbound or unauthorized.
        if (saleInfo == null) {
            saleInfo = TaxUtils.getSaleInfoByOrg();
        }
        DynamicObject invoiceSettingObj = getSaleAddrBankByOrg(saleInfo);
        // Empty strings rather than null are passed to the DTO when no default invoice setting
        // exists.
        String invoiceAddr = "";
        String openuserbank = "";
        if (invoiceSettingObj != null) {
            invoiceAddr = invoiceSettingObj.getString("invoiceaddr");
            openuserbank = invoiceSettingObj.getString("openuserbank");
        }
        // Argument order is name, tax number, bank, then address.
        return new SaleAddrAndPayeeDTO(saleInfo.getSaleName(), saleInfo.getSaleTaxNo(), openuserbank, invoiceAddr);
    }

    /**
     * 当前纳税人是否烟草企业
     *
     * @param orgId 组织id
     * @return 烟草企业标识
     */
    public static boolean isTobaccoEnterprise(Long orgId) {
        // An unknown org id yields false rather than an exception, unlike the loaders above.
        DynamicObject obj = BusinessDataServiceHelper.loadSingle("bdm_org", PropertieUtil.getAllPropertiesSplitByComma("bdm_org"), new QFilter("id", "=", orgId).toArray());
        if (obj == null) {
            return false;
        }
        // Delegates through the enterprise tax number stored on the bound base record.
        return isTobaccoEnterprise(obj.getString("epinfo.number"));
    }

    /**
     * 判断当前纳税人是否为成品油企业
     *
     * @param orgId 组织id
     */
    public static boolean isOilEnterprise(Long orgId) {
        // Same org-to-tax-number route as the tobacco check, but tested against the oil code set.
        DynamicObject obj = BusinessDataServiceHelper.loadSingle("bdm_org", PropertieUtil.getAllPropertiesSplitByComma("bdm_org"), new QFilter("id", "=", orgId).toArray());
        if (obj == null) {
            return false;
        }
        return isOilEnterpriseByTaxNo(obj.getString("epinfo.number"));
    }

    /**
     * 判断企业是否在开票有效期内的烟草公司
     *
     * @param epBaseInfo 企业信息
     * @return 是否烟草公司标识
     */
    public static boolean isTobaccoEnterprise(DynamicObject epBaseInfo) {
        // Resolves the base record to the full enterprise info; a null base record or missing info
        // row ends in false.
        DynamicObject epInfoDynamicObject = getEpInfoDynamicObject(epBaseInfo);
        if (epInfoDynamicObject != null) {
            String tobaccoMark = epInfoDynamicObject.getString("tobaccomark");
            // Only tobacco produce and wholesale codes qualify; other qualification codes skip the
            // date check and return false.
            if (EnterpriseQualificationEnum.TOBACCO_PRODUCE.getCode().equals(tobaccoMark) || EnterpriseQualificationEnum.TOBACCO_WHOLESALE.getCode().equals(tobaccoMark)) {
                Date endDate = epInfoDynamicObject.getDate("tobaccoexpireendtime");
                Date startDate = epInfoDynamicObject.getDate("tobaccoexpirestarttime");
                int compareEndDate = DateUtils.compare(endDate, new Date());
                int compareStartDate = DateUtils.compare(startDate, new Date());
                // True only when the end date compares greater than now and the start date
                // compares not greater than now, i.e. the current time lies within the tobacco
                // invoicing validity window.
                return compareEndDate > 0 && compareStartDate <= 0;
            }
        }
        return false;
    }

    /**
     * Same two-step lookup as getEpInfoByOrg(DynamicObject) but accepts a base record directly and
     * tolerates null.
     */
    private static DynamicObject getEpInfoDynamicObject(DynamicObject epBaseInfo) {
        if (epBaseInfo == null) {
            return null;
        }
        DynamicObject epInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_info", "id", new QFilter("epinfo", "=", epBaseInfo.getPkValue()).toArray());
        if (epInfo == null) {
            return null;
        }
        return BusinessDataServiceHelper.loadSingle(epInfo.getPkValue(), "bdm_enterprise_info");
    }

    /**
     * 判断企业是否在开票有效期内的烟草公司
     *
     * @param taxNo 企业税号
     * @return 是否烟草公司标识
     */
    public static boolean isTobaccoEnterprise(String taxNo) {
        // Only the id is loaded because the next step only needs the primary key; an unknown tax
        // number passes null and yields false.
        DynamicObject epBaseInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_baseinfo", "id", new QFilter("number", "=", taxNo).toArray());
        return isTobaccoEnterprise(epBaseInfo);
    }

    /**
     * 判断税收分类编码是否是烟草编码
     *
     * @param taxGoodsCode 税收分类编码
     */
    public static boolean isTobaccoGoods(String taxGoodsCode) {
        // Prefix test on the tax classification code; a null code throws NullPointerException, so
        // callers must pass a value.
        return taxGoodsCode.startsWith("10304020");
    }

    /**
     * 判断烟草资质编码是否与烟草范围匹配
     *
     * @param tobaccoMark 烟草编码
     */
    public static boolean isTobaccoMark(String tobaccoMark) {
        // Membership in the tobacco code set only; unlike isTobaccoEnterprise it does not look at
        // validity dates.
        return tobaccoMarkSet.contains(tobaccoMark);
    }

    /**
     * The tobaccomark field carries the general qualification code, so the same field drives the
     * tobacco, oil and purchase checks; unknown tax numbers or missing enterprise info give false.
     */
    public static boolean isPurchaseEnterpriseByTaxNo(String taxNo) {
        DynamicObject epBaseInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_baseinfo", "id", new QFilter("number", "=", taxNo).toArray());
        DynamicObject epInfoDynamicObject = getEpInfoDynamicObject(epBaseInfo);
        if (epInfoDynamicObject != null) {
            return isPurchaseEnterprise(epInfoDynamicObject.getString("tobaccomark"));
        }
        return false;
    }

    /**
     * 判断当前企业是否为成品油企业
     *
     * @param taxNo 纳税人识别号
     * @return 是否成品油
     */
    public static boolean isOilEnterpriseByTaxNo(String taxNo) {
        // Same resolution chain as isPurchaseEnterpriseByTaxNo, with the code tested against
        // OIL_TYPES.
        DynamicObject epBaseInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_baseinfo", "id", new QFilter("number", "=", taxNo).toArray());
        DynamicObject epInfoDynamicObject = getEpInfoDynamicObject(epBaseInfo);
        if (null != epInfoDynamicObject) {
            return isOilEnterprise(epInfoDynamicObject.getString("tobaccomark"));
        }
        return false;
    }


    /**
     * 判断资质编码是否为收购企业资质
     *
     * @param tobaccoMark 资质编码
     */
    public static boolean isPurchaseEnterprise(String tobaccoMark) {
        // Single-code comparison against the purchase qualification.
        return EnterpriseQualificationEnum.PURCHASE.getCode().equals(tobaccoMark);
    }

    /**
     * 判断当前资质类型是否涉及成品油
     *
     * @param tobaccoMark 资质编号
     * @return 是否属于成品油资质范围
     */
    public static boolean isOilEnterprise(String tobaccoMark) {
        // True for any of the four oil wholesale, storage and crude oil codes.
        return OIL_TYPES.contains(tobaccoMark);
    }

    /**
     * 判断特殊票种是否为收购发票
     *
     * @param specialType 特殊票种
     */
    public static boolean isPurchaseInvoice(String specialType) {
        // Compares the special invoice type against the purchase constant held in InvoiceUtils.
        return InvoiceUtils.PURCHASE.equals(specialType);
    }

    /**
     * 根据税号和企业名称查询组织
     *
     * @param taxNo 纳税人识别号
     * @param name  企业名称
     * @return 查询到的组织
     */
    public static DynamicObject queryOrgByTaxNo(String taxNo, String name) {
        QFilter filter = new QFilter("epinfo.number", "=", taxNo);
        filter.and("name", "=", name);

        // Plain query returning rows with just id and number, not full org objects.
        DynamicObjectCollection orgs = QueryServiceHelper.query("bdm_org", String.join(",", "id", "number"), filter.toArray());

        // More than one match is checked first and rejected, so the returned row is the single org
        // matching both tax number and name.
        if (orgs.size() > 1) {
            throw new KDBizException(String.format(ResManager.loadKDString("税号：%s 对应组织不唯一", "TaxUtils_3", "imc-bdm-common"), taxNo));
        } else if (CollectionUtils.isEmpty(orgs)) {
            throw new KDBizException(String.format(ResManager.loadKDString("税号：%s 组织不存在", "TaxUtils_4", "imc-bdm-common"), taxNo));
        } else {
            return orgs.get(0);
        }
    }

    /**
     * 根据组织PK 查询 (组织PK - <销售方信息Map>)
     *
     * @see TaxUtils#getSaleInfoByOrg
     */
    public static Map<Long, SaleInfo> getOrgPkSaleInfoMap(List<Long> orgPks) {
        // Null or empty input returns an empty mutable map without querying.
        if (CollectionUtils.isEmpty(orgPks)) {
            return new HashMap<>();
        }
        Map<Long, SaleInfo> result = new HashMap<>(orgPks.size());
        QFilter filter = new QFilter("id", "in", orgPks);
        String orgFields = "defaultdev,epinfo,defaultterminal,devlist_tag";
        // One query loads all requested orgs instead of one lookup per org.
        DynamicObject[] orgs = BusinessDataServiceHelper.load("bdm_org", orgFields, filter.toArray());
        // 所有实例信息
        Set<Object> epInfoPkSet = new HashSet<>();
        Map<Object, DynamicObject> epPkObjMap = new HashMap<>();
        Map<Object, List<DynamicObject>> epPkOrgMap = new HashMap<>();
        // Groups orgs by enterprise primary key so one permission row can serve every org bound to
        // that enterprise; orgs without epinfo are left out and never appear in the result.
        for (DynamicObject org : orgs) {
            DynamicObject epBaseInfo = org.getDynamicObject("epinfo");
            if (epBaseInfo != null) {
                epInfoPkSet.add(epBaseInfo.getPkValue());
                epPkObjMap.put(epBaseInfo.getPkValue(), epBaseInfo);
                epPkOrgMap.computeIfAbsent(epBaseInfo.getPkValue(), k -> new ArrayList<>()).add(org);
            }
        }

        QFilter epFilter = new QFilter("epinfo", "in", epInfoPkSet);
        String permissionFields = "epinfo,authstate,servergroup";
        // Permissions for all enterprises come back in one query; the filter on state and service
        // group is applied in the loop below.
        DynamicObject[] permissions = BusinessDataServiceHelper.load("bdm_invoice_permission", permissionFields, epFilter.toArray());
        for (DynamicObject permission : permissions) {
            String authState = permission.getString("authstate");
            String serverGroup = permission.getString("servergroup");
            DynamicObject epInfo = permission.getDynamicObject("epinfo");
            // Same rule as warpSaleInfoData: authstate "1" and the invoice-issuing service group.
            // Enterprises without such a row leave their orgs out of the map instead of throwing.
            if ("1".equals(authState) && PermissionEnum.ISSUE_INVOICE_SERVICE.getPermissionNo().equals(serverGroup)) {
                // 组装销项信息实例
                Object pk = epInfo.getPkValue();
                DynamicObject orgEpInfo = epPkObjMap.get(pk);
                // E.g. orgs 1 and 2 bound to an authorized enterprise and org 3 unbound give a map
                // with keys 1 and 2 only.
                for (DynamicObject orgDynamicObject : epPkOrgMap.get(pk)) {
                    SaleInfo saleInfo = new SaleInfo();
                    String taxNo = orgEpInfo.getString("number");
                    // 销售方名称税号
                    saleInfo.setSaleTaxNo(taxNo);
                    saleInfo.setSaleName(orgEpInfo.getString("name"));
                    // 默认设备
                    String defaultDev = orgDynamicObject.getString("defaultdev");
                    if (EquipmentHelper.isEnable(taxNo, defaultDev)) {
                        saleInfo.setDefaultDev(defaultDev);
                        // 默认开票终端
                        saleInfo.setDefaultTerminal(orgDynamicObject.getString("defaultterminal"));
                    }
                    // 组织
                    saleInfo.setOrgId(orgDynamicObject.getLong("id"));

                    // 组织 是否绑定多设备
                    String devListTag = orgDynamicObject.getString("devlist_tag");
                    if (!StringUtils.isEmpty(devListTag)) {
                        String[] split = devListTag.split(",");
                        // Same parsing as warpSaleInfoData: blanks dropped, non-numeric entries
                        // throw NumberFormatException.
                        List<Long> bindDevList = Stream.of(split).filter(kd.bos.dataentity.utils.StringUtils::isNotBlank).map(Long::valueOf).collect(Collectors.toList());
                        saleInfo.setDevNoList(bindDevList);
                    }

                    // Keyed by org id; a second qualifying permission row for the same enterprise
                    // rebuilds and overwrites the same entries.
                    result.put(orgDynamicObject.getLong("id"), saleInfo);
                }

            }
        }
        return result;
    }

    /**
     * 企业是否认证
     *
     * @return 是否已认证
     */
    public static boolean isEnterpriseAuth(Object epInfoId) {
        // Uses service group "0" directly instead of a PermissionEnum value.
        QFilter filter = new QFilter("authstate", "=", "1").and("servergroup", "=", "0");
        filter.and("epinfo", "=", epInfoId);
        DynamicObject[] objs = BusinessDataServiceHelper.load("bdm_invoice_permission", "epinfo", filter.toArray());
        // Any matching permission row counts as authenticated; the rows are loaded only to count
        // them.
        return objs.length > 0;
    }

}
