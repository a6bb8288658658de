/*
 * Returns true only for issue-source codes 0, 7 and 10; null or any other code gives false.
 */
package kd.imc.bdm.common.helper;

import kd.sdk.annotation.SdkDeprecated;

public class DeviceHelper {
    /**
     * 判断开票来源是否为OFD设备
     */
    @SdkDeprecated
    public static boolean isOfdDevice(String issueSource){
        return "0".equals(issueSource) || "7".equals(issueSource) || "10".equals(issueSource);
    }

}
