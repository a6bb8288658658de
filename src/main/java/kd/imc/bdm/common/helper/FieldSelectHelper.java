/*
 * Maps sim_vatinvoice field keys to their localized display names, and uses that map to turn a
 * comma-separated list of selected keys into one joined string of names. Candidate keys come from
 * a fixed standard set, the sim_vatinvoice_fields configuration value, and
 * MetadataUtil.getIsvEntityItems. Only candidates that are real properties of the entity type
 * reach the map. The map is rebuilt from configuration and metadata on each call of the one- and
 * zero-argument entry points.
 */
package kd.imc.bdm.common.helper;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.MetadataUtil;

public class FieldSelectHelper {

    /**
     * These keys are offered whatever the configuration says, and are copied into a mutable set
     * before configured keys are added.
     */
    private static final ImmutableSet<String> FIELD_STANDARD_SET = new ImmutableSet.Builder<String>()
            .add("invoicecode", "invoiceno", "totalamount", "issuetime", "billno", "salername", "buyername").build();

    /**
     * A LinkedHashMap keeps entries in the entity's property order, not the configured order. A
     * property without a display name maps to an empty string.
     */
    private static Map<String, String> initInvoiceFieldMethod() {
        Map<String, String> invoiceFieldMap = new LinkedHashMap<>(16);
        Set<String> fieldSet = new HashSet<>(FIELD_STANDARD_SET);
        try {
            String fieldValues = ImcConfigUtil.getValue("sim_vatinvoice", "sim_vatinvoice_fields");
            if (StringUtils.isNotBlank(fieldValues)) {
                // The value is split on semicolons with empty pieces dropped, e.g. "a;;b" adds a
                // and b. Any exception while reading it is swallowed, so the standard set still
                // applies.
                fieldSet.addAll(Splitter.on(";").omitEmptyStrings().splitToList(fieldValues));
            }
        } catch (Exception ignore) {
        }
        List<String> fieldList = MetadataUtil.getIsvEntityItems("sim_vatinvoice");
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType("sim_vatinvoice");
        // If the entity type cannot be found the method returns an empty map.
        if (mainEntityType != null) {
            DataEntityPropertyCollection propertyCollection = mainEntityType.getProperties();
            for (IDataEntityProperty property : propertyCollection) { // 遍历实体字段
                String fieldKey = property.getName();
                String fieldName = "";
                if (property.getDisplayName() != null) {
                    fieldName = property.getDisplayName().getLocaleValue();
                }
                if (fieldSet.contains(fieldKey)) {
                    invoiceFieldMap.put(fieldKey, fieldName);
                }
                // Keys from the metadata list are included even when they are absent from the
                // configured set.
                if (fieldList.contains(fieldKey)) {
                    invoiceFieldMap.put(fieldKey, fieldName);
                }
            }
        }
        return invoiceFieldMap;
    }

    public static String getShowFileNameBySelected(String selected, String split) {
        // 参数默认空时用默认字段
        return getShowFileNameBySelected(selected, split, initInvoiceFieldMethod());
    }

    public static String getShowFileNameBySelected(String selected, String split, Map<String, String> fieldMap) {
        // Only the literal "换行" is translated, to the platform line separator. Any other separator
        // is used verbatim.
        if ("换行".equals(split)) {
            split = System.lineSeparator();
        }
        // 用逗号分割为字段名称字符串的形式
        String[] selects = selected.split(",");// 将字符串按逗号分割到 数组里面
        for (int i = 0; i < selects.length; i++) {
            // Keys are replaced in place and are not trimmed, so "a, b" looks up " b". A key
            // missing from the map becomes null in the array.
            selects[i] = fieldMap.get(selects[i]);
        }
        return StringUtils.join(selects, split);
    }

    /**
     * 获取发票字段列表
     *
     * @return
     */
    public static Map<String, String> getInvoiceFieldMap() {
        // 根据单据获取初始字段列表
        return initInvoiceFieldMethod();
    }
}
