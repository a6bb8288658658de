/*
 * Adds single-object and list versions of the platform save and update calls by converting them to
 * arrays and delegating to SaveServiceHelper; the single-object save returns the first entry of
 * the result.
 */
package kd.imc.bdm.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

public class ImcSaveServiceHelper extends SaveServiceHelper {

    @SdkDeprecated
    public static Object save(DynamicObject dynamicObject) {
        Object[] objects = save(new DynamicObject[] {dynamicObject});
        return objects[0];
    }

    @SdkDeprecated
    public static Object[] save(List<DynamicObject> dynamicObjectList) {
        return SaveServiceHelper.save(dynamicObjectList.toArray(new DynamicObject[0]));
    }

    @SdkDeprecated
    public static void update(List<DynamicObject> dynamicObjectList) {
        SaveServiceHelper.update(dynamicObjectList.toArray(new DynamicObject[0]));
    }
}
