/*
 * Builds a per-thread cache of goods records from bdm_goods_info and answers later lookups by
 * material, expense item or material type from that cache. getInstance queries the goods for one
 * organisation, keeps only the detail rows whose names, codes or type match the given sets, and
 * indexes them in maps keyed by "code&name". It then stores the instance in a ThreadLocal. The
 * static getters read only that thread's instance, so getInstance must run first on the same
 * thread. Until then every getter returns an empty set, and each new getInstance call replaces the
 * earlier cache.
 */
package kd.imc.bdm.common.util;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.dto.GoodsInfoItemVo;
import kd.imc.bdm.common.dto.GoodsInfoVo;
import kd.imc.bdm.common.helper.ImcBaseDataHelper;
import kd.imc.bdm.common.helper.OrgHelper;

/**
 * 查询物料信息公共类
 * 可查询根据类型返回物料、查询物料、费用项目
 **/
public class MaterialInfoUtil2 {
    private static final Log LOGGER = LogFactory.getLog(MaterialInfoUtil.class);
    /**
     * Holds the cache built by the most recent getInstance call on the current thread; it is null
     * on a thread that has not called getInstance.
     */
    private static ThreadLocal<MaterialInfoUtil2> materialInfoUtilThreadLocal = new ThreadLocal();
    /**
     * Material name mapped to the "code&name" keys of materialMap that carry that name; used for
     * name-only lookups.
     */
    private Map<String, Set<String>> materialNameMap;
    /**
     * Material code mapped to the "code&name" keys of materialMap that carry that code; used for
     * code-only lookups.
     */
    private Map<String, Set<String>> materialCodeMap;
    /**
     * "materialCode&materialName" mapped to the goods whose detail rows matched the requested
     * names or codes.
     */
    private Map<String, Set<GoodsInfoVo>> materialMap;
    /**
     * Material type name mapped to keys of materialTypeMap; it stays empty when the cache was
     * built with isBotp true.
     */
    private Map<String, Set<String>> materialTypeNameMap;
    /**
     * Material type code mapped to the "typeCode&typeName" keys of materialTypeMap.
     */
    private Map<String, Set<String>> materialTypeCodeMap;
    /**
     * "typeCode&typeName" mapped to goods that have a detail row of source type "1" with a
     * requested type code or name.
     */
    private Map<String, Set<GoodsInfoVo>> materialTypeMap;

    /**
     * "expenseNumber&expenseName" mapped to goods, filled only from matched detail rows whose
     * source type is "5".
     */
    private Map<String, Set<GoodsInfoVo>> expenseItemlMap;


    /**
     * Same lookup as the three-argument overload, with detail logging turned off.
     */
    public static Set<GoodsInfoVo> getGoodsByMaterType(String code, String name) {
        return getGoodsByMaterType(code, name, false);
    }


