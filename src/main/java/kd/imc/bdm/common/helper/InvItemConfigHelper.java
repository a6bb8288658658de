/*
 * Reads an organization's item-code settings into a map from business-type keys to their values,
 * with a string cache in front. getInvItemConfig first looks up the cache under the prefix, the
 * org id and the business type's value (an empty suffix when no type is given). On a miss it seeds
 * defaults and overlays the org's stored settings record if one exists. When a type was given,
 * dealMap cuts the map down to that one key and caches it. The full map is never written to the
 * cache here, so a null business type always reaches the query.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.InvItemSettingConstant;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * description:获取【商品编码设置】表配置信息
 */
public class InvItemConfigHelper {

    private static final String INV_ITEM_CONFIG_CACHE_KEY = "inv_item_config_cache_key";

    /**
     * 获取商品编码设置配置信息
     *
     * @param orgId 组织Id
     * @param busTypeEnum 业务类型，为空时返回全部配置项
     * @return java.util.Map<java.lang.String,java.lang.Object>
     */
    public static Map<String, Object> getInvItemConfig(Long orgId, InvItemSettingConstant.BusTypeEnum busTypeEnum) {
        // 1。查询缓存
        String cacheStr = CacheHelper.get(INV_ITEM_CONFIG_CACHE_KEY + orgId + (null == busTypeEnum ? "" : busTypeEnum.getValue()));
        if (StringUtils.isNotBlank(cacheStr)) {
            // A hit returns the narrowed map parsed back from JSON, so it holds only the key of
            // the requested business type.
            return JSON.parseObject(cacheStr, Map.class);
        }
        // 2。声明返回的Map
        Map<String, Object> map = new HashMap<>();
        // 3。初始化赋值
        map.put(InvItemSettingConstant.BusTypeEnum.ACCEPT_UP_LEVEL_SHARE.getValue(), true);// 默认值为true
        map.put(InvItemSettingConstant.BusTypeEnum.ORGINAL_BILL_NEW.getValue(), false);// 默认值为false
        map.put(InvItemSettingConstant.BusTypeEnum.ORIGINAL_BILL_IMPORT.getValue(), false);// 默认值为false
        map.put(InvItemSettingConstant.BusTypeEnum.BATCH_INVOICE.getValue(), false);// 默认值为false
        map.put(InvItemSettingConstant.BusTypeEnum.API_INVOICE.getValue(), false);// 默认值为false
        // This key is a plain literal rather than an enum value, so the overlay from the stored
        // record below must use the same string.
        map.put("savefrombill", false);// 默认值为false

        // 4。查询单据
        QFilter filter = new QFilter("org", "=", orgId);
        String selFields = PropertieUtil.getAllPropertiesSplitByComma("bdm_inv_item_setting", true);
        // loadSingle yields null when the org has no settings record, which selects the defaults
        // path.
        DynamicObject invItemStObj = BusinessDataServiceHelper.loadSingle("bdm_inv_item_setting", selFields, filter.toArray());
        if (null == invItemStObj) {
            if (null == busTypeEnum) {
                return map;
            }
            // The default value for the requested type is cached the same way as a stored value,
            // so a record created later is not seen until that cache entry expires.
            return dealMap(map, busTypeEnum, orgId);
        }
        // A stored record replaces every seeded default, not only the key that was asked for.
        map.put(InvItemSettingConstant.BusTypeEnum.ACCEPT_UP_LEVEL_SHARE.getValue(), invItemStObj.get(InvItemSettingConstant.BusTypeEnum.ACCEPT_UP_LEVEL_SHARE.getValue()));
        map.put(InvItemSettingConstant.BusTypeEnum.ORGINAL_BILL_NEW.getValue(), invItemStObj.get(InvItemSettingConstant.BusTypeEnum.ORGINAL_BILL_NEW.getValue()));
        map.put(InvItemSettingConstant.BusTypeEnum.ORIGINAL_BILL_IMPORT.getValue(), invItemStObj.get(InvItemSettingConstant.BusTypeEnum.ORIGINAL_BILL_IMPORT.getValue()));
        map.put(InvItemSettingConstant.BusTypeEnum.BATCH_INVOICE.getValue(), invItemStObj.get(InvItemSettingConstant.BusTypeEnum.BATCH_INVOICE.getValue()));
        map.put(InvItemSettingConstant.BusTypeEnum.API_INVOICE.getValue(), invItemStObj.get(InvItemSettingConstant.BusTypeEnum.API_INVOICE.getValue()));
        map.put("savefrombill", invItemStObj.get("savefrombill"));
        if (null == busTypeEnum) {
            return map;
        }
        return dealMap(map, busTypeEnum, orgId);
    }



    /**
     * 获取商品编码设置配置信息
     *
     * @param orgId 组织Id
     * @return java.util.Map<java.lang.String,java.lang.Object>
     */
    @SdkDeprecated
    public static Map<String, Object> getInvItemConfig(Long orgId) {
        return getInvItemConfig(orgId, null);
    }

    /**
     * 对map做处理，只需要我需要有的配置项，减少无用配置项查询，并放入缓存
     * @return java.util.Map<java.lang.String,java.lang.Object>
     */
    private static Map<String, Object> dealMap(Map<String, Object> map , InvItemSettingConstant.BusTypeEnum busTypeEnum, Long orgId) {
        // The value is read before clearing, since clear would drop it; e.g. for BATCH_INVOICE
        // with a stored true the map ends as a single entry, that key mapped to true.
        Object value = map.get(busTypeEnum.getValue());
        map.clear();
        map.put(busTypeEnum.getValue(), value);
        // For a non-null type this key is built exactly like the lookup key, so later calls hit
        // it; 60 is the timeout argument passed to CacheHelper.
        CacheHelper.put(INV_ITEM_CONFIG_CACHE_KEY + orgId + busTypeEnum.getValue(), JSON.toJSONString(map), 60);
        return map;
    }
}
