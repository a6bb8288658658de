/*
 * Defines the field keys and code values of a goods-info record, its item entries and its dialogs,
 * plus lookup tables for oil and vehicle goods. It also provides an ID generator and two enums
 * that turn stored codes into localized labels. getID combines a time fragment with a counter kept
 * in a distributed cache, so callers on different nodes draw from one sequence. SELECT_PROPERTIES
 * is computed through PropertieUtil when the class is first initialized, so loading this class
 * also runs that lookup of the bdm_goods_info entity.
 */
package kd.imc.bdm.common.constant.table;

import com.google.common.collect.Lists;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.imc.bdm.common.constant.MultiLangEnumBridge;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 商品信息
 */
public class GoodsInfoConstant {

	/**
	 * Holds the same string as FIELD_GOODSNAME. Likewise FIELD_NUMBER, FIELD_GOODSCODE, NUMBER and
	 * FIELD_TEXTYPECODE all hold "number", so these constants are interchangeable wherever only
	 * the string is used.
	 */
	public static final String FIELD_NAME = "name";
	
	public static final String FIELD_NUMBER = "number";

	// 商品名称
	public static final String FIELD_GOODSNAME = "name";

	// 商品编码
	public static final String FIELD_GOODSCODE = "number";

	// 税收分类编码
	public static final String FIELD_TAXCODE = "taxcode";

	// 规格型号
	public static final String FIELD_SPECIFICATIONS = "specifications";

	// 单位
	public static final String FIELD_UNIT = "unit";

	// 税率
	public static final String FIELD_TAXRATE = "taxrate";

	// 纳税人
	public static final String FIELD_ORG = "org";
	// 管控策略
	public static final String FIELD_CTRLSTRATEGY = "ctrlstrategy";
	// 状态
	public static final String FIELD_STATUS = "status";
	// 使用组织
	public static final String FIELD_USE_ORG = "useorg";
	// 享受优惠政策标识
	public static final String FIELD_PRIVILEGEFLAG = "privilegeflag";
	// 含税单价
	public static final String FIELD_PRICE = "price";
	// 单价
	public static final String FIELD_PRICES = "prices";
	// 优惠政策类型
	public static final String FIELD_PRIVILEGETYPE = "privilegetype";
	// 创建时间
	public static final String FIELD_CREATEDATE = "createtime";
	// 修改时间
	public static final String FIELD_MODIFYDATE = "modifytime";
	// 创建人
	public static final String FIELD_CREATER = "creator";
	// 修改人
	public static final String FIELD_MODIFIER = "modifier";
	// 来源
	public static final String FIELD_SOURCE = "source";
	
	// 创建组织
	public static final String FIELD_CREATED = "createorg";
	// 共享标识
	public static final String FIELD_SHARE = "share";
	// 优先级
	public static final String FIELD_PRIORITY = "priority";
	// 过滤标识
	public static final String FIELD_FILTER = "filter_tag";
	// 共享组织文本
	public static final String FIELD_SHAREORGS = "shareorgstext_tag";
	
	/**
	 * Codes for the privilegeflag field: "1" means the preferential policy is used and "0" means
	 * it is not.
	 */
	public static class PrivilegeFlagEnum {

        public static final String USE = "1";
        public static final String NO_USE = "0";
	}
	
	/**
	 * Codes for the share field: "1" is shared and "0" is not.
	 */
	public static class ShareFlagEnum {

        public static final String SHARE = "1";
        public static final String NO_SHARE = "0";
	}



	public static final String ZZSTSGL = "zzstsgl";
	public static final String NUMBER = "number";
	public static final String HZX = "hzx";

	// 税票分类Code
	public static final String FIELD_TEXTYPECODE = "number";
	// 税票分类简称
	public static final String FIELD_TEXTYPEJC = "simplecodename";
	// 版本
	public static final String FIELD_TEXBMBBBH = "bmbbbh";
	// 启用标识
	public static final String FIELD_DISABLE_ENABLE = "enable";
	// 商品信息分组
	public static final String FIELD_GOODSINFOGROUPID = "group";
	// 是否含税
	public static final String FIELD_ISTAXINCLUSIVE = "isinclusive";

	public static final String AUTONO="autono";
	
	/**
	 * Form identifiers opened as the import, add and batch-edit dialogs of goods info.
	 */
	public static class Dialog {

		public static final String dialogImport = "bdm_goods_info_import";
        