    /**
     * 根据商品大类编码和商品大类名称返回物料对象
     * @param code
     * @param name
     * @return
     */
    public static Set<GoodsInfoVo> getGoodsByMaterType(String code, String name, boolean isLogDetail) {
        if (isLogDetail) {
            LOGGER.info(String.format("MaterialInfoUtil getGoodsByMaterType code:%s,name:%s", code, name));
        }
        // Returns an empty set, rather than failing, when getInstance has not been called on this
        // thread.
        MaterialInfoUtil2 miUtil = materialInfoUtilThreadLocal.get();
        if (miUtil == null) {
            return Sets.newHashSet();
        }
        if (isLogDetail) {
            LOGGER.info(String.format("keySet is null code:%s,name:%s", code, name));

        }
        // With both values present the exact "code&name" key is used, and the cached set itself is
        // returned, so a caller that changes it also changes later results on this thread.
        if (StringUtils.isNotBlank(code) && StringUtils.isNotBlank(name)) {
            Set<GoodsInfoVo> set = miUtil.materialTypeMap.get(code + "&" + name);
            return set != null ? set : Sets.newHashSet();
        } else {
            // In this branch at most one of code and name is non-blank, so whichever is present
            // selects the key set. For example, code "A01" reads materialTypeCodeMap["A01"] =
            // {"A01&Metals"}.
            Set<String> keySet = null;
            if (StringUtils.isNotBlank(code)) {
                keySet = miUtil.materialTypeCodeMap.get(code);
                if (isLogDetail) {
                    LOGGER.info(String.format("materialTypeCodeMap:%s", SerializationUtils.toJsonString(miUtil.materialTypeCodeMap)));

                }
            }
            if (StringUtils.isNotBlank(name)) {
                if (isLogDetail) {
                    LOGGER.info(String.format("materialTypeNameMap:%s", SerializationUtils.toJsonString(miUtil.materialTypeNameMap)));

                }

                keySet = miUtil.materialTypeNameMap.get(name);
            }
            // Both values blank, or no index entry, gives an empty set. A name-only lookup always
            // ends here when the cache was built with isBotp true, because the name index was
            // never filled.
            if (keySet == null) {
                if (isLogDetail) {
                    LOGGER.info(String.format("keySet is null code:%s,name:%s, materialTypeNameMap:%s", code, name, miUtil.materialTypeNameMap));
                }
                return Sets.newHashSet();
            }
            Set<GoodsInfoVo> goodsSet = Sets.newHashSet();
            // Each key in the index was added together with its materialTypeMap entry, so the get
            // below finds a set. The union of those sets is a new set, not the cached one.
            for (String key : keySet) {
                if (isLogDetail) {
                    LOGGER.info(String.format("materialTypeMap:%s", miUtil.materialTypeMap));
                }
                goodsSet.addAll(miUtil.materialTypeMap.get(key));
            }
            return goodsSet;
        }
    }

    /**
     * Expense items are looked up only by the exact "number&name" key written by
     * initExpenseItemMap.
     */
    public static Set<GoodsInfoVo> getGoodsByExpenseItem(String code, String name, boolean isLogDetail) {
        if (isLogDetail) {
            LOGGER.info(String.format("getGoodsByExpenseItem code%s name：%s", code, name));
        }

        MaterialInfoUtil2 miUtil = materialInfoUtilThreadLocal.get();
        if (miUtil == null) {
            return Sets.newHashSet();
        }
        // There is no code-only or name-only index for expense items, so a blank code or name
        // yields an empty set.
        if (StringUtils.isBlank(code) || StringUtils.isBlank(name)) {
            if (isLogDetail) {
                LOGGER.info("费用项目名称或者编码为空，不进行匹配");
            }
            return Sets.newHashSetWithExpectedSize(0);
        }
        // As with the other exact lookups, the cached set is returned directly.
        Set<GoodsInfoVo> set = miUtil.expenseItemlMap.get(code + "&" + name);
        return set != null ? set : Sets.newHashSet();

    }

    /**
     * Same lookup as the three-argument overload, with detail logging turned off.
     */
    public static Set<GoodsInfoVo> getGoodsByExpenseItem(String code, String name) {
        return getGoodsByExpenseItem(code, name, false);
    }


    /**
     * 根据物料信息返回物料和费用项目对象
     * @param code
     * @param name
     * @return
     */
    public static Set<GoodsInfoVo> getGoodsByMater(String code, String name) {
        // Without a cache on this thread, the result is an empty set.
        MaterialInfoUtil2 miUtil = materialInfoUtilThreadLocal.get();
        if (miUtil == null) {
            return Sets.newHashSet();
        }
        // The exact key "materialCode&materialName" matches the key built in getInstance from the
        // detail row's material number and name.
        if (StringUtils.isNotBlank(code) && StringUtils.isNotBlank(name)) {
            /* 判断 code，name对应的商品/费用项目名称是否存在，如果存在，则直接返回 Set<GoodsInfoVo>这个对象*/
            Set<GoodsInfoVo> set = miUtil.materialMap.get(code + "&" + name);
            return set != null ? set : Sets.newHashSet();
        } else {
            // Only one of code and name can be non-blank here; that one picks the set of exact
            // keys from the matching index.
            Set<String> keySet = null;
            if (StringUtils.isNotBlank(code)) {
                keySet = miUtil.materialCodeMap.get(code);
            }
            if (StringUtils.isNotBlank(name)) {
                keySet = miUtil.materialNameMap.get(name);
            }
            if (keySet == null) {
                return Sets.newHashSet();
            }
            Set<GoodsInfoVo> goodsSet = Sets.newHashSet();
            for (String key : keySet) {
                // Keys in materialCodeMap and materialNameMap are added only after their
                // materialMap entry, so every key has a set to merge.
                goodsSet.addAll(miUtil.materialMap.get(key));
            }
            return goodsSet;
        }
    }

