/*
 * Carries filter-scheme state between calls and turns it into platform filter objects. setLocal
 * stores a scheme's filter JSON per thread, getLocal reads it once and clears it, and
 * getFilterByLocal deserializes it. getFilterStr serializes a FilterGrid's condition into that
 * same JSON form, and getQFilerByTag turns such JSON into a QFilter for a given entity. The
 * field-key methods build lists of filterable fields, adding comma-separated extras from
 * ImcConfigUtil, and getDefaultMergeRuleByOrg looks up a merge rule primary key.
 */
package kd.imc.bdm.common.helper;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.control.FilterGrid;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 方案工具类
 */
public class SchemeHelper {


	public static final String SALESORGBASE_NAME = "salesorgbase.name";
	public static final String SETTLEMENTORGBASE_NAME = "settlementorgbase.name";
	public static final String CAPITALORGBASE_NAME = "capitalorgbase.name";

	public static final String CUSTOMNAMEID_NAME = "customnameid.name";
	public static final String MATERIALTYPE_NAME = "materialtype.name";
	public static final String BILLTYPEBASE_NAME = "billtypebase.name";
	public static final String USER_NAME = "creator.name";

	/**
	 * The holder is per thread, so a value set on one thread is not seen by another; setLocal must
	 * run on the same thread before getLocal.
	 */
	private static ThreadLocal<String> SCHEME_LOCAL = new ThreadLocal<>();

	/**
	 * 将当前方案的筛选设置为本地变量
	 *
	 * @param jsonStr
	 */
	public static void setLocal(String jsonStr) {
        SCHEME_LOCAL.set(jsonStr);
    }

	/**
	 * 返回当前方案的设置的本地变量
	 *
	 * @return jsonStr
	 */
	public static String getLocal() {
        String jsonStr;
        try {
            jsonStr = SCHEME_LOCAL.get();
            // The value is removed right after reading, so each stored value is consumed once and
            // a second getLocal returns null.
            SCHEME_LOCAL.remove();
        } catch (Exception e) {
            jsonStr = "";
        }
        return jsonStr;
	}

	/**
	 * 将当前加载的方案 构建为筛选参数
	 *
	 * @return filterCondition
	 */
	public static FilterCondition getFilterByLocal() {
		FilterCondition filterCondition = null;
		String jsonStr = getLocal();
        // Blank or null JSON, including a second call after the value was consumed, gives null
        // rather than an empty condition.
        if (StringUtils.isNotBlank(jsonStr)) {
            filterCondition = SerializationUtils.fromJsonString(jsonStr, FilterCondition.class);
        }
		return filterCondition;
	}

	/**
	 * @param filterGrid    筛选控件
	 * @param list          筛选字段
	 * @param entityName    表名
	 */
	public static void initializeFilterGrid(FilterGrid filterGrid, List<String> list, String entityName) {
		filterGrid.setEntityNumber(entityName);
		filterGrid.setFilterFieldKeys(list);
	}

	/**
	 * 获取方案筛选数据
	 *
	 * @param filterGrid    筛选控件
	 * @return filterStr
	 */
	public static String getFilterStr(FilterGrid filterGrid)  {
		String filterStr = "";
		FilterCondition filterCondition = filterGrid.getFilterGridState().getFilterCondition();
        // A condition with no rows returns "", which getFilterByLocal and getQFilerByTag both
        // treat as no filter.
        if (filterCondition != null && filterCondition.getFilterRow().size() > 0) {
            filterStr = SerializationUtils.toJsonString(filterCondition);
        }
		return filterStr;
	}

	/**
	 *  查找默认的合并规则
	 *
	 * @param orgId 组织id
	 * @return 默认合并规则的主键，未找到时为 0L
	 */
	@SdkDeprecated
	public static Object getDefaultMergeRuleByOrg(long orgId) {
		// Narrows the org's merge-rule filter to rows whose ctrlstrategy is "7". Results are
		// sorted by systempreset ascending and the first one is taken.
		QFilter qFilter = ImcBaseDataHelper.getMergeRuleFilter(orgId).and("ctrlstrategy", "=" , "7");
		DynamicObject[] defaultMergeRules = BusinessDataServiceHelper.load("bdm_merge_rule_strategy",
				"", qFilter.toArray(), "systempreset asc");
		DynamicObject defaultMergeRule = null;
		// When the org has no such rule, this falls back to one fixed record by id. If that record
		// is also absent, the method returns 0L instead of a key.
		if (defaultMergeRules.length == 0) {
			defaultMergeRule = BusinessDataServiceHelper.loadSingle("bdm_merge_rule_strategy", "",
					new QFilter("id", "=", 1610822718469790720L).toArray());
		} else {
			defaultMergeRule = defaultMergeRules[0];
		}
		if(defaultMergeRule == null){
			return 0L;
		}
		return defaultMergeRule.getPkValue();
	}

	public static List<String> getFieldKeys() {
		// The fixed keys come first, fourteen in all, followed by any extras from the ext_fields
		// config entry.
		List<String> list = Lists.newArrayList();
		list.add(SchemeHelper.SALESORGBASE_NAME);
		list.add(SchemeHelper.SETTLEMENTORGBASE_NAME);
		list.add(SchemeHelper.CAPITALORGBASE_NAME);
		list.add(SchemeHelper.CUSTOMNAMEID_NAME);
		list.add(SchemeHelper.MATERIALTYPE_NAME);
		list.add(SchemeHelper.BILLTYPEBASE_NAME);
		list.add(SchemeHelper.USER_NAME); //创建人
		list.add("textfield1");
		list.add("textfield2");
		list.add("textfield3");
		list.add("textfield4");
		list.add("textfield5");
		list.add("invoicetype");
		list.add("billsource");
		// Any failure while reading the config is swallowed, leaving the fixed list unchanged.
		try {
			String extFilterField = ImcConfigUtil.getValue("filter_config", "ext_fields");
			if (StringUtils.isNotBlank(extFilterField)) {
				// Extras are split on commas with no trimming, so "a, b" adds "a" and " b";
				// duplicates of the fixed keys are kept.
				list.addAll(Arrays.asList(extFilterField.split(",")));
			}
		} catch (Exception e) {
		}
		return list;
	}


	/**
	 * Appends ext_title_fields extras to the caller's list in place, split on commas without
	 * trimming. On a config error the list is left as it was.
	 */
	public static void addFields(List<String> fieldKeys) {
		try {
			String extFilterField = ImcConfigUtil.getValue("filter_config", "ext_title_fields");
			if (StringUtils.isNotBlank(extFilterField)) {
				fieldKeys.addAll(Arrays.asList(extFilterField.split(",")));
			}
		} catch (Exception e) {
		}
	}

	public static List<String> getBuyerFieldKeys() {
		List<String> list = Lists.newArrayList();
		list.add(SchemeHelper.SALESORGBASE_NAME);

		return list;
	}

	public static QFilter getQFilerByTag(String filterTag, String EntityType) {
        if (StringUtils.isBlank(filterTag)) {
            return null;
        }
		// Deserializes the JSON condition and builds it against the metadata of the named entity
		// type. buildFilter must run before getQFilter reads the result.
		FilterCondition filterCondition = SerializationUtils.fromJsonString(filterTag, FilterCondition.class);
		FilterBuilder builder = new FilterBuilder(EntityMetadataCache.getDataEntityType(EntityType), filterCondition);
		builder.buildFilter();
		return builder.getQFilter();
	}
}
