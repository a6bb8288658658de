/*
 * Reads tax classification codes from er_taxclasscode using one shared field list. Two lookups
 * return a single record through the cached loader: one by merge code, excluding rows whose
 * sumitem is "1", and one by id, limited to rows whose sumitem is "0". Two others load every
 * record and index them by merge code, mapping either to the id or to the whole object.
 */
package kd.imc.bdm.common.helper.cache;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

public class TaxClassCodeCheckHelper {
    /**
     * This comma-separated field list is used by all four queries, so a field a caller reads from
     * the results has to be listed here.
     */
    private static final String selectField = "id,version,sumitem,vatspecialmanagement,number,description,simplename,taxrate,key,vatspecialcontent,name,mergecode";
    /**
     * 获取最新的可用版本
     * @param mergeCode 合并编码
     * @return 分类编码
     */
    @SdkDeprecated
    public static DynamicObject geTaxCode(String mergeCode) {
        return BusinessDataServiceHelper.loadSingleFromCache("er_taxclasscode", selectField,
                new QFilter("sumitem","!=","1").and("mergecode","=",mergeCode).toArray());
    }

    /**
     * 根据id获取指定版本的分类编码
     * @param pk 分类编码id
     * @return 分类编码
     */
    public static DynamicObject geTaxCodeById(Long pk) {
        // This filter keeps only sumitem "0", while geTaxCode only excludes "1", so a record with
        // any other sumitem value is found there but not here.
        return BusinessDataServiceHelper.loadSingleFromCache("er_taxclasscode", selectField,
                new QFilter("sumitem","=","0").and("id","=",pk).toArray());
    }

    /**
     * 获取分类编码集合
     *
     * @return mergeCode-分类编码id
     */
    public static Map<String, Long> getTaxClassCodeMap() {
        // A null filter loads every er_taxclasscode row, with no sumitem restriction.
        DynamicObject[] array = BusinessDataServiceHelper.load("er_taxclasscode", selectField, null);
        HashMap<String, Long> result = new HashMap<>();
        for (DynamicObject obj : array) {
            // When two records share a merge code, the later one in the array overwrites the
            // earlier. A null merge code becomes a null HashMap key.
            result.put(obj.getString("mergecode"),obj.getLong("id"));
        }
        return result;
    }

    /**
     * 获取分类编码集合
     *
     * @return mergeCode-分类编码obj
     */
    public static Map<String, DynamicObject> getTaxClassCodeObjMap() {
        DynamicObject[] array = BusinessDataServiceHelper.load("er_taxclasscode", selectField, null);
        HashMap<String, DynamicObject> result = new HashMap<>();
        for (DynamicObject obj : array) {
            // The same overwrite-on-duplicate rule applies as in getTaxClassCodeMap, so only one
            // object per merge code survives.
            result.put(obj.getString("mergecode"),obj);
        }
        return result;
    }
}