    /**
     * Passing empty id sets makes queryGoodsInfoMap search by names and codes.
     */
    public static void getInstance(long orgId, Set<String> nameSet, Set<String> codeSet, Set<String> typeSet, boolean isBotp) {
        getInstance(orgId, nameSet, codeSet, typeSet, isBotp, Sets.newHashSet(), Sets.newHashSet());
    }

    /**
     * 根据每张单据的数据，查询出商品、费用的相关信息，如商品或者费用的名称、编码、核算大类和税收编码等信息
     * @param orgId    组织id
     * @param nameSet  每行的商品名称的集合
     * @param codeSet  每行的商品编码的集合
     * @param typeSet  每行的商品核算大类的集合
     * @param isBotp
     */
    public static void getInstance(long orgId, Set<String> nameSet, Set<String> codeSet, Set<String> typeSet, boolean isBotp, Set<Long> materialIdSet, Set<Long> expenseIdSet) {
        // All three sets must be non-null. At least one must have an element, or a business
        // exception stops the build before any query runs.
        if ((nameSet.isEmpty()) && (codeSet.isEmpty()) && (typeSet.isEmpty())) {
            throw new KDBizException(ResManager.loadKDString("商品名称和编码不能同时为空", "MaterialInfoUtil_0", "imc-bdm-common", new Object[0]));
        }
        LOGGER.info(String.format("MaterialInfoUtil getInstance orgId:%s nameSet：%s codeSet:%s", new Object[]{orgId, nameSet, codeSet}));
        // Material maps are presized for the number of requested codes plus names; the type maps
        // use a fixed size.
        MaterialInfoUtil2 miUtil = new MaterialInfoUtil2(codeSet.size() + nameSet.size());
        // Names are also tried as material type codes and names. For example, typeSet {"A01"} with
        // nameSet {"Steel"} searches types for both values.
        Set<String> materialTypeSet = Sets.newHashSet();
        if (!CollectionUtils.isEmpty(typeSet)) {
            materialTypeSet.addAll(typeSet);
        }
        if (!CollectionUtils.isEmpty(nameSet)) {
            materialTypeSet.addAll(nameSet);
        }
        QFilter orgFilter = ImcBaseDataHelper.getGoodsInfoFilter(orgId);
        // In id mode, goods are loaded by material or expense id. The row filter below still keeps
        // only rows whose names or codes are in nameSet or codeSet.
        Map<Object, DynamicObject> goodPkMap = queryGoodsInfoMap(nameSet, codeSet, orgFilter, materialIdSet, expenseIdSet);


        for (Map.Entry<Object, DynamicObject> entry : goodPkMap.entrySet()) {
            DynamicObject good = entry.getValue();
            DynamicObjectCollection goodsItemList = good.getDynamicObjectCollection("bdm_goods_info_item");
            // One value object per goods record is shared by every matching row's index entries,
            // so all keys for that record point to the same object.
            GoodsInfoVo voBody = generateMaterialVoBody(good);

            // usedItems collects only the detail rows that matched, not every row of the goods
            // record.
            ArrayList<GoodsInfoItemVo> usedItems = new ArrayList<>();
            voBody.setUsedItems(usedItems);

            // A row matches if its material name or expense item name is in nameSet, or its
            // material number or expense number is in codeSet.
            for (DynamicObject goodsItem : goodsItemList) {
                String code = goodsItem.getString("material_no".concat(".number"));
                String name = goodsItem.getString("material_no".concat(".name"));

                DynamicObject expense = goodsItem.getDynamicObject("expenseitem");
                String expenseName = null;
                String expenseNumber = null;
                // The expense name is read in its zh_CN value, so name matching against an expense
                // item compares the Chinese text.
                if (null != expense) {
                    expenseName = goodsItem.getDynamicObject("expenseitem").getLocaleString("name").getLocaleValue_zh_CN();
                    expenseNumber = goodsItem.getDynamicObject("expenseitem").getString("number");
                }
                // value要求是商品+商品名称确定一个对象
                if (nameSet.contains(name) || nameSet.contains(expenseName)
                        || codeSet.contains(code) || codeSet.contains(expenseNumber)) {
                    GoodsInfoItemVo itemVo = generateMaterialItem(goodsItem);
                    usedItems.add(itemVo);
                    // The key always uses the material number and name, even when the row matched
                    // only through its expense item.
                    String key = code + "&" + name;
                    Set<GoodsInfoVo> materialSet;
                    if (!miUtil.materialMap.containsKey(key)) {
                        materialSet = Sets.newHashSet();
                    } else {
                        materialSet = miUtil.materialMap.get(key);
                    }
                    materialSet.add(voBody);
                    // The put stores a newly created set; for an existing key it puts back the
                    // same set.
                    miUtil.materialMap.put(key, materialSet);

                    // <编码, set<编码&名称>>
                    Set<String> materialCodeSet;
                    if (!miUtil.materialCodeMap.containsKey(code)) {
                        materialCodeSet = Sets.newHashSet();
                    } else {
                        materialCodeSet = miUtil.materialCodeMap.get(code);
                    }
                    materialCodeSet.add(key);
                    miUtil.materialCodeMap.put(code, materialCodeSet);

                    // <名称, set<编码&名称>>
                    Set<String> materialNameSet;
                    if (!miUtil.materialNameMap.containsKey(name)) {
                        materialNameSet = Sets.newHashSet();
                    } else {
                        materialNameSet = miUtil.materialNameMap.get(name);
                    }
                    materialNameSet.add(key);
                    miUtil.materialNameMap.put(name, materialNameSet);
                    // 初始化费用项目相关的map
                    initExpenseItemMap(voBody, goodsItem, miUtil);
                }
            }
        }
        // materialTypeSet is empty only when typeSet and nameSet are both empty, so code-only
        // requests skip the type query.
        if (!CollectionUtils.isEmpty(materialTypeSet)) {
            initMaterialTypeNameSet(miUtil, orgFilter.copy(), materialTypeSet, isBotp);
        }
        // The instance is published only after all maps are built. If any step above throws, the
        // thread keeps its previous cache.
        materialInfoUtilThreadLocal.set(miUtil);
    }

