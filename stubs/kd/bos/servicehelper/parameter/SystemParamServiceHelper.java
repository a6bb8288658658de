/*
 * Stand-in for the host platform (kd.bos): application parameters, held in memory by app id, org id, org view
 * type and parameter key. A caller sets them with setAppParameter.
 */
package kd.bos.servicehelper.parameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {

    private static final Map<String, Object> PARAMS = new ConcurrentHashMap<>();

    private SystemParamServiceHelper() {
    }

    /** Sets (or, with a null value, removes) the parameter of the app for the org in the org view type. */
    public static void setAppParameter(String appId, long orgId, String viewType, String paramKey, Object value) {
        String key = key(appId, orgId, viewType, paramKey);
        if (value == null) {
            PARAMS.remove(key);
        } else {
            PARAMS.put(key, value);
        }
    }

    /** Forgets every parameter. */
    public static void clear() {
        PARAMS.clear();
    }

    /** The value set for the app, org, view type and key, as it was set; null when none is set. */
    public static Object loadAppParameterFromCache(AppParam param, String paramKey) {
        return PARAMS.get(key(param.getAppId(), param.getOrgId(), param.getViewType(), paramKey));
    }

    private static String key(String appId, long orgId, String viewType, String paramKey) {
        return appId + '\u0000' + orgId + '\u0000' + viewType + '\u0000' + paramKey;
    }
}
