/* Stand-in for the host platform (kd.bos): JSON serialisation of the login actions (fastjson here). */
package kd.bos.login.actions;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {

    private SerializationUtils() {
    }

    public static String toJsonString(Object o) {
        return JSON.toJSONString(o);
    }
}
