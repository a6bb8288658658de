/*
 * Checks where InvoiceFileUrlInfoHelper and DownLoadCenterHelper get an invoice's file links and
 * PDF bytes. URL lookups read sim_vatinvoice by order number. Stored absolute links come back
 * unchanged, while for issuesource 13 records the relative paths are prefixed with the
 * attachmentServer.url system property. A PDF read uses a reachable file URL, a
 * sim_vatinvoice_file local copy, or the ISMC cloud configured through the IsmcToken keys against
 * OutsideServer. Paper invoices and files the cloud lacks each raise their own error.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.util.IsmcToken;
import kd.imc.bdm.common.model.InvoiceFileUrlInfo;
import standin.OutsideServer;

class InvoiceFileUrlInfoHelperTest extends HostTestBase {

    /**
     * Field names and values alternate; the record is saved and returned so its key can be reused.
     */
    private static DynamicObject save(String entity, Object... fields) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            obj.set((String) fields[i], fields[i + 1]);
        }
        ImcSaveServiceHelper.save(obj);
        return obj;
    }

    /**
     * fileInvoiceNo is 24 followed by the order number, so order 02 maps to invoice number 2402.
     */
    private static Map<String, String> file(String orderNo, String invoiceType, String url) {
        Map<String, String> file = new HashMap<>();
        file.put("fileOrderNo", orderNo);
        file.put("invoicetype", invoiceType);
        file.put("fileUrl", url);
        file.put("fileType", "pdf");
        file.put("fileInvoiceNo", "24" + orderNo);
        return file;
    }

    /**
     * Reads the whole PDF stream into a byte array.
     */
    private static byte[] read(Map<String, String> file) throws Exception {
        return DownLoadCenterHelper.inputStreamToByteArray(DownLoadCenterHelper.getDownloadPdfInputStream(file));
    }

    @Test
    void invoiceFileUrlsComeFromTheStoredOrTheLeqiFiles() {
        save("sim_vatinvoice", "orderno", "S3", "fileurl", "https://s3/a.pdf", "snapshoturl", "https://s3/a.png",
                "pdffileurl", "https://s3/a.pdf", "xmlfileurl", "https://s3/a.xml");
        DynamicObject leqi = save("sim_vatinvoice", "orderno", "LQ", "issuesource", "13",
                "pdffileurl", "/leqi/b.pdf", "snapshoturl", "/leqi/b.png");
        save("sim_vatinvoice", "orderno", "NONE", "issuesource", "13");
        // setProperty returns the earlier value, so the finally block can restore or clear it and
        // other tests keep the original setting.
        String old = System.setProperty("attachmentServer.url", "https://files.example.com");
        try {
            InvoiceFileUrlInfo s3 = InvoiceFileUrlInfoHelper.getFileUrlInfo("S3");
            assertEquals("https://s3/a.pdf", s3.getFileUrl());
            assertEquals("https://s3/a.png", s3.getSnapshotUrl());
            assertEquals("https://s3/a.xml", s3.getXmlUrl());

            InvoiceFileUrlInfo lq = InvoiceFileUrlInfoHelper.getFileUrlInfoByInvoice(leqi);
            // /leqi/b.pdf is appended to the property value, and the pdf link doubles as fileUrl
            // because the record has no fileurl.
            assertEquals("https://files.example.com/leqi/b.pdf", lq.getFileUrl());
            assertEquals("https://files.example.com/leqi/b.pdf", lq.getPdfUrl());
            assertEquals("https://files.example.com/leqi/b.png", lq.getSnapshotUrl());
            assertTrue(InvoiceFileUrlInfoHelper.isLeQiFileExist(leqi));
        } finally {
            if (old == null) {
                System.clearProperty("attachmentServer.url");
            } else {
                System.setProperty("attachmentServer.url", old);
            }
        }
        // NONE exists but has no files and still fails; MISSING has no record, and its message
        // names the order number.
        assertThrows(MsgException.class, () -> InvoiceFileUrlInfoHelper.getFileUrlInfo("NONE"));
        assertEquals("流水号：MISSING对应的发票没有找到",
                assertThrows(MsgException.class, () -> InvoiceFileUrlInfoHelper.getFileUrlInfo("MISSING")).getErrorMsg());
    }

    @Test
    void invoiceFileBytesComeFromTheLocalCopyOrTheTaxControlCloud() throws Exception {
        byte[] pdf = "local-pdf".getBytes(StandardCharsets.UTF_8);
        // The upload returns the stored path, which the download then reads directly.
        String local = FileServiceFactory.getAttachmentFileService().upload("/simeinv/2401.pdf", new ByteArrayInputStream(pdf));
        assertArrayEquals(pdf, read(file("01", "10xdp", local)));
        save("sim_vatinvoice_file", "invoiceno", "2402", "filetype", "pdf", "localfileurl", local, "localfilestatus", "1");
        // The port-9 URL cannot be fetched. The bytes come from the local copy, whose invoiceno
        // 2402 matches 24 + 02 and whose localfilestatus is 1.
        assertArrayEquals(pdf, read(file("02", "10xdp", "http://127.0.0.1:9/unreachable/2402.pdf")));

        // Clears earlier server state before the cloud is registered, so the message list checked
        // below starts from this test.
        OutsideServer.reset();
        OutsideServer.registerApp(OutsideServer.ISMC, "imc-app", "secret", "acct", "imcuser");
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.URL, OutsideServer.get().cloudUrl(OutsideServer.ISMC));
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.APPID, "imc-app");
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.APP_SECURET, "secret");
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.ACCOUNTID, "acct");
        config(IsmcToken.ISMC_CONFIG_KEY, IsmcToken.USER, "imcuser");
        byte[] cloudPdf = "cloud-pdf".getBytes(StandardCharsets.UTF_8);
        // The cloud holds 03 as type 026 and 04 as type 004, both with the same bytes.
        OutsideServer.putIsmcInvoice(JSONObject.parseObject("{\"orderno\":\"03\",\"invoicetype\":\"026\"}"), cloudPdf);
        OutsideServer.putIsmcInvoice(JSONObject.parseObject("{\"orderno\":\"04\",\"invoicetype\":\"004\"}"), cloudPdf);

        // No local copy exists for 2403, so the bytes come from the cloud, and the first message
        // sent is SimDownloadPdf.
        assertArrayEquals(cloudPdf, read(file("03", "026", "http://127.0.0.1:9/unreachable/03.pdf")));
        assertEquals("SimDownloadPdf", OutsideServer.ismcMessages().get(0).getString("msgType"));
        // Type 004 is refused with the paper-invoice message even though the cloud holds a file
        // for 04.
        KDBizException paper = assertThrows(KDBizException.class, () -> read(file("04", "004", "")));
        assertTrue(paper.getMessage().contains("纸质发票不存在PDF文件"));
        // 05 is absent from the cloud, which gives the retry message.
        assertEquals("未获取到发票文件，请稍后再试！",
                assertThrows(KDBizException.class, () -> read(file("05", "026", ""))).getMessage());
        assertFalse(OutsideServer.ismcMessages().isEmpty());
    }
}
