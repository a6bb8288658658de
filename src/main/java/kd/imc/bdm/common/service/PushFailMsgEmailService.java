/*
 * Keeps a retry log of failed SMS and email pushes of invoices and resends them. saveFailMsgEmail
 * writes one record per invoice, type and recipient after a non-"0000" response.
 * getNeedPushRecordArray selects the records still due. rePushMsgEmail resends one record, counts
 * the attempt, and then folds all of that invoice's records into its pushstatus. A record's status
 * goes from "0" to "1" once sent, or to "2" after ten failed attempts. clearMoreDataByMonth
 * deletes records by age.
 */
package kd.imc.bdm.common.service;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.enums.PushStatusEnum;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.RegexUtil;
import kd.imc.bdm.common.util.SendMsgEmailService;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 电子发票推送短信或邮件失败的记录服务类
 * 1、保存推送失败的记录
 * 2、未达到上限的记录定时推送
 * 3、定时清理失败记录
 */
public class PushFailMsgEmailService {

    private static final Log LOGGER = LogFactory.getLog(PushFailMsgEmailService.class);

    /**
     * Any other response code counts as a failure, both when saving and when retrying.
     */
    private static final String SUCCESS_CODE = "0000";
    //单据的标识
    private static final String FORM_ID = "bdm_fail_push_sms_email";
    private static final String CODE_NO = "invoicecode,invoiceno";
    //发票id
    private static final String INVOICE_ID = "invoiceid";
    //短信/邮件
    private static final String TYPE = "type";
    public static final String TYPE_EMIAL = "email";
    public static final String TYPE_SMS = "sms";
    //推送对象
    private static final String SEND_OBJ = "sendobj";
    //推送次数
    private static final String SEND_TIMES = "sendtimes";
    private static final int SEND_TIMES_INIT = 0;
    /**
     * A record whose counter reaches this while still failing is closed with status "2" and no
     * longer matches getNeedPushRecordArray.
     */
    private static final int SEND_TIMES_MAX = 10;
    //状态
    private static final String STATUS = "status";
    private static final String STATUS_FINISH = "2";
    private static final String STATUS_SUCCESS = "1";
    private static final String STATUS_FAIL = "0";
    //创建时间
    public static final String CREATE_TIME = "createtime";
    //最后一次推送时间
    private static final String LAST_TIME = "lasttime";

    //投影限制字段
    private static final String SELECT_PROPERTIES = "invoiceid,type,sendobj,sendtimes,createtime,lasttime,status";
    private static final int DATA_LIMIT = 500;

    /**
     * 保存失败记录
     */
    public static void saveFailMsgEmail(MsgResponse response, DynamicObject invoice, String sendObject, String type) {
        // Nothing reaches the caller: a failed check, load or save is only logged.
        try {
            //预先判断，是否需要保存
            DynamicObject invoiceObj = savePreCheck(response, invoice, sendObject, type);
            if (invoiceObj == null) {
                return;
            }

            //保存数据
            Date nowDate = new Date();
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(FORM_ID);
            dynamicObject.set(INVOICE_ID, invoiceObj.getPkValue());
            dynamicObject.set("invoicecode", invoiceObj.get("invoicecode"));
            dynamicObject.set("invoiceno", invoiceObj.get("invoiceno"));
            dynamicObject.set(TYPE, type);
            dynamicObject.set(SEND_OBJ, sendObject);
            dynamicObject.set(SEND_TIMES, SEND_TIMES_INIT);
            dynamicObject.set(STATUS, STATUS_FAIL);
            dynamicObject.set(CREATE_TIME, nowDate);
            dynamicObject.set(LAST_TIME, nowDate);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        } catch (Exception e) {
            LOGGER.error("保存短信邮件发送失败的记录出现异常", e);
        }
    }

    /**
     * 预先检查判断是否需要保存
     */
    private static DynamicObject savePreCheck(MsgResponse response, DynamicObject invoice, String sendObject, String type) {
        //1.没有响应报文的暂时不保存
        if (response == null) {
            return null;
        }
        // Returns null for every case that must not be saved: no response, a success code, or an
        // existing record. Otherwise it returns the invoice's code and number.
        String errorCode = response.getErrorCode();
        //2.非0000的才保存
        if (SUCCESS_CODE.equals(errorCode)) {
            return null;
        }
        //3.同发票类型和接收放，已经记录过的不保存
        QFilter qFilter = new QFilter(INVOICE_ID, "=", invoice.getPkValue())
                .and(new QFilter(TYPE, "=", type))
                .and(new QFilter(SEND_OBJ, "=", sendObject));
        //4.其他条件都满足的保存
        DynamicObject failPushSmsEmailObj = BusinessDataServiceHelper.loadSingle(FORM_ID, "id", qFilter.toArray());
        // A record already exists for this invoice, type and recipient, so repeated failures add
        // no duplicate and do not reset its counter.
        if (failPushSmsEmailObj != null) {
            return null;
        }

        //保存的数据只返回发票代码和发票号码
        if (InvoiceUtils.isAllEVehicleOrAllEUsedCar(invoice.getString("invoicetype"))) {
            // Invoice types flagged by InvoiceUtils are read from the vehicle entity; a null
            // result here also means nothing is saved.
            return BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice_vehicles", CODE_NO);
        } else {
            return BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice", CODE_NO);
        }
    }

