/*
 * Restores archived bills from their archive entity into the live bill entity. getArchiveEnetity
 * resolves the archive entity for a bill entity from the parameter configuration. revoke receives
 * both entity names and the archived ids. It loads those archived rows, skips ids that already
 * exist in the live entity, and rebuilds each remaining row as a new live object through
 * copyWithPk, keeping its primary key and entry-row keys. It then saves the copies and deletes the
 * same archive rows in one new transaction.
 */
package kd.imc.bdm.common.helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.PropertieUtil;

/**
 * 单据归档帮助类：归档表由参数配置 bdm_bill_backup 指定（配置项为单据实体标识，配置值为归档实体标识）
 */
public class BillArchiveHelper {

    private static final Log LOGGER = LogFactory.getLog(BillArchiveHelper.class);

    private static final String ID = "id";

    private BillArchiveHelper() {
    }

    /**
     * 获取单据的归档实体标识
     *
     * @param entity 单据实体标识，如 sim_original_bill
     * @return 归档实体标识，未配置归档时为空串
     */
    public static String getArchiveEnetity(String entity) {
        if (StringUtils.isBlank(entity)) {
            return "";
        }
        // The configuration item is the bill entity identifier itself. A value that equals the
        // entity after trimming counts as "not archived", so a bill entity is never reported as
        // its own archive.
        String archiveEntity = ImcConfigUtil.getValue(CacheKeyEnum.ORIGINAL_BILL_BACKUP.getConfigType(), entity);
        if (StringUtils.isBlank(archiveEntity) || entity.equals(archiveEntity.trim())) {
            return "";
        }
        return archiveEntity.trim();
    }

    /**
     * 把归档表中的单据恢复到单据表：按原主键（含分录主键）写回单据表，再从归档表删除
     *
     * @param entity        单据实体标识
     * @param archiveEntity 归档实体标识
     * @param ids           归档单据id
     * @return 恢复的单据数量
     */
    public static int revoke(String entity, String archiveEntity, List<Long> ids) {
        // The same-entity check matters here: if the two names were equal, the delete below would
        // remove the very rows the save had just written.
        if (StringUtils.isBlank(entity) || StringUtils.isBlank(archiveEntity) || ids == null || ids.isEmpty()
                || entity.equals(archiveEntity)) {
            return 0;
        }
        // All properties are loaded so that copyWithPk has complete header and entry data to copy.
        DynamicObject[] archivedBills = BusinessDataServiceHelper.load(archiveEntity,
                PropertieUtil.getAllPropertiesSplitByComma(archiveEntity, true),
                new QFilter(ID, "in", new ArrayList<>(ids)).toArray());
        if (archivedBills.length == 0) {
            return 0;
        }

        // 单据表中已存在的单据不再恢复
        Set<Object> existIds = new HashSet<>();
        // Both this set and the later lookup go through String.valueOf. The membership test
        // therefore does not depend on which boxed number type the query result or getPkValue
        // returns.
        for (DynamicObject exist : QueryServiceHelper.query(entity, ID, new QFilter(ID, "in", new ArrayList<>(ids)).toArray())) {
            existIds.add(String.valueOf(exist.get(ID)));
        }

        // restoreIds holds only the rows that are actually copied. Example: ids [1,2,3] where 2
        // already exists live saves 1 and 3, deletes only 1 and 3 from the archive, leaves 2
        // archived and returns 2.
        List<DynamicObject> restoreBills = new ArrayList<>(archivedBills.length);
        List<Object> restoreIds = new ArrayList<>(archivedBills.length);
        for (DynamicObject archivedBill : archivedBills) {
            if (existIds.contains(String.valueOf(archivedBill.getPkValue()))) {
                continue;
            }
            // The new object starts empty, and copyWithPk overwrites its id with the archived id,
            // so the save writes the bill back under its original key.
            DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(entity);
            copyWithPk(archivedBill, bill);
            restoreBills.add(bill);
            restoreIds.add(archivedBill.getPkValue());
        }
        if (restoreBills.isEmpty()) {
            return 0;
        }

        // requiresNew gives save and delete their own transaction. On any failure, markRollback
        // undoes both before the exception is rethrown, so a bill is not left saved live while
        // still archived, or removed from the archive without being saved.
        try (TXHandle tx = TX.requiresNew()) {
            try {
                SaveServiceHelper.save(restoreBills.toArray(new DynamicObject[0]));
                DeleteServiceHelper.delete(archiveEntity, new QFilter(ID, "in", restoreIds).toArray());
            } catch (Exception e) {
                LOGGER.error(String.format("单据%s从归档表%s恢复失败", entity, archiveEntity), e);
                tx.markRollback();
                throw e;
            }
        }
        LOGGER.info(String.format("单据%s从归档表%s恢复%s条", entity, archiveEntity, restoreBills.size()));
        return restoreBills.size();
    }

    /**
     * 按属性名复制，保留主键，分录逐行复制并保留分录主键
     */
    private static void copyWithPk(DynamicObject src, DynamicObject target) {
        // Properties are taken from the source type. Any property the target entity lacks is
        // skipped, so fields that exist only on the archive are dropped.
        for (IDataEntityProperty property : src.getDataEntityType().getProperties()) {
            String name = property.getName();
            if (!DynamicObjectUtil.checkDynamicObjectHasField(target, name)) {
                continue;
            }
            Object value = src.get(name);
            // Entry collections are copied row by row into rows created with addNew, recursing so
            // each row and its nested entries keep their own ids. Clearing the target first
            // prevents duplicate rows. If the target property is not a collection, the source
            // entries are skipped.
            if (value instanceof DynamicObjectCollection) {
                Object targetValue = target.get(name);
                if (targetValue instanceof DynamicObjectCollection) {
                    DynamicObjectCollection targetRows = (DynamicObjectCollection) targetValue;
                    targetRows.clear();
                    for (DynamicObject row : (DynamicObjectCollection) value) {
                        copyWithPk(row, targetRows.addNew());
                    }
                }
                continue;
            }
            // Scalar and reference values are set as-is; the id property passes through here,
            // which is how the primary key is preserved.
            target.set(name, value);
        }
    }
}