    /**
     * Search by names and codes only, since empty id sets force that mode.
     */
    private static Map<Object, DynamicObject> queryGoodsInfoMap(Set<String> nameSet, Set<String> codeSet, QFilter orgFilter) {
        return queryGoodsInfoMap(nameSet, codeSet, orgFilter, Sets.newHashSet(), Sets.newHashSet());
    }

    /**
     * 查询以往的商品库
     * 如果useOriginalQuery的配置是1，或者物料id和费用项目id都为空，则按名称和编码查询，
     * 否则按物料id和费用项目id查询
     * @param nameSet
     * @param codeSet
     * @param orgFilter
     * @return
     */
    private static Map<Object, DynamicObject> queryGoodsInfoMap(Set<String> nameSet, Set<String> codeSet, QFilter orgFilter, Set<Long> materialIdSet, Set<Long> expenseIdSet) {
        // Lookups first collect primary keys with "id"-only loads, then load full records once
        // with these fields.
        String queryFields = getQueryField();

        String itemKey = "bdm_goods_info_item.";

        Set<Object> goodsInfoPks = new HashSet<>();

        // The config value "1" forces the name/code search even when ids are supplied.
        boolean isUseOriginalWay = "1".equals(ImcConfigUtil.getValue("useOriginalQuery", "useOriginalQuery"));

        // With no ids at all, the id search would have nothing to filter on. For example, config
        // "0", materialIdSet {1001} and expenseIdSet empty choose id mode, and only the material
        // id query runs.
        isUseOriginalWay = isUseOriginalWay || (materialIdSet.size() == 0 && expenseIdSet.size() == 0);
        if (isUseOriginalWay) {

            // Each query starts from a copy of the org filter so conditions added for one query do
            // not carry into the next.
            if (!CollectionUtils.isEmpty(nameSet)) {
                QFilter qFilter = orgFilter.copy().and(OrgHelper.getIdFilter(nameSet, itemKey + "material_name"));
                Map<Object, DynamicObject> tempMap = BusinessDataServiceHelper.loadFromCache("bdm_goods_info", "id", qFilter.toArray());
                // Primary keys from all queries are merged into one set, so a goods record found
                // by several conditions is loaded once.
                Collections.addAll(goodsInfoPks, tempMap.keySet().toArray(new Object[0]));

                // Names are matched against both the detail row's material name and its expense
                // item name.
                qFilter = orgFilter.copy().and(OrgHelper.getIdFilter(nameSet, itemKey + "expenseitem".concat(".name")));
                tempMap = BusinessDataServiceHelper.loadFromCache("bdm_goods_info", "id", qFilter.toArray());
                Collections.addAll(goodsInfoPks, tempMap.keySet().toArray(new Object[0]));
            }

            // Codes are matched against both the material number and the expense item number.
            if (!CollectionUtils.isEmpty(codeSet)) {
                QFilter qFilter = orgFilter.copy().and(OrgHelper.getIdFilter(codeSet, itemKey + "material_no".concat(".number")));
                Map<Object, DynamicObject> tempMap = BusinessDataServiceHelper.loadFromCache("bdm_goods_info", "id", qFilter.toArray());
                Collections.addAll(goodsInfoPks, tempMap.keySet().toArray(new Object[0]));

                qFilter = orgFilter.copy().and(OrgHelper.getIdFilter(codeSet, itemKey + "expenseitem".concat(".number")));
                tempMap = BusinessDataServiceHelper.loadFromCache("bdm_goods_info", "id", qFilter.toArray());
                Collections.addAll(goodsInfoPks, tempMap.keySet().toArray(new Object[0]));
            }

        } else {
            // Material ids are compared with the detail row's material reference; expense ids with
            // its expense item reference.
            if (!CollectionUtils.isEmpty(materialIdSet)) {
                QFilter qFilter = orgFilter.copy().and(OrgHelper.getIdFilter(materialIdSet, itemKey + "material_no"));
                Map<Object, DynamicObject> tempMap = BusinessDataServiceHelper.loadFromCache("bdm_goods_info", "id", qFilter.toArray());
                Collections.addAll(goodsInfoPks, tempMap.keySet().toArray(new Object[0]));

            }

            if (!CollectionUtils.isEmpty(expenseIdSet)) {
                QFilter qFilter = orgFilter.copy().and(OrgHelper.getIdFilter(expenseIdSet, itemKey + "expenseitem"));
                Map<Object, DynamicObject> tempMap = BusinessDataServiceHelper.loadFromCache("bdm_goods_info", "id", qFilter.toArray());
                Collections.addAll(goodsInfoPks, tempMap.keySet().toArray(new Object[0]));
            }
        }


        // The final load brings every field in getQueryField, including the detail rows read by
        // the callers.
        return BusinessDataServiceHelper.loadFromCache("bdm_goods_info", queryFields, new QFilter("id", "in", goodsInfoPks).toArray());
    }

