/*
 * Traces links between invoices, red-letter documents and requisition bills (sim_original_bill),
 * and builds callback DTOs from them. Invoice lookups start from non-deleted sim_bill_inv_relation
 * rows targeting the invoice. For red invoices they fall back to the invoice's own org's red
 * document with the same info code. Buyer-side lookups use the same info code in other orgs. The
 * match flow goes from sim_match_inv_relation to sim_matchbill_relation. countRelation sums
 * relation rows per requisition bill and entry, and fillSourceBill then sets each DTO's source
 * bill from the requisition's BOTP upstream. The invoice type chooses the red document entity:
 * all-electronic invoices use red-confirm bills, the others use red-info tables.
 */
package kd.imc.bdm.common.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.BFRowLinkUpNode;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.imc.bdm.common.constant.VatInvoice;
import kd.imc.bdm.common.constant.table.SimBillInvoiceRelation;
import kd.imc.bdm.common.dto.BillRelationDTO;
import kd.imc.bdm.common.dto.Relations;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;

/**
 * 发票与单据关联关系帮助类
 * <p>
 * sim_bill_inv_relation：源单 sbillid 为开票申请单（sim_original_bill），目标单 tbillid 为发票、红字信息表或红字确认单。
 * 回调业务系统的 {@link BillRelationDTO} 以开票申请单为目标单（tBillId），以其BOTP上游单据（如应收单）为源单（sBillId）。
 */
public class RelationHelper {

    private static final Log LOGGER = LogFactory.getLog(RelationHelper.class);

    /**
     * Entity identifiers that the lookups below load from.
     */
    private static final String ORIGINAL_BILL = "sim_original_bill";
    private static final String INVOICE = "sim_vatinvoice";
    private static final String RED_INFO = "sim_red_info";
    private static final String RED_CONFIRM = "sim_red_confirm_bill";
    private static final String MATCH_INV_RELATION = "sim_match_inv_relation";
    private static final String MATCH_BILL_RELATION = "sim_matchbill_relation";

    private static final String ID = "id";
    private static final String SYSTEM_SOURCE = "systemsource";

    private RelationHelper() {
    }

    /**
     * 获取发票关联的开票申请单
     *
     * @param invoice 发票
     * @return 开票申请单，无关联时为空数组
     */
    public static DynamicObject[] getOriBillByInvoice(DynamicObject invoice) {
        // An empty relation array short-circuits in loadOriginalBills, so no query runs for
        // unlinked invoices.
        return loadOriginalBills(getRelationByInvoice(invoice));
    }

    /**
     * 获取发票的关联关系（未删除）：目标单为发票本身的关系；红票没有时取本组织红字信息表（专票等）或红字确认单（数电票）的关系
     *
     * @param invoice 发票
     * @return sim_bill_inv_relation 关系，无关联时为空数组
     */
    public static DynamicObject[] getRelationByInvoice(DynamicObject invoice) {
        if (invoice == null || isEmptyId(invoice.getPkValue())) {
            return new DynamicObject[0];
        }
        // The invoice's own relations take priority. The red fallback runs only when there are
        // none; it tries red documents in load order and stops at the first one that has any
        // relation.
        DynamicObject[] relations = loadRelations(invoice.getPkValue());
        if (relations.length == 0 && isRedInvoice(invoice)) {
            for (DynamicObject redBill : loadRedBills(invoice, true)) {
                relations = loadRelations(redBill.getPkValue());
                if (relations.length > 0) {
                    break;
                }
            }
        }
        return relations;
    }

    /**
     * 是否红字发票
     *
     * @param invoice 发票
     * @return 开票类型为红票时为 true
     */
    public static boolean isRedInvoice(DynamicObject invoice) {
        return InvoiceUtils.isRed(getString(invoice, VatInvoice.ISSUE_TYPE));
    }

    /**
     * 是否由待匹配蓝票（配票）开具的红字发票：对账状态为待匹配
     *
     * @param invoice 发票
     * @return 是否配票红字发票
     */
    public static boolean isInvoiceFromRedMatchBill(DynamicObject invoice) {
        // Calling equals on the constant makes a missing or null contrast status yield false.
        return VatInvoice.ContrastStatusEnum.MATCH.equals(getString(invoice, VatInvoice.CONTRAST_STATUS));
    }

