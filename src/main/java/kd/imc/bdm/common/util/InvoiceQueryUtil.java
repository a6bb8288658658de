/*
 * Builds API replies that list, for each original billing request, the VAT invoices and red-letter
 * records produced from it. Two public entry points load the original bills, either by batch
 * number or by a comma-separated bill-number list and seller tax number. They then read the
 * `sim_bill_inv_relation` rows for those bills and build two maps from them: invoice id to bill
 * ids, and bill id to invoice ids. The helper methods use these maps to find blue invoices,
 * red-letter info, red confirm bills and supplementary invoices, and turn each into an
 * `OrderDetailVo`. Each result is then grouped by bill number, and the bill's main tax deviation
 * is shared out across that bill's invoices.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.constant.InvoiceStatus;
import kd.imc.bdm.common.constant.InvoiceTypeNewEnum;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.helper.BillArchiveHelper;
import kd.imc.bdm.common.helper.bill.BillHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.openapi.FindOrderOpenVo;
import kd.imc.bdm.common.openapi.InvoiceDetailVo;
import kd.imc.bdm.common.openapi.OrderDetailVo;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Stateless holder of static query helpers; nothing is cached between calls, so every call reads
 * the database again.
 */
public class InvoiceQueryUtil {

    /**
     * Used only for the info-level JSON dumps in `findSimRedInfo` and `findSimVatInvoice`.
     */
    private static final Log LOGGER = LogFactory.getLog(InvoiceQueryUtil.class);
    /**
     * Fields loaded for every original bill: `id` and `billno` key the lookup maps,
     * `splitormergeflag` feeds `getSplitOrMergeFlag`, and `maintaxdeviation` is the amount split
     * across a bill's invoices.
     */
    private static final String originalBillField = String.join(",",
            "id",
            "billno",
            "splitormergeflag",
            "maintaxdeviation");

    /**
     * 采用批次号+单据号获取发票内容
     *
     * @param batchNo 批次号
     * @param billno  单据号，可为空
     * @return 单据号与发票列表的映射
     */
    public static Map<String, List<OrderDetailVo>> queryInvoiceDataByBillNosForApi(String batchNo, String billno) {
        // Every bill in the batch is selected first; a bill number, when given, narrows the filter
        // further down.
        QFilter qFilter = new QFilter("batchbelong", "=", batchNo);
        // An unknown batch number fails fast with `BATCH_NO_NOT_EXIST`, before any other loading
        // is done.
        if (!QueryServiceHelper.exists("sim_original_bill", new QFilter[]{qFilter})) {
            throw new MsgException(ApiErrCodeEnum.BATCH_NO_NOT_EXIST.getCode(), ResManager.loadKDString("单据批次号不存在", "InvoiceQueryUtil_1", "imc-bdm-common", new Object[0]));
        }
        // A blank bill number means the whole batch is queried.
        if (StringUtils.isNotBlank(billno)) {
            QFilter billNoQFilter = new QFilter("billno", "=", billno);
            // This check looks for the bill number across all original bills, not only those in
            // the batch. A number from another batch therefore passes here, and the combined
            // filter below then loads nothing for it.
            if (!QueryServiceHelper.exists("sim_original_bill", new QFilter[]{billNoQFilter})) {
                throw new MsgException(ApiErrCodeEnum.NILL_NO_NOT_EXIST.getCode(), ResManager.loadKDString("开票申请单号不存在", "InvoiceQueryUtil_2", "imc-bdm-common", new Object[0]));
            }
            // `and` returns the combined filter, so the narrowed filter is reassigned before
            // loading.
            qFilter = qFilter.and(billNoQFilter);
        }


        // Only the fields in `originalBillField` are loaded, so any later read of another property
        // on these objects is not available.
        DynamicObject[] billArr = BusinessDataServiceHelper.load("sim_original_bill", originalBillField, qFilter.toArray());
        // `Collectors.toMap` throws `IllegalStateException` if two loaded bills share an id, and
        // the next map does the same for a repeated bill number.
        Map<Long, DynamicObject> originalBillMap = Stream.of(billArr)
                .collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
        Map<String, DynamicObject> originalBillNoMap = Stream.of(billArr)
                .collect(Collectors.toMap(k -> k.getString("billno"), v -> v));
        // Relation rows link an original bill (`sbillid`/`sbillno`) to the target document it
        // produced (`tbillid`/`tbillno`). The target may be an invoice, a red-letter info record
        // or a red confirm bill.
        DynamicObject[] relations = getRelations(billArr);
        // Groups target id to source bill ids. A target made from merged bills maps to several
        // bill ids; for example, rows (t=7,s=1) and (t=7,s=2) give 7 -> {1,2}.
        Map<Long, Set<Long>> invIdToBillIdMap = Stream.of(relations)
                .collect(Collectors.groupingBy(k -> k.getLong("tbillid"), TreeMap::new, Collectors.mapping(v -> v.getLong("sbillid"), Collectors.toSet())));
        // The reverse grouping: a bill split into several invoices maps to several ids.
        // `getSplitOrMergeFlag` reads the size of this set.
        Map<Long, Set<Long>> billIdToInvIdMap = Stream.of(relations)
                .collect(Collectors.groupingBy(k -> k.getLong("sbillid"), TreeMap::new, Collectors.mapping(v -> v.getLong("tbillid"), Collectors.toSet())));

        // In this overload the input set is exactly the set of loaded bill numbers, so every group
        // whose number is not a loaded bill is blanked below.
        Set<String> inputOriginalBillNoSet = new HashSet<>(originalBillMap.size());
        inputOriginalBillNoSet.addAll(originalBillNoMap.keySet());

        // Splits the bills into void and valid bills and collects invoices for both, including
        // red-letter info and supplementary invoices.
        List<OrderDetailVo> voList = getAllInvoiceByBillNos(inputOriginalBillNoSet, invIdToBillIdMap, originalBillMap, billIdToInvIdMap, relations);
        // A vo's bill number may have been rewritten from relation or supplementary data, so a
        // group can appear for a number that was not requested.
        Map<String, List<OrderDetailVo>> billNoOrderList = voList.stream().collect(Collectors.groupingBy(OrderDetailVo::getBillNo));
        Set<Map.Entry<String, List<OrderDetailVo>>> billEntries = billNoOrderList.entrySet();
        // Setting a value on an existing key while iterating `entrySet` does not add or remove
        // keys, so the iteration stays valid.
        for (Map.Entry<String, List<OrderDetailVo>> billEntry : billEntries) {
            String billNo = billEntry.getKey();
            if (!inputOriginalBillNoSet.contains(billNo)) {
                // Groups for bill numbers outside the request are nulled and skip the
                // tax-difference and item handling.
                billNoOrderList.put(billNo, null);
                continue;
            }
            // The bill's main tax deviation is spread over its invoices. The remainder is carried
            // in `originalTaxDiff`, so the shares always sum to the original amount.
            BigDecimal originalTaxDiff = originalBillNoMap.get(billNo).getBigDecimal("maintaxdeviation");

            List<OrderDetailVo> orderDetailList = billEntry.getValue();
            int orderDetailSize = orderDetailList.size();
            // Truncates to 2 decimals toward zero. For example, 1.00 over 3 invoices gives 0.33,
            // and -1.00 gives -0.33. The group list comes from `groupingBy`, so it is never empty
            // and the divisor is at least 1.
            BigDecimal diff = originalTaxDiff.divide(new BigDecimal(orderDetailSize), 2, BigDecimal.ROUND_DOWN);
            // Order within the group decides which invoice takes the rounding remainder. With 1.00
            // and 3 invoices, the shares are 0.33, 0.33 and then 1.00 - 0.66 = 0.34.
            for (int i = 0; i < orderDetailList.size(); i++) {
                OrderDetailVo detail = orderDetailList.get(i);
                detail.setInvoiceType(InvoiceTypeNewEnum.getInvoiceTypeNewCode(detail.getInvoiceType()));
                // Every invoice except the last gets the truncated share, and that share is taken
                // off the running remainder.
                if (i != orderDetailSize - 1) {
                    detail.setMergeDifferTaxAmount(diff);
                    originalTaxDiff = originalTaxDiff.subtract(diff);
                } else {
                    // The last invoice receives whatever is left, which absorbs the truncation.
                    detail.setMergeDifferTaxAmount(originalTaxDiff);
                }
                // `getGoods` is expected to be non-null here; for invoice-based vos it is filled
                // by `assembleInvoiceByVatInvoice` or `createInvoiceDetailByRedInfo`.
                List<InvoiceDetailVo> goods = detail.getGoods();
                // Line numbers are shifted only when no item has sequence 0. For example, 1,2,3
                // become 0,1,2, while 0,1,2 are left alone.
                boolean startZero = goods.stream().anyMatch(good -> good.getSeq() == 0);
                int inx = 1;
                for (InvoiceDetailVo good : goods) {
                    // 序号不是从0开始时，统一减1
                    if (!startZero) {
                        good.setSeq(good.getSeq() - 1);
                    }
                    // Every item takes the tax flag of its invoice header.
                    good.setTaxFlag(detail.getTaxFlag());
                    // Numeric strings are normalised, for example "2.500" becomes "2.5" and
                    // "100.00" becomes "100"; blank values become "".
                    good.setPrice(stripTrailingZeros(good.getPrice()));
                    good.setIncludeTaxPrice(stripTrailingZeros(good.getIncludeTaxPrice()));
                    good.setQuantity(stripTrailingZeros(good.getQuantity()));
                    // `detailRowNo` restarts at 1 for each invoice, whatever the sequence numbers
                    // were.
                    good.setDetailRowNo(inx++); // 给发票明细设置行号，从1递增
                }
            }
        }
        // 对其他未开票的情况处理
        Map<String, List<OrderDetailVo>> originalBillInvoiceMap = new HashMap<>(originalBillNoMap.size());
        // The result is rebuilt from the loaded bills, so every loaded bill number appears.
        // Requested bills with no invoices get an empty list, and the null entries set above are
        // not copied over.
        dealOtherIssueInvoiceMethod(originalBillInvoiceMap, billNoOrderList, originalBillNoMap);
        // Keys are exactly the bill numbers of the loaded original bills.
        return originalBillInvoiceMap;
    }