    /**
     * 商品子项组装成 GoodsInfoItemVo 对象
     * @param goodsItem
     * @return
     */
    private static GoodsInfoItemVo generateMaterialItem(DynamicObject goodsItem) {
        // Copies the row's simple fields into the bean, then attaches the referenced material,
        // expense item and base unit objects.
        GoodsInfoItemVo itemVo = DynamicObjectUtil.dynamicObject2Bean(GoodsInfoItemVo.class, goodsItem);
        itemVo.setMaterial(goodsItem.getDynamicObject("material_no"));
        itemVo.setExpenseItem(goodsItem.getDynamicObject("expenseitem"));
        itemVo.setBaseUnit(goodsItem.getDynamicObject("baseunit"));
        return itemVo;
    }

    /**
     * 商品数据组装成 GoodsInfoVo 对象
     * @param good
     * @return
     */
    private static GoodsInfoVo generateMaterialVoBody(DynamicObject good) {
        GoodsInfoVo materialVo = DynamicObjectUtil.dynamicObject2Bean(GoodsInfoVo.class, good);
        // The group is always set from the record. The tax code is set only when present, and
        // otherwise stays as the bean conversion left it.
        materialVo.setGroup(good.getDynamicObject("group"));
        if (null != good.getDynamicObject("taxcode")) {
            materialVo.setTaxCode(good.getDynamicObject("taxcode"));
        }
        return materialVo;
    }