    /**
     * 获取红字发票在待匹配蓝票关系（sim_match_inv_relation）中的目标单id：
     * 数电票为本组织的红字确认单，其他发票为本组织的红字信息表；都没有时为发票本身
     *
     * @param invoice 红字发票
     * @return 目标单id，发票为空时为 0
     */
    public static Long getRedTBillId(DynamicObject invoice) {
        if (invoice == null) {
            return 0L;
        }
        // When several own-org red documents share the info code, only the first loaded is used.
        // If there is none, or the info code or org is missing, the invoice's own id is returned
        // instead.
        DynamicObject[] redBills = loadRedBills(invoice, true);
        if (redBills.length > 0) {
            return DynamicObjectUtil.getDynamicObjectLongValue(redBills[0].getPkValue());
        }
        return DynamicObjectUtil.getDynamicObjectLongValue(invoice.getPkValue());
    }

    /**
     * 获取配票红字发票的单据关联：目标单为该id的待匹配蓝票关系 → 待匹配单据关系中的开票申请单及分录
     *
     * @param tBillPk 红字确认单/红字信息表（或发票）id，见 {@link #getRedTBillId}
     * @return 关联dto，无关联时为空列表
     */
    public static List<BillRelationDTO> getMatchInvRelation(Long tBillPk) {
        List<BillRelationDTO> result = new ArrayList<>();
        if (isEmptyId(tBillPk)) {
            return result;
        }
        DynamicObject[] matchInvRelations = BusinessDataServiceHelper.load(MATCH_INV_RELATION,
                PropertieUtil.getAllPropertiesSplitByComma(MATCH_INV_RELATION, true),
                new QFilter(SimBillInvoiceRelation.TBILLID, "=", tBillPk).toArray());
        if (matchInvRelations.length == 0) {
            return result;
        }
        // The LinkedHashSet keeps the bill order for the in-filter. The detail ids serve only for
        // membership tests.
        Set<Long> matchBillPks = new LinkedHashSet<>();
        Set<Long> matchDetailPks = new HashSet<>();
        for (DynamicObject relation : matchInvRelations) {
            // The sbillid of a match-invoice relation is the tbillid of the match-bill relation,
            // which links the two tables.
            matchBillPks.add(relation.getLong(SimBillInvoiceRelation.SBILLID));
            matchDetailPks.add(relation.getLong(SimBillInvoiceRelation.SDETAILID));
        }
        DynamicObject[] matchBillRelations = BusinessDataServiceHelper.load(MATCH_BILL_RELATION,
                PropertieUtil.getAllPropertiesSplitByComma(MATCH_BILL_RELATION, true),
                new QFilter(SimBillInvoiceRelation.TBILLID, "in", new ArrayList<>(matchBillPks)).toArray());
        List<DynamicObject> billRelations = new ArrayList<>(matchBillRelations.length);
        for (DynamicObject matchBillRelation : matchBillRelations) {
            // 只保留待匹配的明细
            if (matchDetailPks.contains(matchBillRelation.getLong(SimBillInvoiceRelation.TDETAILID))) {
                billRelations.add(matchBillRelation);
            }
        }
        if (billRelations.isEmpty()) {
            // 待匹配单据关系缺失时，以待匹配蓝票关系的源单为单据
            billRelations.addAll(Arrays.asList(matchInvRelations));
        }
        // Amounts are summed unreversed. In the fallback case each DTO's tBillId is the
        // match-invoice relation's sbillid.
        result.addAll(countRelation(billRelations.toArray(new DynamicObject[0]), false).getRelationDTOS());
        fillSourceBill(result);
        return result;
    }

    /**
     * 获取红字发票原蓝票的关联关系（未删除）：原蓝票按发票的原发票代码、号码及销方税号查找
     *
     * @param invoice 红字发票
     * @return 原蓝票的 sim_bill_inv_relation 关系，无原蓝票或无关联时为空数组
     */
    public static DynamicObject[] getOriBlueInvoiceRelation(DynamicObject invoice) {
        List<DynamicObject> relations = new ArrayList<>();
        // Relations of all matching blue invoices are concatenated without deduplication.
        for (DynamicObject blueInvoice : loadOriBlueInvoices(invoice)) {
            relations.addAll(Arrays.asList(loadRelations(blueInvoice.getPkValue())));
        }
        return relations.toArray(new DynamicObject[0]);
    }