    /**
     * 对其他未开票的情况处理
     *
     * @param originalBillInvoiceMap 原始单据发票Map
     * @param billNoOrderListMap     单据号开票发票列表Map
     * @param originalBillNoMap      原始单据Map
     */
    private static void dealOtherIssueInvoiceMethod(Map<String, List<OrderDetailVo>> originalBillInvoiceMap,
                                                    Map<String, List<OrderDetailVo>> billNoOrderListMap,
                                                    Map<String, DynamicObject> originalBillNoMap) {
        // Iterates the loaded bills rather than the invoice groups, which decides which keys the
        // caller gets back.
        for (Map.Entry<String, DynamicObject> entryObject : originalBillNoMap.entrySet()) {
            String billNo = entryObject.getKey();
            // Copies the list from the grouped invoices, which may be null if that number was
            // blanked earlier.
            if (billNoOrderListMap.containsKey(billNo)) {
                originalBillInvoiceMap.put(billNo, billNoOrderListMap.get(billNo));
            } else {
                // An empty list, not null, marks a bill with no invoices yet.
                originalBillInvoiceMap.put(billNo, new ArrayList<>(16));
            }
        }
    }

    /**
     * Same processing as the batch overload, with three differences: bills are found by bill
     * numbers plus seller tax number (with an archive fallback), invoice type codes are not
     * converted, and bills with no invoices are absent rather than mapped to an empty list.
     */
    public static Map<String, List<OrderDetailVo>> queryInvoiceDataByBillNosForApi(FindOrderOpenVo vo) {
        // Splits on commas without trimming, so " A" and "A" are different numbers; repeated
        // numbers collapse into one entry.
        Set<String> inputOriginalBillNoSet = Sets.newHashSet(vo.getSerialNo().split(","));

        // May restore archived bills and reload them, so the array can hold both first-pass and
        // restored bills.
        DynamicObject[] billArr = queryOriginalBill(vo);

        Map<Long, DynamicObject> originalBillMap = Stream.of(billArr)
                .collect(Collectors.toMap(k -> k.getLong("id"), v -> v));

        Map<String, DynamicObject> originalBillNoMap = Stream.of(billArr)
                .collect(Collectors.toMap(k -> k.getString("billno"), v -> v));

        DynamicObject[] relations = getRelations(billArr);

        Map<Long, Set<Long>> invIdToBillIdMap = Stream.of(relations)
                .collect(Collectors.groupingBy(k -> k.getLong("tbillid"), TreeMap::new, Collectors.mapping(v -> v.getLong("sbillid"), Collectors.toSet())));

        Map<Long, Set<Long>> billIdToInvIdMap = Stream.of(relations)
                .collect(Collectors.groupingBy(k -> k.getLong("sbillid"), TreeMap::new, Collectors.mapping(v -> v.getLong("tbillid"), Collectors.toSet())));



        // Here the input set comes from the request, not from the loaded bills. A requested number
        // that was never found simply has no group.
        List<OrderDetailVo> voList = getAllInvoiceByBillNos(inputOriginalBillNoSet, invIdToBillIdMap, originalBillMap, billIdToInvIdMap, relations);
        Map<String, List<OrderDetailVo>> billNoOrderList = voList.stream().collect(Collectors.groupingBy(OrderDetailVo::getBillNo));
        Set<Map.Entry<String, List<OrderDetailVo>>> billEntries = billNoOrderList.entrySet();
        for (Map.Entry<String, List<OrderDetailVo>> billEntry : billEntries) {
            String billNo = billEntry.getKey();
            // Groups for bill numbers that were not requested are kept in the returned map with a
            // null value.
            if (!inputOriginalBillNoSet.contains(billNo)) {
                billNoOrderList.put(billNo, null);
                continue;
            }
            BigDecimal originalTaxDiff = originalBillNoMap.get(billNo).getBigDecimal("maintaxdeviation");

            List<OrderDetailVo> orderDetailList = billEntry.getValue();
            int orderDetailSize = orderDetailList.size();
            // Same truncate-and-remainder split as the batch overload: 0.10 over 3 invoices gives
            // 0.03, 0.03 and 0.04.
            BigDecimal diff = originalTaxDiff.divide(new BigDecimal(orderDetailSize), 2, BigDecimal.ROUND_DOWN);
            for (int i = 0; i < orderDetailList.size(); i++) {
                OrderDetailVo detail = orderDetailList.get(i);
                // The branches are reversed compared with the batch overload, but the last invoice
                // still takes the remainder.
                if (i == orderDetailSize - 1) {
                    detail.setMergeDifferTaxAmount(originalTaxDiff);
                } else {
                    detail.setMergeDifferTaxAmount(diff);
                    originalTaxDiff = originalTaxDiff.subtract(diff);
                }
                List<InvoiceDetailVo> goods = detail.getGoods();
                boolean startZero = goods.stream().anyMatch(good -> good.getSeq() == 0);
                int inx = 1;
                for (InvoiceDetailVo good : goods) {
                    // 序号不是从0开始时，统一减1
                    if (!startZero) {
                        good.setSeq(good.getSeq() - 1);
                    }
                    good.setTaxFlag(detail.getTaxFlag());
                    good.setPrice(stripTrailingZeros(good.getPrice()));
                    good.setIncludeTaxPrice(stripTrailingZeros(good.getIncludeTaxPrice()));
                    good.setQuantity(stripTrailingZeros(good.getQuantity()));
                    good.setDetailRowNo(inx++); // 给发票明细设置行号，从1递增
                }
            }
        }
        // Only bills with at least one invoice appear as keys; some values may be null.
        return billNoOrderList;
    }

