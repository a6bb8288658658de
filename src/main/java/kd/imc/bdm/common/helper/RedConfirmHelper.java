/*
 * Helps invoices work with red confirmation bills (`sim_red_confirm_bill`). It builds the query
 * filters, maps red-reason codes and copies a confirmation bill's header fields and lines onto an
 * invoice. There are two parallel copy paths, one for a JSON invoice (dealRedConfirmBillItem →
 * setInvoiceValFormConfirmBill → dealItem) and one for a DynamicObject invoice (replaceItems).
 * Both overwrite the identifying header fields, fill the contact and remark fields only when they
 * are blank, and number lines from 0. The check methods throw KDBizException when a bill number is
 * already in use, a referenced bill is not usable, or required fields are blank.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.imc.bdm.common.constant.InvoiceStatus;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.helper.cache.TaxClassCodeCheckHelper;
import kd.imc.bdm.common.util.InvoiceQueryUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.sdk.annotation.SdkDeprecated;

public class RedConfirmHelper {

    /**
     * 获取正常使用的过滤条件
     * @return QFilter
     */
    public static QFilter getNormalUsefulFilter() {
        // Requires upload status "1" and issue status "2" or "3"; checkRedConfirmBillNoUsed
        // accepts the same issue-status pair.
        QFilter filter = new QFilter("uploadstatus", "=", "1");
        filter = filter.and("issuestatus", "in", new String[]{"2", "3"});
        return filter;
    }

    /**
     * 获取取对方申请的过滤条件
     * @return QFilter
     */
    public static QFilter getApplicantFilter() {
        return new QFilter("applicant", "=", "2");
    }

    /**
     * 获取已被占用的过滤条件
     * @return QFilter
     */
    public static QFilter getBillUsedFilter() {
        // Excludes bills whose source is "5" or "10" and bills whose occupy status is "1".
        return new QFilter("source", "not in", new String[]{"5","10"}).and("occupystatus", "!=", "1");
    }

    /**
     * Maps "01"→"2", "02"→"1", "03"→"3" and "04"→"4". Any other value gives null, including null
     * itself and a non-String object such as Integer 1, since equals compares against String
     * literals.
     */
    public static String matchBillRedReason(Object redReason) {
        String billRedReason = null;
        if ("01".equals(redReason)) {
            billRedReason = "2";
        } else if ("03".equals(redReason)) {
            billRedReason = "3";
        } else if ("04".equals(redReason)) {
            billRedReason = "4";
        } else if ("02".equals(redReason)) {
            billRedReason = "1";
        }
        return billRedReason;
    }


    /**
     * Acts only on a red-issue JSON invoice that is all-electronic or ele-paper and carries an
     * infocode; in every other case it returns with the JSON untouched. Otherwise it loads the
     * matching bill, copies its header onto the JSON and rebuilds the item array from the bill's
     * lines.
     */
    public static void dealRedConfirmBillItem(JSONObject invoiceJson) {
        String invoiceType = invoiceJson.getString("invoicetype");
        Object issueType = invoiceJson.get("issuetype");
        Object isElePaper = invoiceJson.get("iselepaper");
        if (!IssueType.RED_INVOICE.getTypeCode().equals(issueType) || (!InvoiceUtils.isAllEInvoice(invoiceType) && !AllEleAuthHelper.isElePaper(isElePaper))) {
            return;
        }
        String redConfirmBillNo = (String) invoiceJson.get("infocode");

        if (StringUtils.isBlank(redConfirmBillNo)) {
            return;
        }

        String orgId = invoiceJson.getString("orgid");
        // parseLong throws NumberFormatException when orgid is missing or not numeric, before any
        // query runs.
        Long orgPk = Long.parseLong(orgId);
        QFilter filter;
        // Under unit tests the filter is only number plus org; otherwise it also carries the base
        // filter from ImcBaseDataHelper.getRedConfirmFilter.
        if(UnitTestHelper.isUnitTest()){
            filter = new QFilter("number", "=", redConfirmBillNo).and("org", "=", orgPk);
        }else {
            filter = getFilter(redConfirmBillNo, orgPk);
        }

        DynamicObject[] array = BusinessDataServiceHelper.load("sim_red_confirm_bill", PropertieUtil.getAllPropertiesSplitByComma("sim_red_confirm_bill", true), filter.toArray());

        if (array.length == 0) {
            throw new KDBizException(String.format(ResManager.loadKDString("未查找到对应的红字确认单,billNo:%1$s,OrgPk:%2$s", "RedConfirmHelper_7", "imc-bdm-common"), redConfirmBillNo, orgPk));
        }

        //塞明细行
        DynamicObject redConfirmBill = array[0];
        DynamicObjectCollection redConfirmItems = redConfirmBill.getDynamicObjectCollection("items");
        // The header copy overwrites infocode with the bill's own number.
        setInvoiceValFormConfirmBill(invoiceJson, redConfirmBill);
        JSONArray newItems = new JSONArray();
        // Existing items are discarded: a new empty array replaces them, and dealItem appends to
        // it.
        invoiceJson.put("items", newItems);
        int i = 0;
        String hsbz = redConfirmBill.getString("hsbz");
        for (DynamicObject redConfirmItem : redConfirmItems) {
            // The counter goes through dealItem, which returns it plus one, so three lines get seq
            // "0", "1" and "2".
            i = dealItem(newItems, i, hsbz, redConfirmItem);
        }
    }
    private static void setInvoiceValFormConfirmBill(JSONObject invoiceJson, DynamicObject confirmBill) {
        invoiceJson.put("orderno", confirmBill.get("orderno"));
        invoiceJson.put("infocode", confirmBill.get("number"));
        invoiceJson.put("govuuid", confirmBill.get("govuuid"));
        invoiceJson.put("originalissuetime", confirmBill.get("originalissuetime"));
        invoiceJson.put("specialtype", confirmBill.get("specialtype"));
        fillInNullValue(invoiceJson, confirmBill, "drawer");
        fillInNullValue(invoiceJson, confirmBill, "remark");
        fillInNullValue(invoiceJson, confirmBill, "buyeremail","buyerphone");
    }
    /**
     * The keys are treated as a group: values are copied only when every key is blank on the
     * invoice. For example, if buyeremail is blank but buyerphone is set, neither is copied. A
     * copied value may itself be null.
     */
    private static void fillInNullValue(JSONObject invoice, DynamicObject redConfirm,String... key) {
        boolean isNull = true;
        for(String k : key){
            isNull = isNull && StringUtils.isBlank(invoice.getString(k));
        }
        if (!isNull) {
            return;
        }
        for(String k : key){
            invoice.put(k,redConfirm.get(k));
        }
    }

    /**
     * Appends a new JSON line and fills it from one bill line. Most values become strings through
     * getStrValue, but billsourceid and originseq are kept as raw objects. Fields with no source
     * are put as explicit nulls, and every line gets the bill-level hsbz as taxflag. Returns i + 1
     * for the next line's seq.
     */
    public static int dealItem(JSONArray newItems, int i, String hsbz, DynamicObject redConfirmItem) {
        JSONObject newItem;
        newItem = new JSONObject();
        newItems.add(newItem);
        String goodsCode = getStrValue(redConfirmItem.get("goodscode"));
        if(StringUtils.isNotBlank(goodsCode)){
            // simplegoodsname is put only when the goods code is non-blank and the lookup finds a
            // record; otherwise the key is absent.
            DynamicObject taxClassCode = TaxClassCodeCheckHelper.geTaxCode(goodsCode);
            if(taxClassCode != null){
                newItem.put("simplegoodsname", taxClassCode.getString("simplename"));
            }
        }
        newItem.put("num",getStrValue(redConfirmItem.get("num")));
        newItem.put("goodsname",getStrValue(redConfirmItem.get("goodsname")));
        newItem.put("itemremainredamount",null);
        newItem.put("startdate",null);
        newItem.put("unitprice",getStrValue(redConfirmItem.get("unitprice")));
        newItem.put("tableName", "items");
        newItem.put("discountamount",null);
        newItem.put("itemremainredtax",null);
        // Each line gets a fresh global id, stored as a string on this path.
        newItem.put("id",String.valueOf(DBServiceHelper.genGlobalLongId()));
        newItem.put("spbm",null);
        newItem.put("seq",getStrValue(i));
        newItem.put("taxunitprice",getStrValue(redConfirmItem.get("taxunitprice")));
        newItem.put("taxpremark",null);
        newItem.put("taxrate",getStrValue(redConfirmItem.get("taxrate")));
        newItem.put("amount",getStrValue(redConfirmItem.get("amount")));
        newItem.put("goodscode",goodsCode);
        newItem.put("zzstsgl",null);
        newItem.put("rowtype",getStrValue(redConfirmItem.get("rowtype")));
        newItem.put("specification",getStrValue(redConfirmItem.get("specification")));
        newItem.put("zerotaxmark",null);
        newItem.put("vehplate",null);
        newItem.put("tax",getStrValue(redConfirmItem.get("tax")));
        newItem.put("writeoffqty",null);
        newItem.put("discountrate",null);
        newItem.put("zxbm",null);
        newItem.put("unit",getStrValue(redConfirmItem.get("unit")));
        newItem.put("enddate",null);
        newItem.put("taxflag",hsbz);
        newItem.put("taxamount",getStrValue(redConfirmItem.get("taxamount")));
        newItem.put("billsourceid",redConfirmItem.get("billsourceid"));
        newItem.put("originseq",redConfirmItem.get("originseq"));
        newItem.put("originalinvoiceitemid",getStrValue(redConfirmItem.get("originalinvoiceitemid")));
        i++;
        return i;
    }
    /**
     * Null stays null instead of becoming the text "null", which String.valueOf would return for a
     * null object.
     */
    private static String getStrValue(Object value) {
        if (null == value) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * Matches the bill number and adds the org-scoped base filter.
     */
    public static QFilter getFilter(String redConfirmBillNo, Long orgId){
        QFilter baseFilter = ImcBaseDataHelper.getRedConfirmFilter(orgId);
        return new QFilter("number", "=", redConfirmBillNo).and(baseFilter);
    }
    /**
     * Returns the first match, or null when none is found, so callers must check for null;
     * dealRedConfirmBillItem throws in the same situation.
     */
    public static DynamicObject loadConfirmBill(String redConfirmBillNo, Long orgId){
        QFilter filter = getFilter(redConfirmBillNo, orgId);
        DynamicObject[] array = BusinessDataServiceHelper.load("sim_red_confirm_bill", PropertieUtil.getAllPropertiesSplitByComma("sim_red_confirm_bill", true), filter.toArray());
        if(array.length == 0){
            return null;
        }
        return array[0];
    }

    /**
     * 判断是否为红字确认单
     * @param bill 单据
     * @return boolean
     */
    @SdkDeprecated
    public static boolean isRedConfirmBill(DynamicObject bill){
        String billProperty = bill.getString("billproperties");
        String invoiceType = bill.getString("invoicetype");
        String isElePaper = bill.getString("iselepaper");
        // True only when billproperties is "-1" and the invoice type is all-electronic or the bill
        // is ele-paper.
        return "-1".equals(billProperty) &&
                (InvoiceUtils.isAllEInvoice(invoiceType) || AllEleAuthHelper.isElePaper(isElePaper));
    }

    /**
     * 使用红字确认单 替换发票明细项
     * @param confirmBill 红字确认单
     * @param invoice 待开票
     */
    public static void replaceItems(DynamicObject confirmBill, DynamicObject invoice) {
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        items.clear();
        DynamicObjectCollection confirmItems = confirmBill.getDynamicObjectCollection("items");
        int i = 0;
        String hsbz = confirmBill.getString("hsbz");
        setInvoiceValFormConfirmBill(invoice, confirmBill);
        for (DynamicObject confirmItem : confirmItems) {
            // addNew both creates the row and attaches it to the invoice's collection.
            DynamicObject newItem = items.addNew();
            String goodsCode = getStrValue(confirmItem.get("goodscode"));
            if(StringUtils.isNotBlank(goodsCode)){
                DynamicObject taxClassCode = TaxClassCodeCheckHelper.geTaxCode(goodsCode);
                if(taxClassCode != null){
                    newItem.set("simplegoodsname", taxClassCode.getString("simplename"));
                }
            }
            newItem.set("num", confirmItem.get("num"));
            newItem.set("goodsname", confirmItem.get("goodsname"));
            newItem.set("itemremainredamount", null);
            newItem.set("startdate", null);
            newItem.set("unitprice", confirmItem.get("unitprice"));
            newItem.set("discountamount", null);
            newItem.set("itemremainredtax", null);
            // On this path the id stays a long, while dealItem stores it as a string.
            newItem.set("id", DBServiceHelper.genGlobalLongId());
            newItem.set("spbm", null);
            newItem.set("seq", getStrValue(i));
            newItem.set("taxunitprice", confirmItem.get("taxunitprice"));
            newItem.set("taxpremark", null);
            newItem.set("taxrate", confirmItem.get("taxrate"));
            newItem.set("amount", confirmItem.get("amount"));
            newItem.set("goodscode", goodsCode);
            newItem.set("zzstsgl", null);
            newItem.set("rowtype", confirmItem.get("rowtype"));
            newItem.set("specification", confirmItem.get("specification"));
            newItem.set("zerotaxmark", null);
            newItem.set("vehplate", null);
            newItem.set("tax", confirmItem.get("tax"));
            newItem.set("writeoffqty", null);
            newItem.set("discountrate", null);
            newItem.set("zxbm", null);
            newItem.set("unit", confirmItem.get("unit"));
            newItem.set("enddate", null);
            newItem.set("taxflag", hsbz);
            newItem.set("taxamount", confirmItem.get("taxamount"));
            newItem.set("billsourceid", confirmItem.get("billsourceid"));
            newItem.set("originseq", confirmItem.get("originseq"));
            newItem.set("originalinvoiceitemid", confirmItem.get("originalinvoiceitemid"));
            i++;
        }
    }
    private static void setInvoiceValFormConfirmBill(DynamicObject invoice, DynamicObject confirmBill) {
        invoice.set("orderno", confirmBill.get("orderno"));
        invoice.set("infocode", confirmBill.get("number"));
        invoice.set("govuuid", confirmBill.get("govuuid"));
        invoice.set("originalissuetime", confirmBill.get("originalissuetime"));
        invoice.set("specialtype", confirmBill.get("specialtype"));
        fillInNullValue(invoice, confirmBill, "drawer");
        fillInNullValue(invoice, confirmBill, "remark");
        fillInNullValue(invoice, confirmBill, "buyeremail","buyerphone");
    }

    /**
     * Same all-keys-blank rule as the JSON overload, applied to a DynamicObject.
     */
    private static void fillInNullValue(DynamicObject invoice, DynamicObject redConfirm,String... key) {
        boolean isNull = true;
        for(String k : key){
            isNull = isNull && StringUtils.isBlank(invoice.getString(k));
        }
        if (!isNull) {
            return;
        }
        for(String k : key){
            invoice.set(k,redConfirm.get(k));
        }
    }

    /**
     * 检查发票是否存在该红字确认单号
     * @param confirmBillNo 红字确认单号
     */
    public static void checkInvoiceExistConfirmBillNo(String confirmBillNo){
        QFilter filter = new QFilter("infocode", "=", confirmBillNo)
                .and("invoicetype", "in", new String[]{"08xdp", "10xdp"});
        DynamicObject[] array = BusinessDataServiceHelper.load("sim_vatinvoice"
                , "invoicecode,invoiceno,billno", filter.toArray());
        if(array.length == 0){
            return;
        }
        String invoiceNo = array[0].getString("invoiceno");
        // A blank invoice number means the match is still waiting to be issued, so it gets the
        // pending-data message rather than the issued-invoice one.
        if(StringUtils.isBlank(invoiceNo)) {
            //发票号码为空 提示：存在红字确认单标号为%s的待开数据，请重新选择
            throw new KDBizException(String.format(ResManager.loadKDString("存在红字确认单标号为%s的待开数据，请重新选择", "RedConfirmHelper_1", "imc-bdm-common")
                    , confirmBillNo));
        } else {
            //存在红字确认单标号为%s的发票数据
            throw new KDBizException(String.format(ResManager.loadKDString("存在红字确认单标号为%s的发票数据，请重新选择", "RedConfirmHelper_2", "imc-bdm-common")
                    , confirmBillNo));
        }
    }

    /**
     * 检查是否可用该红字确认单号
     * @param oriBill 带开票 | 发票 | 原蓝票
     */
    @SdkDeprecated
    public static void checkRedConfirmBillNoUsed(DynamicObject oriBill){
        String redConfirmBillNo = oriBill.getString("infocode");
        if (StringUtils.isNotEmpty(redConfirmBillNo)) {
            // orgid must be set on the bill, because its id is read directly.
            DynamicObject org = oriBill.getDynamicObject("orgid");
            QFilter filter = getFilter(redConfirmBillNo, org.getLong("id"));
            DynamicObject[] array = BusinessDataServiceHelper.load("sim_red_confirm_bill", PropertieUtil.getAllPropertiesSplitByComma("sim_red_confirm_bill", true), filter.toArray());
            if (array.length == 0) {
                //提示：未找到红字确认单单据编号为：%s的红字确认单
                throw new KDBizException(String.format(ResManager.loadKDString("未找到红字确认单单据编号为：%s的红字确认单", "RedConfirmHelper_3", "imc-bdm-common"), redConfirmBillNo));
            }

            String billNo = oriBill.getString("billno");
            String source = array[0].getString("source");
            if ("5".equals(source)){
                throw new KDBizException(String.format(ResManager.loadKDString("单据:%1$s的红字确认单:%2$s已经被占用，请检查确认", "RedConfirmHelper_8", "imc-bdm-common"), billNo, redConfirmBillNo));
            }

            String issueStatus = array[0].getString("issuestatus");
            if(!"2".equals(issueStatus) && !"3".equals(issueStatus)){
                throw new KDBizException(String.format(ResManager.loadKDString("单据:%1$s的红字确认单:%2$s非未开票状态，请检查确认", "RedConfirmHelper_9", "imc-bdm-common"), billNo, redConfirmBillNo));
            }
        } else {
            // trimToEmpty turns a null code or number into "", so the lookup still runs and fails
            // to find a match instead of throwing.
            String blueInvoiceCode = org.apache.commons.lang.StringUtils.trimToEmpty(oriBill.getString("blueinvoicecode"));

            String blueInvoiceNo = org.apache.commons.lang.StringUtils.trimToEmpty(oriBill.getString("blueinvoiceno"));

            QFilter qFilter = InvoiceQueryUtil.getInvoiceByCodeAndNo(blueInvoiceCode,blueInvoiceNo);

            DynamicObject invoiceObj = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", false), qFilter.toArray());

            if(invoiceObj == null) {
                //未找到发票号码为:%s的原蓝票信息
                throw new KDBizException(String.format(ResManager.loadKDString("未找到发票号码为：%s的原蓝票信息", "RedConfirmHelper_10", "imc-bdm-common"), blueInvoiceNo));
            }
            String invoiceStatus = invoiceObj.getString("invoicestatus");
            if (!InvoiceStatus.isNormalInvIncludePartRed(invoiceStatus)) {
                //原蓝票非正常或部分红冲状态
                throw new KDBizException(String.format(ResManager.loadKDString("发票号码为：%s的原蓝票信息非正常或部分红冲状态，请检查数据", "RedConfirmHelper_11", "imc-bdm-common"), blueInvoiceNo));
            }
        }
    }

    /**
     * 校验关联的红字确认单
     * @param bill 带开票
     */
    @SdkDeprecated
    public static void checkOriginalBillRedConfirmInfo(DynamicObject bill) {
        String redConfirmBillNo = bill.getString("infocode");
        String blueInvoiceNo = bill.getString("blueinvoiceno");
        String redReason = bill.getString("redreason");
        Date blueIssueTime = bill.getDate("originalissuetime");
        String blueInvoiceType = bill.getString("blueinvoicetype");

        // isEmpty is used here but isBlank below. An infocode of spaces therefore skips this
        // branch and then fails the blank check in the else branch.
        if (StringUtils.isEmpty(redConfirmBillNo) && StringUtils.isNotEmpty(redReason)){
            if(StringUtils.isBlank(blueInvoiceNo) || null == blueIssueTime || StringUtils.isBlank(blueInvoiceType)) {
                //单据：%s,待冲蓝票号码、待冲蓝票开票日期、待冲发票种类、红冲原因必填
                throw new KDBizException(String.format(ResManager.loadKDString("单据：%s,待冲蓝票号码、待冲蓝票开票日期、待冲发票种类、红冲原因必填", "RedConfirmHelper_12", "imc-bdm-common"), bill.getString("billno")));
            }
        } else {
            // This branch also covers an infocode and red reason that are both empty, e.g. no
            // infocode and no reason: infocode is blank, so it throws.
            if(StringUtils.isBlank(redConfirmBillNo) || StringUtils.isBlank(blueInvoiceNo) || StringUtils.isBlank(redReason) || null == blueIssueTime || StringUtils.isBlank(blueInvoiceType)) {
                //单据：%s,红字确认单编号、待冲蓝票号码、待冲蓝票开票日期、待冲发票种类、红冲原因必填
                throw new KDBizException(String.format(ResManager.loadKDString("单据：%s,红字确认单编号、待冲蓝票号码、待冲蓝票开票日期、待冲发票种类、红冲原因必填", "RedConfirmHelper_6", "imc-bdm-common"), bill.getString("billno")));
            }
        }
    }

    /**
     * 待开票购方手机号和邮箱均为空时，使用红字确认单的购方手机号和邮箱
     * @param confirmBill 红字确认单
     * @param invoice 待开票
     */
    public static void replaceWaitInvFromBillBuyerReceiveInvInfo(DynamicObject confirmBill, DynamicObject invoice) {
        String buyerPhone = confirmBill.getString("buyerphone");
        String buyerEmail = confirmBill.getString("buyeremail");
        // Copies both contact values only when both are blank on the invoice, even if the bill's
        // values are null.
        if (StringUtils.isBlank(invoice.getString("buyerphone")) && StringUtils.isBlank(invoice.getString("buyeremail"))) {
            invoice.set("buyerphone", buyerPhone);
            invoice.set("buyeremail", buyerEmail);
        }
    }

    /**
     * 获取冲红确认单申请人纳税人识别号
     * @param redConfirmBill 红字确认单
     * @return 纳税人识别号，无匹配状态时为null
     */
    public static String getRedConfirmRevokeTaxNo(DynamicObject redConfirmBill) {
        String confirmStatus = redConfirmBill.getString("confirmstatus");
        String enterEntity = redConfirmBill.getString("enteridentity");
        String buyerTaxNo = redConfirmBill.getString("buyertaxno");
        String sellerTaxNo = redConfirmBill.getString("salertaxno");
        // Entry identity "1": status "01" or "03" gives the buyer's tax number and "04" the
        // seller's. Any other identity, including null, uses the else branch: "01" or "02" gives
        // the seller's and "04" the buyer's. Every other status falls through to null.
        if("1".equals(enterEntity)){
            if ("01".equals(confirmStatus) || "03".equals(confirmStatus)) {
                return buyerTaxNo;
            } else if ("04".equals(confirmStatus)) {
                return sellerTaxNo;
            }
        } else {
            if ("02".equals(confirmStatus) || "01".equals(confirmStatus)) {
                return sellerTaxNo;
            } else if ("04".equals(confirmStatus)) {
                return buyerTaxNo;
            }
        }
        return null;
    }
}
