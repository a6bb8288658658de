/* Stand-in for the host platform (kd.bos): saves records, with their entry rows, into the in-memory store. */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class SaveServiceHelper {

    /** Saves each record (new ones get their ids) and gives back the saved records. */
    public static Object[] save(DynamicObject[] dataEntities) {
        for (DynamicObject obj : dataEntities) {
            DataStore.save(obj);
        }
        return dataEntities;
    }

    /** Writes the record back; for an entry row, the record that holds it. */
    public static void update(DynamicObject dataEntity) {
        DynamicObject root = dataEntity;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        DataStore.save(root);
    }

    public static void update(DynamicObject[] dataEntities) {
        for (DynamicObject obj : dataEntities) {
            update(obj);
        }
    }
}
