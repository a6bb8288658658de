/*
 * Runs DownLoadCenterHelper against the file service and saved records. A task saved from a view
 * starts in handlestate 1 with the view caption as its source. uploadFileByUrls builds the zip in
 * the background, so the tests poll the bdm_download_center record until the state leaves 1: it
 * ends in 2 with a fileurl under /imc/downloadcenter/, or in 3 when a file is missing. Entry names
 * come from each file map or from an org's bdm_pdf_download_rename rule. Download counts are
 * summed over saved bdm_download_item records, and config keys cap paper PDF downloads and export
 * items.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;

/** Download-centre tasks and limits and the invoice file zip. */
class DownLoadCenterHelperTest extends HostTestBase {

    /**
     * The view caption becomes the task's source, and the task is saved with file type 2.
     */
    private static DynamicObject task(String fileName) {
        FormView view = new FormView(new DataModel("sim_vatinvoice"));
        view.getFormShowParameter().setCaption("发票查询");
        return DownLoadCenterHelper.saveDownLoadCenter(view, fileName, 2, new Date());
    }

    /**
     * File map with the fields the zip naming reads; the resulting entry name is dzfp, invoice
     * number, buyer, amount and issue date joined by _, e.g. dzfp_24001_购方_100.00_20240105.pdf.
     */
    private static Map<String, String> file(String invoiceNo, String url) {
        Map<String, String> file = new HashMap<>();
        file.put("fileUrl", url);
        file.put("invoicetype", "10xdp");
        file.put("fileType", "pdf");
        file.put("fileOrderNo", "ORD" + invoiceNo);
        file.put("fileInvoiceNo", invoiceNo);
        file.put("orgid", "1");
        file.put("buyername", "购方");
        file.put("invoiceamount", "100.00");
        file.put("issuetime", "20240105");
        return file;
    }

