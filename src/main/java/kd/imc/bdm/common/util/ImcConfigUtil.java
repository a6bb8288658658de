/*
 * Reads key-value configuration, grouped by config type, from the invsm_param_configuration entity
 * and caches each group as a JSON string through CacheHelper. getValue checks the cache first and
 * falls back to putCache, which loads the rows and fills the caches; removeCache clears both
 * caches so the next read reloads. The other getValue overloads and getConfigStringArray read
 * single keys from that map.
 */
package kd.imc.bdm.common.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @Description :配置类
 */
public class ImcConfigUtil {
	
	public static void removeCache(String configType) {
		CacheHelper.remove(configType);
        CacheHelper.removeLocalCache(configType);
	}
	
	@SdkDeprecated
	public static Map<String, String> getValue(String configType) {
		// 根据 ConfigType 获取配置项缓存，然后再转化成 Map
		String configCache = CacheHelper.get(configType,true);
		if(configCache!=null){
			Map<String, String> map = new HashMap<>();
			map = SerializationUtils.fromJsonString(configCache, map.getClass());
			return map;
		}
		return putCache(configType);
	}

	public static String getValue(String configType, String configKey) {
		Map<String, String> map = getValue(configType);
		return map.get(configKey);
	}

	public static String getValue(CacheKeyEnum cacheKeyEnum) {
		Map<String, String> map = getValue(cacheKeyEnum.getConfigType());
		String value = map.get(cacheKeyEnum.getConfigKey());
		if (StringUtils.isBlank(value)) {
			value = cacheKeyEnum.getDefaultValue();
		}
		return value;
	}

	public static Map<String, String> putCache(String configType) {
		// 将数据库里对应类型的配置项根据configType查出，如果有该配置则存入，如果没有配置则在本地缓存存入一个占位值，返回map形式的键值对，
		// 封装缓存的格式为：<configKey,configValue>

		QFilter filter = new QFilter("config_type", "=", configType);
		DynamicObject[] collection = BusinessDataServiceHelper.load("invsm_param_configuration",
				"config_type,config_key,config_value", new QFilter[] { filter });
        // When two rows share a config_key, the one loaded last wins. A non-empty map goes to the
        // shared cache with an expiry argument of 24*60*60 = 86400 and to the local cache. An
        // empty result only stores CacheHelper.EMPTY_STR in the local cache.
        Map<String, String> map = new HashMap<>(collection.length);
        for (DynamicObject obj : collection) {
            map.put(obj.getString("config_key"), obj.getString("config_value"));
        }
        if (!map.isEmpty()) {
            String cacheStr = SerializationUtils.toJsonString(map);
            CacheHelper.put(configType, cacheStr, 24 * 60 * 60);
            CacheHelper.putLocalCache(configType, cacheStr);
        } else {
            CacheHelper.putLocalCache(configType, CacheHelper.EMPTY_STR);
        }
        return map;
    }


	/**
	 * Returns the value of the first key whose value is non-null, so an empty string counts as
	 * found; returns "" when no key matches.
	 */
	public static String getValue(Map<String,String> map,String...keys){
		for(String key:keys){
			String value = map.get(key);
			if(value!=null){
				return value;
			}
		}
		return "";
	}


    /**
     * 获取逗号分隔的配置数据
     */
    public static Set<String> getConfigStringArray(String configType, String configKey) {
        // Splits on commas without trimming, so "a, b,a" yields {"a", " b"}. A blank value or any
        // exception gives an empty set.
        try {
            String configStrs = getValue(configType, configKey);
            if (StringUtils.isBlank(configStrs)) {
                return new HashSet<>();
            }
            String[] itemKeys = configStrs.split(",");
            return Arrays.stream(itemKeys).collect(Collectors.toSet());
        } catch (Exception ignore) {
        }
        return new HashSet<>();
    }
}