    /**
     * 查询原始单据，查不到的单据尝试从归档表恢复后再查询
     */
    private static DynamicObject[] queryOriginalBill(FindOrderOpenVo vo) {
        // The request string is split again here, and the set is then reduced to the numbers not
        // yet found.
        Set<String> inputOriginalBillNoSet = Sets.newHashSet(vo.getSerialNo().split(","));
        String sellerTaxpayerId = vo.getSellerTaxpayerId();
        DynamicObject[] billArr = queryBill(inputOriginalBillNoSet,sellerTaxpayerId);
        // Removing found numbers leaves only the bills that the live table did not return.
        for(DynamicObject obj:billArr){
            inputOriginalBillNoSet.remove(obj.getString("billno"));
        }
        // The archive is consulted only when at least one requested number is missing.
        if(!inputOriginalBillNoSet.isEmpty()){
            // A blank archive entity name means archiving is not configured for original bills,
            // and the first result is returned.
            String tEntityKey = BillArchiveHelper.getArchiveEnetity("sim_original_bill");
            if(StringUtils.isNotEmpty(tEntityKey)){
                // Finds archived copies of the missing numbers for the same seller tax number;
                // only their ids are read.
                DynamicObjectCollection collect = QueryServiceHelper.query(tEntityKey, "id", new QFilter("billno", "in", inputOriginalBillNoSet.toArray()).and("salertaxno","=",vo.getSellerTaxpayerId()).toArray());
                List<Long> copyList = new ArrayList<>(collect.size());
                collect.forEach(o -> copyList.add(o.getLong("id")));
                if(!copyList.isEmpty()){
                    // The returned count is checked before reloading, so a restore that moved no
                    // rows leaves the first-pass result unchanged.
                    int count = BillArchiveHelper.revoke("sim_original_bill", tEntityKey,copyList);
                    if(count > 0){
                        // Reloads only the numbers that were missing, now that the restore
                        // reported rows.
                        DynamicObject[] billArr2 = queryBill(inputOriginalBillNoSet,sellerTaxpayerId);
                        if(billArr2!=null&&billArr2.length>0){
                            // Restored bills come first, followed by the bills found in the first
                            // pass.
                            List<DynamicObject> list2 = Arrays.stream(billArr2).collect(Collectors.toList());
                            if(billArr!=null&&billArr.length>0){
                                List<DynamicObject> list1 = Arrays.stream(billArr).collect(Collectors.toList());
                                list2.addAll(list1);
                            }
                            // Returns the merged array only when the reload found something;
                            // otherwise it falls through to the first-pass result.
                            return list2.toArray(new DynamicObject[]{});
                        }

                    }
                }
            }
        }
        // Reached when nothing was missing, no archive is configured, nothing was archived, or the
        // restore or reload yielded nothing.
        return billArr;
    }

    /**
     * Matches bill numbers and the seller tax number together, so a correct number under another
     * seller is not returned.
     */
    private static DynamicObject[] queryBill(Set<String> inputOriginalBillNoSet,String sellerTaxpayerId){
        DynamicObject[] billArr = BusinessDataServiceHelper.load("sim_original_bill", originalBillField, new QFilter("billno", "in", inputOriginalBillNoSet.toArray()).and("salertaxno","=",sellerTaxpayerId).toArray());
        return billArr;
    }

    /**
     * Normalises a numeric string for display and never throws.
     */
    private static String stripTrailingZeros(String str) {
        try {
            // Null, empty and whitespace-only input all become an empty string.
            if (StringUtils.isBlank(str)) {
                return "";
            }

            // `toPlainString` avoids the exponent form that `stripTrailingZeros` can produce, for
            // example "100.00" -> "100" rather than "1E+2".
            return new BigDecimal(str).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            // Text that is not a number, such as "abc", is returned unchanged.
            return str;
        }
    }

    /**
     * 根据原始单据号等信息获取已开发票信息
     */
    public static Map<String, List<OrderDetailVo>> getInvoiceDataByOriginalBillNo(FindOrderOpenVo vo) {
        // Splits on commas without trimming, as in the other overload; this path has no archive
        // fallback.
        Set<String> inputOriginalBillNoSet = Sets.newHashSet(vo.getSerialNo().split(","));
        // Matches bill numbers and seller tax number, loading the same fields as the other
        // queries.
        DynamicObject[] billArr = BusinessDataServiceHelper.load("sim_original_bill", originalBillField,
                new QFilter("billno", "in", inputOriginalBillNoSet.toArray())
                        .and("salertaxno", "=", vo.getSellerTaxpayerId()).toArray());

        Map<Long, DynamicObject> originalBillMap = Stream.of(billArr)
                .collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
        Map<String, DynamicObject> originalBillNoMap = Stream.of(billArr)
                .collect(Collectors.toMap(k -> k.getString("billno"), v -> v));

        DynamicObject[] relations = getRelations(billArr);

        Map<Long, Set<Long>> invIdToBillIdMap = Stream.of(relations)
                .collect(Collectors.groupingBy(k -> k.getLong("tbillid"), TreeMap::new, Collectors.mapping(v -> v.getLong("sbillid"), Collectors.toSet())));

        Map<Long, Set<Long>> billIdToInvIdMap = Stream.of(relations)
                .collect(Collectors.groupingBy(k -> k.getLong("sbillid"), TreeMap::new, Collectors.mapping(v -> v.getLong("tbillid"), Collectors.toSet())));

        // Red-letter info records are collected first, while the map still holds the original
        // target ids. The following `findRedConfirmVatInvoice` call rewrites both maps in place,
        // so red confirm bill ids are swapped for their invoice ids before `findSimVatInvoice`
        // runs.
        List<OrderDetailVo> voList = findSimRedInfo(invIdToBillIdMap, originalBillMap, billIdToInvIdMap);

        // 塞入拆分合并后的发票。
        findRedConfirmVatInvoice(invIdToBillIdMap, billIdToInvIdMap);
        // `findSimVatInvoice` loads invoices whose ids are keys of the rewritten map, so it now
        // also finds invoices reached through red confirm bills.
        voList.addAll(findSimVatInvoice(invIdToBillIdMap, originalBillMap, billIdToInvIdMap));

        // Groups by the bill number set from the first bill id of each target.
        Map<String, List<OrderDetailVo>> billNoOrderList = voList.stream().collect(Collectors.groupingBy(OrderDetailVo::getBillNo));
        Set<Map.Entry<String, List<OrderDetailVo>>> billEntries = billNoOrderList.entrySet();
        for (Map.Entry<String, List<OrderDetailVo>> billEntry : billEntries) {
            String billNo = billEntry.getKey();
            // Unrequested bill numbers are nulled, as in the other overloads.
            if (!inputOriginalBillNoSet.contains(billNo)) {
                billNoOrderList.put(billNo, null);
                continue;
            }
            // 差异额合计（主表）尾差
            BigDecimal originalTaxDiff = originalBillNoMap.get(billNo).getBigDecimal("maintaxdeviation");

            List<OrderDetailVo> orderDetailList = billEntry.getValue();
            int orderDetailSize = orderDetailList.size();
            // Truncating split, for example 0.05 over 2 invoices gives 0.02, and the last invoice
            // gets 0.03.
            BigDecimal diff = originalTaxDiff.divide(new BigDecimal(orderDetailSize), 2, BigDecimal.ROUND_DOWN);
            // Unlike the other entry points, this loop only assigns the tax difference; items are
            // not renumbered or normalised.
            for (int i = 0; i < orderDetailList.size(); i++) {
                OrderDetailVo detail = orderDetailList.get(i);
                if (i == orderDetailSize - 1) {
                    detail.setMergeDifferTaxAmount(originalTaxDiff);
                } else {
                    detail.setMergeDifferTaxAmount(diff);
                    originalTaxDiff = originalTaxDiff.subtract(diff);
                }
            }
        }
        return billNoOrderList;
    }