    /**
     * 需要定时推送的数据，最多500行
     */
    public static DynamicObject[] getNeedPushRecordArray(Object createTime) {
        // Due means still status "0" with fewer than ten attempts; results are sorted by lasttime,
        // at most 500 per call.
        QFilter qFilter = new QFilter(STATUS, "=", STATUS_FAIL).and(new QFilter(SEND_TIMES, "<", SEND_TIMES_MAX));

        // A non-null createTime further limits the query to records created after it.
        if (createTime != null) {
            qFilter.and(new QFilter(CREATE_TIME, ">", createTime));
        }

        return BusinessDataServiceHelper.load(FORM_ID, SELECT_PROPERTIES, qFilter.toArray(), LAST_TIME, DATA_LIMIT);
    }

    /**
     * 重试发送单个短信或邮件
     */
    public static void rePushMsgEmail(DynamicObject record) {
        String type = record.getString(TYPE);
        String sendObj = record.getString(SEND_OBJ);
        String status = record.getString(STATUS);
        // The stored status is kept unless this resend succeeds.
        int times = record.getInt(SEND_TIMES);

        //根据记录，查询存在的发票
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle(record.get(INVOICE_ID), "sim_vatinvoice");
        // The invoice is looked up in the regular entity first, then in the vehicle entity,
        // matching the two sources savePreCheck reads from.
        if (invoice == null) {
            invoice = BusinessDataServiceHelper.loadSingle(record.get(INVOICE_ID), "sim_vatinvoice_vehicles");
        }
        MsgResponse msgResponse = null;
        try {
            if (TYPE_SMS.equals(type)) {
                //重发一次短信
                msgResponse = SendMsgEmailService.sendOneSms(invoice, sendObj);
            } else if (TYPE_EMIAL.equals(type)) {
                //重发一次邮件
                if (!RegexUtil.isEmail(sendObj)) {
                    // An invalid address sends nothing and leaves msgResponse null. An unknown
                    // type does the same, so the attempt below still counts as a failure.
                    LOGGER.info(ResManager.loadKDString("购买方邮箱格式不正确", "InvoiceValidHelper_2", "imc-bdm-common", new Object[0]));
                } else {
                    msgResponse = SendMsgEmailService.emailOneDefaultOrBySelf(invoice, sendObj);
                }
            }
        } catch (Exception e) {
            // Send exceptions are only logged; the attempt is still counted and saved.
            LOGGER.error("rePushMsgEmail error :", e);
        }
        //处理结果
        if (msgResponse != null) {
            String errorCode = msgResponse.getErrorCode();
            if (SUCCESS_CODE.equals(errorCode)) {
                status = STATUS_SUCCESS;
            }
        }

        //更新数据
        times = times + 1;
        //未发送成功且达到最大次数的，本次结束
        if (STATUS_FAIL.equals(status) && times >= SEND_TIMES_MAX) {
            status = STATUS_FINISH;
        }
        // Every call counts one attempt. A record at 9 that fails again reaches 10, meets the cap
        // and becomes "2". A record at 3 that fails goes to 4 and stays "0" for the next fetch.
        record.set(SEND_TIMES, times);
        record.set(STATUS, status);
        record.set(LAST_TIME, new Date());
        // The record is saved before the rollup so that the rollup reads its new status.
        SaveServiceHelper.update(record);

        //处理完，更新发票的推送状态
        updateInvoicePushStatus(invoice);
    }

    /**
     * Derives pushstatus from all retry records of the invoice. None at "1" gives failed, all at
     * "1" gives success, anything between gives part_success. For example, three records with one
     * sent give part_success, and a "2" record counts as not sent.
     */
    @SdkDeprecated
    public static void updateInvoicePushStatus(DynamicObject invoice) {
        QFilter qFilter = new QFilter(INVOICE_ID, "=", invoice.getPkValue());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(FORM_ID, STATUS, qFilter.toArray());
        // An invoice with no retry records is left unchanged and not saved.
        if (dynamicObjects != null && dynamicObjects.length > 0) {
            int successNum = 0;
            for (DynamicObject dynamicObject : dynamicObjects) {
                String status = dynamicObject.getString(STATUS);
                if (STATUS_SUCCESS.equals(status)) {
                    successNum++;
                }
            }
            //全部失败、全部成功或部分成功
            PushStatusEnum pushStatusEnum;
            if (successNum == 0) {
                pushStatusEnum = PushStatusEnum.failed;
            } else if (successNum == dynamicObjects.length) {
                pushStatusEnum = PushStatusEnum.success;
            } else {
                pushStatusEnum = PushStatusEnum.part_success;
            }
            invoice.set("pushstatus", pushStatusEnum.getCode());
            SaveServiceHelper.update(invoice);
        }
    }

    /**
     * 定期清理超过指定月数的数据
     */
    public static void clearMoreDataByMonth(int month) {
        // The cutoff is now minus month months, so month 3 deletes every record created more than
        // three months ago, whatever its status. The count is logged only when something was
        // deleted.
        Date date = DateUtils.addMonth(new Date(), -month);
        QFilter qFilter = new QFilter(CREATE_TIME, "<", date);

        int delete = DeleteServiceHelper.delete(FORM_ID, qFilter.toArray());
        if (delete > 0) {
            LOGGER.info("删除【{}】的数据短信邮件发送失败的记录数【{}】", DateUtils.format(date, "yyyy-MM-dd HH:mm:ss"), delete);
        }
    }
}
