/*
 * Pushes an invoice record to a remote message service and sends notice data to an external system
 * through SendMsg2Erp, keeping a row in invsm_qr_callback_log for each failed delivery.
 * dealInvoice2Mcloud and dealInfo2ThirdSys both funnel failures into recordMcallbackLog. That
 * method updates an existing log row, matched by log id or else by invoice id, and bumps its
 * retry_times, or it inserts a new row starting at 1. A successful send deletes the matching log
 * row. getInvAddr supplies the address and phone text that goes into the invoice payload.
 */
package kd.imc.bdm.common.util;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.constant.table.InvsmQrCallbackLogConstant;
import kd.imc.bdm.common.dto.InvsmQrCallbackLogVo;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.send.SendMsg2Imac;
import kd.imc.bdm.common.openapi.CallbackResponseVo;

public class CallbackMcloudUtil {
	private static final Log LOGGER =  LogFactory.getLog(CallbackMcloudUtil.class);

	public static void dealInvoice2Mcloud(DynamicObject invObj){
		
		if(null == invObj){
			return;
		}
		
		// Declared outside the try so the catch block can tell whether the failure happened before
		// a response arrived or after.
		MsgResponse response = null;
		
		try{
			MsgRequest request = new MsgRequest();
			request.setIdentifytype("imacSciiFromImc");
			request.setMsgType("imcInvoiceCallIn");
			
			// Null fields become empty strings, so getInvAddr's blank check returns "" instead of
			// querying with null.
			String sellerTaxNo = (null == invObj.get("salertaxno")) ? "":invObj.getString("salertaxno");
			String jqbh = (null == invObj.get("jqbh")) ? "":invObj.getString("jqbh");
			
			Map<String,Object> map = DynamicObjectUtil.dynamicObjectToMap(invObj);
			// The setting row's address and phone are joined with ">>", e.g. address "A" and phone
			// "1" give "A>>1"; with no match the value is "".
			map.put("invreciveaddrphne", getInvAddr(sellerTaxNo,jqbh));
			// The payload's billno is overwritten with the invoice's batchbelong value.
			map.put("billno", invObj.get("batchbelong"));
			request.setReqData(map);
			LOGGER.info( String.format("推送发票到移动云 request: %s", request.toString()));
			
			response = SendMsg2Imac.send(request,"/kapi/app/imasm/imacWebService".concat("?access_token="));
			LOGGER.info("推送发票到移动云 response：%s",response);

			// Only error code "0000" counts as success here; a null response throws at this call
			// and is handled by the catch block below.
			if("0000".equals(response.getErrorCode())){
				try {
					// On success the failure log row keyed by this invoice's id is removed; if
					// that delete throws, the successful response is logged through
					// updateMcallbackLog instead.
					DeleteServiceHelper.delete("invsm_qr_callback_log", new QFilter("vat_invoice_ids", "=", invObj.getPkValue().toString()).toArray());
				}catch (Exception e) {
					updateMcallbackLog(invObj,response);
				}	
			}else{
				updateMcallbackLog(invObj,response);
			}

		}catch (Exception e) {
			LOGGER.error(String.format(ResManager.loadKDString("发票云同步扫码开票数据给移动云发生异常：%1$s;同步移动云失败发票ID是：%2$s",
					"CallbackMcloudUtil_0", "imc-bdm-common", new Object[0]),
					e,invObj.getString("id")));
			
			// With no response, for example when the send itself threw, the code falls back to
			// ErrorType.FAIL and the message is built from the exception; otherwise the response's
			// own code and message are kept.
			String callbackCode = (null == response)?ErrorType.FAIL.getCode():response.getErrorCode();
			String callbackMsg = (null == response)?String.format(ResManager.loadKDString("发票开具请求移动云异常：%s",
					"CallbackMcloudUtil_1", "imc-bdm-common", new Object[0]),e.getMessage()):response.getErrorMsg();
			
			//记录回写失败记录
			InvsmQrCallbackLogVo mvo = new InvsmQrCallbackLogVo();
			mvo.setVatInvoiceIds(invObj.getString("id"));
			mvo.setCallbackCode(callbackCode);
			mvo.setCallbackMsg(callbackMsg);
			mvo.setBusType(InvsmQrCallbackLogConstant.BusTypeEnum.M_CLOUDE.getValue());
			recordMcallbackLog(mvo);
			
		}
	}
	
