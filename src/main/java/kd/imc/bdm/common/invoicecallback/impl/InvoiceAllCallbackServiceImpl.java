/*
 * Handles callback logs of the all-invoice type: it gathers every invoice linked to a bill and
 * posts them to the business system in one request, once all of them have reached a final state.
 * callBack first loads the invoices through queryBillAllInvoice. It then either sends at once or
 * runs checkInvoiceAllIssueOrRed, which can replace the contents of that same list with red
 * invoices. sendMsg2BuisnessSystem turns each invoice into an InvoiceVo, reloads the callback log
 * and hands the JSON to SendCallBackHelper. A null result from this class means no request was
 * sent.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.InvoiceStatus;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.helper.IssuePolicyHelper;
import kd.imc.bdm.common.helper.OrgHelper;
import kd.imc.bdm.common.helper.callback.ApiCallBackHelper;
import kd.imc.bdm.common.helper.callback.SendCallBackHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.openapi.BizControlVo;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.InvoiceQueryUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 发票回调:单据全部发票回调业务系统实现
 */
public class InvoiceAllCallbackServiceImpl extends AbstractInvoiceCallBackServiceImpl {

    /**
     * 判断当前实现类是否适用于回调日志
     */
    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        // 全部发票回调
        String businessSystemCode = callbackLogVo.getBusinessSystemCode();
        // The callback type is tested first, but the business system code is then dereferenced
        // without a null check, so logs of this type must carry a non-null code.
        return CallBackLogTypeEnum.allCallback.getValue().equals(callbackLogVo.getCallbackType())
                // 业务系统编码以3std1开头
                && businessSystemCode.startsWith("3std1")
                // 业务系统编码对应的业务系统存在才支持
            && CallbackHelperUtil.getBusinessSystemByCode(businessSystemCode) != null;
    }

    /**
     * For an invoice-open callback on a bill whose validstate is "2", the loaded list is sent
     * without the per-invoice status check. In every other case, checkInvoiceAllIssueOrRed must
     * pass first, and it may swap the list's contents for red invoices before sending.
     */
    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLogVo, DynamicObject bill) {
        // 查询单据下所有发票
        List<DynamicObject> invoices = queryBillAllInvoice(bill, callbackLogVo);
        // 如果是开票业务, 并且单据validstate为2
        if (OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(callbackLogVo.getBusinessType())
            && "2".equals(bill.getString("validstate"))) {
            // 请求回调,直接调用发消息方法
            return sendMsg2BuisnessSystem(bill, invoices, callbackLogVo);
        }
        // 检查单据下所有发票是否都是满足需求
        if (checkInvoiceAllIssueOrRed(bill, callbackLogVo,invoices)) {
            // 请求回调
            return sendMsg2BuisnessSystem(bill, invoices, callbackLogVo);
        }
        // Null here means at least one invoice has not reached the state the business type
        // requires, so nothing is posted yet.
        return null;
    }

    /**
     * 检查单据的所有发票是否是开票结束,红冲或者作废成功,如果不是则不发送回调
     *
     * @param bill
     * @param invoices
     * @return
     */
    private boolean checkInvoiceAllIssueOrRed(DynamicObject bill, CallbackLogVo callbackLogVo, List<DynamicObject> invoices) {
        // 非开票、非作废业务时收集蓝字发票对应的红字发票
        List<DynamicObject> redInvoice = new ArrayList<>(invoices.size());
        // The business type picks one rule for every invoice. Types other than open, all-e open
        // and cancel require a red invoice that points back at the blue one. The open types
        // require issuestatus ok or failed. Cancel requires invoicestatus CANCEL. The first
        // invoice that fails its rule returns false at once. An empty list skips the loop and
        // returns true.
        for (DynamicObject invoiceObj : invoices) {
            // 如果既不是开票业务也不是作废业务
            if (!OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(callbackLogVo.getBusinessType())
                && !OpenApiCallbackInterfaceCodeEnum.ALLE_INVOICE_OPEN.getCode().equals(callbackLogVo.getBusinessType())
                && !OpenApiCallbackInterfaceCodeEnum.INVOICE_CANCEL.getCode().equals(callbackLogVo.getBusinessType())) {
                // A red invoice is matched by the same orgid and by original invoice code and
                // number equal to this invoice's code and number.
                QFilter qFilter = new QFilter("orgid", "=", DynamicObjectUtil.getDynamicObjectLongValue(invoiceObj.get("orgid")))
                    .and("originalinvoicecode", "=", invoiceObj.getString("invoicecode"))
                    .and("originalinvoiceno", "=", invoiceObj.getString("invoiceno"));
                DynamicObject redObj = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                    PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true),
                    qFilter.toArray());
                // A single blue invoice without a red counterpart blocks the callback for the
                // whole bill.
                if (redObj == null) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(String.format("%s存在没有红冲的发票", bill.getString("billno")));
                    }
                    return false;
                }
                redInvoice.add(redObj);
            }else if (OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(callbackLogVo.getBusinessType())
                || OpenApiCallbackInterfaceCodeEnum.ALLE_INVOICE_OPEN.getCode().equals(callbackLogVo.getBusinessType())) {
                // Failed counts as finished alongside ok. Any other issuestatus means the bill is
                // still in progress.
                ImmutableSet<String> immutableSet = ImmutableSet.of(IssueStatusEnum.ok.getCode(), IssueStatusEnum.failed.getCode());
                if (!immutableSet.contains(invoiceObj.getString("issuestatus"))) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(String.format("%s存在没有开票结束的发票", bill.getString("billno")));
                    }
                    return false;
                }
            } else if (!InvoiceStatus.CANCEL.equals(invoiceObj.getString("invoicestatus"))) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(String.format("%s存在没有作废成功的发票", bill.getString("billno")));
                }
                return false;
            }
        }

        // 将蓝字发票集合替换成红字发票集合
        if (CollectionUtils.isNotEmpty(redInvoice)) {
            // invoices is the same list object callBack later passes to sendMsg2BuisnessSystem.
            // Clearing and refilling it here means the red invoices are sent in place of the blue
            // ones.
            invoices.clear();
            invoices.addAll(redInvoice);
        }

        // 全部检查通过正常发送请求
        return true;
    }

    /**
     * 发送回调请求
     *
     * @param invoices
     * @param callbackLogVo
     */
    private CallbackResponseVo sendMsg2BuisnessSystem(DynamicObject bill, List<DynamicObject> invoices, CallbackLogVo callbackLogVo) {
        List<InvoiceVo> invoiceVoList = new ArrayList<>(invoices.size());
        // Open, red and all-e open count as issue types. For these, every all-e invoice must
        // already have its file before anything is sent.
        boolean isIssue = OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(callbackLogVo.getBusinessType())
            || OpenApiCallbackInterfaceCodeEnum.INVOICE_RED.getCode().equals(callbackLogVo.getBusinessType())
            || OpenApiCallbackInterfaceCodeEnum.ALLE_INVOICE_OPEN.getCode().equals(callbackLogVo.getBusinessType());
        for (DynamicObject invoice : invoices) {
            if (isIssue) {
                // 电子全电发票校验文件是否生成
                if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))
                    && !InvoiceCallBackServiceImpl.checkFileExists(invoice.getDate("issuetime"), invoice.getString("invoiceno"))) {
                    // 文件没有生成
                    updateCallbackLogFileNotCreate(callbackLogVo);
                    // One all-e invoice whose file is missing stops the whole send, after
                    // updateCallbackLogFileNotCreate is called on the log. No invoice of the bill
                    // is posted in that case.
                    return null;
                }
            }
            InvoiceVo invoiceVo = ApiCallBackHelper.invoiceDynamicConvert2InvoiceVo(invoice, callbackLogVo.getBusinessType());
            invoiceVo.setBillNo(bill.getString("billno"));
            invoiceVoList.add(invoiceVo);
        }
        // An empty list, for example a bill with no relation rows, sends nothing. This check must
        // come before invoices.get(0) below.
        if (invoices.isEmpty()) {
            return null;
        }
        // 重新加载回调日志
        DynamicObject callbackLog = BusinessDataServiceHelper.loadSingle(callbackLogVo.getId(), "invsm_callback_log");
        // Control settings come from the first invoice only and apply to the whole batch.
        BizControlVo bizControlVo = IssuePolicyHelper.getBizControlVo(invoices.get(0));

        // allIssueSuccess is true only when every InvoiceVo has a non-blank invoice number. In
        // that case the message argument is null; otherwise the log's callback message is
        // forwarded. For example, with three invoices where one has a blank number,
        // allIssueSuccess is false and the message is passed on.
        boolean allIssueSuccess = invoiceVoList.stream().allMatch(inv->StringUtils.isNotBlank(inv.getInvoiceNum()));
        return SendCallBackHelper.sendCallBackHttpRequest(allIssueSuccess? null : callbackLogVo.getCallbackMessage(), callbackLog, JSONObject.toJSONString(invoiceVoList), false, bizControlVo);
    }

    /**
     * 查询bill下的所有发票
     *
     * @param bill
     * @return
     */
    private List<DynamicObject> queryBillAllInvoice(DynamicObject bill, CallbackLogVo callbackLogVo) {
        // 查询单据对应的发票
        DynamicObject[] relations = BusinessDataServiceHelper.load("sim_bill_inv_relation",
            "tbillid", new QFilter("sbillid", "=", bill.getPkValue()).toArray());
        // 获取发票ID
        List<Long> invIdList = Stream.of(relations).map(o -> o.getLong("tbillid")).distinct().collect(Collectors.toList());

        // 开票请求时, 红字全电发票取红字确认单对应的发票, 红字专票取信息表对应的发票
        if (OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(callbackLogVo.getBusinessType())
            || OpenApiCallbackInterfaceCodeEnum.ALLE_INVOICE_OPEN.getCode().equals(callbackLogVo.getBusinessType())) {
            // For open requests on a red all-e invoice, the related ids are looked up as
            // sim_red_confirm_bill records. If none match, the original ids are kept and loaded as
            // invoices.
            if (InvoiceUtils.isAllEInvoice(callbackLogVo.getInvoiceType())
                && IssueType.RED_INVOICE.getTypeCode().equals(callbackLogVo.getIssueType())) {
                // 查询红字确认单
                DynamicObject[] redConfirms = BusinessDataServiceHelper.load("sim_red_confirm_bill",
                    // 查询字段 : 红冲发送发票状态,发票号码,销方税号，信息表上传日期,冲红发票订单号
                    String.join(",", "issuestatus", "invoiceno", "salertaxno",
                        "uploaddate", "orderno"),
                    new QFilter("id", "in", invIdList).toArray());
                // The id list is rebuilt only when confirm bills were found. Each confirm bill
                // then adds at most one invoice id.
                if (redConfirms.length != 0) {
                    invIdList.clear();
                    // 确认单状态为0时按发票号码查询发票
                    // 确认单状态失败时按销方组织、上传日期和订单号查询发票
                    // 保存关联发票
                    for (DynamicObject redConfirm : redConfirms) {
                        String issueStatus = redConfirm.getString("issuestatus");
                        // An ok confirm bill finds its invoice by invoice number alone, with an
                        // empty invoice code.
                        if (IssueStatusEnum.ok.getCode().equals(issueStatus)) {
                            QFilter qFilter = InvoiceQueryUtil.getInvoiceByCodeAndNo("", redConfirm.getString("invoiceno"));
                            DynamicObject invoiceObj = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                                "", qFilter.toArray());
                            invIdList.add((Long) invoiceObj.getPkValue());
                        } else if (IssueStatusEnum.failed.getCode().equals(issueStatus)) {
                            // A failed confirm bill searches the orgs tied to the seller tax
                            // number for an invoice with the same order number. If no invoice is
                            // found, that confirm bill adds nothing.
                            QFilter orgFilter = new QFilter("orgid", "in", new OrgHelper().getOrgIdsByTaxNo(redConfirm.getString("salertaxno")));
                            Date uploadDate = redConfirm.getDate("uploaddate");
                            // Without an upload date, the createtime lower bound is dropped and
                            // the search relies on orgs and order number only.
                            if(null != uploadDate){
                                orgFilter.and("createtime", ">=", redConfirm.getDate("uploaddate"));
                            }
                            orgFilter.and("orderno", "=", redConfirm.getString("orderno"));
                            DynamicObject invoiceObj = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "",
                                orgFilter.toArray());
                            if (null != invoiceObj) {
                                invIdList.add((Long) invoiceObj.getPkValue());
                            }
                        }
                    }
                }
            } else if (InvoiceUtils.isSpecialInvoice(callbackLogVo.getInvoiceType()) && IssueType.RED_INVOICE.getTypeCode().equals(callbackLogVo.getIssueType())) {
                // 查询信息表
                DynamicObject[] redInfos = BusinessDataServiceHelper.load("sim_red_info",
                    // 查询字段 : 信息表状态,发票代码,发票号码
                    String.join(",", "status", "invoicecode", "invoiceno"),
                    new QFilter("id", "in", invIdList).toArray());
                // As with confirm bills, the ids are replaced only when red info records were
                // found.
                if (redInfos.length != 0) {
                    invIdList.clear();
                    // 信息表状态为4时按发票代码、号码查询发票
                    // 保存关联发票
                    for (DynamicObject redInfo : redInfos) {
                        // Only red info records with status "4" add an invoice. If none has that
                        // status, the list ends empty, no invoices load, and
                        // sendMsg2BuisnessSystem later returns null.
                        if ("4".equals(redInfo.getString("status"))) {
                            QFilter qFilter = InvoiceQueryUtil.getInvoiceByCodeAndNo(redInfo.getString("invoicecode"), redInfo.getString("invoiceno"));
                            DynamicObject invoiceObj = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                                "", qFilter.toArray());
                            invIdList.add((Long) invoiceObj.getPkValue());
                        }
                    }
                }
            }
        }

        // The final list is loaded with all sim_vatinvoice properties, so later checks and the VO
        // conversion can read any field they need.
        DynamicObject[] inovices = BusinessDataServiceHelper.load("sim_vatinvoice",
            PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true),
            new QFilter("id", "in", invIdList).toArray());
        // checkInvoiceAllIssueOrRed may clear and refill the list returned here, so callers share
        // and mutate this one list.
        return Arrays.stream(inovices).collect(Collectors.toList());
    }
}
