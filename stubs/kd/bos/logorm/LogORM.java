/* Stand-in for the host platform (kd.bos): the log database's ORM; log records go into the in-memory store. */
package kd.bos.logorm;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class LogORM {

    private LogORM() {
    }

    public static LogORM create() {
        return new LogORM();
    }

    /** Inserts the log records (each gets its id) into the store of their entity. */
    public void insert(List<DynamicObject> logs) {
        if (logs == null || logs.isEmpty()) {
            return;
        }
        SaveServiceHelper.save(logs.toArray(new DynamicObject[0]));
    }
}
