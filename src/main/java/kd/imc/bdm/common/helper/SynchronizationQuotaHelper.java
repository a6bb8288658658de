/*
 * Keeps the invoicing quotas on bdm_tax_equipment records in step with the devices themselves.
 * getDevList finds devices whose four paper and electronic quota fields are all zero.
 * checkAndOpenSyncQuota asks the user to sync when such a device exists, and closedCallBack
 * performs the sync when the answer is Yes; the form must call it from its message-box-closed
 * handler with the same tax and device numbers. saveQuota reads quotas either from the device
 * component (synEntityUKeyQuota) or through HTXXUtil.callIsmcInvoice (synLyServerQuota, mapped by
 * setQuota), then saves the record. syncNowTaxQuotaNoByOrg runs the same save in a pooled task for
 * every zero-quota device of the current organisation's tax number.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.bos.util.StringUtils;
import kd.imc.bdm.common.constant.EquipmentType;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.HTXXUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 同步发票开具限额提醒工具类
 */
@SdkDeprecated()
public class SynchronizationQuotaHelper {

	private static Log logger = LogFactory.getLog(SynchronizationQuotaHelper.class);

	/**
	 * Callback id that ties the confirm box opened by checkAndOpenSyncQuota to the handling in
	 * closedCallBack; any other callback id is ignored there.
	 */
	public static final String CLOSED_QUOTA = "CLOSED_QUOTA_CONFIRM";

	/**
	 * Posts a fixed request (czlx, sfrz, hxbzdh) to the component URL resolved for the device and
	 * returns the JSON reply; saveQuota reads errcode and the sjd object from it.
	 */
	public static JSONObject synEntityUKeyQuota(String deviceNo) {
		String componentRequestUrl = ComponentServiceHelper.getComponentRequestUrl(deviceNo);
		JSONObject requestData = new JSONObject();
		requestData.put("czlx", "7");
		requestData.put("sfrz", null);
		requestData.put("hxbzdh", "");
		// Under unit tests no request is sent: errcode "0" is returned with 1000 for each of the
		// four quota keys that saveQuota reads.
		if (UnitTestHelper.isUnitTest()) {
			JSONObject json = new JSONObject();
			json.put("errcode", "0");
			JSONObject sjd = new JSONObject();
			sjd.put("zyfpkpxe", 1000);
			sjd.put("ptfpkpxe", 1000);
			sjd.put("djdpfpkpxe", 1000);
			sjd.put("djdpzyfpkpxe", 1000);
			json.put("sjd", sjd);
			return json;
		}
		JSONObject response = ComponentServiceHelper.doPost(componentRequestUrl, JSON.toJSONString(requestData));
		return response;
	}