    /**
     * 从购方申请的红字信息表（退税退货证明）获取单据关联：与发票信息表编号相同、属于其他组织（购方）的红字信息表
     * （数电票为红字确认单）的未删除关系
     *
     * @param invoice 红字发票
     * @return 关联dto，无关联时为空列表
     */
    public static List<BillRelationDTO> getRelationFromTuiShuiTuiHuoZhengMing(DynamicObject invoice) {
        // Relations of every buyer-side red document are concatenated and summed unreversed before
        // source bills are filled in.
        List<DynamicObject> relations = getBuyerRedBillRelations(invoice);
        List<BillRelationDTO> result = new ArrayList<>(
                countRelation(relations.toArray(new DynamicObject[0]), false).getRelationDTOS());
        fillSourceBill(result);
        // Checking the level first avoids formatting the message when info logging is off.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("getRelationFromTuiShuiTuiHuoZhengMing:%s,%s", getString(invoice, "infocode"),
                    result.size()));
        }
        return result;
    }

    /**
     * 获取购方申请的红字信息表（数电票为红字确认单）的业务系统来源；信息表上没有时取其关联开票申请单的业务系统来源
     *
     * @param invoice 红字发票
     * @return 业务系统编码，找不到时为空串
     */
    public static String getSystemSourceFromBuyerDownloadRedInfo(DynamicObject invoice) {
        // A red document's own systemsource wins, in load order. Only when none has one are the
        // requisition bills behind the buyer relations loaded and checked.
        for (DynamicObject redBill : loadRedBills(invoice, false)) {
            String systemSource = getString(redBill, SYSTEM_SOURCE);
            if (StringUtils.isNotBlank(systemSource)) {
                return systemSource;
            }
        }
        for (DynamicObject bill : loadOriginalBills(getBuyerRedBillRelations(invoice).toArray(new DynamicObject[0]))) {
            String systemSource = getString(bill, SYSTEM_SOURCE);
            if (StringUtils.isNotBlank(systemSource)) {
                return systemSource;
            }
        }
        return "";
    }

    /**
     * 汇总关联关系：按开票申请单及分录汇总金额、税额、数量（冲红或作废时取反），单价取关系上的单价；并收集开票申请单id
     *
     * @param relations sim_bill_inv_relation 关系
     * @param isReverse 是否取反
     * @return 关联dto及开票申请单id
     */
    public static Relations countRelation(DynamicObject[] relations, boolean isReverse) {
        Relations result = new Relations();
        if (relations == null || relations.length == 0) {
            return result;
        }
        // The sign applies to amount, tax and quantity; price is never negated.
        BigDecimal sign = isReverse ? BigDecimal.ONE.negate() : BigDecimal.ONE;
        // The key is requisition id plus entry id, and the LinkedHashMap keeps first-seen order.
        // Example: two rows for bill 5, detail 0, with amounts 100 and 50, reversed, give one DTO
        // with amount -150.
        Map<String, BillRelationDTO> dtoMap = new LinkedHashMap<>();
        Collection<Long> tBillPks = new LinkedHashSet<>();
        for (DynamicObject relation : relations) {
            long billId = relation.getLong(SimBillInvoiceRelation.SBILLID);
            // A relation entity without sdetailid yields 0, which groups rows at header level.
            long detailId = getLong(relation, SimBillInvoiceRelation.SDETAILID);
            // Distinct requisition ids in first-seen order, returned alongside the DTOs.
            tBillPks.add(billId);
            String key = billId + "_" + detailId;
            BillRelationDTO dto = dtoMap.get(key);
            if (dto == null) {
                dto = new BillRelationDTO();
                dto.settBillId(billId);
                dto.settBillNo(getString(relation, SimBillInvoiceRelation.SBILLNO));
                dto.settDetailId(detailId);
                dtoMap.put(key, dto);
            }
            dto.setAmount(addSigned(dto.getAmount(), relation, SimBillInvoiceRelation.AMOUNT, sign));
            dto.setTax(addSigned(dto.getTax(), relation, SimBillInvoiceRelation.TAX, sign));
            dto.setNum(addSigned(dto.getNum(), relation, SimBillInvoiceRelation.NUM, sign));
            BigDecimal price = getDecimal(relation, SimBillInvoiceRelation.PRICE);
            // A non-zero price replaces the earlier one, while zero is kept only when no price is
            // set yet. Example: prices 0, 12.5, 0 give 12.5; all zero gives 0; a missing field
            // leaves null.
            if (price != null && (price.signum() != 0 || dto.getPrice() == null)) {
                dto.setPrice(price);
            }
        }
        result.setRelationDTOS(new ArrayList<>(dtoMap.values()));
        result.settBillPks(tBillPks);
        return result;
    }

    /**
     * 目标单为该id的未删除关系
     */
    private static DynamicObject[] loadRelations(Object tBillId) {
        if (isEmptyId(tBillId)) {
            return new DynamicObject[0];
        }
        QFilter filter = new QFilter(SimBillInvoiceRelation.TBILLID, "=", tBillId)
                .and(SimBillInvoiceRelation.ISDELETE, "!=", SimBillInvoiceRelation.DeleteEnum.deleted);
        return BusinessDataServiceHelper.load(SimBillInvoiceRelation.TABLE,
                PropertieUtil.getAllPropertiesSplitByComma(SimBillInvoiceRelation.TABLE), filter.toArray());
    }

    /**
     * 关系的源单（开票申请单）
     */
    private static DynamicObject[] loadOriginalBills(DynamicObject[] relations) {
        if (relations == null || relations.length == 0) {
            return new DynamicObject[0];
        }
        // Duplicate bill ids from several relation rows are collapsed before the in-filter.
        Set<Long> billPks = new LinkedHashSet<>();
        for (DynamicObject relation : relations) {
            billPks.add(relation.getLong(SimBillInvoiceRelation.SBILLID));
        }
        return BusinessDataServiceHelper.load(ORIGINAL_BILL,
                PropertieUtil.getAllPropertiesSplitByComma(ORIGINAL_BILL, true),
                new QFilter(ID, "in", new ArrayList<>(billPks)).toArray());
    }

    /**
     * 发票信息表编号对应的红字信息表（数电票为红字确认单）
     *
     * @param ownOrg true 取发票本组织的，false 取其他组织（购方）的
     */
    private static DynamicObject[] loadRedBills(DynamicObject invoice, boolean ownOrg) {
        String infoCode = getString(invoice, VatInvoice.INFOCODE);
        if (StringUtils.isBlank(infoCode)) {
            return new DynamicObject[0];
        }
        boolean isAllE = InvoiceUtils.isAllEInvoice(getString(invoice, VatInvoice.INVOICE_TYPE));
        String entity = isAllE ? RED_CONFIRM : RED_INFO;
        // Red-confirm bills are matched on number, red-info tables on infocode.
        QFilter filter = new QFilter(isAllE ? "number" : "infocode", "=", infoCode.trim());
        // The org comes from the invoice. When it is missing, own-org lookups return nothing,
        // while buyer lookups drop the org condition and match the info code in any org.
        long orgId = DynamicObjectUtil.checkDynamicObjectHasField(invoice, VatInvoice.ORG_ID)
                ? DynamicObjectUtil.getDynamicObjectLongValue(invoice.get(VatInvoice.ORG_ID)) : 0L;
        if (orgId != 0L) {
            filter.and("org", ownOrg ? "=" : "!=", orgId);
        } else if (ownOrg) {
            return new DynamicObject[0];
        }
        return BusinessDataServiceHelper.load(entity, PropertieUtil.getAllPropertiesSplitByComma(entity), filter.toArray());
    }

    /**
     * 购方红字信息表（红字确认单）的未删除关系
     */
    private static List<DynamicObject> getBuyerRedBillRelations(DynamicObject invoice) {
        List<DynamicObject> relations = new ArrayList<>();
        if (invoice == null) {
            return relations;
        }
        for (DynamicObject redBill : loadRedBills(invoice, false)) {
            relations.addAll(Arrays.asList(loadRelations(redBill.getPkValue())));
        }
        return relations;
    }

    /**
     * 红字发票的原蓝票：原发票号码（及代码、销方税号）相同的其他发票
     */
    private static DynamicObject[] loadOriBlueInvoices(DynamicObject invoice) {
        // The original invoice number is preferred, with blueinvoiceno as the fallback. A blank
        // value for both means there is no blue invoice to find.
        String oriInvoiceNo = getFirstNotBlank(invoice, VatInvoice.ORIGINAL_INVOICE_NO, "blueinvoiceno");
        if (StringUtils.isBlank(oriInvoiceNo)) {
            return new DynamicObject[0];
        }
        QFilter filter = new QFilter(VatInvoice.INVOICE_NO, "=", oriInvoiceNo.trim());
        String oriInvoiceCode = getFirstNotBlank(invoice, VatInvoice.ORIGINAL_INVOICE_CODE, "blueinvoicecode");
        // Code and seller tax number narrow the search only when present, so the invoice number
        // alone can match.
        if (StringUtils.isNotBlank(oriInvoiceCode)) {
            filter.and(VatInvoice.INVOICE_CODE, "=", oriInvoiceCode.trim());
        }
        String salerTaxNo = getString(invoice, VatInvoice.SELLER_TAX_NO);
        if (StringUtils.isNotBlank(salerTaxNo)) {
            filter.and(VatInvoice.SELLER_TAX_NO, "=", salerTaxNo.trim());
        }
        // The red invoice itself is kept out of the result. Only id is loaded because callers need
        // just the primary key.
        if (!isEmptyId(invoice.getPkValue())) {
            filter.and(ID, "!=", invoice.getPkValue());
        }
        return BusinessDataServiceHelper.load(INVOICE, ID, filter.toArray());
    }

    /**
     * 按开票申请单的BOTP上游（如应收单）设置源单id
     */
    private static void fillSourceBill(List<BillRelationDTO> relationDTOS) {
        if (relationDTOS.isEmpty()) {
            return;
        }
        // Distinct requisition ids, skipping DTOs that have none.
        Set<Long> tBillPks = new LinkedHashSet<>();
        for (BillRelationDTO dto : relationDTOS) {
            if (dto.gettBillId() != null) {
                tBillPks.add(dto.gettBillId());
            }
        }
        List<BFRowLinkUpNode> nodes = BFTrackerServiceHelper.loadLinkUpNodes(ORIGINAL_BILL,
                tBillPks.toArray(new Long[0]), null);
        // Each node is a requisition row with its upstream rows. The null check means the first
        // upstream row the key set yields stays set: a requisition linked to receivables 70 and 71
        // gets only one of them. Bills with no upstream keep a null source.
        for (BFRowLinkUpNode node : nodes) {
            Long tBillId = node.getRowId().getBillId();
            for (BFRowId sourceRow : node.getSNodes().keySet()) {
                for (BillRelationDTO dto : relationDTOS) {
                    if (dto.getsBillId() == null && tBillId != null && tBillId.equals(dto.gettBillId())) {
                        dto.setsBillId(sourceRow.getBillId());
                    }
                }
            }
        }
    }

    /**
     * A null id and an id whose long value is 0 both count as missing; an unsaved object has such
     * an id.
     */
    private static boolean isEmptyId(Object id) {
        return id == null || DynamicObjectUtil.getDynamicObjectLongValue(id) == 0L;
    }

    /**
     * Returns null when the entity lacks the field. This lets the helpers accept invoices and
     * bills of entities that do not define every field.
     */
    private static String getString(DynamicObject obj, String field) {
        if (!DynamicObjectUtil.checkDynamicObjectHasField(obj, field)) {
            return null;
        }
        return obj.getString(field);
    }

    private static String getFirstNotBlank(DynamicObject obj, String... fields) {
        for (String field : fields) {
            String value = getString(obj, field);
            if (StringUtils.isNotBlank(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns 0 when the entity lacks the field.
     */
    private static long getLong(DynamicObject obj, String field) {
        return DynamicObjectUtil.checkDynamicObjectHasField(obj, field) ? obj.getLong(field) : 0L;
    }

    /**
     * 字段值，关系实体没有该字段时为 null
     */
    private static BigDecimal getDecimal(DynamicObject obj, String field) {
        if (!DynamicObjectUtil.checkDynamicObjectHasField(obj, field)) {
            return null;
        }
        BigDecimal value = obj.getBigDecimal(field);
        // A field that is present but null reads as zero, while an absent field reads as null.
        // addSigned and the price rule depend on this difference.
        return value == null ? BigDecimal.ZERO : value;
    }

    /**
     * 累加带符号的字段值；关系实体没有该字段时保持原值（不记金额的关系为 null）
     */
    private static BigDecimal addSigned(BigDecimal sum, DynamicObject obj, String field, BigDecimal sign) {
        BigDecimal value = getDecimal(obj, field);
        if (value == null) {
            return sum;
        }
        // Example: a sum of null, a value of 30 and a sign of -1 give -30.
        return (sum == null ? BigDecimal.ZERO : sum).add(value.multiply(sign));
    }
}
