/*
 * Repairs a stored invoice record in two stages. repairPdf re-queries the invoice with the request
 * from buildComponetRequest5 and saves the returned check code and secret. repairIsmcInvoiceData
 * then sends the record as a RepairInvoice request keyed by order number. repairImcAndIsmcData
 * runs both stages in that order in one transaction and reloads the record between them;
 * asyncRepairImcAndIsmcData runs it on a thread pool, and recreateInvoiceFile runs only the second
 * stage. When the remote side reports the data missing, matching repair records are deleted.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.imc.bdm.common.constant.ComponentInterfaceTypeEnum;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.RequestUtils;

public class DataRepairHelper {

    private static final Log LOGGER = LogFactory.getLog(DataRepairHelper.class);

    /**
     * Key of the secret in the response's sjd object; its value is stored in the skm field.
     */
    public static final String SECRET = "secret";


    /**
     * 重新查询发票，成功时回写校验码和secret
     */
    public static MsgResponse repairPdf(DynamicObject invoiceTableDy) {
        MsgResponse componentResponse = new MsgResponse();
        // Stays FAIL, with no message set, unless the reply's errcode is 7011.
        componentResponse.setErrorCode(ErrorType.FAIL.getCode());
        String jsonString = buildComponetRequest5(invoiceTableDy);
        JSONObject responseJson;
        // In unit-test mode no request is sent: a 7011 reply with an empty sjd is built locally,
        // so checkcode and skm are set from absent keys and the save still runs.
        if (UnitTestHelper.isUnitTest()) {
            responseJson = new JSONObject();
            responseJson.put("errcode", "7011");
            JSONObject sjd = new JSONObject();
            responseJson.put("sjd", sjd);
        } else {
            responseJson = ComponentServiceHelper.doPost(ComponentServiceHelper.getComponentRequestUrl(invoiceTableDy.getString("jqbh")), jsonString);
        }
        if ("7011".equals(responseJson.getString("errcode"))) {
            JSONObject sjdJson = responseJson.getJSONObject("sjd");
            Object checkCode = sjdJson.get("checkcode");
            invoiceTableDy.set("checkcode", checkCode);
            String secret = sjdJson.getString(SECRET);
            invoiceTableDy.set("skm", secret);
            // Inside repairImcAndIsmcData this save belongs to the transaction and is undone on
            // rollback.
            SaveServiceHelper.update(new DynamicObject[]{invoiceTableDy});
            componentResponse.setErrorCode(ErrorType.SUCCESS.getCode());
        }
        return componentResponse;
    }

   /**
    * Builds the query request: czlx from INVOICE_QUERY, an sjd block with the mapped invoice type,
    * code and number, and hxbzdh from terminalno, or an empty string when that is blank.
    */
   public static String buildComponetRequest5(DynamicObject invoiceTableDy) {
       JSONObject json = new JSONObject();
       json.put("czlx", ComponentInterfaceTypeEnum.INVOICE_QUERY.getCzlx());
       JSONObject sjdJson = new JSONObject();
       sjdJson.put("kpzl", InvoiceType.getTypeCodeHx(invoiceTableDy.getString("invoicetype")));
       sjdJson.put("fpdm", invoiceTableDy.getString("invoicecode"));
       sjdJson.put("fphm", invoiceTableDy.getString("invoiceno"));
       json.put("sjd", sjdJson);
       String terminalNo = "";
       if (!StringUtils.isEmpty(invoiceTableDy.getString("terminalno"))) {
           terminalNo = invoiceTableDy.getString("terminalno");
       }
       json.put("hxbzdh", terminalNo);
       return json.toString();
   }

    /**
     * 修复数据
     *
     * @param invoiceDynamicObject
     * @return MsgResponse
     */
    public static MsgResponse repairIsmcInvoiceData(DynamicObject invoiceDynamicObject) {
        // Records with issuesource 3 get code 0001 and a localized message without any remote
        // call.
        if (!"3".equals(invoiceDynamicObject.getString("issuesource"))) {
            // Replaces an orgid reference with its id on the passed record itself, so the caller's
            // object changes.
            if(invoiceDynamicObject.get("orgid") instanceof DynamicObject){
                invoiceDynamicObject.set("orgid", invoiceDynamicObject.getDynamicObject("orgid").get("id"));
            }
            MsgResponse msgResponse = RequestUtils.doRequest(invoiceDynamicObject.getString("orderno"), "RepairInvoice", Collections.singletonList(invoiceDynamicObject));
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("imc_sync_component_invoice_" + msgResponse.getErrorMsg());
            }
            return msgResponse;
        }
        MsgResponse response = new MsgResponse();
        response.setErrorCode("0001");
        response.setErrorMsg(ResManager.loadKDString("\u865a\u62dfukey\u6240\u5f00\u53d1\u7968\u4e0d\u652f\u6301\u4fee\u590d", "DataRepairHelper_0", "imc-bdm-common", new Object[0]));
        return response;
    }

    public static void asyncRepairImcAndIsmcData(final DynamicObject invoiceTableDy){
        // Returns at once and discards the result, so failures show only in the log.
        ThreadPools.executeOnceIncludeRequestContext("saveDeviceStockData",() -> repairImcAndIsmcData(invoiceTableDy));
    }
    /**
     * 在同一事务中先修复发票云数据，再修复税控系统云数据，失败时回滚
     * @param invoiceTableDy
     * @return
     */
    public static MsgResponse repairImcAndIsmcData(DynamicObject invoiceTableDy) {

        MsgResponse result = new MsgResponse();
        String invoiceCode = invoiceTableDy.getString("invoicecode");
        String invoiceNo = invoiceTableDy.getString("invoiceno");
        //开启事务
        try (TXHandle tx = TX.required()) {
            try {
                // The query stage must succeed first; any other code aborts before the remote
                // repair.
                MsgResponse response = repairPdf(invoiceTableDy);
                if (!ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) {
                    throw new KDBizException(response.getErrorMsg());
                }
                LOGGER.info(String.format("\u53d1\u7968\u4ee3\u7801\uff1a%s,\u53d1\u7968\u53f7\u7801:%s\u5b8c\u6210\u53d1\u7968\u4e91\u6570\u636e\u4fee\u590d", invoiceCode, invoiceNo));
                // Reloads by primary key so the second stage sends the state just saved, including
                // the new checkcode and skm.
                invoiceTableDy = BusinessDataServiceHelper.loadSingle(invoiceTableDy.getPkValue(), "sim_vatinvoice");
                // 税控系统云端处理
                response = repairIsmcInvoiceData(invoiceTableDy);
                // 税控云端数据不存在时删除修复记录
                if (ErrorType.DATA_NOT_FOUND_IN_ISMC.getCode().equals(response.getErrorCode())) {
                    // Missing remote data is not a failure: repair rows matching both code and
                    // number are deleted and the transaction is not rolled back, so the saved
                    // checkcode stays.
                    QFilter invoiceFilter = new QFilter("invoicecode", "=", invoiceCode)
                            .and(new QFilter("invoiceno", "=", invoiceNo));
                    DeleteServiceHelper.delete("sim_repair_invoice", invoiceFilter.toArray());
                    return response;
                }
                if (!ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) {
                    // Jumps to the catch below, which rolls back the first stage's save.
                    throw new Exception(response.getErrorMsg());
                }
                LOGGER.info(String.format("\u53d1\u7968\u4ee3\u7801\uff1a%s,\u53d1\u7968\u53f7\u7801:%s\u5b8c\u6210\u53d1\u7968\u4e91\u6570\u636e\u4fee\u590d\u548c\u7a0e\u63a7\u7cfb\u7edf\u4e91\u6570\u636e\u4fee\u590d\uff0c\u5e76\u53d1\u9001\u7a0e\u63a7\u7cfb\u7edf\u4e91\u91cd\u65b0\u751f\u6210\u53d1\u7968\u6587\u4ef6\u7684\u6d88\u606f",
                        invoiceCode, invoiceNo));
                return response;
            } catch (Throwable e) {
                // Catching Throwable turns errors too into a FAIL response carrying the exception
                // message.
                tx.markRollback();
                LOGGER.error("\u53d1\u7968\u4fee\u590d\u5931\u8d25\uff0c\u89e6\u53d1\u4e8b\u52a1\u56de\u6eda", e);
                result.setErrorCode(ErrorType.FAIL.getCode());
                result.setErrorMsg(e.getMessage());
                return result;
            }
        }
    }

    public static MsgResponse recreateInvoiceFile(DynamicObject invoiceTableDy){
        MsgResponse result = new MsgResponse();
        try {
            // Only the remote stage runs here, with no query and no transaction of its own;
            // missing data is cleaned up by order number.
            MsgResponse response = repairIsmcInvoiceData(invoiceTableDy);
            if (ErrorType.DATA_NOT_FOUND_IN_ISMC.getCode().equals(response.getErrorCode())) {
                deleteRepairData(invoiceTableDy);
                return response;
            }
            if (!ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) {
                throw new Exception(response.getErrorMsg());
            }
            return response;
        } catch (Exception e) {
            LOGGER.error("\u53d1\u7968\u4fee\u590d\u5931\u8d25", e);
            result.setErrorCode(ErrorType.FAIL.getCode());
            result.setErrorMsg(e.getMessage());
            return result;
        } catch (Throwable t) {
            LOGGER.error("\u53d1\u7968\u4fee\u590d\u5931\u8d25", t);
            throw t;
        }
    }

    /**
     * 按订单号删除发票修复记录
     * @param invoiceDynamicObject
     */
    private static void deleteRepairData(DynamicObject invoiceDynamicObject) {
        // Removes every repair row with this order number, not only one.
        QFilter orderNoFilter = new QFilter("orderno", "=", invoiceDynamicObject.getString("orderno"));
        DeleteServiceHelper.delete("sim_repair_invoice", orderNoFilter.toArray());
    }

}