    /**
     * initializeSize only presizes the material and expense maps; they still grow past it.
     */
    private MaterialInfoUtil2(int initializeSize) {
        this.materialNameMap = Maps.newLinkedHashMapWithExpectedSize(initializeSize);
        this.materialCodeMap = Maps.newLinkedHashMapWithExpectedSize(initializeSize);
        this.materialMap = Maps.newLinkedHashMapWithExpectedSize(initializeSize);
        this.materialTypeNameMap = Maps.newLinkedHashMapWithExpectedSize(10);
        this.materialTypeMap = Maps.newLinkedHashMapWithExpectedSize(10);
        this.materialTypeCodeMap = Maps.newLinkedHashMapWithExpectedSize(10);
        this.expenseItemlMap = Maps.newLinkedHashMapWithExpectedSize(initializeSize);
    }

    /**
     * The header list ends with a comma so the two strings join into one field list. A field read
     * from a loaded record must be listed here.
     */
    private static String getQueryField() {
        String fields = "id,number,name,specifications,unit,taxcode,privilegeflag,privilegetype,taxrate,price,isinclusive,priority,group,lbsv_system_code,filter,filter_tag,ctrlstrategy,";
        String itemFields = "bdm_goods_info_item.sourcetype,bdm_goods_info_item.material_no,bdm_goods_info_item.materialtype,bdm_goods_info_item.expenseitem,bdm_goods_info_item.material_name,bdm_goods_info_item.modelnum_code,bdm_goods_info_item.material_modelnum,bdm_goods_info_item.modelnum_unit,bdm_goods_info_item.modelnum_rate,bdm_goods_info_item.baseunit";
        return fields + itemFields;
    }

    private static void initExpenseItemMap(GoodsInfoVo good, DynamicObject goodsItem, MaterialInfoUtil2 miUtil) {
        // Only rows with source type "5" are indexed as expense items; others are skipped.
        if ("5".equals(goodsItem.getString("sourcetype"))) {
            // 费用项目
            String code = goodsItem.getString("expenseitem".concat(".number"));
            String name = goodsItem.getString("expenseitem".concat(".name"));
            // This key uses the expense item's number and name, which getGoodsByExpenseItem must
            // pass exactly.
            String key = code + "&" + name;
            Set<GoodsInfoVo> expenseItemGoodsInfo;
            if (!miUtil.expenseItemlMap.containsKey(key)) {
                expenseItemGoodsInfo = Sets.newHashSet();
            } else {
                expenseItemGoodsInfo = miUtil.expenseItemlMap.get(key);
            }
            expenseItemGoodsInfo.add(good);
            miUtil.expenseItemlMap.put(key, expenseItemGoodsInfo);
        }
    }