    /**
     * Polls every 50 ms for up to ten seconds until handlestate is no longer 1, returning the
     * reloaded record; a task still in state 1 fails the test.
     */
    private static DynamicObject waitForResult(DynamicObject task) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            DynamicObject saved = BusinessDataServiceHelper.loadSingle(task.getPkValue(), "bdm_download_center");
            if (!"1".equals(saved.getString("handlestate"))) {
                return saved;
            }
        }
        throw new AssertionError("download task still being handled");
    }

    @Test
    void invoiceFilesAreZippedAndPublishedInTheDownloadCentre() throws Exception {
        DynamicObject task = task("发票文件.zip");
        assertEquals("1", task.getString("handlestate"));
        assertEquals("2", task.getString("file_type"));
        assertEquals("发票查询", task.getString("source"));
        // Files are uploaded first so the urls the service returns can go into the file maps.
        String first = FileServiceFactory.getAttachmentFileService().upload("/imc/simeinv/24001.pdf",
                new ByteArrayInputStream("pdf-24001".getBytes(StandardCharsets.UTF_8)));
        String second = FileServiceFactory.getAttachmentFileService().upload("/imc/simeinv/24002.pdf",
                new ByteArrayInputStream("pdf-24002".getBytes(StandardCharsets.UTF_8)));

        DownLoadCenterHelper.uploadFileByUrls(task, Arrays.asList(file("24001", first), file("24002", second)));

        DynamicObject done = waitForResult(task);
        assertEquals("2", done.getString("handlestate"));
        Map<String, String> entries = new HashMap<>();
        try (InputStream in = FileServiceFactory.getAttachmentFileService().getInputStream(done.getString("fileurl"));
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // ZipInputStream ends each read at the end of the current entry, so each call
                // collects one file's contents before the loop moves on.
                entries.put(entry.getName(), new String(DownLoadCenterHelper.inputStreamToByteArray(zip), StandardCharsets.UTF_8));
            }
        }
        assertEquals("pdf-24001", entries.get("dzfp_24001_购方_100.00_20240105.pdf"));
        assertEquals("pdf-24002", entries.get("dzfp_24002_购方_100.00_20240105.pdf"));
        assertTrue(done.getString("fileurl").contains("/imc/downloadcenter/"));

        DynamicObject failing = task("缺文件.zip");
        // One missing file fails the whole task with state 3, even though the other file exists.
        DownLoadCenterHelper.uploadFileByUrls(failing, Arrays.asList(file("24001", first), file("24003", "/imc/simeinv/none.pdf")));
        assertEquals("3", waitForResult(failing).getString("handlestate"));
    }

    @Test
    void filesAreNamedByTheOrgsRenameRule() {
        // Saved so that an invoice with order ORD24009 exists when the rename rule is applied.
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("orderno", "ORD24009");
        invoice.set("invoiceno", "24009");
        invoice.set("buyername", "购方");
        ImcSaveServiceHelper.save(invoice);
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("bdm_pdf_download_rename");
        // Rule for org 1, matching the orgid in the file map: the fields invoiceno and buyername
        // joined by _ give 24009_购方.pdf.
        rule.set("org", 1L);
        rule.set("nowinvoicepdfname", "invoiceno,buyername");
        rule.set("invoicepdfseparator", "_");
        ImcSaveServiceHelper.save(rule);
        Map<String, String> file = file("24009", "");
        file.put("invoicetype", "026");
        assertEquals("24009_购方.pdf", DownLoadCenterHelper.warpDownloadFileName(file));
        // With an empty separator the rule is not used and the name falls back to the order
        // number, ORD24009.pdf.
        rule.set("invoicepdfseparator", "");
        ImcSaveServiceHelper.save(rule);
        assertEquals("ORD24009.pdf", DownLoadCenterHelper.warpDownloadFileName(file));
    }

    @Test
    void downloadsAreCountedPerUserAndDayAndLimitsAreEnforced() {
        FormView view = new FormView(new DataModel("sim_vatinvoice"));
        // The confirm box uses YesNo options with a custom caption on one of its buttons.
        DownLoadCenterHelper.showConfirmView(view);
        assertEquals(MessageBoxOptions.YesNo, view.getConfirms().get(0).getOptions());
        assertEquals("立即前往", view.getConfirms().get(0).getButtonCaptions().get(6));

        // The two excel items total 900000000; the zip item of 3 is not stored, as the count of
        // two rows shows.
        DownLoadCenterHelper.addDownloadItem(400000000, "excel");
        DownLoadCenterHelper.addDownloadItem(500000000, "excel");
        DownLoadCenterHelper.addDownloadItem(3, "zip");
        assertEquals(2, BusinessDataServiceHelper.load("bdm_download_item", "id", new QFilter[0]).length);
        // 900000000 + 99999999 = 999999999 is accepted, while one more is refused; the message
        // reports the 900000000 already counted and the 99999999 still allowed.
        DownLoadCenterHelper.checkLimitDownload(99999999, "excel");
        KDBizException over = assertThrows(KDBizException.class,
                () -> DownLoadCenterHelper.checkLimitDownload(100000000, "excel"));
        assertTrue(over.getMessage().contains("当前您已下载900000000条,最多还可下载99999999条"), over.getMessage());
        DownLoadCenterHelper.checkLimitDownload(999999996, "zip");

        config("paperPdfDownloadLimit", "paperPdfDownloadLimit", "2");
        config("exprotItemsLimit", "exprotItemsLimit", "2");
        // With both limits set to 2, an array of two records passes and an array of three throws.
        DownLoadCenterHelper.checkDownloadSize(new DynamicObject[2]);
        assertThrows(KDBizException.class, () -> DownLoadCenterHelper.checkDownloadSize(new DynamicObject[3]));

        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("invoiceno", "70001");
        // Two item rows match the export limit of 2, so the check passes; a third row makes it
        // throw with the limit named in the message.
        invoice.getDynamicObjectCollection("items").addNew();
        invoice.getDynamicObjectCollection("items").addNew();
        ImcSaveServiceHelper.save(invoice);
        QFilter filter = new QFilter("invoiceno", "=", "70001");
        DownLoadCenterHelper.checkExportItemsLimit(filter);
        invoice.getDynamicObjectCollection("items").addNew();
        ImcSaveServiceHelper.update(invoice);
        assertEquals("发票导出超出明细限制：2条",
                assertThrows(KDBizException.class, () -> DownLoadCenterHelper.checkExportItemsLimit(filter)).getMessage());
    }
}
