/*
 * Resolves the download URLs of an invoice from its order number. Both public entry points feed
 * getInvoiceFileUrlInfo: one always searches the sim_vatinvoice entity, the other searches the
 * entity type of the invoice it is given. The lookup loads the URL fields of matching records and
 * uses the first one. A stored fileurl is returned as is; otherwise, if isLeQiFileExist passes,
 * the relative paths are prefixed with the attachmentServer.url system property. If neither
 * applies, an error is thrown.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.model.InvoiceFileUrlInfo;
import kd.imc.bdm.common.util.InvoiceUtils;

/**
 * 获取发票下载链接
 *
 */
public class InvoiceFileUrlInfoHelper {

    private static final Log LOGGER = LogFactory.getLog(InvoiceFileUrlInfoHelper.class);

    /**
     * 获取发票下载文件地址
     * @param orderNo 流水号
     * @return kd.imc.bdm.common.model.InvoiceFileUrlInfo
     */
    public static InvoiceFileUrlInfo getFileUrlInfo(String orderNo){
        return getInvoiceFileUrlInfo(orderNo, "sim_vatinvoice");
    }

    /**
     * 根据发票对象获取发票下载文件地址
     * @param invoice 发票对象
     * @return kd.imc.bdm.common.model.InvoiceFileUrlInfo
     */
    public static InvoiceFileUrlInfo getFileUrlInfoByInvoice(DynamicObject invoice){
        // A null invoice throws here, before any lookup.
        String orderNo = invoice.getString("orderno");
        String entityKey = invoice.getDataEntityType().getName();
        return getInvoiceFileUrlInfo(orderNo, entityKey);
    }

    /**
     * 获取发票下载链接
     * @param orderNo 流水号
     * @param entityKey 发票实体标识
     * @return kd.imc.bdm.common.model.InvoiceFileUrlInfo
     */
    private static InvoiceFileUrlInfo getInvoiceFileUrlInfo(String orderNo, String entityKey){
        // Only these fields are loaded, so checks on the returned records see nothing else.
        DynamicObject[] array = BusinessDataServiceHelper.load(entityKey,
                String.join(",","fileurl", "snapshoturl", "xmlfileurl", "pdffileurl","issuesource"),
                new QFilter("orderno", "=", orderNo).toArray());
        // No match raises a message naming the order number; with several matches, only the first
        // record is used.
        if (array.length == 0) {
            throw new MsgException(String.format(ResManager.loadKDString("流水号：%s对应的发票没有找到", "InvoiceFileUrlInfoHelper_0", "imc-bdm-common"), orderNo));
        }
        //判断s3 文件是否存在，存在直接取，不存在判断乐企文件，存在取乐企
        if(StringUtils.isNotBlank(array[0].getString("fileurl"))){
            InvoiceFileUrlInfo info = new InvoiceFileUrlInfo();
            // The other URLs are copied verbatim, even when blank.
            info.setFileUrl(array[0].getString("fileurl"));
            info.setSnapshotUrl(array[0].getString("snapshoturl"));
            info.setPdfUrl(array[0].getString("pdffileurl"));
            info.setXmlUrl(array[0].getString("xmlfileurl"));
            LOGGER.info(String.format("S3文件地址：%s", JSONObject.toJSONString(info)));
            return info;
        }else if(isLeQiFileExist(array[0])){
            InvoiceFileUrlInfo info = new InvoiceFileUrlInfo();
            String attachmentUrl = System.getProperty("attachmentServer.url");
            // The PDF path is appended directly to the server prefix; e.g. prefix P and path
            // /x.pdf give P/x.pdf.
            info.setFileUrl(attachmentUrl + array[0].getString("pdffileurl"));
            String snapShotUrl = array[0].getString("snapshoturl");
            // A blank snapshot path leaves the snapshot URL unset instead of producing a bare
            // prefix.
            if(StringUtils.isNotBlank(snapShotUrl)){
                info.setSnapshotUrl(attachmentUrl + snapShotUrl);
            }
            info.setPdfUrl(info.getFileUrl());
            // Unlike the PDF and snapshot paths, the XML path gets no server prefix.
            info.setXmlUrl(array[0].getString("xmlfileurl"));
            LOGGER.info(String.format("S3文件地址：%s", JSONObject.toJSONString(info)));
            return info;
        }else{
            throw new MsgException(ErrorType.INVOICE_FILE_NOT_FOUND);
        }
    }

    /**
     * 乐企文件是否存在
     * @param invoice 发票对象
     * @return boolean
     */
    public static boolean isLeQiFileExist(DynamicObject invoice){
        // The PDF field is checked only when the Leqi source test passes, because && stops at the
        // first false.
        return InvoiceUtils.isFromLeqi(invoice) && StringUtils.isNotBlank(invoice.getString("pdffileurl"));
    }

}
