/* Stand-in for the host platform (kd.bos): JSON text of objects (fastjson here). */
package kd.bos.util;

import java.io.IOException;

import com.alibaba.fastjson.JSON;

public class JSONUtils {

    private JSONUtils() {
    }

    /** The JSON text of the object; IOException when it cannot be written as JSON. */
    public static String toString(Object obj) throws IOException {
        try {
            return JSON.toJSONString(obj);
        } catch (RuntimeException e) {
            throw new IOException("cannot write as JSON: " + e.getMessage(), e);
        }
    }
}
