/*
 * Resolves an organisation's message-authentication setting into a small JSON string and caches it
 * under "msgAuthSetting" followed by the org id. On a cache miss, getCacheByOrgId loads the
 * bdm_msg_auth_setting record for that org and keeps only "checkphone". When the record is missing
 * or the value is blank, it uses the default code instead, then caches and returns the JSON. The
 * other readers parse that JSON, and removing the key makes the next read load from the database
 * again.
 */
package kd.imc.bdm.common.helper.cache;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.CheckPhoneEnum;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.sdk.annotation.SdkDeprecated;

public class MsgAuthSettingCacheHelper {
    public static String getCacheByOrgId(long orgId) {
        String settingCache = CacheHelper.get("msgAuthSetting" + orgId);
        // Only a null cache value triggers the database load, so a cached entry keeps being served
        // until deleteCacheByOry removes it.
        if (Objects.isNull(settingCache)) {
            QFilter filter = new QFilter("orgid", "=", orgId);
            DynamicObject setting = BusinessDataServiceHelper.loadSingle("bdm_msg_auth_setting",
                    PropertieUtil.getAllPropertiesSplitByComma("bdm_msg_auth_setting"), filter.toArray());
            Map<String, String> map = new HashMap<>(4);
            if (setting != null) {
                // A blank stored value is treated like a missing record, so both cases cache the
                // default code.
                map.put("checkphone", StringUtils.isBlank(setting.getString("checkphone")) ? CheckPhoneEnum.DEFAULT.getCode() : setting.getString("checkphone"));
            } else {
                map.put("checkphone", CheckPhoneEnum.DEFAULT.getCode());
            }
            settingCache = JSONObject.toJSONString(map);
            CacheHelper.put("msgAuthSetting" + orgId, settingCache);
        }
        return settingCache;
    }

    @SdkDeprecated
    public static String getCacheCheckPhoneByOrgId(long orgId) {
        String cacheStr = getCacheByOrgId(orgId);
        if (StringUtils.isNotBlank(cacheStr)) {
            // The cached JSON is parsed back into a map, and a missing "checkphone" key would make
            // this return null.
            Map<String, String> cacheJson = JSONObject.parseObject(cacheStr, Map.class);
            return cacheJson.get("checkphone");
        }
        return CheckPhoneEnum.DEFAULT.getCode();
    }

    @SdkDeprecated
    public static boolean isCheckPhone(long orgId) {
        // The result is true only when the resolved code equals the default code. For example, an
        // org with no setting record resolves to the default and returns true.
        return CheckPhoneEnum.DEFAULT.getCode().equals(getCacheCheckPhoneByOrgId(orgId));
    }

    public static void deleteCacheByOry(long orgId) {
        // Removing the entry forces the next getCacheByOrgId call to reload from
        // bdm_msg_auth_setting.
        CacheHelper.remove("msgAuthSetting" + orgId);
    }
}
