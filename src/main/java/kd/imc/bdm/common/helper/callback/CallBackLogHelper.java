/*
 * Writes callback log entries to invsm_callback_log for invoices and skips duplicates for
 * successful callbacks. addCallbackLog first changes an open-invoice business type to the
 * red-invoice code when the invoice is red. For successful callbacks that are not invoiceError, it
 * then looks for an existing log, matched either by bill number (AR issue bills) or by invoice
 * code, number, URL, system and type. If a log is found it is returned unchanged. Otherwise
 * createCallBackObj builds a new entry linked either to the business bill, found through
 * sim_bill_inv_relation and following red documents back for red invoices, or to the invoice
 * itself. The new entry is saved in its own transaction.
 */
package kd.imc.bdm.common.helper.callback;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.dto.CallBackProcessVo;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;

public class CallBackLogHelper {
    private static final Log LOGGER = LogFactory.getLog(CallBackLogHelper.class);

    /**
     * 保存回调日志
     */
    public static DynamicObject addCallbackLog(CallBackProcessVo processVo) {
        // The single-argument form treats the callback as successful, so the duplicate check runs.
        return addCallbackLog(processVo, true);
    }

    public static DynamicObject addCallbackLog(CallBackProcessVo processVo, boolean isSuccess) {
        // The method returns the existing log, the newly saved one, or null. Null comes back both
        // when no bill relation exists for an AR issue bill and when any step throws.
        try {
            DynamicObject invObj = processVo.getInvoice();
            String businessType = processVo.getBusinessType();
            String issueType = invObj.getString("issuetype");
            if (OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(businessType)) {
                //红蓝冲的组合开具时，businessType需要特殊处理
                businessType = IssueType.RED_INVOICE.getTypeCode().equals(issueType) ? OpenApiCallbackInterfaceCodeEnum.INVOICE_RED.getCode() : OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode();
                // The adjusted type is written back into processVo because queryDBLogObj and
                // createCallBackObj both read the business type from it.
                processVo.setBusinessType(businessType);
            }
            // The empty default means failed callbacks and invoiceError callbacks skip the
            // duplicate check and always build a new log.
            DynamicObject[] callBackLogs = new DynamicObject[0];
            if(isSuccess && !CallBackLogTypeEnum.invoiceError.getValue().equals(processVo.getCallbackType())){
                //查询是否已存在回调日志，避免重复回调
                callBackLogs = queryDBLogObj(processVo);
            }
            if (callBackLogs.length > 0) {
                LOGGER.info("addCallbackLogFromQuery");
                // The first existing match is returned as loaded, and nothing on it is updated.
                return callBackLogs[0];
            }
            DynamicObject callBackObj = createCallBackObj(processVo, issueType, isSuccess);
            // A null here means an AR issue bill had no bill relation, so nothing is saved.
            if(null != callBackObj){
                try (TXHandle tx = TX.requiresNew()) {
                    try {
                        SaveServiceHelper.save(new DynamicObject[]{callBackObj});
                    } catch (Exception e) {
                        // The new transaction is marked for rollback before rethrowing, so a
                        // failed save is not committed. The outer catch then turns the exception
                        // into a null result.
                        tx.markRollback();
                        throw e;
                    }
                }
            }
            
            return callBackObj;
        } catch (Exception e) {
            // The error is logged rather than propagated, so the caller's own processing continues
            // even when logging the callback fails.
            LOGGER.error("生成回调日志记录异常", e);
            return null;
        }
    }