    /**
     * 将关系中的红字确认单替换为对应的发票，并同步更新单据与发票的映射。
     *
     * @param invIdToBillIdMap 发票id到单据id的映射
     * @param billIdToInvIdMap 单据id到发票id的映射
     */
    private static void findRedConfirmVatInvoice(Map<Long, Set<Long>> invIdToBillIdMap,
                                                 Map<Long, Set<Long>> billIdToInvIdMap) {
        // Every target id from the relations is tried as a red confirm bill id; ids that are not
        // red confirm bills simply match nothing.
        QFilter filter = new QFilter("id", QCP.in, invIdToBillIdMap.keySet());
        // All properties are loaded because `org`, `number` and `id` are read below.
        DynamicObject[] objs = BusinessDataServiceHelper.load("sim_red_confirm_bill",
                PropertieUtil.getAllPropertiesSplitByComma("sim_red_confirm_bill",true),
                filter.toArray());

        // The loop runs over the loaded array, not over the map, so removing and putting keys in
        // `invIdToBillIdMap` is allowed here.
        for (DynamicObject obj : objs) {
            // The confirm bill's entry is taken out first and then put back under either the
            // invoice id or, when no invoice is found, the confirm bill's own id.
            Set<Long> removeBillIds = invIdToBillIdMap.remove(obj.getLong("id"));
            // The invoice is matched by the organisation id and by an `infocode` equal to the
            // confirm bill's number.
            QFilter qFilter = new QFilter("orgid", QCP.equals, DynamicObjectUtil.getDynamicObjectLongValue(obj.get("org")))
                    .and("infocode", QCP.equals, obj.getString("number"));
            // 按组织和红字确认单编号查找对应的发票
            DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                    "",
                    qFilter.toArray());
            // With no matching invoice the map is restored unchanged, and `billIdToInvIdMap` is
            // left as it was.
            if (invoice == null) {
                invIdToBillIdMap.put(obj.getLong("id"), removeBillIds);
                continue;
            }

            // The invoice id now points to the same bills that the confirm bill served.
            invIdToBillIdMap.put(invoice.getLong("id"), removeBillIds);
            // Keeps the reverse map consistent: in each bill's invoice set, the confirm bill id is
            // replaced by the invoice id.
            for (Long removeBillId : removeBillIds) {
                Set<Long> invoiceIds = billIdToInvIdMap.get(removeBillId);
                // The invoice id is added only if the confirm bill id was actually in the set, so
                // bills that never listed it are not changed.
                if (invoiceIds.remove(obj.getLong("id"))) {
                    invoiceIds.add(invoice.getLong("id"));
                }
            }
        }

    }


    /**
     * 根据单据号Set获取当前所有有效发票
     *
     * @param billNos          单据号集合
     * @param invIdToBillIdMap 发票id到单据id的映射
     * @param originalBillMap  原始单据Map
     * @param billIdToInvIdMap 单据id到发票id的映射
     * @param relations        单据与发票的关系
     * @return 发票列表
     */
    private static List<OrderDetailVo> getAllInvoiceByBillNos(Set<String> billNos,
                                                              Map<Long, Set<Long>> invIdToBillIdMap,
                                                              Map<Long, DynamicObject> originalBillMap,
                                                              Map<Long, Set<Long>> billIdToInvIdMap,
                                                              DynamicObject[] relations) {
        // Only the source type and the invoice code and number are needed to classify bills and to
        // match invoices for void bills.
        String selectInvalidBill = String.join(",",
                "billsourcetype",
                "invoicecode",
                "invoiceno"
        );

        // Reloads by bill number alone; the seller tax number is not applied here.
        DynamicObject[] originalBills = BusinessDataServiceHelper.load("sim_original_bill",
                selectInvalidBill,
                new QFilter("billno", QCP.in, billNos).toArray());
        List<DynamicObject> invalidBills = new ArrayList<>(originalBills.length);
        List<DynamicObject> validBills = new ArrayList<>(originalBills.length);

        // Each bill goes to exactly one of the two lists.
        for (DynamicObject originalBill : originalBills) {
            // 来源类型为C的为废单
            if ("C".equals(originalBill.getString("billsourcetype"))) {
                // Void bills are matched to invoices directly through their own
                // `invoicecode`/`invoiceno`.
                invalidBills.add(originalBill);
            } else {
                // 蓝票
                validBills.add(originalBill);
            }
        }

        // Results from void bills come first, then results from valid bills; group order later
        // decides which invoice takes the tax remainder.
        List<OrderDetailVo> allInvoiceByBillNos = new ArrayList<>();
        // These vos get an empty map, so their bill number comes only from the relation maps.
        allInvoiceByBillNos.addAll(getInvoiceByInvalidBills(invIdToBillIdMap, originalBillMap, billIdToInvIdMap, invalidBills));

        // For valid bills, the relation rows are used to find invoices by target bill number.
        allInvoiceByBillNos.addAll(getInvoiceByValidBill(invIdToBillIdMap, originalBillMap, billIdToInvIdMap, validBills, relations));

        return allInvoiceByBillNos;
    }

    /**
     * 有效的（非导入）蓝票集合发票查询
     *
     * @param invIdToBillIdMap 发票id到单据id的映射
     * @param originalBillMap  原始单据Map
     * @param billIdToInvIdMap 单据id到发票id的映射
     * @param validBills       有效单据
     * @param relations        单据与发票的关系
     * @return 发票列表
     */
    private static List<OrderDetailVo> getInvoiceByValidBill(Map<Long, Set<Long>> invIdToBillIdMap, Map<Long, DynamicObject> originalBillMap, Map<Long, Set<Long>> billIdToInvIdMap, List<DynamicObject> validBills, DynamicObject[] relations) {
        // Stays empty when there are no valid bills.
        List<OrderDetailVo> allInvoiceByBillNos = new ArrayList<>();

        // 非作废单，执行以下逻辑。
        if (!CollectionUtils.isEmpty(validBills)) {
            // Primary keys of the valid bills, used to find supplementary invoice records.
            Object[] billIds = validBills.stream().map(DataEntityBase::getPkValue).toArray();

            // 获取发票和单据的对应关系，有可能单据号和发票不对应，根据发票修正。
            List<DynamicObject> list = Arrays.stream(relations)
                    .filter(relation -> StringUtils.isNotBlank(relation.getString("tbillno"))).collect(Collectors.toList());
            // Only relations with a target bill number can be matched to invoices or red-letter
            // info by bill number.
            if (!CollectionUtils.isEmpty(list)) {
                // Maps each target bill number to the source bill numbers that
                // `assembleInvoiceByVatInvoice` uses to fix a vo's bill number. It is built from
                // all relations, not only the filtered list.
                Map<Object, Set<Object>> sBillNoMapByTBillNo = Stream.of(relations)
                        .collect(Collectors.groupingBy(k -> k.get("tbillno"), TreeMap::new, Collectors.mapping(v -> v.get("sbillno"), Collectors.toSet())));

                // Distinct target bill numbers, for example ["INV1","INV2"] from three rows that
                // share INV1.
                List<String> tBillNos = list.stream().map(o -> o.getString("tbillno"))
                        .distinct().collect(Collectors.toList());

                // Blue invoices whose own bill number matches a relation target.
                DynamicObject[] invoiceList = BusinessDataServiceHelper.load("sim_vatinvoice",
                        PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true),
                        new QFilter("billno", QCP.in, tBillNos).toArray());

                // One vo per invoice, with its bill number resolved from the relation maps and
                // `sBillNoMapByTBillNo`.
                for (DynamicObject invoice : invoiceList) {
                    allInvoiceByBillNos.add(assembleInvoiceByVatInvoice(
                            invoice,
                            invIdToBillIdMap,
                            originalBillMap,
                            billIdToInvIdMap,
                            sBillNoMapByTBillNo
                    ));
                }

                // Red-letter info sharing the same target bill numbers may resolve to invoices
                // that were already added above.
                List<OrderDetailVo> orderDetailVos = queryInvoiceByRedInfo(invIdToBillIdMap, originalBillMap, billIdToInvIdMap, sBillNoMapByTBillNo, tBillNos);
                for (OrderDetailVo orderDetailVo : orderDetailVos) {
                    // Duplicates are detected by the "code_number" string. For example, an invoice
                    // with code A and number 1 gives "A_1", so a second "A_1" is skipped.
                    boolean exist = allInvoiceByBillNos.stream().anyMatch(a -> String.format("%s_%s", a.getInvoiceCode(), a.getInvoiceNumber())
                            .equals(String.format("%s_%s", orderDetailVo.getInvoiceCode(), orderDetailVo.getInvoiceNumber())));
                    // Only new code-and-number pairs are appended, so an invoice already added is
                    // not listed twice.
                    if (!exist) {
                        allInvoiceByBillNos.add(orderDetailVo);
                    }
                }
            }

            // 找到蓝票增补发票数据
            List<OrderDetailVo> blueInvoice = getInvoiceByBillAddInvoice(billIds, invIdToBillIdMap, originalBillMap,
                    billIdToInvIdMap);
            // Supplementary invoices are added without a duplicate check against the earlier
            // results.
            allInvoiceByBillNos.addAll(blueInvoice);
        }

        return allInvoiceByBillNos;
    }

    /**
     * 查询有效蓝票对应的红票开票信息
     *
     * @param invIdToBillIdMap    发票id到单据id的映射
     * @param originalBillMap     原始单据Map
     * @param billIdToInvIdMap    单据id到发票id的映射
     * @param sBillNoMapByTBillNo 目标单号到原始单号的映射
     * @param tBillNos            目标单号
     * @return 发票列表
     */
    private static List<OrderDetailVo> queryInvoiceByRedInfo(Map<Long, Set<Long>> invIdToBillIdMap, Map<Long, DynamicObject> originalBillMap, Map<Long, Set<Long>> billIdToInvIdMap, Map<Object, Set<Object>> sBillNoMapByTBillNo, List<String> tBillNos) {
        // Collects vos from every red-letter info record whose bill number is in `tBillNos`.
        List<OrderDetailVo> allInvoiceByBillNos = new ArrayList<>();
        // All properties are loaded because status, code, number, `infocode`, `org`, items and id
        // are read later.
        DynamicObject[] redInfos = BusinessDataServiceHelper.load("sim_red_info",
                PropertieUtil.getAllPropertiesSplitByComma("sim_red_info", true),
                new QFilter("billno", QCP.in, tBillNos).toArray());
        // Each record follows one of three paths: status "4" with a code-and-number lookup, an
        // `infocode` lookup, or building the vo from the record itself.
        for (DynamicObject redInfo : redInfos) {
            // 状态为4的红字信息表，按发票代码号码去发票表找。
            if ("4".equals(redInfo.getString("status"))) {
                // Status "4" records are matched to invoices by the record's invoice code and
                // number; each match becomes a vo.
                DynamicObject[] invoices = BusinessDataServiceHelper.load("sim_vatinvoice",
                        PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true),
                        getInvoiceByCodeAndNo(redInfo.getString("invoicecode"),
                                redInfo.getString("invoiceno")).toArray());
                // If no invoice matches, this record adds nothing.
                for (DynamicObject invoice : invoices) {
                    allInvoiceByBillNos.add(assembleInvoiceByVatInvoice(invoice,invIdToBillIdMap,originalBillMap,billIdToInvIdMap,sBillNoMapByTBillNo));
                }
            } else {
                // Without an `infocode` there is nothing to match on, so the vo is built from the
                // red-letter info itself.
                if(StringUtils.isBlank(redInfo.getString("infocode"))){
                    allInvoiceByBillNos.addAll(getInvoiceByRedInfo(redInfo, invIdToBillIdMap, originalBillMap, billIdToInvIdMap));
                }else{
                    // Looks up a non-cancelled invoice carrying this `infocode`.
                    DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                            PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true),
                            new QFilter("infocode", "=", redInfo.getString("infocode")).and("invoicestatus", "!=", InvoiceStatus.CANCEL).toArray());
                    // With no such invoice, the record falls back to the info-based vo, the same
                    // as for a blank `infocode`.
                    if (invoice == null) {
                        allInvoiceByBillNos.addAll(getInvoiceByRedInfo(redInfo, invIdToBillIdMap, originalBillMap, billIdToInvIdMap));
                    } else {
                        allInvoiceByBillNos.add(assembleInvoiceByVatInvoice(invoice,invIdToBillIdMap,originalBillMap,billIdToInvIdMap,sBillNoMapByTBillNo));
                    }
                }
            }
        }
        return allInvoiceByBillNos;
    }

    /**
     * 根据废单列表查询发票
     *
     * @param invIdToBillIdMap 发票id到单据id的映射
     * @param originalBillMap  原始单据Map
     * @param billIdToInvIdMap 单据id到发票id的映射
     * @param invalidBills     废单列表
     * @return 发票列表
     */
    private static List<OrderDetailVo> getInvoiceByInvalidBills(Map<Long, Set<Long>> invIdToBillIdMap, Map<Long, DynamicObject> originalBillMap, Map<Long, Set<Long>> billIdToInvIdMap, List<DynamicObject> invalidBills) {
        // 废单处理
        List<OrderDetailVo> result = new ArrayList<>();
        // Void bills with no invoice data produce an empty list without querying.
        if (!CollectionUtils.isEmpty(invalidBills)) {
            // Filter that ORs together each bill's code-and-number pair.
            QFilter qFilter = createFilterByInvoiceNos(invalidBills);
            // All invoice properties are loaded because `assembleInvoiceByVatInvoice` reads items,
            // org, status and more.
            DynamicObject[] invoices = BusinessDataServiceHelper.load("sim_vatinvoice",
                    PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true),
                    qFilter.toArray());
            if (null != invoices && 0 < invoices.length) {
                for (DynamicObject invoice : invoices) {
                    // An empty number map means the bill number is taken only from the relation
                    // maps, when the invoice id is found there.
                    result.add(assembleInvoiceByVatInvoice(invoice,invIdToBillIdMap,originalBillMap,billIdToInvIdMap,new HashMap<>()));
                }
            }
        }
        return result;
    }

    /**
     * 按单据上的发票代码号码构造发票查询条件
     */
    public static QFilter createFilterByInvoiceNos(List<DynamicObject> bills) {
        // 默认条件保证过滤条件不为空
        QFilter qFilter = new QFilter("invoicecode", QCP.equals, "-1").and("invoiceno", QCP.equals, "-1");
        // The starting filter code "-1" and number "-1" give the OR chain a base; with no bills,
        // only that base condition remains.
        QFilter q;
        // Each bill adds one code-and-number condition; the raw field values are used as loaded.
        for (DynamicObject bill : bills) {
            q = new QFilter("invoicecode", QCP.equals, bill.get("invoicecode")).and("invoiceno", QCP.equals, bill.get("invoiceno"));
            // The value returned by `or` is not kept, so the chain relies on `or` adding the
            // condition to `qFilter` itself.
            qFilter.or(q);
        }
        // The result is the base condition ORed with one condition per bill.
        return qFilter;
    }

    /**
     * 根据蓝票增补发票添加的相关数据的发票数据
     *
     * @param billIds          单据id
     * @param invIdToBillIdMap 发票id到单据id的映射
     * @param originalBillMap  原始单据Map
     * @param billIdToInvIdMap 单据id到发票id的映射
     * @return 发票列表
     */
    private static List<OrderDetailVo> getInvoiceByBillAddInvoice(Object[] billIds, Map<Long, Set<Long>> invIdToBillIdMap, Map<Long, DynamicObject> originalBillMap, Map<Long, Set<Long>> billIdToInvIdMap) {
        // Stays empty when no live supplementary invoice records exist.
        List<OrderDetailVo> result = new ArrayList<>();
        // 查询蓝票编辑的数据
        QFilter addfilter = new QFilter("originalbillid", "in", billIds).and(BillHelper.notCancelFilter());
        // `BillHelper.notCancelFilter()` is added to the filter, and all properties of the
        // supplementary records are loaded.
        DynamicObject[] billAddInvoices = BusinessDataServiceHelper.load("sim_bill_add_invoice",
                PropertieUtil.getAllPropertiesSplitByComma("sim_bill_add_invoice", false),
                addfilter.toArray());

        // Without supplementary records no invoice query is made.
        if (billAddInvoices != null && billAddInvoices.length > 0) {
            // Keys use the same "code_number" format that `assembleInvoiceByVatInvoice` builds,
            // for example "A_1" -> {"B001"}. This lets an invoice be assigned to the bill recorded
            // on its supplementary row.
            Map<Object, Set<Object>> billNoMapByInvoiceNo = Stream.of(billAddInvoices)
                    .collect(Collectors.groupingBy(k -> String.format("%s_%s", k.get("invoicecode"), k.get("invoiceno")), TreeMap::new, Collectors.mapping(v -> v.get("billno"), Collectors.toSet())));

            // The same base-and-OR pattern as `createFilterByInvoiceNos`.
            QFilter defaultFilter = new QFilter("invoicecode", QCP.equals, "-1").and("invoiceno", QCP.equals, "-1");
            QFilter qFilter;
            // One code-and-number condition per supplementary record; the result of `or` is not
            // kept here either.
            for (DynamicObject billAddInvoice : billAddInvoices) {
                qFilter = new QFilter("invoicecode", QCP.equals, billAddInvoice.getString("invoicecode")).and(new QFilter("invoiceno", QCP.equals, billAddInvoice.getString("invoiceno")));
                defaultFilter.or(qFilter);
            }
            // Loads the real invoices named by the supplementary records.
            DynamicObject[] invoiceByEdit = BusinessDataServiceHelper.load("sim_vatinvoice",
                    PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true), defaultFilter.toArray());

            if (invoiceByEdit != null && 0 < invoiceByEdit.length) {
                for (DynamicObject invoice : invoiceByEdit) {
                    result.add(assembleInvoiceByVatInvoice(invoice,invIdToBillIdMap,originalBillMap,billIdToInvIdMap,billNoMapByInvoiceNo));
                }
            }
        }

        return result;
    }

    /**
     * 使用发票组装单据明细。
     *
     * @param invoice             发票
     * @param invIdToBillIdMap    发票id到单据id的映射
     * @param originalBillMap     原始单据Map
     * @param billIdToInvIdMap    单据id到发票id的映射
     * @param sBillNoMapByTBillNo 发票单号或代码号码到原始单号的映射
     * @return 单据明细
     */
    private static OrderDetailVo assembleInvoiceByVatInvoice(DynamicObject invoice, Map<Long, Set<Long>> invIdToBillIdMap, Map<Long, DynamicObject> originalBillMap, Map<Long, Set<Long>> billIdToInvIdMap, Map<Object, Set<Object>> sBillNoMapByTBillNo) {
        // 列表明细。
        OrderDetailVo vo = DynamicObjectUtil.dynamicObject2Bean(OrderDetailVo.class, invoice);
        // Each item row becomes an `InvoiceDetailVo`, in collection order.
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        vo.setGoods(new ArrayList<>(items.size()));
        items.forEach(o ->
                vo.getGoods().add(DynamicObjectUtil.dynamicObject2Bean(InvoiceDetailVo.class, o))
        );
        // Expects `orgid` to be set on the invoice, since its name is read without a null check.
        vo.setOrgName(invoice.getDynamicObject("orgid").getString("name"));
        String invoiceBillNo = invoice.getString("billno");
        vo.setSerialNo(invoiceBillNo);
        vo.setInvoiceStatus(invoice.getInt("invoicestatus"));
        // Lookup key in the same "code_number" form used by the supplementary-invoice map.
        String invoiceCodeAndNo = String.format("%s_%s", invoice.get("invoicecode"), invoice.get("invoiceno"));

        long invoiceId = invoice.getLong("id");
        // The bill number is resolved in three steps, and each later step overrides the earlier
        // one: the relation map, then the invoice's bill number, then the invoice code and number.
        Set<Long> billIdSet = invIdToBillIdMap.get(invoiceId);
        if (!CollectionUtils.isEmpty(billIdSet)) {
            // Takes whichever bill id the set yields first. For an invoice merged from several
            // bills, the choice among them depends on the set's iteration order.
            DynamicObject bill = originalBillMap.get(billIdSet.toArray(new Long[0])[0]);
            if (bill != null) {
                vo.setSplitOrMergeFlag(getSplitOrMergeFlag(billIdToInvIdMap,bill));
                vo.setBillNo(bill.getString("billno"));
            }
        }

        // 根据发票单据号反查原始单据号。
        Set<Object> billNoSet = sBillNoMapByTBillNo.get(invoiceBillNo);
        // A target-bill-number match overrides the bill found through the relation map.
        if (!CollectionUtils.isEmpty(billNoSet)) {
            vo.setBillNo(billNoSet.toArray()[0].toString());
        }

        // 根据发票代码号码反查原始单据号。
        Set<Object> codeSet = sBillNoMapByTBillNo.get(invoiceCodeAndNo);
        // A code-and-number match wins over both earlier steps; an empty map, as passed for void
        // bills, skips both steps.
        if (!CollectionUtils.isEmpty(codeSet)) {
            vo.setBillNo(codeSet.toArray()[0].toString());
        }
        // `result` is copied from the invoice record.
        vo.setResult(invoice.getString("result"));

        return vo;
    }

    /**
     * 根据红字信息表构造发票明细列表
     */
    public static List<OrderDetailVo> getInvoiceByRedInfo(DynamicObject redInfo, Map<Long, Set<Long>> invIdToBillIdMap, Map<Long, DynamicObject> originalBillMap, Map<Long, Set<Long>> billIdToInvIdMap) {
        // The red-letter info record itself seeds the vo; the code and number may be filled in
        // from cancelled invoices below.
        OrderDetailVo vo = DynamicObjectUtil.dynamicObject2Bean(OrderDetailVo.class, redInfo);
        // Only the fields needed to copy the invoice code, number and status are loaded.
        String selectField = String.join(",",
                "invoicecode",
                "invoiceno",
                "invoicestatus",
                "orgid"
        );
        // The lookup path depends on the record's own invoice code and number.
        String invoiceCode = redInfo.getString("invoicecode");
        String invoiceNo = redInfo.getString("invoiceno");
        List<OrderDetailVo> result = new ArrayList<>();
        // When either the code or the number is blank, the matching cancelled invoices are
        // searched for instead.
        if (StringUtils.isBlank(invoiceCode) || StringUtils.isBlank(invoiceNo)) {
            // The search requires the same `infocode` and organisation, an issue status of `ok`,
            // and invoice status `CANCEL`.
            QFilter qFilter = new QFilter("infocode", QCP.equals, redInfo.getString("infocode"))
                    .and("orgid", QCP.equals, DynamicObjectUtil.getDynamicObjectLongValue(redInfo.get("org")))
                    .and("issuestatus", QCP.equals, IssueStatusEnum.ok.getCode())
                    .and("invoicestatus", QCP.equals, InvoiceStatus.CANCEL);
            // Several invoices can match, and each gives its own vo.
            DynamicObject[] invoices = BusinessDataServiceHelper.load("sim_vatinvoice",
                    selectField,
                    qFilter.toArray());
            if (invoices != null && 0 < invoices.length) {
                for (DynamicObject invoice : invoices) {
                    // Each match needs a separate vo, so the base vo is cloned with
                    // `ObjectUtils.clone` before the invoice code, number and status are set.
                    OrderDetailVo clone = ObjectUtils.clone(vo);
                    clone.setInvoiceStatus(Integer.parseInt(InvoiceStatus.CANCEL));
                    clone.setInvoiceCode(invoice.getString("invoicecode"));
                    clone.setInvoiceNumber(invoice.getString("invoiceno"));
                    result.add(clone);
                }
            }
        } else {
            // A record that already carries a code and number yields exactly one vo with no
            // further lookup.
            result.add(vo);
        }

        // Every vo, cloned or not, gets the same red-letter header fields, bill number and items.
        result.forEach(a -> createInvoiceDetailByRedInfo(a, redInfo, invIdToBillIdMap,originalBillMap,billIdToInvIdMap));
        return result;
    }

    /**
     * Fills the fixed red-letter values, the bill link and the items on a vo built from a
     * red-letter info record. It requires the record's id to be a key of `invIdToBillIdMap`, and
     * the first bill id of that set to be present in `originalBillMap`.
     */
    public static void createInvoiceDetailByRedInfo(OrderDetailVo orderDetailVo, DynamicObject redInfo, Map<Long, Set<Long>> invIdToBillIdMap, Map<Long, DynamicObject> originalBillMap, Map<Long, Set<Long>> billIdToInvIdMap){
        orderDetailVo.setSerialNo(redInfo.getString("billno"));
        orderDetailVo.setInvoiceSource("3");
        orderDetailVo.setBuyerProperty(0);
        orderDetailVo.setInvoiceProperty(1);
        orderDetailVo.setCanRedAmount(BigDecimal.ZERO);
        orderDetailVo.setOrgName(redInfo.getDynamicObject("org").getString("name"));
        orderDetailVo.setIssueStatus("2");
        // Takes the first bill id linked to the red-letter info id, like
        // `assembleInvoiceByVatInvoice`; there is no null check on either lookup.
        DynamicObject bill = originalBillMap.get(invIdToBillIdMap.get(redInfo.getLong("id")).toArray(new Long[0])[0]);
        orderDetailVo.setBillNo(bill.getString("billno"));
        orderDetailVo.setSplitOrMergeFlag(getSplitOrMergeFlag(billIdToInvIdMap,bill));
        DynamicObjectCollection items = redInfo.getDynamicObjectCollection("items");
        orderDetailVo.setGoods(new ArrayList<>(items.size()));
        items.forEach(o ->
                orderDetailVo.getGoods().add(DynamicObjectUtil.dynamicObject2Bean(InvoiceDetailVo.class, o))
        );
    }

    /**  
    * @desc   根据代码号码定位发票
    * @param invoiceCode 发票代码
    * @param invoiceNo 发票号码
    * @return QFilter
    */ 
    public static QFilter getInvoiceByCodeAndNo(String invoiceCode, String invoiceNo){
        // Matches an invoice on its number and its code together.
        QFilter qFilter = new QFilter("invoiceno", QCP.equals, invoiceNo);
        // The value returned by `and` is not kept, so the code condition relies on `and` adding to
        // `qFilter` itself.
        qFilter.and("invoicecode",QCP.equals,invoiceCode);
        return qFilter;
    }

    /**
     * 申请单与发票对应关系
     * sbillid 原始单据id
     * tbillid 发票id
     *
     * @param inputOriginalBillArray 原始单据
     * @return 关系数据
     */
    public static DynamicObject[] getRelations(DynamicObject[] inputOriginalBillArray) {

        // Selects relation rows whose source is one of the given bills, using their primary keys.
        QFilter filter = new QFilter("sbillid", QCP.in,
                Arrays.stream(inputOriginalBillArray)
                        .map(DataEntityBase::getPkValue).toArray());

        // All relation properties are loaded, including `tbillid`, `sbillid`, `tbillno` and
        // `sbillno`, which the callers read.
        return BusinessDataServiceHelper.load("sim_bill_inv_relation",
                PropertieUtil.getAllPropertiesSplitByComma("sim_bill_inv_relation"),
                filter.toArray());
    }

    /**
     * 红字发票
     *
     * @param invIdToBillIdMap 发票id到单据id的映射
     * @param originalBillMap  原始单据Map
     * @param billIdToInvIdMap 单据id到发票id的映射
     * @return 发票列表
     */
    private static List<OrderDetailVo> findSimRedInfo(Map<Long, Set<Long>> invIdToBillIdMap,
                                                      Map<Long, DynamicObject> originalBillMap,
                                                      Map<Long, Set<Long>> billIdToInvIdMap) {
        // Every target id in the map is tried as a red-letter info id.
        QFilter filter = new QFilter("id", QCP.in, invIdToBillIdMap.keySet());

        // Red-letter info records whose id is a relation target.
        DynamicObject[] objs = BusinessDataServiceHelper.load("sim_red_info",
                PropertieUtil.getAllPropertiesSplitByComma("sim_red_info", true),
                filter.toArray());
        List<OrderDetailVo> voList = new ArrayList<>(objs.length);
        for (DynamicObject obj : objs) {
            OrderDetailVo vo = DynamicObjectUtil.dynamicObject2Bean(OrderDetailVo.class, obj);
            String invoiceCode = obj.getString("invoicecode");
            String invoiceNo = obj.getString("invoiceno");
            // A record without a code or number needs a cancelled invoice to supply them;
            // otherwise it is used as it is.
            if (StringUtils.isBlank(invoiceCode) || StringUtils.isBlank(invoiceNo)) {
                // Same matching rule as in `getInvoiceByRedInfo`, but only one invoice is taken.
                QFilter qFilter = new QFilter("infocode", QCP.equals, obj.getString("infocode"))
                        .and("orgid", QCP.equals, DynamicObjectUtil.getDynamicObjectLongValue(obj.get("org")))
                        .and("issuestatus", QCP.equals, IssueStatusEnum.ok.getCode())
                        .and("invoicestatus", QCP.equals, InvoiceStatus.CANCEL);
                DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                        String.join(",",
                                "invoicecode",
                                "invoiceno",
                                "invoicestatus",
                                "orgid"),
                        qFilter.toArray());
                // A record with no code, no number and no cancelled invoice is left out of the
                // result entirely.
                if (invoice == null) {
                    continue;
                } else {
                    vo.setInvoiceStatus(Integer.parseInt(InvoiceStatus.CANCEL));
                    vo.setInvoiceCode(invoice.getString("invoicecode"));
                    vo.setInvoiceNumber(invoice.getString("invoiceno"));
                }
            }

            // Adds the header values, the bill link and the items; this relies on the record's id
            // being a key of `invIdToBillIdMap`.
            createInvoiceDetailByRedInfo(vo, obj, invIdToBillIdMap, originalBillMap, billIdToInvIdMap);

            voList.add(vo);
        }

        // The JSON serialisation is skipped unless info logging is enabled.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("BillInvoiceQuery-Api-RedInfo:" + JSON.toJSONString(voList));
        }

        return voList;
    }

    /**
     * 蓝票
     *
     * @param invIdToBillIdMap 发票id到单据id的映射
     * @param originalBillMap  原始单据Map
     * @param billIdToInvIdMap 单据id到发票id的映射
     * @return 发票列表
     */
    private static List<OrderDetailVo> findSimVatInvoice(Map<Long, Set<Long>> invIdToBillIdMap,
                                                         Map<Long, DynamicObject> originalBillMap,
                                                         Map<Long, Set<Long>> billIdToInvIdMap) {
        // Called after `findRedConfirmVatInvoice`, so the keys include invoice ids that replaced
        // red confirm bill ids.
        QFilter filter = new QFilter("id", QCP.in, invIdToBillIdMap.keySet());
        DynamicObject[] invoiceList = BusinessDataServiceHelper.load("sim_vatinvoice",
                PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true),
                filter.toArray());

        List<OrderDetailVo> voList = new ArrayList<>(invoiceList.length);
        for (DynamicObject invoice : invoiceList) {
            // Maps the invoice's properties onto the vo; the goods, org name, serial number and
            // status are then set explicitly.
            OrderDetailVo vo = DynamicObjectUtil.dynamicObject2Bean(OrderDetailVo.class, invoice);
            DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
            vo.setGoods(new ArrayList<>(items.size()));
            items.forEach(o ->
                    vo.getGoods().add(DynamicObjectUtil.dynamicObject2Bean(InvoiceDetailVo.class, o))
            );
            vo.setOrgName(invoice.getDynamicObject("orgid").getString("name"));
            vo.setSerialNo(invoice.getString("billno"));
            vo.setInvoiceStatus(invoice.getInt("invoicestatus"));
            // The first bill id linked to this invoice. Because the load filter uses the map's
            // keys, each loaded invoice id is a key here.
            DynamicObject bill = originalBillMap.get(invIdToBillIdMap.get(invoice.getLong("id")).toArray(new Long[0])[0]);
            vo.setSplitOrMergeFlag(getSplitOrMergeFlag(billIdToInvIdMap,bill));
            vo.setBillNo(bill.getString("billno"));
            voList.add(vo);
        }
        // The JSON dump is built only when info logging is enabled.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("BillInvoiceQuery-Api-VatInvoice:" + JSON.toJSONString(voList));
        }
        return voList;
    }

    /**
     * 拆分合并标记处理，当一单多票但是原单的拆分合并标记未被修正的情况下，修正情况以开票情况为准。
     *
     * @param billIdToInvIdMap 单据id到发票id的映射
     * @param bill             原始单据
     * @return 拆分合并标记
     */
    private static String getSplitOrMergeFlag(Map<Long, Set<Long>> billIdToInvIdMap, DynamicObject bill) {
        // The stored flag is returned unchanged unless the invoice count says otherwise.
        String splitOrMergeFlag = bill.getString("splitormergeflag");
        Set<Long> invoiceIdSet = billIdToInvIdMap.get(bill.getLong("id"));
        // A bill with no linked invoices keeps its stored flag.
        if(CollectionUtils.isEmpty(invoiceIdSet)){
            return splitOrMergeFlag;
        }
        // Flag "2" becomes "3" when more than one invoice is linked to the bill.
        if("2".equals(splitOrMergeFlag) && invoiceIdSet.size() > 1){
            return "3";
        }
        // Flag "0" becomes "1" when more than one invoice is linked; any other flag value is
        // returned as it is.
        if("0".equals(splitOrMergeFlag) && invoiceIdSet.size() > 1){
            return "1";
        }
        return splitOrMergeFlag;
    }

    /**
     * 根据关联表的单据id找到发票
     *
     * @param billIdList 单据id列表
     * @return 发票列表
     */
    public static List<DynamicObject> getInvoiceByRelationTableSBillId(List<Long> billIdList) {
        // Finds every relation row whose source bill is in the list.
        QFilter rFilter = new QFilter("sbillid", QCP.in, billIdList);
        // Only the target id, the source bill number and the target entity name are needed.
        DynamicObject[] rInvObjs = BusinessDataServiceHelper.load("sim_bill_inv_relation",
                String.join(",",
                        "tbillid",
                        "sbillno",
                        "ttable"),
                rFilter.toArray());
        List<DynamicObject> list = new ArrayList<>(rInvObjs.length);
        // Records target ids already loaded, so a target shared by several bills is loaded and
        // returned once.
        HashMap<Long, Long> map = new HashMap<>();
        for (DynamicObject rInvObj : rInvObjs) {
            // When a target appears on several rows, the first row wins and its `sbillno` is used.
            if (!map.containsKey(rInvObj.getLong("tbillid"))) {
                map.put(rInvObj.getLong("tbillid"), rInvObj.getLong("tbillid"));
                // Loads the target by id from the entity named in `ttable`, one query per distinct
                // target.
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(rInvObj.getLong("tbillid"), rInvObj.getString("ttable"));
                // Overwrites `billno` on the loaded object with the source bill number, so callers
                // see the requesting bill's number in place of the target's own number.
                dynamicObject.set("billno", rInvObj.getString("sbillno"));
                list.add(dynamicObject);
            }
        }
        return list;
    }

}