        public static final String dialogAdd = "bdm_goods_info_mgr";
        
        public static final String dialogBatchEdit = "bdm_goods_edit";
	}
	
	public static class DisableEnableEnum {
		public static final String ENABLE = "1";
        public static final String DISABLE = "0";
	}
	
	//是否含税  0 不含税 1 含税
	public static class IsInclusiveEnum {
		public static final String YES = "1";
        public static final String NO = "0";
	}
	

	/**
	 * Each entry of PRODUCT_OIL_TAX_CODE has exactly this many characters, 19.
	 */
	public static final Integer TAX_CODE_LENGTH = 19;

	/**
	 * getProductOilTaxCode returns this array itself, so a caller that writes into it changes the
	 * table for every other caller.
	 */
	private static final String[] PRODUCT_OIL_TAX_CODE = { "1070101010100000000", "1070101010200000000",
			"1070101010300000000", "1070101010400000000", "1070101010500000000", "1070101020100000000",
			"1070101020200000000", "1070101030100000000", "1070101030200000000", "1070101030300000000",
			"1070101030400000000", "1070101040100000000", "1070101040200000000", "1070101040300000000",
			"1070101050100000000", "1070101050200000000", "1070101050300000000", "1070101060100000000",
			"1070101070100000000", "1070101070200000000", "1070101070300000000" };

	/**
	 * Returned as the same array by getOilUnit, so writes by a caller are shared too.
	 */
	private static final String[] OIL_UNIT = { "吨", "升" };

	/**
	 * 重复回调标识
	 */
	public static final String RPEAT_CALL_BACK_ID = "repeat_call_back";

	/**
	 * Returned as the same array by getVehicleUnit.
	 */
	private static final String[] VEHICLE_UNIT = { "辆" };

	private static final String VEHICLE_GOODS_CODE_START = "1090";

	public static final String FIELD_COALTYPECODE="coaltypecode";


	/**
	 * Keys of the bdm_goods_info_item entry, which links a source (material, material category,
	 * goods or expense item) to goods info.
	 */
	public static class Item {
		public static final String GOODS_INFO_ITEM = "bdm_goods_info_item";

		public static final String MATERIAL_NO = "material_no";
		public static final String MATERIAL_NAME = "material_name";
		public static final String MATERIAL_MODELNUM = "material_modelnum";
		public static final String MODELNUM_CODE = "modelnum_code";
		public static final String MODELNUM_UNIT = "modelnum_unit";
		public static final String BASEUNIT = "baseunit";
		public static final String BASISUINT = "basisuint";
		public static final String MODELNUM_RATE = "modelnum_rate";
		public static final String MATERIAL_TYPE = "materialtype";
		public static final String SOURCETYPE = "sourcetype"; // 0 物料 1 物料分类 2商品 5费用项目 公用常量已定义 PushMatchRulesEnum
		//费用项目
		public static final String EXPENSE_ITEM = "expenseitem";

		/**
		 * String codes for the sourcetype field. They equal the codes of the SourceTypeEnum enum
		 * below and the matching PushMatchRulesEnum codes 0, 1, 2 and 5.
		 */
		public static class SourceTypeEnum{
			public static final String MATERIAL = "0";
			public static final String MATERIAL_TYPE = "1";
			public static final String GOODS_NAME = "2";
			// 费用项目
			public static final String EXPENSE_ITEM = "5";
		}

	}



	/**
	 * Builds an ID as the last six digits of the current epoch second followed by a cluster-wide
	 * counter taken from the "customRegion" distributed cache. Because the time part repeats every
	 * million seconds, uniqueness rests on the counter.
	 */
	public static String getID() {
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("customRegion");
        long id = cache.inc("agsBdmGoodInfoID");
        // Epoch seconds currently have ten digits, so taking the last six characters below cannot
        // go out of range. For example, 1700000123 gives "000123".
        String s = System.currentTimeMillis() / 1000 + "";
        String sid = id + "";
        // Pads the counter on the left to six digits, so counter 42 becomes "000042" and the ID
        // becomes "000123000042". A counter above 999999 is kept whole and makes the ID longer
        // than 12 characters.
        if (sid.length() <= 6) {
            sid = String.format("%06d", id);
        }
        return s.substring(s.length() - 6) + sid;
    }

	public static String[] getProductOilTaxCode() {
		return PRODUCT_OIL_TAX_CODE;
	}