    /**
     * 创建调用日志
     *
     * @param processVo 回调属性封装
     * @param issueType    开票类型
     * @return 调用日志
     **/
    public static DynamicObject createCallBackObj(CallBackProcessVo processVo, String issueType, boolean isSuccess) {
        Date time = new Date();
        DynamicObject callbackDynamic = BusinessDataServiceHelper.newDynamicObject("invsm_callback_log");
        String businessType = processVo.getBusinessType();
        String businessSystemCode = processVo.getBusinessSystemCode();
        DynamicObject invObj = processVo.getInvoice();
        String callbackUrl = processVo.getUrl();
        String batchNoFromRedMatchBill = processVo.getBatchNoFromRedMatchBill();

        callbackDynamic.set("callbackno", processVo.getCallbackno());
        callbackDynamic.set("business_type", businessType);
        callbackDynamic.set("business_system_code", businessSystemCode);

        //回调类型和业务单据
        //如果是助贷，业务单据保存应收单的id和单据编号
        if (CallbackHelperUtil.isFromArIssueBill(businessSystemCode)) {
            callbackDynamic.set("callbacktype", "bill");

            if (StringUtils.isNotBlank(batchNoFromRedMatchBill)) {
                callbackDynamic.set("callbackbillno", batchNoFromRedMatchBill);
                callbackDynamic.set("business_fid", processVo.getBillPkFromRedMatchBill());
            } else {
                DynamicObject billRelation = getFiBillRelation(invObj);
                if (billRelation == null) {
                    //未找到单据信息的情况下，返回null，避免生成空的callback记录
                    return null;
                }
                callbackDynamic.set("business_fid", billRelation.getLong("sbillid"));
                callbackDynamic.set("callbackbillno", billRelation.getString("sbillno"));
            }
        } else {
            //一般情况下保存发票的id和类型
            callbackDynamic.set("callbacktype", "invoice");
            // Outside the bill path, business_fid holds the invoice's own id.
            callbackDynamic.set("business_fid", invObj.get("id"));
        }

        if (!isSuccess) {
            // The callback type is decided in this order: bill or invoice first, then invoiceError
            // on failure, then any non-blank type from processVo, which overrides both.
            callbackDynamic.set("callbacktype", CallBackLogTypeEnum.invoiceError.getValue());
        }

        //重试次数
        callbackDynamic.set("retry_times", 0);

        // Creation and update times share one timestamp taken at the start of the method.
        callbackDynamic.set("create_time", time);
        callbackDynamic.set("update_time", time);
        //执行结果 回调结果
        callbackDynamic.set("callback_result", "");
        callbackDynamic.set("callback_url", callbackUrl);
        //冗余发票字段
        callbackDynamic.set("invoicetype", invObj.get("invoicetype"));
        callbackDynamic.set("invoicecode", invObj.get("invoicecode"));
        callbackDynamic.set("invoiceno", invObj.get("invoiceno"));
        callbackDynamic.set("invoicestatus", invObj.get("invoicestatus"));
        callbackDynamic.set("issuetype", issueType);
        //回调错误信息
        callbackDynamic.set("callback_message", "");
        //执行状态
        callbackDynamic.set("callback_status", "2");
        // The log's org is copied from the invoice's orgid, not taken from processVo.
        callbackDynamic.set("org", invObj.get("orgid"));
        //目标系统
        callbackDynamic.set("targetsystem", "systemsource");

        //传入了回调类型时，以传入的类型为准
        if (StringUtils.isNotBlank(processVo.getCallbackType())) {
            callbackDynamic.set("callbacktype", processVo.getCallbackType());
        }
        return callbackDynamic;
    }

    /**
     * 从数据库中获取已有的回调日志
     */
    private static DynamicObject[] queryDBLogObj(CallBackProcessVo processVo) {
        QFilter qFilter;
        String businessSystemCode = processVo.getBusinessSystemCode();
        DynamicObject invObj = processVo.getInvoice();
        String businessType = processVo.getBusinessType();
        String callbackUrl = processVo.getUrl();
        String batchNoFromRedMatchBill = processVo.getBatchNoFromRedMatchBill();

        // On the AR bill path, matching is by bill number only, narrowed by business type when one
        // is given. If no relation exists, an empty array is returned, and createCallBackObj will
        // then also find none and return null.
        if (CallbackHelperUtil.isFromArIssueBill(businessSystemCode)) {
            // 助贷  businessType
            String batchNo;
            if (StringUtils.isNotBlank(batchNoFromRedMatchBill)) {
                batchNo = batchNoFromRedMatchBill;
            } else {
                DynamicObject billRelation = getFiBillRelation(invObj);
                if (billRelation == null) {
                    return new DynamicObject[0];
                }
                batchNo = billRelation.getString("sbillno");
            }
            qFilter = new QFilter("callbackbillno", "=", batchNo);
            if (StringUtils.isNotEmpty(businessType)) {
                qFilter.and("business_type", "=", businessType);
            }
        } else {
            //按业务类型过滤，判断发票是否已对该业务类型发送过回调
            qFilter = new QFilter("callbacktype", "not in", new String[]{CallBackLogTypeEnum.billError.getValue(), CallBackLogTypeEnum.invoiceError.getValue()})
                    .and("invoicecode", "=", invObj.get("invoicecode"))
                    .and("invoiceno", "=", invObj.get("invoiceno"))
                    .and("callback_url", "=", callbackUrl)
                    .and("business_system_code", "=", businessSystemCode)
                    .and("business_type", "=", businessType)
                    .and("targetsystem", "!=", "originalbill");
        }
        return BusinessDataServiceHelper.load("invsm_callback_log", PropertieUtil.getAllPropertiesSplitByComma("invsm_callback_log", true), qFilter.toArray());
    }

