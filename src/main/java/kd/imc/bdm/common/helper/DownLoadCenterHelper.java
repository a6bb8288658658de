/*
 * Builds downloadable invoice files for a download-center record and tracks download quotas.
 * uploadFileByUrls works on a background thread. createZipFile writes a zip under the temporary
 * directory through zipOfdFiles, which for each file map fetches a stream with
 * getDownloadPdfInputStream, names it with warpDownloadFileName and appends it with putNextEntry;
 * uploadFile then stores the zip and records the URL and handle state on the record. Streams come
 * from the attachment file service, from a plain or proxied HTTP(S) connection, or from an
 * external request whose Base64 reply is decoded. The remaining methods create the download-center
 * record, show the follow-up prompt, and enforce per-request and per-user-per-day limits read from
 * configuration or stored counters.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.imc.bdm.common.constant.FileType;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.service.AwsFpyService;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.FileUploadUtils;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.bdm.common.util.RandomString;
import kd.imc.bdm.common.util.RequestUtils;
import kd.imc.bdm.common.util.UUID;
import kd.imc.bdm.common.util.ZipUtils;
import kd.imc.bdm.common.util.retry.RetryTemplate;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 下载助手
 * 
 */
public class DownLoadCenterHelper {
    private static final Log LOG = LogFactory.getLog(DownLoadCenterHelper.class);

    /**
     * Daily caps compared in checkLimitDownload against today's stored count plus the new request;
     * both hold the same value, so the file type only changes which error wording is shown.
     */
    private static final BigDecimal DOWNLOAD_EXCEL_LIMIT = new BigDecimal(999999999);
    private static final BigDecimal DOWNLOAD_FILE_LIMIT = new BigDecimal(999999999);
    // 下载文件类型xlsx
    public static final String DOWNLOAD_TYPE_XLSX = ".xlsx";
    // 下载文件类型zip
    public static final String DOWNLOAD_TYPE_ZIP = ".zip";
    /**
     * Keys read from each file map passed to zipOfdFiles; other entries such as invoicetype,
     * orgid, buyername, invoiceamount and issuetime are read by literal name.
     */
    public static final String KEY_FILE_URL = "fileUrl";
    public static final String KEY_ISSUE_SOURCE = "issueSource";
    public static final String KEY_FILE_TYPE = "fileType";
    public static final String KEY_FILE_ORDER_NO = "fileOrderNo";
    public static final String KEY_FILE_INVOICE_NO = "fileInvoiceNo";

    /**
     * Returns at once; the zip build, upload and save run on a thread from ThreadPools. The
     * record's filename is used both as the temporary zip name and as the uploaded name. On zip
     * failure only handlestate is changed before the save, and the temporary zip is deleted in
     * finally whether or not the upload worked; a failed delete is only logged. Exceptions are
     * logged and not rethrown, so the caller never sees them.
     */
    public static void uploadFileByUrls(DynamicObject obj, List<Map<String, String>> ofdUrls) {
        ThreadPools.executeOnce("downloadFileThread", () -> {
            File zipFile = null;
            try {
                zipFile = createZipFile(obj.getString("filename"), ofdUrls);
                if (zipFile == null) {
                    // 压缩包生成失败
                    obj.set("handlestate", "3");
                } else {
                    // This stream is closed inside uploadFile once the upload call returns.
                    InputStream in = new FileInputStream(zipFile);
                    uploadFile(obj, obj.getString("filename"), in);
                }
                // Saves again after uploadFile's own save, so a failure state set on either path
                // is persisted even when uploadFile threw before saving.
                SaveServiceHelper.update(obj);
            } catch (Exception e) {
                LOG.error("文件生成失败！", e);
            } finally {
                if ((zipFile != null) && zipFile.exists()) {
                    if (!zipFile.delete()) {
                        LOG.error(String.format("临时压缩包%s文件删除失败！", zipFile.getAbsolutePath()));
                    }
                }
            }
        });
    }

