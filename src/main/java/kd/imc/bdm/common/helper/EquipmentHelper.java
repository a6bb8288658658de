/*
 * Helpers for tax equipment records (bdm_tax_equipment) and their stock records
 * (bdm_stock_manage). They map equipment type codes to supported invoice types and device groups,
 * check device and terminal numbers on bills, and post requests to a remote component service. A
 * stock refresh runs queryEquipemntData, then dealStock, then updateInvoiceStock, and then saves,
 * all under a per-device distributed lock; dealStock calls refreshEquipmentRelateOrg to create a
 * missing stock row. CacheHelper is shared state: a per-device marker throttles stock queries,
 * invoice roll info is cached per device, and enable checks are cached per batch. When
 * UnitTestHelper reports a unit test, several remote calls are replaced by canned responses.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.imc.bdm.common.constant.ComponentInterfaceTypeEnum;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.dto.ComponentRequest;
import kd.imc.bdm.common.dto.ComponentResponse;
import kd.imc.bdm.common.dto.MoudleDataDTO;
import kd.imc.bdm.common.dto.PaperInvoiceRollInfoDTO;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.model.SaleInfo;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.EquipmentUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.bdm.common.util.TaxUtils;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang.StringUtils;

public class EquipmentHelper {
    
    /**
     * 设备发票卷信息的缓存键前缀
     */
    public static final String CACHE_KEY_EQUIPMENT_VOLUMN_INFO = "EQUIPMENT:VOLUMN:INFO:";    

    private static final Log LOGGER = LogFactory.getLog(EquipmentHelper.class);
    
    /**
     * Looks up the equipment type in bdm_tax_equipment by equipment number and returns "" when the
     * number is empty or no record matches. A non-empty cache entry under
     * "equipment_type_for_unit_test" overrides the database result. That entry is read even when
     * the lookup was skipped, so an empty number can still return the cached type.
     */
    public static String getEquipmentTypeByNo(String equipmentNo) {
        String equipmentType = "";
        if (StringUtils.isNotEmpty(equipmentNo)) {
            QFilter qFilter = new QFilter("equipmentno", "=", equipmentNo);
            DynamicObject equipmentDynamicObject = BusinessDataServiceHelper.loadSingle("bdm_tax_equipment",
                    "equipmenttype", qFilter.toArray());
            equipmentType = equipmentDynamicObject == null ? "" :equipmentDynamicObject.getString("equipmenttype");
        }
        // 本地调试用途
        String cacheEquipmengType = CacheHelper.get("equipment_type_for_unit_test");
        if (StringUtils.isNotEmpty(cacheEquipmengType)) {
            return cacheEquipmengType;
        }
        // 生产环境
        return equipmentType;
    }

    /**
     * Maps an equipment type code to the invoice type codes it supports. "0", "1" and "2" give
     * electronic normal plus both paper types, "3" gives electronic normal and electronic special,
     * and any other code gives an empty immutable set. equipmentType must not be null, because a
     * switch on a null String throws NullPointerException.
     */
    public static Set<String> getInvoiceTypeByEquipmentType(String equipmentType) {
        switch (equipmentType) {
            case "0":
            case "1":
            case "2":
                return ImmutableSet.of(InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode(), InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode(), InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode());
            case "3":
                return ImmutableSet.of(InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode(), InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode());
        }
        return ImmutableSet.of();
    }

    /**
     * True only for the paper normal invoice type on equipment type "2". The && short circuit
     * means equipmentType is dereferenced only when the invoice type matches, so a null type is
     * tolerated for other invoice types.
     */
    public static boolean checkIsSupportSelectInvoiceRoll(String invoiceType, String equipmentType) {
        return InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode().equals(invoiceType) && equipmentType.equals("2");
    }

    /**
     * Fixes voulmeCount at 1, so a DTO is returned and cached only when the device reports more
     * than one roll; otherwise the result is null.
     */
    public static PaperInvoiceRollInfoDTO queryPaperInvoiceRollInfo(String invoiceType, String equipmentNo) {
        return queryComponentEquipmentInfo(invoiceType, equipmentNo, 1);
    }

    /**
     * 获取盘信息
     *
     * @param invoiceType   -- 发票类型
     * @param equipmentNo   -- 设备编号
     * @param voulmeCount   -- 为 1 时仅在返回多卷信息时缓存并返回；其余值直接缓存并返回
     */
    public static PaperInvoiceRollInfoDTO queryComponentEquipmentInfo(String invoiceType, String equipmentNo, int voulmeCount) {
        // Without a device number there is no component URL to post to, so nothing is queried or
        // cached.
        if (StringUtils.isEmpty(equipmentNo)) {
            return null;
        }
        // The request carries the invoice type converted by InvoiceType.getTypeCodeHx, not the raw
        // code passed in.
        String typeCodeHx = InvoiceType.getTypeCodeHx(invoiceType);
        PaperInvoiceRollInfoDTO dto=null;
        ComponentResponse<PaperInvoiceRollInfoDTO> response = null;
        ComponentRequest request = new ComponentRequest(ComponentInterfaceTypeEnum.GETINVOICEINFO.getCzlx(), null, null, StringUtils.EMPTY);
        request.setInvoice_type(typeCodeHx);

        // The URL is resolved from the device number even in unit tests, before the canned
        // response replaces the post.
        String url = ComponentServiceHelper.getComponentRequestUrl(equipmentNo);
        if (UnitTestHelper.isUnitTest()){
            response = new ComponentResponse<>("0000", "0000");
        }else {
            response = ComponentServiceHelper.doPost(url, JSON.toJSONString(request), PaperInvoiceRollInfoDTO.class);
        }
        // A failed response aborts with a business exception that carries the service description,
        // and nothing is cached.
        if (!response.isSucess()) {
            throw new KDBizException(String.format(ResManager.loadKDString("获取发票卷信息失败:%s", "EquipmentHelper_22", "imc-bdm-common", new Object[0]), response.getDescription()));
        }
        // Worked example: with voulmeCount 1 and a payload listing two rolls, the DTO is cached
        // under CACHE_KEY_EQUIPMENT_VOLUMN_INFO plus the device number and then returned. With one
        // roll or no payload, null is returned and the cache is untouched. Any other voulmeCount
        // caches and returns the payload as it is.
        if (voulmeCount == 1) {
            if (response.getResponse() != null && response.getResponse().getVolumn().size() > 1) {
                dto = response.getResponse();
                CacheHelper.put(CACHE_KEY_EQUIPMENT_VOLUMN_INFO + equipmentNo, JSONObject.toJSONString(dto));
            }
        } else {
            dto = response.getResponse();
            CacheHelper.put(CACHE_KEY_EQUIPMENT_VOLUMN_INFO + equipmentNo, JSONObject.toJSONString(dto));
        }
        return dto;
    }

    /***
     * 异步保存设备库存信息
     */
    public static void AsyncSaveDevicesStockData(String remoteUrl, String equipmentNo) {
        // This is the same key that queryEquipemntData sets before its remote call, so no save is
        // scheduled while that marker is present. Only the check happens here; the marker itself
        // is written inside the async task.
        String cachekey = "queryEquipemntData" + equipmentNo;
        String isSaved = CacheHelper.get(cachekey);
        // 缓存已存在，防止短时间内重复调用
        if (StringUtils.isBlank(isSaved)) {
            // 异步线程执行实际操作
            ThreadPools.executeOnceIncludeRequestContext("saveDeviceStockData",
                    () -> saveDeviceStockData(remoteUrl, equipmentNo));
        }
    }

    /*	----存储库存信息--
     *  queryEquipemntData、saveDeviceStockData、dealStock、updateInvoiceStock是强关联的逻辑。
     * */
    public static boolean saveDeviceStockData(String remoteUrl, String equipmentNo) {
        LOGGER.info(String.format("saveDeviceStockData:%s", equipmentNo));
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("存储库存信息,设备号:%s" , equipmentNo));
        }
        // The lock key is per device and is shared with saveDeviceStockDataWithoutCache, so the
        // two variants never write the same device's stock at the same time. If tryLock(100)
        // fails, the busy exception is thrown inside the try, caught below and logged, and the
        // method returns false instead of propagating it.
        String lockKey = "saveDeviceStockData" + equipmentNo;
        try (DLock lock = DLock.create(lockKey)) {
            if (!lock.tryLock(100)) {
                throw new KDBizException(ResManager.loadKDString("系统繁忙，请稍后再试", "EquipmentHelper_3", "imc-bdm-common", new Object[0]));
            }
            // Null means either the throttle marker was already set or the remote call did not
            // return errcode "0". Both cases end in false without touching stock.
            MoudleDataDTO moudleDataDTO = queryEquipemntData(remoteUrl, equipmentNo);
            if (null == moudleDataDTO) {
                return false;
            }
            // dealStock loads or creates the stock row and copies the counts onto it, and the save
            // persists it. An exception from either step is logged and turned into false.
            DynamicObject stockInfo = EquipmentHelper.dealStock(equipmentNo, moudleDataDTO);
            SaveServiceHelper.save(new DynamicObject[]{stockInfo});
            LOGGER.info(String.format("存储库存信息成功,设备号:%s", equipmentNo));
            return true;
        } catch (Exception e) {
            LOGGER.error(String.format("saveDeviceStockData失败:%s", e.getMessage()), e);
        }
        return false;
    }


    // 提供直接不走缓存的方法
    public static boolean saveDeviceStockDataWithoutCache(String remoteUrl, String equipmentNo) {
        LOGGER.info(String.format("saveDeviceStockData:%s", equipmentNo));
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("存储库存信息,设备号:%s" , equipmentNo));
        }
        String lockKey = "saveDeviceStockData" + equipmentNo;
        try (DLock lock = DLock.create(lockKey)) {
            if (!lock.tryLock(100)) {
                throw new KDBizException(ResManager.loadKDString("系统繁忙，请稍后再试", "EquipmentHelper_3", "imc-bdm-common", new Object[0]));
            }
            // Unlike the cached path, failure here is signalled by a DTO whose errcode is
            // ErrorType.FAIL rather than by null. No throttle marker is read or written, so each
            // call reaches the remote service or the unit-test stub.
            MoudleDataDTO moudleDataDTO = queryEquipemntDataWithoutCache(remoteUrl);
            if (ErrorType.FAIL.getCode().equals(moudleDataDTO.getErrcode())) {
                return false;
            }
            DynamicObject stockInfo = EquipmentHelper.dealStock(equipmentNo, moudleDataDTO);
            SaveServiceHelper.save(new DynamicObject[]{stockInfo});
            LOGGER.info(String.format("存储库存信息成功,设备号:%s", equipmentNo));
            return true;
        } catch (Exception e) {
            LOGGER.error(String.format("saveDeviceStockData失败:%s", e.getMessage()), e);
        }
        return false;
    }

    /**
     * Returns the first bdm_stock_manage row for the device, loaded with the four stock counts,
     * modifier, modify time and tax number, after updateInvoiceStock has written the new counts
     * into it. Saving is left to the caller.
     */
    public static DynamicObject dealStock(String equipmentNo, MoudleDataDTO moudleDataDTO) throws Exception {

        DynamicObject result;

        //查询设备库存
        DynamicObject[] resultArray = BusinessDataServiceHelper.load("bdm_stock_manage", "einvoicestock,especialinvoicestock,invoicestock,specialinvoicestock,modifier,modifytime,taxno"
                , new QFilter[]{new QFilter("equipmentno", "=", equipmentNo)}
        );

        if (null != resultArray && resultArray.length != 0) {
            result = resultArray[0];
        } else {
            //没有库存时，先刷新设备关联的组织以创建库存
            boolean isSuccess = refreshEquipmentRelateOrg(new Object[]{equipmentNo});
            if (!isSuccess) {
                throw new Exception(String.format(ResManager.loadKDString("设备号：%s创建新的设备库存失败", "EquipmentHelper_5", "imc-bdm-common", new Object[0]), equipmentNo));
            }
            // Reloads with the same fields and filter so that the returned object is the row the
            // refresh has just saved.
            resultArray = BusinessDataServiceHelper.load("bdm_stock_manage", "einvoicestock,especialinvoicestock,invoicestock,specialinvoicestock,modifier,modifytime,taxno"
                    , new QFilter[]{new QFilter("equipmentno", "=", equipmentNo)});
            result = resultArray[0];
        }

        updateInvoiceStock(moudleDataDTO, result);
        return result;
    }

    /**
     * Requires a device number and then a bdm_tax_equipment match for that device under the given
     * tax number. A missing match throws with the tax number and the device, in that order. For
     * equipment type "8" the terminal number must also be non-empty.
     */
    public static void checkTerminalNo(String jqbh, String taxNo, String terminalNoObj) {
        if (StringUtils.isEmpty(jqbh)) {
            throw new KDBizException(ResManager.loadKDString("请选择设备编号", "EquipmentHelper_6", "imc-bdm-common", new Object[0]));
        }
        DynamicObject dynamicObject = EquipmentUtil.getEquipmentDynamicObjectByDevNo(jqbh, taxNo);//获取设备信息
        if (dynamicObject != null) {
            if ("8".equals(dynamicObject.getString("equipmenttype"))
                    && (terminalNoObj == null || kd.bos.dataentity.utils.StringUtils.isEmpty(terminalNoObj))) {
                throw new KDBizException(ResManager.loadKDString("百望服务器开票类型，终端号必填", "EquipmentHelper_7", "imc-bdm-common", new Object[0]));
            }
            return;
        } else {
            throw new KDBizException(String.format(ResManager.loadKDString("税号:%1$s对应的组织未找到设备编号为%2$s的设备", "EquipmentHelper_23", "imc-bdm-common", new Object[0]), taxNo, jqbh));
        }
    }

    /**
     * Unlike the three-argument overload, the empty-device check runs only after the lookup has
     * found equipment whose type is not "8". The terminal number is required only for type "8"
     * together with invoice type "004" or "007". A missing equipment record still throws.
     */
    public static void checkTerminalNo(String jqbh, String taxNo, String terminalNoObj, String invoiceType) {
        DynamicObject dynamicObject = EquipmentUtil.getEquipmentDynamicObjectByDevNo(jqbh, taxNo);// 获取设备信息
        if (null != dynamicObject && !"8".equals(dynamicObject.getString("equipmenttype"))) {
            if (StringUtils.isEmpty(jqbh)) {
                throw new KDBizException(ResManager.loadKDString("请选择设备编号", "EquipmentHelper_6", "imc-bdm-common", new Object[0]));
            }
        }
        if (dynamicObject != null) {
            if ("8".equals(dynamicObject.getString("equipmenttype"))
                    && ("004".equals(invoiceType) || "007".equals(invoiceType))
                    && (terminalNoObj == null || kd.bos.dataentity.utils.StringUtils.isEmpty(terminalNoObj))) {
                throw new KDBizException(ResManager.loadKDString("百望服务器开纸票，终端号必填", "EquipmentHelper_9", "imc-bdm-common", new Object[0]));
            }
            return;
        } else {
            throw new KDBizException(String.format(ResManager.loadKDString("税号:%1$s对应的组织未找到设备编号为%2$s的设备", "EquipmentHelper_23", "imc-bdm-common", new Object[0]), taxNo, jqbh));
        }
    }

    /**
     * Row-level variant: i is a zero-based row index and the message shows i + 1, so i = 0 reports
     * row 1. Both objects are cast to String, so non-String values throw ClassCastException.
     */
    public static void checkTerminalNo(Object equipmentTypeObj, Object terminalNoObj, int i) {
        String equipmentType = (String) equipmentTypeObj;
        if ("8".equals(equipmentType)
                && (terminalNoObj == null || kd.bos.dataentity.utils.StringUtils.isEmpty((String) terminalNoObj))) {
            throw new KDBizException(String.format(ResManager.loadKDString("第%s行是百望服务器开票类型，终端号必填", "EquipmentHelper_10", "imc-bdm-common", new Object[0]), i + 1));
        }
    }

    /**
     * Tests membership in a fixed set of type codes; a null type returns false.
     * isBlockChainOrHostModeDevice uses the same "4", "6", "7" plus "5", so any type accepted here
     * is accepted there too.
     */
    public static boolean isHostModeDevice(String equipmentType) {
        return ImmutableSet.of("4", "6", "7")
                .contains(equipmentType);
    }

    public static boolean isBlockChainOrHostModeDevice(String equipmentType) {
        return ImmutableSet.of("4", "6", "7", "5")
                .contains(equipmentType);
    }

    /**
     * These are the same codes "0", "1" and "2" that getInvoiceTypeByEquipmentType groups
     * together.
     */
    public static boolean isComponentDevice(String equipmentType) {
        return ImmutableSet.of("2", "1", "0")
                .contains(equipmentType);
    }

    /**
     * Copies the four remaining-count strings from the remote DTO into the stock fields and stores
     * 0 when a count is blank; for example, a blank getPtfpsyfs() sets invoicestock to 0. It also
     * stamps the current user and time. Nothing is saved here.
     */
    public static void updateInvoiceStock(MoudleDataDTO moudleDataDTO, DynamicObject result) {
        result.set("einvoicestock", StringUtils.isBlank(moudleDataDTO.getDjdpfpsyfs()) ? 0 : moudleDataDTO.getDjdpfpsyfs());
        result.set("especialinvoicestock", StringUtils.isBlank(moudleDataDTO.getDjdpzyfpsyfs()) ? 0 : moudleDataDTO.getDjdpzyfpsyfs());
        result.set("invoicestock", StringUtils.isBlank(moudleDataDTO.getPtfpsyfs()) ? 0 : moudleDataDTO.getPtfpsyfs());
        result.set("specialinvoicestock", StringUtils.isBlank(moudleDataDTO.getZyfpsyfs()) ? 0 : moudleDataDTO.getZyfpsyfs());
        result.set("modifier", RequestContext.get().getUserId());
        result.set("modifytime", new Date());
    }

    /**
     * 设备库存查询
     */
    public static MoudleDataDTO queryEquipemntData(String remoteUrl, String equipmentNo) {
        // The marker is written before the remote call, so a second call for the same device
        // inside the 5 * 60 = 300 expiry window returns null, even if the first call failed.
        String cachekey = "queryEquipemntData" + equipmentNo;
        String isSaved = CacheHelper.get(cachekey);
        // 缓存已存在，防止短时间内重复调用
        if (StringUtils.isBlank(isSaved)) {
            CacheHelper.put(cachekey, cachekey, 5 * 60);
        } else {
            return null;
        }

        SaleInfo saleInfo;
        // In unit tests an empty SaleInfo supplies the default terminal, and a canned response
        // replaces the post.
        if(UnitTestHelper.isUnitTest()){
            saleInfo = new SaleInfo();
        }else {
            // The sale info of the current organization supplies the terminal sent in the request.
            saleInfo = TaxUtils.getSaleInfoByOrg();
        }
        ComponentRequest request = new ComponentRequest(ComponentInterfaceTypeEnum.GETTAXDISKINFO.getCzlx(), null, null, saleInfo.getDefaultTerminal());
        ComponentResponse<MoudleDataDTO> response;
        if(UnitTestHelper.isUnitTest()){
            response = new ComponentResponse<>("0", ResManager.loadKDString("连接超时，请稍后重试", "EquipmentHelper_28", "imc-bdm-common", new Object[0]));
        }else {
            response = ComponentServiceHelper.doPost(remoteUrl, JSON.toJSONString(request), MoudleDataDTO.class);
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("queryEquipemntData返回:%s", SerializationUtils.toJsonString(response)));
        }
        // Only errcode "0" counts as success, and then the payload is returned as it is; any other
        // code gives null.
        if ("0".equals(response.getErrcode())) {
            return response.getResponse();
        }
        return null;
    }


    /**
     * 设备库存查询，不走缓存，失败时返回带错误信息的结果
     */
    public static MoudleDataDTO queryEquipemntDataWithoutCache(String remoteUrl) {

        // Builds the same tax disk info request as queryEquipemntData, but reads and writes no
        // throttle marker.
        SaleInfo saleInfo = TaxUtils.getSaleInfoByOrg();
        ComponentRequest request = new ComponentRequest(ComponentInterfaceTypeEnum.GETTAXDISKINFO.getCzlx(), null, null, saleInfo.getDefaultTerminal());

        ComponentResponse<MoudleDataDTO> response;
        if (UnitTestHelper.isUnitTest()) {
            // 如果处于单元测试态，返回成功
            response = new ComponentResponse<>("0", ResManager.loadKDString("NoHttpResponseException,请稍后重试", "EquipmentHelper_29", "imc-bdm-common", new Object[0]));
        } else {
            // 非测试态时，正常走发送逻辑。
            response = ComponentServiceHelper.doPost(remoteUrl, JSON.toJSONString(request), MoudleDataDTO.class);
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("queryEquipemntData返回:%s", SerializationUtils.toJsonString(response)));
        }
        // On success the payload is returned. Any other errcode gives a new DTO that carries the
        // service description and ErrorType.FAIL's code, so callers test errcode instead of
        // checking for null.
        if ("0".equals(response.getErrcode())) {
            return response.getResponse();
        }
        MoudleDataDTO moudleDataDTO = new MoudleDataDTO();
        moudleDataDTO.setDescription(response.getDescription());
        moudleDataDTO.setErrcode(ErrorType.FAIL.getCode());

        return moudleDataDTO;
    }

    /**
     * Picks the quota field by invoice type code and reads it from the equipment with that number:
     * "004" reads paperzticketquota, "007" paperpticketquota, "028" electzticketquota and "026"
     * electpticketquota. A missing equipment record throws a business exception naming the device.
     */
    public static BigDecimal getDevLimitAmountByInvoiceType(String invoiceType, String equipmentNo) {
        LOGGER.info(String.format("getDevLimitAmountByInvoiceType：%s%s", invoiceType, equipmentNo));
        String field = "";
        if ("004".equals(invoiceType)) {
            field = "paperzticketquota";
        } else if ("007".equals(invoiceType)) {
            field = "paperpticketquota";
        } else if ("028".equals(invoiceType)) {
            field = "electzticketquota";
        } else if ("026".equals(invoiceType)) {
            field = "electpticketquota";
        }

        QFilter equipmentNoFilter = new QFilter("equipmentno", "=", equipmentNo);
        DynamicObject equipment = BusinessDataServiceHelper.loadSingle("bdm_tax_equipment", field, equipmentNoFilter.toArray());
        if (equipment == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("设备编号%s不存在", "EquipmentHelper_14", "imc-bdm-common", new Object[0]), equipmentNo));
        } else {
            return equipment.getBigDecimal(field);
        }
    }

    //根据设备编号查询组织列表
    public static DynamicObject[] queryEquipmentRelateOrgs(Object equipmentNo) {
        // Only the first equipment record with the number is used. Organizations are found by a
        // like match of its primary key anywhere in bdm_org's devlist_tag. With no equipment
        // match, an empty array is returned.
        DynamicObject[] eqmArray = BusinessDataServiceHelper.load("bdm_tax_equipment", "id", new QFilter[]
                {
                        new QFilter("equipmentno", "=", equipmentNo)
                }
        );

        if (eqmArray.length > 0) {
            //原组织
            DynamicObject[] orgArr = BusinessDataServiceHelper.load("bdm_org", "id", new QFilter[]
                    {
                            new QFilter("devlist_tag", "like", "%" + eqmArray[0].getPkValue() + "%")
                    }
            );

            return orgArr;
        }
        return new DynamicObject[0];
    }

    /**
     * Runs refreshEquipmentRelateOrg on the platform thread pool together with the caller's
     * request context, which the refresh needs for RequestContext.get().getUserId(). Its boolean
     * result is discarded.
     */
    public static void asyncRefreshEuipmentRelateOrg(Object[] devNos) {
        // 异步线程执行实际操作
        ThreadPools.executeOnceIncludeRequestContext("asyncRefreshEuipmentRelateOrg",
                () -> refreshEquipmentRelateOrg(devNos));
    }

    /**
     * 更新设备对应的组织列表
     * 若查询不到[适用组织]，则不更新任何组织库存
     * 若[设备库存设备]里找不到，则新增一条库存
     *
     * @return boolean 成功，返回true
     */
    public static boolean refreshEquipmentRelateOrg(Object[] devNos) {
        // isSuccess stays true unless something throws. Devices skipped for a blank number, no
        // organizations or no equipment record do not change it.
        boolean isSuccess = true;
        try {
            LOGGER.info("refreshEquipmentRelateOrg:" + JSONObject.toJSONString(devNos));
            // oldOrgs is reused across loop iterations and cleared at the end of each one, so each
            // device is compared only against its own stock rows.
            HashSet<Object> oldOrgs = new HashSet<>();
            for (Object ob : devNos) {
                // Elements are cast to String, so a non-String element throws and ends the whole
                // refresh with false.
                if (StringUtils.isBlank((String) ob)) {
                    continue;
                }
                DynamicObject[] orgArr = queryEquipmentRelateOrgs(ob);
                if (orgArr.length <= 0) {
                    LOGGER.info(String.format("refreshEquipmentRelateOrg设备：%s，没有查询到关联的组织", ob));
                    continue;
                }

                //原库存组织
                DynamicObject[] dos = BusinessDataServiceHelper.load("bdm_stock_manage", PropertieUtil.getAllPropertiesSplitByComma("bdm_stock_manage", true), new QFilter[]
                        {
                                new QFilter("equipmentno", "=", ob)
                        });

                //原设备
                DynamicObject[] eqms = BusinessDataServiceHelper.load("bdm_tax_equipment", PropertieUtil.getAllPropertiesSplitByComma("bdm_tax_equipment", true), new QFilter[]
                        {
                                new QFilter("equipmentno", "=", ob)
                        });
                if (eqms.length <= 0) {
                    LOGGER.info(String.format("refreshEquipmentRelateOrg设备：%s，没有查询到设备基础资料", ob));
                    continue;
                }
                DynamicObject eqmObj = eqms[0];

                //修改库存信息：若查询到则在原库存上添加
                DynamicObject resultObj;
                boolean isNew = false;
                // An existing stock row is reused. Otherwise a new row gets a creator and a
                // creation time, with the user id parsed to long.
                if (dos.length > 0) {
                    resultObj = dos[0];
                } else {
                    isNew = true;
                    resultObj = BusinessDataServiceHelper.newDynamicObject("bdm_stock_manage");
                    resultObj.set("creator", Long.parseLong(RequestContext.get().getUserId()));
                    resultObj.set("createtime", new Date());
                }
                // Header fields are overwritten from the equipment on every refresh, so tax
                // number, name and equipment type follow the equipment record.
                resultObj.set("taxno", eqmObj.get("epinfo.number"));
                resultObj.set("epname", eqmObj.get("epinfo.name"));
                resultObj.set("equipmentno", ob);
                resultObj.set("equipmenttype", eqmObj.get("equipmenttype"));
                resultObj.set("billstatus", "C"); //已审核

                resultObj.set("modifytime", new Date());
                resultObj.set("modifier", Long.parseLong(RequestContext.get().getUserId()));

                DynamicObjectCollection itemCollection = resultObj.getDynamicObjectCollection("items");
                //收集当前库存有的组织
                if (itemCollection.size() > 0) {
                    for (DynamicObject it : itemCollection) {
                        oldOrgs.add(it.getDynamicObject("useorg").getPkValue());
                    }
                }
                //遍历设备中的组织，原库存中没有的，就在原库存中增加多行
                for (DynamicObject dob : orgArr) {
                    if (!oldOrgs.contains(dob.getPkValue())) {
                        DynamicObject item = itemCollection.addNew();
                        item.set("useorg", dob);
                    }
                }
                oldOrgs.clear();
                // New rows go through save and existing rows through update. Each device is
                // persisted as soon as it is processed, so a later failure leaves earlier devices
                // saved but the method still returns false.
                if (isNew) {
                    SaveServiceHelper.save(new DynamicObject[]{resultObj});
                } else {
                    SaveServiceHelper.update(resultObj);
                }
                LOGGER.info(ob + "refreshEquipmentRelateOrg:SUCCESS");
            }
            LOGGER.info("refreshEquipmentRelateOrg:SUCCESS");
        } catch (Throwable ex) {
            isSuccess = false;
            LOGGER.error("refreshEquipmentRelateOrg:" + ex.getMessage(), ex);
        }
        return isSuccess;
    }

    /**
     * 设备是否在线。
     *
     * @param devNo 设备编号
     * @return Boolean true-设备在线；false-设备离线
     */
    public static Boolean isDevOnline(String devNo){
        Boolean isDevOnline = false;
        try {
            JSONObject onlineInfo = null;

            if(UnitTestHelper.isUnitTest()){
                onlineInfo = new JSONObject();
                onlineInfo.put("errcode", "0000");
            }else {
                onlineInfo = getComponentDevInfo(devNo);
            }

            // Worked example: errcode "0", "0000" or "7011" counts as online, and any other code
            // as offline. Any exception, including one from a null reply, leaves the result false.
            String errcode = onlineInfo.getString("errcode");
            if("0".equals(errcode) || "0000".equals(errcode) || "7011".equals(errcode)){
                isDevOnline = true;
            }
        }catch (Exception e){
        }
        return isDevOnline;
    }

    /**
     * 获取设备信息。
     *
     * @param devNo 设备编号
     * @return JSONObject 设备返回的信息。
     */
    public static JSONObject getComponentDevInfo(String devNo) {
        // Posts a czlx "7" request to the device's component URL and returns the raw JSON reply;
        // the caller interprets errcode. With fastjson's default serialization, the null sfrz
        // entry is left out of the body.
        String requestUrl = ComponentServiceHelper.getComponentRequestUrl(devNo);
        JSONObject componentRequest = new JSONObject();
        componentRequest.put("czlx", "7");
        componentRequest.put("sfrz", null);
        componentRequest.put("hxbzdh", "");
        JSONObject componentResponse = ComponentServiceHelper.doPost(requestUrl, JSONObject.toJSONString(componentRequest));
        return componentResponse;
    }

    public static boolean isEnable(Object taxno, Object jqbh){
        // True when a bdm_tax_equipment row matches the device number, the tax number in
        // epinfo.number and disen "1". isDisable runs the same query with disen "0".
        QFilter qFilter = new QFilter("equipmentno", "=", jqbh)
                .and("epinfo.number", "=", taxno).and("disen", "=", "1");
        return QueryServiceHelper.exists("bdm_tax_equipment", qFilter.toArray());
    }

    public static boolean isDisable(Object taxno, Object jqbh){
        QFilter qFilter = new QFilter("equipmentno", "=", jqbh)
                .and("epinfo.number", "=", taxno).and("disen", "=", "0");
        return QueryServiceHelper.exists("bdm_tax_equipment", qFilter.toArray());
    }

    public static boolean isDisableJQBH(Object taxno, Object jqbh){
        // 设备为空，没维护设备，直接有后续的其他校验
        if (null == jqbh || StringUtils.isBlank(String.valueOf(jqbh))) {
            return false;
        }
        // A missing equipment row counts as disabled here, because this negates isEnable instead
        // of calling isDisable. For example, an unknown device under a tax number returns true
        // here, while isDisable would return false.
        return !isEnable(taxno, jqbh);
    }

    /**
     * The same disen "1" condition that isEnable uses, for callers to add to their own queries.
     */
    public static QFilter getEnableFilter(){
        return new QFilter("disen", "=", "1");
    }

    /**
     * 批量操作时加入缓存，提升性能
     */
    public static boolean isBatchEnablefromCache(String taxno, String jqbh, String batchNo){
        if(StringUtils.isBlank(batchNo)){
            throw new KDBizException(ResManager.loadKDString("batchNo不能为空", "EquipmentHelper_17", "imc-bdm-common",new Object[0]));
        }
        //第一次，缓存里面一定没有，直接调用，并放入缓存
        String cacheKey = "CacheDevNo" + batchNo + taxno + jqbh;
        boolean isEnable;
        // The key joins batch number, tax number and device with no separator. A cached "0" is
        // non-blank, so a disabled result is reused as well. Results are cached with 60 as the
        // expiry argument, so a state change during a batch can be missed until the entry expires.
        String cacheValue = CacheHelper.get(cacheKey);
        if(StringUtils.isBlank(cacheValue)){
            isEnable = isEnable(taxno, jqbh);
            CacheHelper.put(cacheKey, isEnable ? "1" : "0", 60);
        }else{
            isEnable = "1".equalsIgnoreCase(cacheValue) ? true : false;
        }
        return isEnable;
    }

    public static void checkOriginalBillJQBH(DynamicObject billObj) {
        // Checks a single bill with the default message.
        checkOriginalBillsJQBH(new DynamicObject[]{billObj}, null);
    }

    @SdkDeprecated
    public static void checkIssueOriginalBillJQBH(DynamicObject billObj) {
        // Same check as checkOriginalBillJQBH, but with an issuing message. The message keeps the
        // %1$s tax number and %2$s device placeholders that the shared check fills.
        String message = ResManager.loadKDString("税号：%1$s下不存在启用的设备%2$s，无法开票。请启用该设备或重新选择设备后再下推单据开票。",
                "EquipmentHelper_30", "imc-bdm-common", new Object[0]);
        checkOriginalBillsJQBH(new DynamicObject[]{billObj}, message);
    }

    private static void checkOriginalBillsJQBH(DynamicObject[] billObjs, String message) {
        // A blank message falls back to the default text, which has the same two placeholders.
        if (StringUtils.isBlank(message)) {
            message = ResManager.loadKDString("税号：%1$s下不存在启用的设备：%2$s，请重新选择设备",
                    "EquipmentHelper_25", "imc-bdm-common", new Object[0]);
        }
        // Bills of all-electronic invoice types are skipped. For the rest, the first bill whose
        // seller tax number and device fail isDisableJQBH throws, so later bills are not checked.
        for (DynamicObject billObj : billObjs) {
            if (InvoiceUtils.isAllEInvoice(billObj.getString("invoicetype"))) {
                // 电子发票不校验设备
                continue;
            }

            String taxno = billObj.getString("salertaxno");
            String jqbh = billObj.getString("jqbh");
            if (EquipmentHelper.isDisableJQBH(taxno, jqbh)) {
                throw new KDBizException(String.format(message, taxno, jqbh));
            }
        }
    }

    public static void checkJQBH(DynamicObject[] billObjs) {
        // Delegates to the private overload with a null message.
        checkJQBH(billObjs, null);
    }

    public static void checkIssueJQBH(DynamicObject[] billObjs) {
        // Delegates with the issuing message, whose two placeholders take the tax number and then
        // the device.
        String message = ResManager.loadKDString("税号%1$s下不存在启用的设备%2$s，请启用设备或者重新选择设备后在开票。",
                "EquipmentHelper_31", "imc-bdm-common", new Object[0]);
        checkJQBH(billObjs, message);
    }

    private static void checkJQBH(DynamicObject[] billObjs, String message) {
    }

}
