/*
 * Stand-in for the host platform (kd.bos): the data model of a FormView, holding one DynamicObject of the form's
 * entity. A head field is read and set on it; an entry field on a row of its entry (without a row index, the
 * entry's current row, 0 unless set). With a row index, a key of both the head and an entry (such as "id") goes
 * to the entry; a key found in several entries goes to the entry last cleared or filled, else to the first.
 */
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DataModel implements IDataModel {
    private final DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private String lastEntry;

    public DataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    /** A model holding a new record of the entity. */
    public DataModel(String entityName) {
        this(BusinessDataServiceHelper.newDynamicObject(entityName));
    }

    /** The record the model holds. */
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return (MainEntityType)dataEntity.getDataEntityType();
    }

    @Override
    public Object getValue(String key) {
        String entry = headHas(key) ? null : entryOf(key);
        if (entry == null) {
            return dataEntity.get(key);
        }
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entry);
        int row = getEntryCurrentRowIndex(entry);
        return row < rows.size() ? rows.get(row).get(key) : null;
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = headHas(key) ? null : entryOf(key);
        if (entry == null) {
            dataEntity.set(key, value);
        } else {
            setValue(key, value, getEntryCurrentRowIndex(entry));
        }
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        String entry = entryOf(key);
        if (entry == null) {
            dataEntity.set(key, value);
            return;
        }
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entry);
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            throw new KDBizException("row " + rowIndex + " not found in entry " + entry + " (" + rows.size() + " rows)");
        }
        rows.get(rowIndex).set(key, value);
    }

    @Override
    public void deleteEntryData(String entryKey) {
        dataEntity.getDynamicObjectCollection(entryKey).clear();
        currentRows.remove(entryKey);
        lastEntry = entryKey;
    }

    /** Appends the rows to the entry. */
    @Override
    public void batchCreateNewEntryRow(String entryKey, int rowCount) {
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entryKey);
        for (int i = 0; i < rowCount; i++) {
            rows.addNew();
        }
        lastEntry = entryKey;
    }

    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        currentRows.put(entryKey, rowIndex);
    }

    private boolean headHas(String key) {
        return dataEntity.getDataEntityType().getProperties().containsKey(key);
    }

    /** The entry whose rows hold the field, or null when no entry has it. */
    private String entryOf(String key) {
        String first = null;
        for (IDataEntityProperty p : dataEntity.getDataEntityType().getProperties()) {
            if (p instanceof EntryProp && ((EntryProp)p).getItemType().getProperties().containsKey(key)) {
                if (p.getName().equals(lastEntry)) {
                    return lastEntry;
                }
                first = first == null ? p.getName() : first;
            }
        }
        return first;
    }
}
