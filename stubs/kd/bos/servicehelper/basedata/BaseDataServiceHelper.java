/*
 * Stand-in for the host platform (kd.bos): base-data control. An entity of the schema that has an org field
 * ("createorg", else "org", else "useorg") is controlled by it: an org sees its own records, the records it is the
 * use org of, and the records shared globally (ctrlstrategy "5").
 */
package kd.bos.servicehelper.basedata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {

    private static final String[] ORG_FIELDS = {"createorg", "org", "useorg"};
    private static final String USE_ORG = "useorg";
    private static final String CTRL_STRATEGY = "ctrlstrategy";
    private static final String GLOBAL_SHARE = "5";

    private BaseDataServiceHelper() {
    }

    /**
     * The filter of the records of the entity the org may use; null when no control applies (the entity is not in
     * the schema or has no org field, or no org is given).
     */
    public static QFilter getBaseDataFilter(String entityName, Long orgId) {
        if (entityName == null || orgId == null || !EntityMetadataCache.exists(entityName)) {
            return null;
        }
        DataEntityPropertyCollection fields = EntityMetadataCache.getDataEntityType(entityName).getProperties();
        String orgField = null;
        for (String name : ORG_FIELDS) {
            if (fields.containsKey(name)) {
                orgField = name;
                break;
            }
        }
        if (orgField == null) {
            return null;
        }
        QFilter filter = new QFilter(orgField, "=", orgId);
        if (!USE_ORG.equals(orgField) && fields.containsKey(USE_ORG)) {
            filter.or(new QFilter(USE_ORG, "=", orgId));
        }
        if (fields.containsKey(CTRL_STRATEGY)) {
            filter.or(new QFilter(CTRL_STRATEGY, "=", GLOBAL_SHARE));
        }
        return filter;
    }
}
