/*
 * Base for invoice callback services. getInvoiceForCallBack loads the record a callback log points
 * to: the business bill for bill or all-in-one callbacks, otherwise the VAT invoice. For a cancel
 * callback, it also requires that an earlier open or red callback for the same record and URL
 * exists and has status "0". This check is skipped when isVolumeInvCreatePdf holds for the record.
 * Failures are raised as MsgException with an API code. updateCallbackLogFileNotCreate writes a
 * "file not generated" note onto an existing log entry and swallows every error.
 */
package kd.imc.bdm.common.invoicecallback;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;

public abstract class AbstractInvoiceCallBackServiceImpl implements IInvoiceCallBackService {

    /**
     * Protected, so subclasses log under this base class's name.
     */
    protected static final Log LOGGER = LogFactory.getLog(AbstractInvoiceCallBackServiceImpl.class);

    @Override
    public DynamicObject getInvoiceForCallBack(CallbackLogVo callbackLog) {
        // 如果是单据回调，取业务单据；否则取发票单据。
        boolean isBillCallBack = CallBackLogTypeEnum.bill.getValue().equals(callbackLog.getCallbackType())
                || CallBackLogTypeEnum.allCallback.getValue().equals(callbackLog.getCallbackType());
        // Any callback type other than bill or all-in-one loads from the invoice entity.
        DynamicObject billOrInvoice = BusinessDataServiceHelper.loadSingle(callbackLog.getBusinessFid(),
                isBillCallBack ? "sim_original_bill" : "sim_vatinvoice");
        if (null == billOrInvoice) {
            // A missing record is raised with the OK code, not ERROR, and the message says the
            // task ends.
            throw new MsgException(ApiErrCodeEnum.OK.getCode(),
                    String.format(ResManager.loadKDString("无此%s信息，结束任务", "AbstractInvoiceCallBackServiceImpl_0", "imc-bdm-common", new Object[0]),
                    isBillCallBack ? ResManager.loadKDString("单据", "AbstractInvoiceCallBackServiceImpl_1", "imc-bdm-common", new Object[0])
                            : ResManager.loadKDString("发票", "AbstractInvoiceCallBackServiceImpl_2", "imc-bdm-common", new Object[0])));
        }
        // 作废回调前，需确认同一业务的开票/红冲回调已成功
        if (OpenApiCallbackInterfaceCodeEnum.INVOICE_CANCEL.getCode().equals(callbackLog.getBusinessType())) {
            // Matches on fid, an open or red business type, and the same callback URL. A success
            // logged for a different URL does not satisfy the cancel.
            QFilter filter = new QFilter("business_fid", "=", callbackLog.getBusinessFid()).and("business_type", "in",
                    new String[]{OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode(), OpenApiCallbackInterfaceCodeEnum.INVOICE_RED.getCode()})
                    .and("callback_url", "=", callbackLog.getCallbackUrl());
            DynamicObject obj = BusinessDataServiceHelper.loadSingle("invsm_callback_log",
                    PropertieUtil.getAllPropertiesSplitByComma("invsm_callback_log", true), filter.toArray());

            // For records where isVolumeInvCreatePdf is true, the whole prior-callback check is
            // skipped.
            if (!InvoiceUtils.isVolumeInvCreatePdf(billOrInvoice)){
                if(null == obj){
                    throw new MsgException(ApiErrCodeEnum.ERROR.getCode(),
                            ResManager.loadKDString("未找到开票业务类型记录，无法同步", "AbstractInvoiceCallBackServiceImpl_3", "imc-bdm-common", new Object[0]));
                }
                // Only status "0" lets the cancel go ahead. Any other value, including null, stops
                // it and asks for a manual re-push of the open business, named by bill number or
                // invoice number.
                if(!"0".equals(obj.getString("callback_status"))){
                    //单据编号 : 发票号码
                    String message = String.format(ResManager.loadKDString("请先手动回推%1$s为%2$s的开票业务",
                            "AbstractInvoiceCallBackServiceImpl_9", "imc-bdm-common", new Object[0]),
                            isBillCallBack ? ResManager.loadKDString("单据编号", "AbstractInvoiceCallBackServiceImpl_5", "imc-bdm-common", new Object[0])
                                    : ResManager.loadKDString("发票号码", "AbstractInvoiceCallBackServiceImpl_6", "imc-bdm-common", new Object[0]),
                            isBillCallBack ? callbackLog.getCallbackBillNo() : callbackLog.getInvoiceNo());
                    throw new MsgException(ApiErrCodeEnum.ERROR.getCode(), message);
                }
            }
        }
        // The guard skips building the log strings when info logging is off.
        if (LOGGER.isInfoEnabled()) {
            if (isBillCallBack) {
                LOGGER.info(String.format("当前单据编号是：%s;ID是：%s;系统来源是：%s", billOrInvoice.getString("billno"), billOrInvoice.getString("id"),
                        billOrInvoice.getString("systemsource")));
            } else {
                LOGGER.info(String.format("当前发票号码是：%s;ID是：%s;系统来源是：%s", billOrInvoice.getString("invoiceno"), billOrInvoice.getString("id"),
                        billOrInvoice.getString("systemsource")));
            }
        }
        return billOrInvoice;
    }

    /**
     * Sets the message, trace id and update time on the stored log row whose id matches
     * callbackLogVo. It returns silently when there is no id or no matching row.
     */
    protected void updateCallbackLogFileNotCreate(CallbackLogVo callbackLogVo){

        try {
            if (null == callbackLogVo.getId()) {
                return;
            }
            // Loads just the three fields that are set below.
            DynamicObject callbackLog = BusinessDataServiceHelper.loadSingle("invsm_callback_log",
                    String.join(",","callback_message", "callback_content", "update_time"),
                    new QFilter("id", "=", callbackLogVo.getId()).toArray());
            if (null == callbackLog) {
                return;
            }

            callbackLog.set("callback_message", ResManager.loadKDString("配置为数电票文件生成后回调，对应文件未生成。",
                    "AbstractInvoiceCallBackServiceImpl_10", "imc-bdm-common", new Object[0]));
            // callback_content holds the current request's trace id, which ties the entry to this
            // request's logs.
            callbackLog.set("callback_content", RequestContext.get().getTraceId());
            callbackLog.set("update_time", new Date());
            // Any exception from the load or the save is caught below, so callers never see this
            // update fail.
            ImcSaveServiceHelper.update(callbackLog);

        }catch (Exception e){
            //ignore exception, update failed
        }
    }
}