	@SdkDeprecated
	public static String[] getOilUnit() {
		return OIL_UNIT;
	}

	public static String[] getVehicleUnit() {
		return VEHICLE_UNIT;
	}

	public static String getVehicleGoodsCodeStart() {
		return VEHICLE_GOODS_CODE_START;
	}


	/**
	 * Enum form of the sourcetype codes, used to show a stored code as a localized label.
	 */
	public enum SourceTypeEnum {
		MATERIAL("0", new MultiLangEnumBridge("物料", "GoodsInfoConstant_3", "imc-bdm-common")),
		MATERIAL_TYPE("1", new MultiLangEnumBridge("物料分类", "GoodsInfoConstant_4", "imc-bdm-common")),
		GOODS_NAME("2", new MultiLangEnumBridge("商品", "GoodsInfoConstant_5", "imc-bdm-common")),
		EXPENSE_ITEM("5", new MultiLangEnumBridge("费用项目", "GoodsInfoConstant_6", "imc-bdm-common"));

		String code;
		MultiLangEnumBridge bridge;

		SourceTypeEnum(String code, MultiLangEnumBridge bridge) {
			this.code = code;
			this.bridge = bridge;
		}

		public String getCode() {
			return this.code;
		}

		public String getValue() {
			return this.bridge.loadKDString();
		}

		/**
		 * Scans every constant for an equal code and returns MATERIAL when none matches. For
		 * example, "3" or null both give MATERIAL, because equals(null) is false.
		 */
		public static SourceTypeEnum getValueByCode(String code) {
			return Lists.newArrayList(SourceTypeEnum.values()).stream()
					.filter(e -> e.getCode().equals(code)).findFirst().orElse(SourceTypeEnum.MATERIAL);
		}
	}

	/***
	 * 推送对方匹配规则
	 */
	public enum PushMatchRulesEnum {
		/**
		 * Each constant starts with sourceType equal to its own code, so rule "5" maps to source
		 * type "5".
		 */
		DEFAULT_MATERIAL("0", new MultiLangEnumBridge("物料匹配", "GoodsInfoConstant_7", "imc-bdm-common"), "0"),
		MATERIAL_TYPE("1", new MultiLangEnumBridge("物料分类匹配", "GoodsInfoConstant_8", "imc-bdm-common"), "1"),
		GOODS_NAME("2", new MultiLangEnumBridge("商品匹配", "GoodsInfoConstant_9", "imc-bdm-common"), "2"),
		GOODS_INFO("3", new MultiLangEnumBridge("开票项匹配", "GoodsInfoConstant_10", "imc-bdm-common"), "3"),
		SOURCE_MATERIAL_NAME("4", new MultiLangEnumBridge("不匹配", "GoodsInfoConstant_11", "imc-bdm-common"), "4"),
		EXPENSE_ITEM("5", new MultiLangEnumBridge("费用项目", "GoodsInfoConstant_6", "imc-bdm-common"), "5");
		String code;
		MultiLangEnumBridge bridge;
		String sourceType;

		PushMatchRulesEnum(String code, MultiLangEnumBridge bridge, String sourceType) {
			this.code = code;
			this.bridge = bridge;
			this.sourceType = sourceType;
		}

		public String getCode() {
			return this.code;
		}

		public String getValue() {
			return this.bridge.loadKDString();
		}

		/**
		 * The constant is shared, so a changed code takes effect in every later getValueByCode
		 * lookup, which matches on the current code.
		 */
		public void setCode(String code) {
			this.code = code;
		}

		public String getSourceType() {
			return sourceType;
		}

		/**
		 * Also changes the shared constant for every user.
		 */
		public void setSourceType(String sourceType) {
			this.sourceType = sourceType;
		}

		/**
		 * Returns the first constant whose current code equals the argument, otherwise
		 * DEFAULT_MATERIAL. For example, "3" gives GOODS_INFO and "9" gives DEFAULT_MATERIAL.
		 */
		public static PushMatchRulesEnum getValueByCode(String code) {
			return Lists.newArrayList(PushMatchRulesEnum.values()).stream()
					.filter(e -> e.getCode().equals(code)).findFirst().orElse(DEFAULT_MATERIAL);
		}
	}


	/**
	 * Evaluated once during class initialization. The second argument is passed through to
	 * PropertieUtil as it stands.
	 */
	public static final String SELECT_PROPERTIES = PropertieUtil.getAllPropertiesSplitByComma("bdm_goods_info", true);

}