	/**
	 * Sets no log id, so recordMcallbackLog matches an existing row by invoice id; response must
	 * be non-null.
	 */
	private static void updateMcallbackLog(DynamicObject invObj,MsgResponse response){
		//记录回写失败记录
		InvsmQrCallbackLogVo mLog = new InvsmQrCallbackLogVo();
		mLog.setVatInvoiceIds(invObj.getString("id"));
		mLog.setCallbackCode(response.getErrorCode());
		mLog.setCallbackMsg(response.getErrorMsg());
		mLog.setBusType(InvsmQrCallbackLogConstant.BusTypeEnum.M_CLOUDE.getValue());
		recordMcallbackLog(mLog);
	}
	
	
	public static void dealInfo2ThirdSys(String systemCode,String noticeData,String methodCode,Long logId){
		// A blank system code or blank notice data returns without sending or logging anything.
		if(StringUtils.isBlank(systemCode) || StringUtils.isBlank(noticeData))
			return;
		
		if(LOGGER.isInfoEnabled()){
			LOGGER.info(String.format("通知ERP系统是：%s;methodCode是：%s;通知内容是：%s",systemCode,methodCode,noticeData));
		}
		
		CallbackResponseVo rVo = SendMsg2Erp.send(systemCode,methodCode, noticeData);
		
		// For this path only code "0" is success; a null response is also treated as failure.
		if(null == rVo || !"0".equals(rVo.getCode())){
			
			
			// A missing response is stored as empty code and message, so the row still records the
			// notice data and method code for a later retry.
			String msg = (null == rVo)?"":rVo.getMessage();
			String code = (null == rVo)?"":rVo.getCode();
			InvsmQrCallbackLogVo mlvo = new InvsmQrCallbackLogVo();
			mlvo.setId(logId);
			mlvo.setBusType(InvsmQrCallbackLogConstant.BusTypeEnum.ERP.getValue());
			mlvo.setCallbackMsg(msg);
			mlvo.setCallbackCode(code);
			mlvo.setCallbackMurl(systemCode);
			mlvo.setNoticeData(noticeData);
			mlvo.setMethodCode(methodCode);
			
			recordMcallbackLog(mlvo);
			
		}else{
			// Without a log id there is no row to remove on success.
			if (null != logId) {
				DeleteServiceHelper.delete("invsm_qr_callback_log", new QFilter("id", "=", logId).toArray());
			}
		}
	}
	
	/**
	 * 记录失败日志
	 */
	public static void recordMcallbackLog(InvsmQrCallbackLogVo mvo){
		
		if(null == mvo)
			return;

		// A set id takes precedence; otherwise the row is looked up by vat_invoice_ids.
		QFilter filter = (null != mvo.getId()) ? new QFilter("id", "=", mvo.getId())
				: new QFilter("vat_invoice_ids", "=", mvo.getVatInvoiceIds());

		DynamicObject logObj = BusinessDataServiceHelper.loadSingle("invsm_qr_callback_log",
				PropertieUtil.getAllPropertiesSplitByComma("invsm_qr_callback_log"), filter.toArray());
		if(null == logObj){
			// A new row starts with retry_times 1 and a createdate.
			logObj = BusinessDataServiceHelper.newDynamicObject("invsm_qr_callback_log");
			DynamicObjectUtil.bean2DynamicObject(mvo, logObj);
			logObj.set("createdate", new Date());
			logObj.set("retry_times", 1);
			SaveServiceHelper.save(new DynamicObject[]{logObj});
		}else{
			
			// The stored count is read before the bean's values are copied onto the row, so the
			// increment starts from the saved value, e.g. 2 is saved back as 3.
			int retryTimes = logObj.getInt("retry_times");
			DynamicObjectUtil.bean2DynamicObject(mvo, logObj);	
			logObj.set("modifydate", new Date());
			logObj.set("retry_times", retryTimes + 1);
			SaveServiceHelper.update(logObj);
			
		}
	
	}

	/**
	 * 因为地址和电话存储在扫码开票设置界面，根据企业税号和机器编号获取
	 */
	public static String getInvAddr(String sellerTaxNo,String deviceNo){
		
		// Both the tax number and the device number must be non-blank to look up the scan-invoice
		// setting.
		if(StringUtils.isBlank(sellerTaxNo) || StringUtils.isBlank(deviceNo)){
			return "";
		}
		QFilter filter = new QFilter("eqinfono", "=", deviceNo).and("eqinfotaxno", "=", sellerTaxNo);
		DynamicObject invAddrAndPhoneObj =  BusinessDataServiceHelper.loadSingle("bdm_scaninvoice_setting",
				"address,phone", filter.toArray());
		if(null == invAddrAndPhoneObj){
			return "";
		}
		String addrStr = (null == invAddrAndPhoneObj.get("address"))?"":invAddrAndPhoneObj.getString("address");
		String phoneStr = (null == invAddrAndPhoneObj.get("phone"))?"":invAddrAndPhoneObj.getString("phone");

		return addrStr+">>"+phoneStr;
		
	}
	
}