    /**
     * 获取业务单据信息
     */
    public static DynamicObject getFiBillRelation(DynamicObject invObj) {
        // The invoice's own relation is tried first. Only red invoices without one fall back to a
        // related document, and a blue invoice without a relation returns null.
        DynamicObject billRelation = null;
        //发票是否关联业务单据
        billRelation = getOriginalBillFromVatInvoiceId(invObj.get("id"));

        //红票无关联信息时，从对应的红字信息表、红字确认单或原蓝票关联的业务单据中获取信息
        if (billRelation == null && IssueType.RED_INVOICE.getTypeCode().equals(invObj.getString("issuetype"))) {
            //区分发票类型
            String invoiceType = invObj.getString("invoicetype");
            // Each fallback finds a related document and then reuses that document's primary key
            // as tbillid in the relation lookup. Special invoices use the red info record, and
            // all-electronic invoices use the red confirmation bill.
            if (InvoiceUtils.isSpecialInvoice(invoiceType)) {
                //专票
                DynamicObject redInfo = BusinessDataServiceHelper.loadSingle("sim_red_info", "",
                        new QFilter("invoicecode", "=", invObj.getString("invoicecode"))
                                .and("invoiceno", "=", invObj.getString("invoiceno"))
                                .toArray());
                if (redInfo == null) {
                    return null;
                }
                billRelation = getOriginalBillFromVatInvoiceId(redInfo.getPkValue());
            } else if (InvoiceUtils.isAllEInvoice(invoiceType)) {
                //全电票
                QFilter qFilter;
                // The information code is preferred when present, and the invoice number is used
                // only when it is blank.
                if (StringUtils.isNotBlank(invObj.getString("infocode"))) {
                    qFilter = new QFilter("number", "=", invObj.getString("infocode"));
                } else {
                    qFilter = new QFilter("invoiceno", "=", invObj.getString("invoiceno"));
                }
                DynamicObject redConfirm = BusinessDataServiceHelper.loadSingle("sim_red_confirm_bill", "", qFilter.toArray());
                if (redConfirm == null) {
                    return null;
                }
                billRelation = getOriginalBillFromVatInvoiceId(redConfirm.getPkValue());
            } else {
                //其他发票，从原蓝票获取
                QFilter qFilter = new QFilter("invoicecode", "=", invObj.getString("originalinvoicecode"))
                        .and("invoiceno", "=", invObj.getString("originalinvoiceno"));
                DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "", qFilter.toArray());
                if (blueInvoice == null) {
                    return null;
                }
                billRelation = getOriginalBillFromVatInvoiceId(blueInvoice.getPkValue());
            }
        }
        return billRelation;
    }

    private static DynamicObject getOriginalBillFromVatInvoiceId(Object invoiceId) {
        // Only relations not flagged "Y" in isdelete are considered, and only the bill id and bill
        // number are loaded.
        return BusinessDataServiceHelper.loadSingle("sim_bill_inv_relation", String.join(",", "sbillid", "sbillno"), new QFilter("tbillid", "=", invoiceId).and("isdelete", "!=", "Y").toArray());
    }

    public static DynamicObject createCallBackObj(DynamicObject invoice, String systemSource, String callbackNo, String url, String batchNo, boolean isSuccess) {
        return null;
    }
}
