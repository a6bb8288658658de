/*
 * Offers SMS-setting entry points for the digital invoice platform. Most of them return fixed
 * values: the size check returns false, the submit and update methods have empty bodies, the query
 * methods return new empty maps, and getSmsSettingParam returns a fresh SmsSettingParamBO. Only
 * createUrl builds a value from its inputs, appending a path and sorted client credentials as
 * query parameters to a prefix.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.imc.bdm.common.bo.SmsSettingParamBO;

public class SmsSettingHelper {
	/**
	 * The private constructor means the class is used only through its static methods.
	 */
	private SmsSettingHelper() {
	}

	/**
	 * @param formPlugin 表单服务
	 * @param size       本次需要提交审核数量
	 * @return boolean
	 */
	public static boolean checkSubmitAuditSize(AbstractFormPlugin formPlugin, Integer size) {
		// Returns false for any plugin and size, including null.
		return false;
	}

	/**
	 * @param dataEntity 单据对象
	 */
	public static void submitAndAudit(DynamicObject dataEntity) {
	}

	/**
	 * @param smsSignatureMap 签名
	 * @param smsModuleMap    模版
	 * @param dynamicObject   数据对象
	 */
	public static void updateSmsSettingStatus(Map<String, JSONObject> smsSignatureMap,
											  Map<String, JSONObject> smsModuleMap,
											  DynamicObject dynamicObject) {
	}

	/**
	 * 获取审核结果
	 *
	 * @param dataEntity       业务对象
	 * @param smsSettingParam  数电发票平台配置
	 * @param dataEntityIdName 主用以获取数电发票平台数据业务id
	 * @param path             请求url后缀
	 * @param dxptIdName       单据中查询数电发票平台数据业务id参数名称
	 * @return 审核结果
	 */
	public static Map<String, JSONObject> getAuditResult(DynamicObject dataEntity,
														 SmsSettingParamBO smsSettingParam,
														 String dataEntityIdName,
														 String path,
														 String dxptIdName) {
		// Callers always get a new, empty, mutable map, never null.
		Map<String, JSONObject> singleAuditResultDatMap = new HashMap<>(1);
		return singleAuditResultDatMap;
	}

	/**
	 * 获取数电发票平台配置
	 *
	 * @return SmsSettingParamBO
	 */
	public static SmsSettingParamBO getSmsSettingParam() {
		// Each call returns a new instance, so changes made to one are not seen by later callers.
		return new SmsSettingParamBO();
	}

	public static Map<String, JSONObject> querySmsAuditResult(SmsSettingParamBO smsSettingParamBO, String path, String dxptIdName, List<String> ids) {
		// Like getAuditResult, this ignores its arguments and returns a new empty map.
		Map<String, JSONObject> auditResultMap = new HashMap<>(1);
		return auditResultMap;
	}

	public static String createUrl(String prefixUrl, String path, String clientId, String clientSecret) {
		StringBuilder urlBuilder = new StringBuilder(prefixUrl);
		urlBuilder.append(path);

		// A TreeMap orders the keys, so client_id always precedes client_secret; null values are
		// appended as "null".
		SortedMap<String, String> queryParamMap = new TreeMap<>();
		queryParamMap.put("client_id", clientId);
		queryParamMap.put("client_secret", clientSecret);
		StringBuilder pathBuilder = new StringBuilder();
		if (queryParamMap.size() > 0) {
			urlBuilder.append('?');
			for (Map.Entry<String, String> entry : queryParamMap.entrySet()) {
				pathBuilder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
			// Drops the trailing '&'. With prefix "P", path "/x", id "a" and secret "b", the
			// result is "P/x?client_id=a&client_secret=b".
			urlBuilder.append(pathBuilder.substring(0, pathBuilder.length() - 1));
		}
		return urlBuilder.toString();
	}

}