	/**
	 * Does nothing unless a form and a device number other than blank or "0" are given; otherwise
	 * it shows a Yes/No confirm only when getDevList finds a matching zero-quota device.
	 */
	public static void checkAndOpenSyncQuota(AbstractFormPlugin form, String taxNo, String devNo) {
		if (null == form || StringUtils.isBlank(devNo) || "0".equals(devNo)) return;
		// A tax number of "0" is turned into null, so getDevList adds no tax-number condition.
		if (StringUtils.isNotEmpty(taxNo)) {
            if ("0".equals(taxNo)) {
                taxNo = null;
            }
        }
		DynamicObjectCollection devList = getDevList(taxNo, devNo);
		if (null != devList && devList.size() > 0) {
			ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CLOSED_QUOTA, form);
			// Relabels the two buttons: No becomes cancel and Yes becomes sync.
			Map<Integer, String> btnNameMaps = new HashMap<>(2);
			btnNameMaps.put(MessageBoxResult.No.getValue(), ResManager.loadKDString("取消", "SynchronizationQuotaHelper_0", "imc-bdm-common", new Object[]{}));
			btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("同步", "SynchronizationQuotaHelper_1", "imc-bdm-common", new Object[]{}));
			// The second and third arguments are quote marks placed around the word sync in the
			// localized text, and the first is the device number.
			form.getView().showConfirm(String.format(ResManager.loadKDString("检测到开票设备(%1$s)尚未同步限额信息，请先插入实体开票设备，然后点击%2$s同步%3$s以完成信息同步(虚拟设备可直接点击)。",
					"SynchronizationQuotaHelper_10", "imc-bdm-common", new Object[]{}), devNo, "\"", "\""), "",
					MessageBoxOptions.YesNo, ConfirmTypes.Wait, confirmCallBacks, btnNameMaps);
		}
	}
	
	@SdkDeprecated()
	public static void closedCallBack(MessageBoxClosedEvent messageBoxClosedEvent, AbstractFormPlugin form, String taxNo, String devNo) {
		// The device list is queried again at close time, so a device whose quotas changed since
		// the prompt is no longer picked.
		String callBackId = messageBoxClosedEvent.getCallBackId();
		if (CLOSED_QUOTA.equals(callBackId)) {
			if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
				DynamicObjectCollection devList = getDevList(taxNo, devNo);
				if (null != devList && devList.size() > 0) {
					// Only the first matching device is synced, even if the filter returned
					// several.
					DynamicObject o = devList.get(0);
					String s = saveQuota(o.getString("id"), taxNo, o.getString("equipmentno"), o.getString("equipmenttype"));
					// saveQuota returns "success", "error" (an exception was caught), or a
					// localized message; the message is shown as a tip for three seconds.
					if ("success".equals(s)) {
						form.getView().showSuccessNotification(ResManager.loadKDString("同步成功", "SynchronizationQuotaHelper_4", "imc-bdm-common", new Object[]{}), 3000);
					} else if ("error".equals(s)) {
						form.getView().showErrorNotification(ResManager.loadKDString("同步失败", "SynchronizationQuotaHelper_5", "imc-bdm-common", new Object[]{}));
					} else {
						form.getView().showTipNotification(s, 3000);
					}
				} else {
					// If no zero-quota device remains by the time Yes is clicked, success is shown
					// without any save.
					form.getView().showSuccessNotification(ResManager.loadKDString("同步成功", "SynchronizationQuotaHelper_4", "imc-bdm-common", new Object[]{}), 3000);
				}
			}
		}
	}

	/**
	 * Builds the query for devices whose four quota fields all equal 0 and whose equipmenttype is
	 * one of the listed codes. An empty or "0" value for taxNo or devNo drops that condition. For
	 * example, taxNo null and devNo "A1" filters by equipmentno only. Returns id, equipmentno and
	 * equipmenttype for each row.
	 */
	private static DynamicObjectCollection getDevList(String taxNo, String devNo) {
		//查询是否存在开票限额全部为0的开票设备
		QFilter filter = new QFilter("paperzticketquota", "=", 0);
		filter.and("paperpticketquota", "=", 0);
		filter.and("electzticketquota", "=", 0);
		filter.and("electpticketquota", "=", 0);
		filter.and("equipmenttype", "in", new String[]{"0", "1", "2","9","10","11"});
		if (StringUtils.isNotEmpty(taxNo)) {
            if (!"0".equals(taxNo)) {
                filter.and("epinfo.number", "=", taxNo);
            }
        }
		if (StringUtils.isNotEmpty(devNo)) {
            if (!"0".equals(devNo)) {
                filter.and("equipmentno", "=", devNo);
            }
        }
		// Uses QueryServiceHelper.query, so the rows are read-only results; saveQuota reloads the
		// full record by id.
		DynamicObjectCollection devList = QueryServiceHelper.query("bdm_tax_equipment", "id,equipmentno,equipmenttype", filter.toArray());
		return devList;
	}

	public static void syncNowTaxQuotaNoByOrg() {
		// The organisation is the one in the current RequestContext, so the result depends on the
		// calling user's context.
		QFilter filter = new QFilter("id", "=", RequestContext.get().getOrgId());
		DynamicObject org = BusinessDataServiceHelper.loadSingle("bdm_org", "epinfo", filter.toArray());
		if (null != org) {
			DynamicObject epInfo = org.getDynamicObject("epinfo");
			if (null != epInfo) {
				// Concatenating with an empty string turns the number into text; a tax number of
				// "0" is skipped below.
				String taxNo = epInfo.get("number") + "";
				if (kd.bos.dataentity.utils.StringUtils.isNotBlank(taxNo) && !"0".equals(taxNo)) {
					saveQuotaByTaxNoAsync(taxNo);
				}
			}
		}
	}

	/**
	 * Uses a cache entry keyed by the tax number as a guard: while it exists, further calls for
	 * the same tax number return at once without queuing work.
	 */
	private static void saveQuotaByTaxNoAsync(String taxNo) {
		String prefix = "IMC_BDM_DEV_QUOTA_";
		String key = CacheHelper.get(prefix + taxNo);
		if(StringUtils.isNotEmpty(key)){
			return;
		}
		// The stored value is the key plus the current time in milliseconds; only its presence is
		// checked above.
		CacheHelper.put(prefix + taxNo,prefix + taxNo + "-" + System.currentTimeMillis(), 1);
		// The pooled task saves every zero-quota device of the tax number, whatever its device
		// number, and ignores each saveQuota result.
		ThreadPools.executeOnce("asyncSaveDevQuotaByTaxNo",
				()->{
					DynamicObjectCollection devList = getDevList(taxNo, null);
					devList.forEach(o -> {
						saveQuota(o.getString("id"), taxNo, o.getString("equipmentno"), o.getString("equipmenttype"));
					});
				});
	}

	/**
	 * Loads the full equipment record, fills the quota fields according to eqInfoType, and saves
	 * it. Failures that are reported by the device or service leave result as a localized message,
	 * not "error".
	 */
	public static String saveQuota(String eqInfoId, String taxNo, String deviceNo, String eqInfoType) {
		if (StringUtils.isEmpty(eqInfoId)) {
			return ResManager.loadKDString("传入参数异常！", "SynchronizationQuotaHelper_11", "imc-bdm-common", new Object[]{});
		}
		String result = "success";
		DynamicObject obj;
		try {
			obj = BusinessDataServiceHelper.loadSingle(eqInfoId, "bdm_tax_equipment");
			StringBuilder invoiceTypes = new StringBuilder();
			// Types "0", "1" and "2" read quotas from the device component; each key present in
			// sjd sets its field as text.
			if ("0".equals(eqInfoType) || "1".equals(eqInfoType) || "2".equals(eqInfoType)) {
				JSONObject resp = synEntityUKeyQuota(deviceNo);
				if ("0".equals(resp.get("errcode"))) {
					JSONObject sjd = resp.getJSONObject("sjd");
					Object zyfpkpxe = sjd.get("zyfpkpxe");
					if (zyfpkpxe != null) {
						invoiceTypes.append("004,");
						obj.set("paperzticketquota", zyfpkpxe + "");
					}

					Object ptfpkpxe = sjd.get("ptfpkpxe");
					if (ptfpkpxe != null) {
						invoiceTypes.append("007,");
						obj.set("paperpticketquota", ptfpkpxe + "");
					}

					Object djdpzyfpkpxe = sjd.get("djdpzyfpkpxe");
					if (djdpzyfpkpxe != null) {
						invoiceTypes.append("028,");
						obj.set("electzticketquota", djdpzyfpkpxe + "");
					}

					Object djdpfpkpxe = sjd.get("djdpfpkpxe");
					if (djdpfpkpxe != null) {
						invoiceTypes.append("026,");
						obj.set("electpticketquota", djdpfpkpxe + "");
					}
					// On a successful component read the two quota fields that this path does not
					// supply are cleared.
					obj.set("ticketquota", null);
					obj.set("motorticketquota", null);
				} else {
					result = ResManager.loadKDString("同步失败，请检查盘或UKEY是否连接正常！", "SynchronizationQuotaHelper_12", "imc-bdm-common", new Object[]{});
				}
			} else if ("3".equals(eqInfoType)) {
				result = ResManager.loadKDString("暂不支持虚拟UKEY同步限额", "SynchronizationQuotaHelper_13", "imc-bdm-common", new Object[]{});
			} else if (EquipmentType.isLyServer(eqInfoType)) {
				MsgResponse res = synLyServerQuota(deviceNo);
				if (ErrorType.SUCCESS.getCode().equals(res.getErrorCode())) {
					String json = res.getRespData();
					if (StringUtils.isNotEmpty(json)) {
						// The reply is a JSON array of objects with limit and invoiceType, for
						// example [{"limit":"500","invoiceType":"026"}].
						List<Map> list = JSON.parseArray(json, Map.class);
                        setQuota(obj, invoiceTypes, list);
					}
				} else {
					result = ResManager.loadKDString("同步联云设备限额信息失败，请检查税控系统云配置！", "SynchronizationQuotaHelper_14", "imc-bdm-common", new Object[]{});
				}
			}
			// Runs for every branch that does not throw, including those that only set a message,
			// so the record is saved with whatever fields were set.
			ImcSaveServiceHelper.save(obj);
		} catch (Exception e) {
			logger.error("存入限额信息发生异常", e);
			result = "error";
		}
		return result;
	}

    /**
     * Maps each entry's invoiceType to one quota field and stores its limit as text. For example,
     * "026" with limit "500" sets electpticketquota to "500". Unknown types are skipped, and a
     * repeated type keeps the last entry's limit.
     */
    private static void setQuota(DynamicObject obj, StringBuilder invoiceTypes, List<Map> list) {
        for (Map map : list) {
            String num = map.get("limit") + "";
            switch (map.get("invoiceType") + "") {
                case "004":
                    invoiceTypes.append("004,");
                    obj.set("paperzticketquota", num);
                    break;
                case "007":
                    invoiceTypes.append("007,");
                    obj.set("paperpticketquota", num);
                    break;
                case "028":
                    invoiceTypes.append("028,");
                    obj.set("electzticketquota", num);
                    break;
                case "026":
					invoiceTypes.append("026,");
                    obj.set("electpticketquota", num);
                    break;
                case "025":
					invoiceTypes.append("025,");
                    obj.set("ticketquota", num);
                    break;
                case "005":
					invoiceTypes.append("005,");
                    obj.set("motorticketquota", num);
                    break;
            }
        }
    }

	/**
	 * Queries the limits for a device number and wraps the outcome in a MsgResponse. SUCCESS is
	 * set whenever the call returns, even with an empty reply, which saveQuota then skips.
	 */
	public static MsgResponse synLyServerQuota(String devNo) {
		MsgResponse response = new MsgResponse();
		JSONObject params = new JSONObject();
		try {
			params.put("jqbh", devNo);
			logger.info(String.format("synLyServerQuota taxNo:%s", devNo));
			String res;
			// Under unit tests a fixed array with all six invoice types is used instead of calling
			// the service.
			if (UnitTestHelper.isUnitTest()) {
				res = "[{\"limit\": \"99999999.99\",\"invoiceType\": \"004\"},{\"limit\": \"99999999.99\",\"invoiceType\": \"007\"},{\"limit\": \"99999999.99\",\"invoiceType\": \"026\"},{\"limit\": \"99999999.99\",\"invoiceType\": \"028\"},{\"limit\": \"99999999.99\",\"invoiceType\": \"025\"},{\"limit\": \"99999999.99\",\"invoiceType\": \"005\"}]";
			} else {
				res = HTXXUtil.callIsmcInvoice(params,"LyServerOpenInvoice", "query_limit");
			}
			logger.info(String.format("synLyServerQuota res:%s", res));
            response.setRespData(res);
            response.setErrorCode(ErrorType.SUCCESS.getCode());
			logger.info(String.format("synLyServerQuota res:%s", res));
		} catch (MsgException e) {
			logger.error(e);
			response.setErrorCode(ErrorType.FAIL.getCode());
			response.setErrorMsg(e.getErrorMsg());
		} catch (Exception e) {
			logger.error(e);
			response.setErrorCode(ErrorType.FAIL.getCode());
			response.setErrorMsg(e.getMessage());
		}
		return response;
	}

}