    private static void initMaterialTypeNameSet(MaterialInfoUtil2 miUtil, QFilter orgFilter, Set<String> materialTypeSet, boolean isBotp) {


        // A row qualifies if its material type number or name is in the set, combined below with
        // the org filter.
        QFilter qFilter = OrgHelper.getIdFilter(materialTypeSet, "bdm_goods_info_item.materialtype.number").or(OrgHelper.getIdFilter(materialTypeSet, "bdm_goods_info_item.materialtype.name"));

        String queryFields = getQueryField();

        // As in queryGoodsInfoMap, ids are collected first and full records are loaded by id
        // afterwards.
        Map<Object, DynamicObject> goodsInfoPkMap = BusinessDataServiceHelper.loadFromCache("bdm_goods_info", "id", orgFilter.and(qFilter).toArray());

        Set<Object> goodsInfoPkSet = goodsInfoPkMap.keySet();


        // 查询核算大类对应的商品
        Map<Object, DynamicObject> goodsByTypesMap = BusinessDataServiceHelper.loadFromCache("bdm_goods_info", queryFields, new QFilter("id", "in", goodsInfoPkSet).toArray());

        // Logs how many goods records were loaded by type.
        LOGGER.info(String.format("MaterialInfoUtil getInstance goodsByTypes.length=%s", new Object[]{goodsByTypesMap.size()}));
        for (Map.Entry<Object, DynamicObject> entry : goodsByTypesMap.entrySet()) {
            DynamicObject goodByType = entry.getValue();

            DynamicObjectCollection infoItems = goodByType.getDynamicObjectCollection("bdm_goods_info_item");

            // These value objects are new and separate from the ones built for the material index,
            // even for the same goods record.
            GoodsInfoVo goodsInfoVoBody = generateMaterialVoBody(goodByType);
            ArrayList<GoodsInfoItemVo> usedItemVos = new ArrayList<>();
            goodsInfoVoBody.setUsedItems(usedItemVos);

            for (DynamicObject infoItem : infoItems) {
                // Only source type "1" rows are indexed by material type; rows of other source
                // types are ignored here.
                if (infoItem.getString("sourcetype").equals("1")) {
                    String code = infoItem.getString("materialtype.number");
                    String name = infoItem.getString("materialtype.name");
                    // A record can have rows of other types, so each row is checked again and
                    // unrequested types are skipped.
                    if (!materialTypeSet.contains(code) && !materialTypeSet.contains(name)) {
                        continue;
                    }
                    usedItemVos.add(generateMaterialItem(infoItem));
                    // For example, a row with type number "A01" and name "Metals" gives key
                    // "A01&Metals", and materialTypeCodeMap["A01"] gains that key.
                    String key = code + "&" + name;
                    Set<GoodsInfoVo> goodSet;
                    if (!miUtil.materialTypeMap.containsKey(key)) {
                        goodSet = Sets.newHashSet();
                    } else {
                        goodSet = miUtil.materialTypeMap.get(key);
                    }
                    goodSet.add(goodsInfoVoBody);
                    miUtil.materialTypeMap.put(key, goodSet);

                    Set<String> materialTypeCodeSet;
                    if (!miUtil.materialTypeCodeMap.containsKey(code)) {
                        materialTypeCodeSet = Sets.newHashSet();
                    } else {
                        materialTypeCodeSet = miUtil.materialTypeCodeMap.get(code);
                    }
                    materialTypeCodeSet.add(key);
                    miUtil.materialTypeCodeMap.put(code, materialTypeCodeSet);

                    // With isBotp true the name index stays empty, so only code or exact code&name
                    // type lookups find these goods.
                    if (!isBotp) {
                        Set<String> materialTypeNameSet;
                        if (!miUtil.materialTypeNameMap.containsKey(name)) {
                            materialTypeNameSet = Sets.newHashSet();
                        } else {
                            materialTypeNameSet = miUtil.materialTypeNameMap.get(name);
                        }
                        materialTypeNameSet.add(key);
                        miUtil.materialTypeNameMap.put(name, materialTypeNameSet);
                    }
                }
            }
        }
    }
}
