/*
 * Decides whether an invoice callback may be sent now, and then sends it to the business system.
 * callBack runs a series of gates first. Callbacks for issuing all-electronic invoices wait until
 * the configured invoice files exist, cancellations of volume invoices wait until the layout file
 * is ready, and red invoices can be held until a red confirmation bill is linked. It then resolves
 * the target business system and callback URL and sends either an all-electronic-format payload or
 * a standard InvoiceVo payload through ApiCallBackHelper. checkCallBackForBusinessSystem writes
 * the resolved URL back into the callback log, and the send calls that follow read the URL from
 * there.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.enums.PushStatusEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.IssuePolicyHelper;
import kd.imc.bdm.common.helper.SystemParameterHelper;
import kd.imc.bdm.common.helper.callback.ApiCallBackHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.openapi.BizControlVo;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceRequestDTO;
import kd.imc.bdm.common.openapi.helper.AllEApiHelper;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.RequestUtils;
import kd.imc.bdm.common.util.UUID;

/**
 * description: 开票回调
 */
public class InvoiceCallBackServiceImpl extends AbstractInvoiceCallBackServiceImpl {

    /**
     * The XKQJ code is accepted without a lookup. Any other code is accepted only when a business
     * system record is found for it, so this handler declines unknown codes.
     */
    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        String businessSystemCode = callbackLogVo.getBusinessSystemCode();
        if ("XKQJ".equals(businessSystemCode)) {
            return true;
        }
        if (CallbackHelperUtil.getBusinessSystemByCode(businessSystemCode) == null) {
            return false;
        }
        return true;
    }

    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLog, DynamicObject invoiceDynamic) {
        // 全电发票开具回调前，需先判断文件是否已生成
        boolean isIssue = OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode().equals(callbackLog.getBusinessType())
                || OpenApiCallbackInterfaceCodeEnum.INVOICE_RED.getCode().equals(callbackLog.getBusinessType())
                || OpenApiCallbackInterfaceCodeEnum.ALLE_INVOICE_OPEN.getCode().equals(callbackLog.getBusinessType());
        // Applies only to issue, red and all-electronic-open callbacks on all-electronic invoices.
        // When checkFileExists reports that files are missing, the log is marked as
        // file-not-created and null is returned, so nothing is sent.
        if (isIssue && InvoiceUtils.isAllEInvoice(invoiceDynamic.getString("invoicetype")) && !checkFileExists(invoiceDynamic.getDate("issuetime"), invoiceDynamic.getString("invoiceno"))) {
            updateCallbackLogFileNotCreate(callbackLog);
            return null;
        }

        // 卷式发票作废且版式文件未生成成功时不回调
        if (checkVolumeInvoiceCancelFileCreateFail(invoiceDynamic, callbackLog)) {
            return null;
        }

        // 红字发票未关联红字确认单时不回调
        if ("1".equals(ImcConfigUtil.getValue(CacheKeyEnum.CALLBACK_API_RED_BILL)) && IssueType.RED_INVOICE.getTypeCode().equals(invoiceDynamic.getString("issuetype"))
                && !"10".equals(invoiceDynamic.getString("contraststatus"))) {
            DynamicObject redConfirm = BusinessDataServiceHelper.loadSingle("sim_red_confirm_bill", "id", new QFilter("number", "=", invoiceDynamic.getString("infocode")).toArray());
            QFilter qFilter = redConfirm == null ? null : new QFilter("tbillid", "=", redConfirm.getLong("id"));
            DynamicObject[] billInvRelations = qFilter == null ? new DynamicObject[0] : BusinessDataServiceHelper.load("sim_bill_inv_relation", "id", qFilter.toArray());
            if (billInvRelations.length == 0) {
                LOGGER.info(String.format("red_not_callback: invoiceNo[%s],orderNo:[%s]", invoiceDynamic.getString("invoiceno"), invoiceDynamic.getString("orderno")));
                // Unlike the gates above, this path returns a response with code "0" and stores
                // the none push status name as the log content, without sending any request.
                CallbackResponseVo responseVo = new CallbackResponseVo();
                responseVo.setCode("0");
                callbackLog.setCallbackContent(PushStatusEnum.none.getName());
                return responseVo;
            }
        }
        LOGGER.info(String.format("invoiceNoEnterCallBack:invoiceNo[%s],orderNo:[%s]", invoiceDynamic.getString("invoiceno"), invoiceDynamic.getString("orderno")));
        // May throw MsgException, which ends the task. It also fills the callback URL into the
        // log, and both send paths below read that URL.
        DynamicObject businessSystem = checkCallBackForBusinessSystem(callbackLog);
        // The copy is what gets converted and sent. The original is still used for the org
        // parameter and the policy lookups.
        DynamicObject invoiceDynamicObject = DynamicObjectUtil.copyDynamicObject(invoiceDynamic);
        invoiceDynamicObject.set("orgid", invoiceDynamic.get("orgid"));


        // 客户开关
        boolean alleCallback = !SystemParameterHelper.getInvsmParameterBoolean(DynamicObjectUtil.getDynamicObjectLongValue(invoiceDynamic.get("orgid")),"alle_callback_type");
        // XKQJ不处理
        if (!"XKQJ".equals(callbackLog.getBusinessSystemCode()) && alleCallback && isAlleInterface(invoiceDynamicObject) && InvoiceUtils.isAllEInvoice(invoiceDynamic.getString("invoicetype"))) {
            return callbackAlle(invoiceDynamic, invoiceDynamicObject, callbackLog, businessSystem);
        }
        //数据转换
        InvoiceVo invoiceVo = ApiCallBackHelper.invoiceDynamicConvert2InvoiceVo(invoiceDynamicObject, callbackLog.getBusinessType());
        BizControlVo bizControlVo = IssuePolicyHelper.getBizControlVo(invoiceDynamic);

        return ApiCallBackHelper.sendCallBack(callbackLog.getCallbackUrl(), businessSystem, callbackLog, invoiceVo, invoiceDynamicObject, bizControlVo);
    }

    /**
     * Returns true to hold the callback. This applies only to cancellation callbacks on volume
     * invoices that create a PDF. An ofdstatus of "1" lets the callback go ahead. Status "2" asks
     * for a status sync and continues only if the sync saves a file. Any other status starts
     * regeneration and holds.
     */
    private boolean checkVolumeInvoiceCancelFileCreateFail(DynamicObject invoice, CallbackLogVo callbackLog) {
        if (!InvoiceUtils.isVolumeInvCreatePdf(invoice)) {
            return false;
        }
        if (!OpenApiCallbackInterfaceCodeEnum.INVOICE_CANCEL.getCode().equals(callbackLog.getBusinessType())) {
            return false;
        }
        if ("1".equals(invoice.getString("ofdstatus"))) {
            return false;
        }

        if ("2".equals(invoice.getString("ofdstatus"))) {
            // 调用同步接口，同步成功在回调
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(invoice);
            // The invoice is sent, wrapped in a JSON array, with a fresh request id. A response
            // code other than success holds the callback.
            MsgResponse msgResponse = RequestUtils.doRequest(UUID.next(), "SimSyncInvoiceStatus", jsonArray);
            if (ErrorType.SUCCESS.getCode().equalsIgnoreCase(msgResponse.getErrorCode())) {
                return !handleResponseSuccess(invoice, msgResponse);
            }
            return true;
        }
        // 其他状态重新生成版式文件
        InvoiceUtils.reCreateVolumeInvoicePdf(invoice);
        return true;
    }

    /**
     * Returns true only when the response's ofdStatusSuccessList is non-empty and the invoice was
     * saved. Each entry sets ofdstatus to "1" and copies fileurl and snapshoturl onto the same
     * invoice, so with several entries the last one's URLs remain. The save happens once, in a new
     * transaction.
     */
    private boolean handleResponseSuccess(DynamicObject invoice, MsgResponse msgResponse) {
        String respData = msgResponse.getRespData();
        JSONObject dataMap = JSONObject.parseObject(respData);
        JSONArray ofdStatusSuccessList = dataMap.getJSONArray("ofdStatusSuccessList");
        if (ofdStatusSuccessList.size() > 0) {
            try (TXHandle tx = TX.requiresNew()) {
                try {
                    for (Object o : ofdStatusSuccessList) {
                        JSONObject json = (JSONObject) o;
                        invoice.set("ofdstatus", "1");
                        invoice.set("fileurl", json.getString("fileurl"));
                        invoice.set("snapshoturl", json.getString("snapshoturl"));
                    }
                    ImcSaveServiceHelper.save(invoice);
                    return true;
                } catch (Exception e) {
                    LOGGER.error("InvoiceIsmcSyncToImcServiceFail:" + e.getMessage(), e);
                    // On failure the new transaction is marked for rollback and the exception is
                    // rethrown, so callBack fails instead of just holding.
                    tx.markRollback();
                    throw e;
                }
            }
        }
        return false;
    }

    private boolean isAlleInterface(DynamicObject invoice) {
        // datahash holds the interface code; only the two ALLE codes select the all-electronic
        // payload.
        return "ALLE.INVOICE.OPEN".equals(invoice.getString("datahash")) || "ALLE.INVOICE.RED".equals(invoice.getString("datahash"));
    }

    /**
     * Converts the copied invoice into an AllEInvoiceRequestDTO and sends it serialized as JSON.
     * The business-control settings come from the original invoice.
     */
    private CallbackResponseVo callbackAlle(DynamicObject invoiceDynamic, DynamicObject invoiceDynamicObject, CallbackLogVo callbackLog, DynamicObject businessSystem) {
        AllEInvoiceRequestDTO invoiceVo = new AllEApiHelper().transferAllEInvoiceVO(invoiceDynamicObject);
        BizControlVo bizControlVo = IssuePolicyHelper.getBizControlVo(invoiceDynamic);
        // 发送回调请求
        return ApiCallBackHelper.sendCallBackRequest(callbackLog.getCallbackUrl(), businessSystem, callbackLog, JSON.toJSONString(invoiceVo), bizControlVo);
    }

    /**
     * Public so that the other callback handlers reuse it. For XKQJ it returns an unsaved config
     * object with encryption_type "1", and the log URL is left untouched. For codes that come from
     * AR issue bills there is no lookup: the result is null and the log keeps its own URL. Other
     * codes are looked up and validated, and any failure throws MsgException.
     */
    public DynamicObject checkCallBackForBusinessSystem(CallbackLogVo callbackLog) {
        DynamicObject businessSystem = null;
        if ("XKQJ".equals(callbackLog.getBusinessSystemCode())) {
            businessSystem = BusinessDataServiceHelper.newDynamicObject("invsm_app_access_config");
            businessSystem.set("encryption_type", "1");
            businessSystem.set("code", "XKQJ");
            return businessSystem;
        }
        String callbackUrl = callbackLog.getCallbackUrl();
        if (!CallbackHelperUtil.isFromArIssueBill(callbackLog.getBusinessSystemCode())) {
            businessSystem = CallbackHelperUtil.getBusinessSystemByCode(callbackLog.getBusinessSystemCode());
            if (null == businessSystem) {
                throw new MsgException(ApiErrCodeEnum.ERROR.getCode(), ResManager.loadKDString("无此业务系统，结束任务", "InvoiceCallBackServiceImpl_0", "imc-bdm-common", new Object[0]));
            }
            CallbackResponseVo responseVo = CallbackHelperUtil.checkBusinessSystemValid(businessSystem);
            if (!ApiErrCodeEnum.OK.getCode().equals(responseVo.getCode())) {
                throw new MsgException(ApiErrCodeEnum.ERROR.getCode(), responseVo.getMessage());
            }
            // URL fallback order: the log's URL, then callback_url, callback_url_two and
            // callback_url_thr, and the first non-blank one wins. Example: with the log and
            // callback_url both blank but callback_url_two set, callback_url_two is used.
            if (StringUtils.isBlank(callbackUrl)) {
                callbackUrl = businessSystem.getString("callback_url");
            }
            if (StringUtils.isBlank(callbackUrl)) {
                callbackUrl = businessSystem.getString("callback_url_two");
            }
            if (StringUtils.isBlank(callbackUrl)) {
                callbackUrl = businessSystem.getString("callback_url_thr");
            }
            // If the last fallback still leaves the URL empty, the task ends with a MsgException.
            if (StringUtils.isEmpty(callbackUrl)) {
                throw new MsgException(ApiErrCodeEnum.ERROR.getCode(), ResManager.loadKDString("未配置业务系统回调地址", "InvoiceCallBackServiceImpl_1", "imc-bdm-common", new Object[0]));
            }
        }
        callbackLog.setCallbackUrl(callbackUrl);
        return businessSystem;
    }

    /**
     * description: false:文件未全部生成，true:文件已生成或无需校验
     */
    public static boolean checkFileExists(Date issueTime, String invoiceNo) {
        // The setting holds a comma-separated list of file types. If it is blank, or the invoice
        // number or issue time is missing, the method returns true and the callback goes ahead
        // without a check.
        String fileExistsSetting = ImcConfigUtil.getValue("invoicefile_config", "file");
        if (StringUtils.isBlank(fileExistsSetting)) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(ResManager.loadKDString("未配置文件生成后回调，直接回调", "InvoiceCallBackServiceImpl_2", "imc-bdm-common", new Object[0]));
            }
            return true;
        }
        if (StringUtils.isBlank(invoiceNo) || issueTime == null) {
            return true;
        }
        String[] fileTypes = fileExistsSetting.split(",");
        // Matches files with the same invoice number, an issue time within one day either side,
        // and a type from the list. Example: a setting of "a,b" gives filetype in (a, b).
        QFilter qFilter = new QFilter("issuetime", ">=", DateUtils.addDay(issueTime, -1)).and("issuetime", "<=", DateUtils.addDay(issueTime, 1)).and("invoiceno", "=", invoiceNo).and("filetype", "in", fileTypes);
        DynamicObject[] files = BusinessDataServiceHelper.load("sim_vatinvoice_file", "callbacktype,localfilestatus,remotefilestatus,issuechannel", qFilter.toArray());
        if (files != null && files.length != 0) {
            // For the virtual channel, which the first record decides, the thread sleeps for
            // sleep_time seconds first; a value of "3" gives 3000 ms. Parse errors or
            // interruptions are swallowed, so the check still runs.
            if ("virtual".equals(files[0].getString("issuechannel"))) {
                try {
                    String sleepTime = ImcConfigUtil.getValue("virtual_callback", "sleep_time");
                    if (StringUtils.isNotBlank(sleepTime)) {
                        Thread.sleep(Integer.parseInt(sleepTime) * 1000);
                    }
                } catch (Exception e) {
                }
            }
            // The first file's callbacktype picks whether the remote or the local status column is
            // checked, and every matched file must have "1" in it. If no files are found, the
            // method returns true.
            boolean isRemote = "remote".equals(files[0].getString("callbacktype"));
            boolean isFileAllCreate = Stream.of(files).allMatch(file -> "1".equals(file.getString(isRemote ? "remotefilestatus" : "localfilestatus")));
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("根据发票号码查询文件是否生成，发票号码为[%s]，生成状态为[%s]", invoiceNo, String.valueOf(isFileAllCreate)));
            }
            return isFileAllCreate;
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("根据发票号码查询出文件为空，发票号码为[%s]，直接回调", invoiceNo));
            }
            return true;
        }
    }

}
