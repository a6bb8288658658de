/*
 * Holds message-type names for outgoing requests, plus two helpers that wrap a payload in a
 * MsgRequest and pass it to MessageSendService.send, returning its MsgResponse.
 */
package kd.imc.bdm.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.send.MessageSendService;
import kd.sdk.annotation.SdkDeprecated;

public class RequestUtils {

    public static final String S93001 = "93001";

    public static final String SYNC_VAT_INVOICE = "SimSyncVatInvoice";

    /**
     * 同步标记，取签发类型
     */
    public static final String FETCH_SIGN_TYPE = "FetchSignType";

    /**
     * 冲红时获取待签发Pdf文件
     */
    public static final String FETCH_PRE_PDFURL = "FetchPrePdfUrl";

    /**
     * 同步标记
     */
    public static final String SYNC_INVOICE_STATUS = "SimSyncInvoiceStatus";

    /**
     * 同步同桌发票
     */
    public static final String SYNC_TG_INVOICE = "SyncTGInvoice";

    /**
     * 下pdf
     */
    public static final String DOWNLOAD_PDF = "SimDownloadPdf";

    /**
     * 仅下pdf
     */
    public static final String DOWNLOAD_ONLY_PDF = "SimDownloadOnlyPdf";

    /**
     * 修复发票
     */
    public static final String REPAIR_INVOICE = "RepairInvoice";

    /**
     * 获取金税票柜列表
     */
    public static final String GET_CABINET_LIST = "TrusteeServerInfo";

    /**
     * 获取乐税激活码
     */
    public static final String GET_LY_ACTIVE = "GetLyActive";

    /**
     * 使用激活码激活税控盘
     */
    public static final String EQUIPMENT_ACTIVE = "EquipmentActive";

    @SdkDeprecated
    public static MsgResponse doRequest(String uuid, String msgType, Object reqObj) {
        MsgRequest request = new MsgRequest();
        request.setMsgType(msgType);
        request.setMsgId(uuid);
        request.setReqData(reqObj);
        return MessageSendService.send(request);
    }

    /**
     * Uses methodName as the message type and takes a fresh id from UUID.next(). The payload is a
     * map with two keys, invoiceJson and operateMethod.
     */
    public static MsgResponse doRequestTrusteeship(String methodName, String operateMethod, String invoiceJson) {
        MsgRequest request = new MsgRequest();
        request.setMsgType(methodName);
        request.setMsgId(UUID.next());
        Map<String, Object> parm = new HashMap<String, Object>();
        parm.put("invoiceJson", invoiceJson);
        parm.put("operateMethod", operateMethod);
        request.setReqData(parm);
        return MessageSendService.send(request);
    }

}