    /**
     * 上传文件
     * 
     * @param obj 数据实体
     * @param fileName 文件名称
     * @param in 输入流
     */
    @SdkDeprecated
    public static void uploadFile(DynamicObject obj, String fileName, InputStream in) {
        // handlestate is set to the failure value before uploading, so an exception or a null
        // upload result leaves the record marked failed. On an exception the save below is skipped
        // and the error is only logged; in uploadFileByUrls the caller's later save persists the
        // state.
        try {
            // 先置为失败，上传成功后再改为完成
            obj.set("handlestate", "3");
            // The storage path is the fixed download-center folder plus the name; any non-null
            // result is taken as the stored file URL.
            String result = FileUploadUtils.upload("/imc/downloadcenter/" + fileName, fileName, in);
            in.close();
            if (null != result) {
                obj.set("handlestate", "2");
                obj.set("fileurl", result);
            }
            SaveServiceHelper.update(obj);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Returns the zip in the temporary directory, or null when zipOfdFiles reports a failure or an
     * exception is thrown; a partly written file may still exist on null, and uploadFileByUrls
     * deletes it.
     */
    public static File createZipFile(String fileName, List<Map<String, String>> ofdUrls) {
        String zipDirStr = File.separator + "tmp"; // 临时目录
        File zipDir = new File(zipDirStr);
        if (!zipDir.exists() || !zipDir.isDirectory()) {
            // The mkdirs result is ignored; if the directory cannot be made, opening the output
            // stream fails and the method returns null.
            zipDir.mkdirs();
        }
        // FilenameUtils.getName drops any directory part, so a name such as a/b.zip becomes b.zip
        // inside the temporary directory.
        File zipFile = new File(zipDirStr + File.separator, FilenameUtils.getName(fileName));
        try {
            if (!zipOfdFiles(ofdUrls, zipFile)) {
                return null;
            }
            return zipFile;
        } catch (Exception e) {
            LOG.error("文件生成失败！" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Builds a name from the sim_vatinvoice row with this order number, taking fields in the order
     * of the comma-separated names and joining them with separator. BigDecimal values are rounded
     * half-up to two decimals, Dates go through DateUtils.format, and blank values are skipped
     * without leaving an empty slot. Example: two fields holding 12345 and a BigDecimal 100,
     * separator _ and fileType pdf give 12345_100.00.pdf. If names or separator is blank the
     * result is orderNo.fileType.
     */
    public static String getPdfRenameRule(String orderNo, String names, String separator, String fileType) {

        if (!StringUtils.isBlank(names) && !StringUtils.isBlank(separator)) {
            // The query selects only the invoice field map's keys plus id, so the rename rule can
            // only read names among these columns.
            List<String> selectFieldSet = new ArrayList<String>(FieldSelectHelper.getInvoiceFieldMap().keySet());
            selectFieldSet.add("id");
            DynamicObject invoice = QueryServiceHelper.queryOne("sim_vatinvoice", String.join(",", selectFieldSet),
                    new QFilter("orderno", "=", orderNo).toArray());
            LOG.info("发票下载命名字段：" + names + "   分隔符：" + separator);
            String[] split = names.split(",", 0);
            List<String> nameList = new ArrayList<>(split.length);
            for (String key : split) {
                Object val = invoice.get(key);
                if (val instanceof BigDecimal) {
                    nameList.add(((BigDecimal) val).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                } else if (val instanceof Date) {
                    nameList.add(DateUtils.format((Date) val));
                } else if (StringUtils.isNotBlank(val)) {
                    nameList.add(val.toString());
                }
            }
            return String.join(separator, nameList) + '.' + fileType;

        }
        return orderNo + '.' + fileType;
    }

    /**
     * Chooses the entry name inside the zip. All-electronic vehicle or used-car invoices use the
     * dzfp pattern with only the first eight characters of issuetime. Otherwise an org-level rule
     * in bdm_pdf_download_rename, if present, goes through getPdfRenameRule. Without a rule,
     * all-electronic invoices use the dzfp pattern with the full issuetime and the rest use
     * orderNo.fileType. fileType carries no leading dot here, since each format adds one.
     */
    public static String warpDownloadFileName(Map<String, String> fileMap) {
        boolean isUsedCarList = InvoiceUtils.isAllEVehicleOrAllEUsedCar(fileMap.get("invoicetype"));
        String orderNo = fileMap.get(KEY_FILE_ORDER_NO);
        String fileType = fileMap.get(KEY_FILE_TYPE);
        // The rule is looked up even on the vehicle and used-car path, so orgid must always be
        // present and numeric or Long.parseLong throws.
        DynamicObject fileDynamic = QueryServiceHelper.queryOne("bdm_pdf_download_rename",
                "id,nowinvoicepdfname,invoicepdfseparator",
                new QFilter("org", "=", Long.parseLong(fileMap.get("orgid"))).toArray());
        String fileName;
        if (isUsedCarList) {
            String invoiceNo = fileMap.get(KEY_FILE_INVOICE_NO);
            String buyerName = fileMap.get("buyername");
            String invoiceAmount = fileMap.get("invoiceamount");
            String issueTime = fileMap.get("issuetime");
            // Example: invoice number 123, buyer A, amount 10.00 and fileType pdf give
            // dzfp_123_A_10.00_ followed by the first eight characters of issuetime and .pdf; an
            // issuetime shorter than eight characters makes substring throw.
            fileName = String.format("dzfp_%s_%s_%s_%s.%s", invoiceNo, buyerName, invoiceAmount,
                    issueTime.substring(0, 8), fileType);
        } else if (fileDynamic != null) {
            fileName = getPdfRenameRule(orderNo, fileDynamic.getString("nowinvoicepdfname"),
                    fileDynamic.getString("invoicepdfseparator"), fileType);

            if (LOG.isInfoEnabled()) {
                LOG.info(String.format("warpDownloadFileName %s %s", orderNo, fileName));
            }
        } else {
            String invoiceType = fileMap.get("invoicetype");
            if (InvoiceUtils.isAllEInvoice(invoiceType)) {
                fileName = String.format("dzfp_%s_%s_%s_%s.%s", fileMap.get(KEY_FILE_INVOICE_NO),
                        fileMap.get("buyername"), fileMap.get("invoiceamount"), fileMap.get("issuetime"), fileType);
            } else {
                fileName = String.format("%s.%s", orderNo, fileType);
            }

        }
        return fileName;
    }

    /**
     * Picks the source for one file. All-electronic invoices, vehicle and used-car included, read
     * a non-http fileUrl from the attachment file service and otherwise go through
     * setAllEInvoiceLocalUrl. Other invoices use fileUrl directly only when bdm_ismc_config is
     * empty and fileUrl is not blank. Otherwise they request the file by order number through
     * getFileFromIsmc with a fresh UUID.
     */
    public static InputStream getDownloadPdfInputStream(Map<String, String> ofdMap) {
        String fileUrl = ofdMap.get(KEY_FILE_URL);
        InputStream in;
        if (InvoiceUtils.isAllEInvoice(ofdMap.get("invoicetype"))
                || InvoiceUtils.isAllEVehicleOrAllEUsedCar(ofdMap.get("invoicetype"))) {
            LOG.info("downloadUrl:" + fileUrl);
            // Any non-empty value not starting with http is treated as a file-service path; an
            // empty or null fileUrl goes to setAllEInvoiceLocalUrl.
            if (StringUtils.isNotEmpty(fileUrl) && !fileUrl.startsWith("http")) {// 下载本地地址文件
                in = getLocalInputStream(fileUrl);
            } else {
                in = setAllEInvoiceLocalUrl(ofdMap, fileUrl);
            }
        } else {
            // 获取参数配置
            Map<String, String> paramMap = ImcConfigUtil.getValue("bdm_ismc_config");
            // 没有参数配置且url不为空时,取原生下载地址
            if (paramMap.isEmpty() && StringUtils.isNotBlank(fileUrl)) {
                LOG.info("downloadUrl:" + fileUrl);
                if (!fileUrl.startsWith("http")) {// 下载本地地址文件
                    in = getLocalInputStream(fileUrl);
                } else {
                    in = getInputStream(fileUrl);
                }
            } else {
                // 对接第三方接口下载
                String uuid = UUID.next();
                JSONArray jsonArray = getOrderNoJson(ofdMap.get(KEY_FILE_ORDER_NO));
                in = getFileFromIsmc(uuid, jsonArray);
            }
        }
        return in;
    }

    /**
     * For an all-electronic invoice with an invoice number and file type, serves the copy on the
     * local file server when sim_vatinvoice_file has one. Otherwise it downloads fileUrl, and when
     * the body is over 1024 bytes it uploads it and records localfileurl and localfilestatus, so
     * later calls use the local copy. A missing input or file record falls back to a plain
     * download of fileUrl.
     */
    private static InputStream setAllEInvoiceLocalUrl(Map<String, String> ofdMap, String fileUrl) {
        String invoiceType = ofdMap.get("invoicetype");
        String fileType = ofdMap.get(KEY_FILE_TYPE);
        String invoiceNo = ofdMap.get(KEY_FILE_INVOICE_NO);
        if (StringUtils.isBlank(invoiceType) || !InvoiceUtils.isAllEInvoice(invoiceType)
                || StringUtils.isBlank(fileType) || StringUtils.isBlank(invoiceNo)) {
            return getInputStream(fileUrl);
        }
        // 如果是zip文件 则找xml的localurl 读取xml后压缩回去
        boolean isZip = false;
        // For a zip request the record looked up and the copy stored are the XML file: a
        // downloaded zip is unpacked to its first entry, and a local XML is zipped again on the
        // way out.
        if (FileType.ZIP.getFileExtension().equalsIgnoreCase(fileType)) {
            isZip = true;
            fileType = FileType.XML.getFileExtension();
        }
        // 查询发票文件记录
        QFilter qFilter =
                new QFilter("invoiceno", "=", invoiceNo).and("filetype", "=", fileType.toLowerCase());
        // The lookup uses the lowercased type, so it only matches filetype values stored in
        // lowercase.
        DynamicObject invoiceFile = BusinessDataServiceHelper.loadSingle("sim_vatinvoice_file",
                String.join(",", "localfileurl", "localfilestatus"),
                qFilter.toArray());
        if(invoiceFile == null){
            return getInputStream(fileUrl);
        }

        FileService fileService = FileServiceFactory.getAttachmentFileService();
        String localFileUrl = invoiceFile.getString("localfileurl");
        if (StringUtils.isNotBlank(localFileUrl)) {
            if (!isZip) {
                return fileService.getInputStream(localFileUrl);
            }
            try {
                // The whole local XML is read into memory and wrapped in a new zip whose single
                // entry is named dzfp_ plus invoice number, issuetime and the XML extension.
                Pair<byte[], byte[]> pair = inputStreamToByteArray(false, fileService.getInputStream(localFileUrl));
                byte[] bytes = ZipUtils.compressFileDataToZIP(pair.getKey(), String.format("dzfp_%s_%s.%s", ofdMap.get(KEY_FILE_INVOICE_NO), ofdMap.get("issuetime"), FileType.XML.getFileExtension()));
                return new ByteArrayInputStream(bytes);
            } catch (Exception e) {
                LOG.error("压缩zip失败" + e.getMessage(), e);
                // If rezipping fails, the remote file at fileUrl is served instead.
                return getInputStream(fileUrl);
            }
        }
        InputStream inputStream = getInputStream(fileUrl);
        Pair<byte[], byte[]> pair = null;
        try {
            pair = inputStreamToByteArray(isZip, inputStream);
            LOG.info(String.format("发票号码[%s]文件类型[%s]下载到本地文件服务器", invoiceNo, fileType));
            // Because of the 1024-byte floor, small bodies and zips with no entry (null value) are
            // returned but not cached. For zip downloads the stored bytes are the extracted XML,
            // while the returned bytes are the original zip.
            if (pair.getValue() != null && pair.getValue().length > 1024) {
                // The stored name is the invoice number plus the possibly switched type, e.g.
                // 123.xml for a zip request.
                String fileName = invoiceNo + "." + fileType;
                String localUrl = FileUploadUtils.upload(FileUploadUtils.getInvoiceDir("simeinv") + fileName, fileName,
                        new ByteArrayInputStream(pair.getValue()));
                if (StringUtils.isNotBlank(localUrl)) {
                    invoiceFile.set("localfileurl", localUrl);
                    invoiceFile.set("localfilestatus", "1");
                    ImcSaveServiceHelper.update(invoiceFile);
                }
            }
            closeInputStream(inputStream);
            return new ByteArrayInputStream(pair.getKey());
        } catch (Exception e) {
            LOG.error(String.format("发票号码[%s]文件类型[%s]下载到本地文件服务器失败[%s]", invoiceNo, fileType, e.getMessage()), e);
            // If the body was already read when the failure came (during upload or save), those
            // bytes are still returned; only when reading itself failed is fileUrl fetched again.
            if (pair != null) {
                closeInputStream(inputStream);
                return new ByteArrayInputStream(pair.getKey());
            }
            closeInputStream(inputStream);
            return getInputStream(fileUrl);
        } finally {
            if (pair != null) {
                closeInputStream(inputStream);
            }
        }
    }

    /**
     * Closes quietly and ignores any exception, so cleanup never replaces the result being
     * returned.
     */
    private static void closeInputStream(InputStream inputStream) {
        try {
            inputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the whole stream, then returns the raw bytes as the key and, for a zip, the
     * decompressed content of its first entry as the value. Non-zip input returns the same array
     * in both slots; a zip with no entries gives a null value.
     */
    private static Pair<byte[], byte[]> inputStreamToByteArray(boolean isZip, InputStream inputStream)
            throws IOException {
        byte[] bytes = inputStreamToByteArray(inputStream);
        if (!isZip) {
            return Pair.of(bytes, bytes);
        }

        LOG.info("开始下载远程文件为zip");
        try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes)) {
            ZipInputStream zip = new ZipInputStream(bis);
            try (ZipInputStream zis = zip) {
                ZipEntry zipEntry = zis.getNextEntry();
                if (zipEntry == null) {
                    return Pair.of(bytes, null);
                }
                int i;
                byte[] buf = new byte[1024];

                try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                    // Reading ends at the end of the current entry, so any later entries in the
                    // zip are ignored.
                    while ((i = zis.read(buf, 0, buf.length)) != -1) {
                        bos.write(buf, 0, i);
                    }
                    bos.close();
                    return Pair.of(bytes, bos.toByteArray());
                }
            }
        }
    }

    /**
     * Reads to end of stream into memory in 1024-byte chunks; the stream is not closed here, so
     * the caller must close it.
     */
    public static byte[] inputStreamToByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Sends the one-element orderno array to the SimDownloadPdf service. On success, response data
     * equal to 3 is reported as a paper invoice that has no PDF, and anything else is decoded from
     * Base64 into an in-memory stream. Any other error code raises the file-not-obtained error.
     * Malformed Base64 makes the decoder throw IllegalArgumentException.
     */
    public static InputStream getFileFromIsmc(String uuid, JSONArray jsonArray) {
        MsgResponse msgResponse = RequestUtils.doRequest(uuid, "SimDownloadPdf", jsonArray);
        if (ErrorType.SUCCESS.getCode().equalsIgnoreCase(msgResponse.getErrorCode())) {
            String respData = msgResponse.getRespData();
            if ("3".equals(respData)) {
                throw new KDBizException(ResManager.loadKDString("下载失败： 纸质发票不存在PDF文件，依据税局规定，只有电子发票才有PDF板式文件", "DownLoadCenterHelper_7", "imc-bdm-common"));
            }
            byte[] decodeOfdBytes = Base64.getDecoder().decode(respData);
            return new ByteArrayInputStream(decodeOfdBytes);
        } else {
            throw new KDBizException(ResManager.loadKDString("未获取到发票文件，请稍后再试！", "DownLoadCenterHelper_8", "imc-bdm-common"));
        }
    }

    /**
     * Opens the URL after AwsFpyService.replaceUrl through getConnection with no method. Every
     * failure, a JSON reply included, is rethrown as the same KDBizException message, with the
     * cause only logged.
     */
    @SdkDeprecated
    public static InputStream getInputStream(String urlStr) {
        try {
            // 转换url
            urlStr = AwsFpyService.replaceUrl(urlStr);
            URL url = new URL(urlStr);
            // The read timeout set next is 86 * 10000 = 860000 ms, about fourteen minutes, against
            // a 60-second connect timeout.
            HttpURLConnection conn = getConnection(url, null);
            // 设置超时间为60秒
            conn.setConnectTimeout(60 * 1000);
            // 设置读取流的等待时间
            conn.setReadTimeout(86 * 10000);
            // 获取请求接口header配置
            Map<String, String> requestHeader = ImcConfigUtil.getValue("request_header_config");
            // Each config key is matched as a substring of the converted URL. A matching value
            // must be a JSON object whose entries all become request headers, and every matching
            // key applies. A non-string value fails the cast and ends in the generic error.
            if (!CollectionUtils.isEmpty(requestHeader)) {
                Set<Map.Entry<String, String>> entries = requestHeader.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    if (urlStr.contains(entry.getKey())) {
                         JSONObject json = JSONObject.parseObject(entry.getValue());  
                         json.forEach((k, v) -> conn.setRequestProperty(k, (String)v));  
                    }
                }
            }
            // getHeaderFields sends the request, so headers must be set before this line; a JSON
            // content type is taken as an error reply rather than a file.
            Map<String, List<String>> responseHeaders = conn.getHeaderFields();
            if (!CollectionUtils.isEmpty(responseHeaders)) {
                List<String> contentTypeList = responseHeaders.get("Content-Type");
                if (!CollectionUtils.isEmpty(contentTypeList)) {
                    for (String contentType : contentTypeList) {
                        if (StringUtils.isNotBlank(contentType)) {
                            if (contentType.contains("application/json")) {
                                throw new KDBizException(ResManager.loadKDString("未获取到发票文件，请稍后再试！", "DownLoadCenterHelper_8", "imc-bdm-common"));
                            }
                        }
                    }
                }

            }
            return conn.getInputStream();
        } catch (Exception e) {
            LOG.error(String.format("getInputStream%s", e.getMessage()), e);
            throw new KDBizException(ResManager.loadKDString("未获取到发票文件，请稍后再试！", "DownLoadCenterHelper_8", "imc-bdm-common"));
        }
    }

    /**
     * Reads a path from the attachment file service and turns any error into a KDBizException.
     */
    public static InputStream getLocalInputStream(String urlStr) {
        try {
            FileService fileService = FileServiceFactory.getAttachmentFileService();
            return fileService.getInputStream(urlStr);
        } catch (Exception e) {
            LOG.error(String.format("getLocalInputStream%s", e.getMessage()), e);
            throw new KDBizException(ResManager.loadKDString("下载本地文件出错，请稍后再试！", "DownLoadCenterHelper_9", "imc-bdm-common"));
        }
    }

    /**
     * For https, builds a TLSv1.2 context with no client keys, the default trust managers (the
     * null argument) and a fresh SecureRandom, and installs its socket factory on this connection
     * only. A non-empty method also sets a JSON content type and keep-alive. Input and output are
     * enabled on every connection.
     */
    private static HttpURLConnection getConnection(URL url, String method) throws IOException {
        HttpURLConnection conn;
        if ("https".equals(url.getProtocol())) {
            SSLContext ctx;
            try {
                ctx = SSLContext.getInstance("TLSv1.2");
                // 使用默认的证书校验
                ctx.init(new KeyManager[0], null,
                        new SecureRandom());
            } catch (Exception e) {
                throw new IOException(e);
            }
            HttpsURLConnection connHttps = (HttpsURLConnection)getConnection(url);
            connHttps.setSSLSocketFactory(ctx.getSocketFactory());
            conn = connHttps;
        } else {
            conn = (HttpURLConnection)getConnection(url);
        }
        if (!StringUtils.isEmpty(method)) {
            conn.setRequestMethod(method);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
        }
        conn.setDoInput(true);
        conn.setDoOutput(true);
        return conn;
    }

    /**
     * Asks HttpUtil for a proxy string for this host and port in host:port form; e.g.
     * proxyhost:8080 opens through an HTTP proxy on port 8080. A string with fewer than two parts
     * means a direct connection, and a non-numeric port makes parseInt throw.
     */
    private static URLConnection getConnection(URL url) throws IOException {
        String proxyConfig = HttpUtil.getProxy(url.getHost(), url.getPort());
        Proxy proxy = null;
        if (StringUtils.isNotEmpty(proxyConfig)) {
            String[] values = proxyConfig.trim().split(":");
            if (values.length >= 2) {
                proxy = new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(values[0], Integer.parseInt(values[1])));
            }
        }
        if (proxy != null) {
            return url.openConnection(proxy);
        } else {
            return url.openConnection();
        }
    }

    /**
     * 检查发票导出明细限制条数
     * 
     * @param qFilter 查询信息
     */
    @SdkDeprecated
    public static void checkExportItemsLimit(QFilter qFilter) {
        // A blank config value turns the check off; a non-numeric one throws
        // NumberFormatException. Every matching invoice is loaded with its item ids and item
        // counts are summed, e.g. limit 1000 and three invoices of 400 items give 1200 and throw.
        // A total equal to the limit passes.
        String value = ImcConfigUtil.getValue("exprotItemsLimit", "exprotItemsLimit");
        if (StringUtils.isBlank(value)) {
            return;
        }
        int limit = Integer.parseInt(value);
        DynamicObject[] array = BusinessDataServiceHelper.load("sim_vatinvoice",
                "id,items.id", qFilter.toArray());
        if (array.length > 0) {
            int totalItemSize = 0;
            for (DynamicObject invoice : array) {
                totalItemSize += invoice.getDynamicObjectCollection("items").size();
            }
            if (totalItemSize > limit) {
                throw new KDBizException(
                        String.format(ResManager.loadKDString("发票导出超出明细限制：%s条", "DownLoadCenterHelper_10", "imc-bdm-common"), limit));
            }
        }
    }

    /**
     * 检查发票文件下载量限制
     */
    public static void checkDownloadSize(DynamicObject[] objects) {
        // A blank config value turns the check off. The request fails only when the number of
        // records is strictly greater than the limit, e.g. limit 50 rejects 51 and allows 50.
        String value = ImcConfigUtil.getValue("paperPdfDownloadLimit", "paperPdfDownloadLimit");
        if (StringUtils.isBlank(value)) {
            return;
        }
        int limit = Integer.parseInt(value);

        if (objects.length > limit) {
            throw new KDBizException(
                    String.format(ResManager.loadKDString("超过发票文件的下载限制:%s条，请分批下载", "DownLoadCenterHelper_11", "imc-bdm-common"), limit));
        }
    }

    /**
     * Builds a one-element array holding an object with orderno set to the given number, the body
     * that getFileFromIsmc sends.
     */
    @SdkDeprecated
    public static JSONArray getOrderNoJson(String orderNo) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderno", orderNo);
        jsonArray.add(jsonObject);
        return jsonArray;
    }

    /**
     * Writes the file maps into zipFile in list order, running each through RetryTemplate with
     * setRetryTime(3) and setSleepTime(200). If a file still fails, the exception leaves the loop,
     * the streams close and false is returned, so one bad file fails the whole zip. Two maps that
     * give the same entry name fail the same way. The CRC32 value is not read here.
     */
    public static boolean zipOfdFiles(List<Map<String, String>> fileUrls, File zipFile) {
        boolean flag = true;
        try {
            try (CheckedOutputStream cos = new CheckedOutputStream(new FileOutputStream(zipFile), new CRC32())) {
                try (ZipOutputStream zos = new ZipOutputStream(cos)) {
                    for (Map<String, String> fileMap : fileUrls) {
                        new RetryTemplate() {
                            @Override
                            protected Object doBiz() throws Exception {
                                downloadOneFile(zos, fileMap);
                                return null;
                            }
                        }.setRetryTime(3).setSleepTime(200).execute();
                    }
                }
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            flag = false;
        }
        
        return flag;
    }

    /**
     * The stream is fetched before the name is worked out, so a failing source never opens an
     * entry. A null stream is reported with the invoice number. The stream is closed in the body
     * and again in finally, where a close error is only logged.
     */
    private static void downloadOneFile(ZipOutputStream zos, Map<String, String> fileMap) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = getDownloadPdfInputStream(fileMap);
            if (inputStream == null) {
                throw new KDBizException(String.format(ResManager.loadKDString("发票号码%s未获取到文件流，下载失败", "DownLoadCenterHelper_12", "imc-bdm-common"),
                        fileMap.get(KEY_FILE_INVOICE_NO)));
            }
            String fileName = warpDownloadFileName(fileMap);
            putNextEntry(zos, inputStream, fileName);
            inputStream.close();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LOG.error("下载关闭流失败", e);
                }
            }
        }
    }

    /**
     * Copies the stream into a new entry in 1024-byte chunks and closes the entry so the next
     * putNextEntry starts cleanly; closing the buffered wrapper also closes in. ZipOutputStream
     * rejects a name already used in this zip with a ZipException.
     */
    public static void putNextEntry(ZipOutputStream zos, InputStream in, String fileName)
            throws IOException {
        BufferedInputStream bis = new BufferedInputStream(in);
        int bufferLen = 1024;
        byte[] data = new byte[bufferLen];
        int count;
        ZipEntry entry = new ZipEntry(fileName);
        zos.putNextEntry(entry);
        while ((count = bis.read(data, 0, bufferLen)) != -1) {
            zos.write(data, 0, count);
        }
        bis.close();
        zos.closeEntry();
    }

    /**
     * Joins a yyyyMMddHHmmss timestamp, the page name, six random characters and fileType, which
     * must carry its own dot, e.g. page Inv with DOWNLOAD_TYPE_ZIP gives the timestamp, Inv, the
     * random part and .zip.
     */
    @SdkDeprecated
    public static String generateFileName(String pageName, String fileType) {
        return DateUtils.format(new Date(), "yyyyMMddHHmmss") + pageName + RandomString.getRandom(6) + fileType;
    }

    /**
     * Creates and saves the download-center record for the current user and org before any file
     * exists. file_type is 1 for names ending in .xlsx and 2 otherwise, handlestate and delstate
     * start at 1, and source is the calling form's caption. The returned object is the one
     * uploadFileByUrls later updates.
     */
    @SdkDeprecated
    public static DynamicObject saveDownLoadCenter(IFormView view, String fileName, int size, Date applyTime) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("bdm_download_center");
        obj.set("filename", fileName);
        obj.set("number", size);
        obj.set("applicant", RequestContext.get().getUserId());
        obj.set("org", RequestContext.get().getOrgId());
        obj.set("applytime", applyTime);
        obj.set("appid", "sim");
        obj.set("file_type", fileName.endsWith(DownLoadCenterHelper.DOWNLOAD_TYPE_XLSX) ? "1" : "2");
        obj.set("handlestate", "1");
        obj.set("delstate", "1");
        obj.set("source", view.getFormShowParameter().getCaption());
        ImcSaveServiceHelper.save(obj);
        return obj;
    }

    /**
     * Prompts the user to open the download center; No is labelled cancel and Yes go now, and the
     * answer returns to the view's confirm callback with id bdm_download_center.
     */
    @SdkDeprecated
    public static void showConfirmView(IFormView view) {
        Map<Integer, String> btnNameMaps = new HashMap<Integer, String>(4);
        btnNameMaps.put(MessageBoxResult.No.getValue(), ResManager.loadKDString("取消", "DownLoadCenterHelper_14", "imc-bdm-common"));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("立即前往", "DownLoadCenterHelper_15", "imc-bdm-common"));
        view.showConfirm(
                ResManager.loadKDString("文件下载正在处理，由于文件较大，处理需要一定时间，请前往基础资料/下载中心中查看。", "DownLoadCenterHelper_16", "imc-bdm-common"), "",
                MessageBoxOptions.YesNo, ConfirmTypes.Default,
                new ConfirmCallBackListener("bdm_download_center"), btnNameMaps);
    }

    /**
     * Adds size to today's counter for the current user and file type, creating the counter at
     * size when none exists; e.g. a counter at 30 and size 20 is saved as 50. checkLimitDownload
     * reads these counters.
     */
    @SdkDeprecated
    public static void addDownloadItem(int size, String fileType) {
        String today = DateUtils.format(new Date());
        QFilter q = new QFilter("createdate", "=", today);
        q.and("creater", "=", Long.valueOf(RequestContext.get().getUserId()));
        q.and("filetype", "=", fileType);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("bdm_download_item",
                PropertieUtil.getAllPropertiesSplitByComma("bdm_download_item"), new QFilter[] {q});
        if (null == dynamicObject) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject("bdm_download_item");
            dynamicObject.set("downloadnumber", size);
            dynamicObject.set("createdate", today);
            dynamicObject.set("creater", Long.valueOf(RequestContext.get().getUserId()));
            dynamicObject.set("filetype", fileType);
        } else {
            dynamicObject.set("downloadnumber", dynamicObject.getBigDecimal("downloadnumber").add(new BigDecimal(size)));
        }
        ImcSaveServiceHelper.save(dynamicObject);
    }

    /**
     * 限制每个用户每天的导出数量
     */
    @SdkDeprecated
    public static void checkLimitDownload(int size, String fileType) {
        // Sums today's counters for the current user and file type, adds size, and throws when the
        // total exceeds that type's limit; a total equal to the limit passes. Example: 999999990
        // already downloaded and size 20 give 1000000010, so it throws and reports 9 more allowed.
        // Only the exact type excel gets the Excel wording; any other type gets the file wording.
        QFilter qfilter = new QFilter("creater", "=", Long.valueOf(RequestContext.get().getUserId()));
        qfilter.and("filetype", "=", fileType);
        qfilter.and("createdate", "=", DateUtils.format(new Date()));
        DynamicObjectCollection dc = QueryServiceHelper.query("bdm_download_item", "downloadnumber", new QFilter[] {qfilter});
        BigDecimal downloadedNum = dc.stream().map(o -> o.getBigDecimal("downloadnumber")).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal sum = downloadedNum.add(new BigDecimal(size));
        if (sum.compareTo("excel".equals(fileType) ? DownLoadCenterHelper.DOWNLOAD_EXCEL_LIMIT :
                DownLoadCenterHelper.DOWNLOAD_FILE_LIMIT) > 0) {
            String s;
            if (fileType.equals("excel")) {
                s = String.format(ResManager.loadKDString("下载失败;当前每日发票明细下载最大限制数量为%1$s条,当前您已下载%2$s条,最多还可下载%3$s条",
                        "DownLoadCenterHelper_22", "imc-bdm-common"),
                        DOWNLOAD_EXCEL_LIMIT, downloadedNum.longValue(),
                        DOWNLOAD_EXCEL_LIMIT.subtract(downloadedNum).longValue());
            } else {
                s = String.format(
                        ResManager.loadKDString("下载失败;当前每日发票OFD文件最大限制数量为%1$s条,当前您已下载%2$s条,最多还可下载%3$s条",
                                "DownLoadCenterHelper_23", "imc-bdm-common"),
                        DOWNLOAD_FILE_LIMIT, downloadedNum.longValue(),
                        DOWNLOAD_FILE_LIMIT.subtract(downloadedNum).longValue());
            }
            throw new KDBizException(s);

        }
    }

}
