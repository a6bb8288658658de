/* Stand-in for the host platform (kd.bos): runs an entity operation; only "save" exists here. */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;

public class OperationServiceHelper {

    private OperationServiceHelper() {
    }

    /**
     * Runs the operation on the records of the entity. "save" stores them (new ones get their ids) through
     * {@link SaveServiceHelper}; a record of another entity, or any other operation key, is refused.
     */
    public static void executeOperate(String operationKey, String entityName, DynamicObject[] dataEntities,
            OperateOption option) {
        if (!"save".equals(operationKey)) {
            throw new KDBizException("operation " + operationKey + " of " + entityName + " is not available");
        }
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        for (DynamicObject obj : dataEntities) {
            String name = obj.getDataEntityType().getName();
            if (!name.equals(entityName)) {
                throw new KDBizException("operation save of " + entityName + " got a record of " + name);
            }
        }
        SaveServiceHelper.save(dataEntities);
    }
}
