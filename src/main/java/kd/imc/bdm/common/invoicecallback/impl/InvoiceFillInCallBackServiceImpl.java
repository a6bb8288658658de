/*
 * Sends callbacks for supplementary-recorded (fill-in) invoices and for the cancellation of that
 * recording. It resolves the business system through InvoiceCallBackServiceImpl, converts the
 * invoice to an InvoiceVo, attaches the numbers of the linked fill-in bills, and sends the result
 * as JSON with the business-control settings. None of the file or red-invoice gates of the general
 * handler run here.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.helper.IssuePolicyHelper;
import kd.imc.bdm.common.helper.callback.ApiCallBackHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.openapi.BizControlVo;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.openapi.InvoiceVo;
import kd.imc.bdm.common.util.CallbackHelperUtil;

/**
 * 发票回调 发票补录
 *
 */
public class InvoiceFillInCallBackServiceImpl extends AbstractInvoiceCallBackServiceImpl {

    /**
     * Requires all three: the fill-in callback type, a fill-in or cancel-fill-in business type,
     * and either XKQJ or a business system found for the code.
     */
    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        return CallBackLogTypeEnum.fillin.getValue().equals(callbackLogVo.getCallbackType())
                && (OpenApiCallbackInterfaceCodeEnum.INVOICE_FILL_IN.getCode().equals(callbackLogVo.getBusinessType())
                || OpenApiCallbackInterfaceCodeEnum.INVOICE_CANCEL_FILL_IN.getCode().equals(callbackLogVo.getBusinessType()))
                && ("XKQJ".equals(callbackLogVo.getBusinessSystemCode())
                || CallbackHelperUtil.getBusinessSystemByCode(callbackLogVo.getBusinessSystemCode()) != null);
    }

    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLog, DynamicObject invoice) {
        InvoiceCallBackServiceImpl invoiceCallBackService = new InvoiceCallBackServiceImpl();
        // Must run before the send, because it fills the callback URL into the log.
        DynamicObject businessSystem = invoiceCallBackService.checkCallBackForBusinessSystem(callbackLog);
        // 数据转换
        InvoiceVo invoiceVo = ApiCallBackHelper.invoiceDynamicConvert2InvoiceVo(invoice, callbackLog.getBusinessType());
        // 关联的补录单据编号
        DynamicObject[] bills = BusinessDataServiceHelper.load("sim_bill_add_invoice", "billno", new QFilter("invoiceid", "=", invoice.getPkValue().toString()).toArray());
        // Bill numbers are de-duplicated and joined with commas. Example: bills B1, B2, B1 give
        // "B1,B2", and no linked bills give an empty string.
        invoiceVo.setBillNo(Arrays.stream(bills).map(bill -> bill.getString("billno")).distinct().collect(Collectors.joining(",")));
        BizControlVo bizControlVo = IssuePolicyHelper.getBizControlVo(invoice);
        return ApiCallBackHelper.sendCallBackRequest(callbackLog.getCallbackUrl(), businessSystem, callbackLog, JSON.toJSONString(invoiceVo), bizControlVo);
    }

}
