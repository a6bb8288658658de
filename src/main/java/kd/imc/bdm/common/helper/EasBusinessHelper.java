/*
 * Supports the EAS integration in three separate steps. It decides whether an invoice's bill may
 * be cancelled, by checking the source bills of a red invoice's original blue invoice. It builds
 * the JSON body for a callback to EAS. It normalizes an EAS response by lifting errorCode to the
 * top level and joining per-bill error messages. The methods share only the logger and call none
 * of each other.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.util.Base64Util;
import kd.imc.bdm.common.util.InvoiceUtils;

/**
 * 描述：eas对接帮助类
 */
public class EasBusinessHelper {

    private static final Log log = LogFactory.getLog(EasBusinessHelper.class);

    /**
     * Returns true for any non-red invoice, for buyertype "4", or when no blue invoice matches the
     * seller tax number, original code and original number. It returns false only when a source
     * bill linked to the first matching blue invoice has closestatus "1".
     */
    public static boolean billCanCancel(DynamicObject invoiceDy) {
        String issueType = invoiceDy.getString("issuetype");
        if (!IssueType.RED_INVOICE.getTypeCode().equals(issueType)) {
            return true;
        }
        if ("4".equals(invoiceDy.getString("buyertype"))) {
            return true;
        }
        String oriInvoiceCode = invoiceDy.getString("originalinvoicecode");
        String oriInvoiceNo = invoiceDy.getString("originalinvoiceno");
        String sellerTaxNo = invoiceDy.getString("salertaxno");
        DynamicObject[] blueInvoices = InvoiceUtils.getInvoice(sellerTaxNo, oriInvoiceCode, oriInvoiceNo);
        if (blueInvoices.length == 0) {
            return true;
        }
        DynamicObject[] blueBillArray = RelationHelper.getOriBillByInvoice(blueInvoices[0]);
        for (DynamicObject dynamicObject : blueBillArray) {
            if ("1".equals(dynamicObject.getString("closestatus"))) {
                return false;
            }
        }
        return true;
    }


    /**
     * 获取回调eas的请求参数
     */
    public static String getEasRequestData(String data, String interfaceCode) {
        // Produces {"api": ..., "data": ["003", {code "0", message, interfaceCode, data}]}. The
        // payload is Base64-encoded from its UTF-8 bytes, and the array order, "003" first, is
        // part of the shape.
        JSONObject param = new JSONObject();
        param.put("api", "IMWebServiceFacade-messageReceived");
        JSONArray jsonArray = new JSONArray();
        param.put("data", jsonArray);
        jsonArray.add("003");
        JSONObject jsonItem = new JSONObject();
        jsonArray.add(jsonItem);
        jsonItem.put("code", "0");
        jsonItem.put("message", ResManager.loadKDString("回调EAS", "EasBusinessHelper_0", "imc-bdm-common", new Object[0]));
        jsonItem.put("interfaceCode", interfaceCode);
        jsonItem.put("data", Base64Util.encode(data, "UTF-8"));
        String requestStr = param.toJSONString();
        if (log.isInfoEnabled()) {
            log.info(String.format("回调EAS参数 [%s]", requestStr));
        }
        return requestStr;
    }

    /**
     * 处理eas返回参数
     */
    public static void handleEasResponse(JSONObject jsonObject) {
        // Expects data.result in the response; if either level is missing, fastjson returns null
        // and the next call throws a NullPointerException.
        JSONObject resultJson = jsonObject.getJSONObject("data").getJSONObject("result");
        // 2：表示部分成功
        String errorCode = resultJson.getString("errorCode");
        // errorCode is always copied to the top level. message is replaced only for "2" (partial
        // success), when billErrors is filled.
        jsonObject.put("errorCode", errorCode);
        if ("2".equals(errorCode)) {
            //errorCode为2时 billErrors才有值
            jsonObject.put("errorCode", errorCode);
            JSONArray billErrors = resultJson.getJSONArray("billErrors");
            List<String> errorMsgList = new ArrayList<>(billErrors.size());
            for (int i = 0; i < billErrors.size(); i++) {
                JSONObject billError = billErrors.getJSONObject(i);
                // Keeps only the first message of each bill error. For example, errorMsgs
                // ["A","x"] and ["B"] become the message "A,B".
                errorMsgList.add(billError.getJSONArray("errorMsgs").getString(0));
            }
            jsonObject.put("message", String.join(",", errorMsgList));
        }
        if (log.isInfoEnabled()) {
            log.info(String.format("eas返回参数处理结果 : [%s]", jsonObject.toJSONString()));
        }
    }


}
