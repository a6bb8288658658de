/*
 * Stand-in for the host platform (kd.bos): the licence server. It always refuses: no products, no licences in any
 * group, no licence period, and product version "0". Nothing passes a licence check through it.
 */
package kd.bos.servicehelper.license;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicenseServiceHelper {

    private LicenseServiceHelper() {
    }

    /** The licensed products: none. */
    public static List<Map<String, String>> getProductInfos() {
        return new ArrayList<>();
    }

    /** The number of licences of the group: none. */
    public static int getTotalNumber(String groupId) {
        return 0;
    }

    /** The licence period of the group: none (an empty map). */
    public static Map<String, Date> getGroupTimeRange(Long groupId) {
        return new HashMap<>();
    }

    /** The licensed product version: "0", no licensed version. */
    public static String getProductVersion() {
        return "0";
    }
}
