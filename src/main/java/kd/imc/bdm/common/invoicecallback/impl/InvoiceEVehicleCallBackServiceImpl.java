/*
 * Sends callbacks for electronic motor-vehicle and used-car invoices. It loads the vehicle record
 * named by the log's businessFid and maps it to a VehicleInvoice bean. For used-car invoices it
 * also fills UsedCarInfo and replaces the top-level seller fields. The business system is resolved
 * through InvoiceCallBackServiceImpl, and the bean is sent as JSON with no business-control
 * settings. The passed invoiceDynamic is not read.
 */
package kd.imc.bdm.common.invoicecallback.impl;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.dto.CallbackLogVo;
import kd.imc.bdm.common.helper.callback.ApiCallBackHelper;
import kd.imc.bdm.common.invoicecallback.AbstractInvoiceCallBackServiceImpl;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.model.UsedCarInfo;
import kd.imc.bdm.common.model.VehicleInvoice;
import kd.imc.bdm.common.openapi.CallbackResponseVo;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.InvoiceUtils;

/**
 * description: 电子机动车发票及二手车发票回调
 *
 */
public class InvoiceEVehicleCallBackServiceImpl extends AbstractInvoiceCallBackServiceImpl {

    /**
     * Needs both a vehicle or used-car invoice type and a business system found for the code.
     * Unlike the general handler, there is no XKQJ shortcut here.
     */
    @Override
    public boolean support(CallbackLogVo callbackLogVo) {
        String invoiceType = callbackLogVo.getInvoiceType();
        String businessSystemCode = callbackLogVo.getBusinessSystemCode();
        return (InvoiceUtils.isAllEVehicleInv(invoiceType) || InvoiceUtils.isUsedCarInvoice(invoiceType))
                && CallbackHelperUtil.getBusinessSystemByCode(businessSystemCode) != null;
    }

    @Override
    public CallbackResponseVo callBack(CallbackLogVo callbackLogVo, DynamicObject invoiceDynamic) {
        // The record is loaded by the id in businessFid. If none is found, the task ends with a
        // MsgException carrying the OK code and a "no invoice information" message.
        DynamicObject evehicleInvoice = BusinessDataServiceHelper.loadSingle(
                callbackLogVo.getBusinessFid(), "sim_vatinvoice_vehicles");
        if (null == evehicleInvoice) {
            throw new MsgException(ApiErrCodeEnum.OK.getCode(), String.format(ResManager.loadKDString("无此%s信息，结束任务", "AbstractInvoiceCallBackServiceImpl_0", "imc-bdm-common", new Object[0]), ResManager.loadKDString("发票", "AbstractInvoiceCallBackServiceImpl_2", "imc-bdm-common", new Object[0])));
        }
        VehicleInvoice openDTO = DynamicObjectUtil.dynamicObject2Bean(VehicleInvoice.class, evehicleInvoice);
        String invoiceType = callbackLogVo.getInvoiceType();
        // For used-car invoices, buyer and seller nation are taken from the number of each
        // referenced record, when one is set. UsedCarInfo gets the record's saler* fields as the
        // seller, while the top-level saler fields are overwritten with the record's issue*
        // fields.
        if (InvoiceUtils.isUsedCarInvoice(invoiceType)) {
            openDTO.setUsedCarInfo(DynamicObjectUtil.dynamicObject2Bean(UsedCarInfo.class, evehicleInvoice));
            // 数据转换 买方国籍、卖方国籍
            if (null != evehicleInvoice.getDynamicObject("buyernation")) {
                openDTO.getUsedCarInfo().setBuyerNation(evehicleInvoice.getDynamicObject("buyernation").getString("number"));
            }
            if (null != evehicleInvoice.getDynamicObject("nation")) {
                openDTO.getUsedCarInfo().setSellerNation(evehicleInvoice.getDynamicObject("nation").getString("number"));
            }
            openDTO.getUsedCarInfo().setSellerName(evehicleInvoice.getString("salername"));
            openDTO.getUsedCarInfo().setSellerTaxNo(evehicleInvoice.getString("salertaxno"));
            openDTO.getUsedCarInfo().setSellerrAddress(evehicleInvoice.getString("saleraddress"));
            openDTO.getUsedCarInfo().setSellerPhone(evehicleInvoice.getString("salerphone"));
            openDTO.setSalerName(evehicleInvoice.getString("issuename"));
            openDTO.setSalerTaxNo(evehicleInvoice.getString("issuetaxno"));
            openDTO.setSalerAddress(evehicleInvoice.getString("issueaddress"));
            openDTO.setSalerPhone(evehicleInvoice.getString("issuephone"));
            openDTO.setSalerBankName(evehicleInvoice.getString("issuebankname"));
            openDTO.setSalerAccount(evehicleInvoice.getString("issuebankaccount"));
        }
        // A new instance is created only to reuse checkCallBackForBusinessSystem. That call writes
        // the resolved URL into the log, which the next line reads.
        InvoiceCallBackServiceImpl invoiceCallBackService = new InvoiceCallBackServiceImpl();
        DynamicObject businessSystem = invoiceCallBackService.checkCallBackForBusinessSystem(callbackLogVo);
        // Sent with a null business-control value, unlike the other handlers.
        return ApiCallBackHelper.sendCallBackRequest(callbackLogVo.getCallbackUrl(), businessSystem, callbackLogVo, JSONObject.toJSONString(openDTO), null);
    }
}
