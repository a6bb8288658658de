/*
 * Tests the mail-setting helpers. They send red confirmation bill emails through an in-process
 * GreenMail SMTP server, fill template placeholders with formatting and HTML escaping, and choose
 * a mail setting by control strategy, document filter and priority. Each test builds rows with
 * BusinessDataServiceHelper.newDynamicObject and persists them with ImcSaveServiceHelper.save. It
 * then calls a helper and asserts on the messages received or on the row returned. Rows saved
 * earlier in a test method stay visible to the lookups later in that method, so the order of the
 * steps inside a method matters.
 */
package kd.imc.bdm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.SendMsgEmailService;

class MailSettingHelperTest extends HostTestBase {

    /**
     * Org id used as createorg for every setting row and as orgid of the invoice, so the settings
     * and the document belong to the same org in the lookup tests.
     */
    private static final long ORG = 100L;

    /**
     * Sends through the default template, then the custom single-bill template, then the custom
     * multi-bill template, then with sending switched off, checking the received message at index
     * 0, 1 and 2 in turn.
     */
    @Test
    void redConfirmBillsAreMailedWithTheDefaultOrCustomTemplate() throws Exception {
        // A dynamic port avoids clashing with other servers; the real port is read back into the
        // setting's port field below.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        // The GreenMail account matches the sendemail, username and password stored in the
        // setting, so the helper can log in to this server.
        smtp.setUser("sender@seller.example", "sender", "pw-1");
        smtp.start();
        try {
            DynamicObject mail = BusinessDataServiceHelper.newDynamicObject("bdm_mail_redconfirm");
            // With sendinvoiceoption "1" a mail is sent; the final block shows that "0" makes the
            // call return null and send nothing. With mailtempoption "0" the caller's title is
            // used as the subject.
            mail.set("sendinvoiceoption", "1");
            mail.set("mailtempoption", "0");
            // Titles use the plain [&name&] placeholder form, while the rich-text body tags use
            // the escaped [&amp;name&amp;] form; separate title and body pairs exist for one bill
            // and for several bills.
            mail.set("mailtitle", "确认单[&红字确认单编号&]待处理");
            mail.set("multimailtitle", "[&录入方&]的确认单");
            mail.set("mailbody_tag", "<p>[&amp;购买方名称&amp;]，请处理[&amp;录入方名称&amp;]的申请</p>");
            mail.set("multimailbody_tag", "<p>共多张</p>");
            // itemmultifields lists item fields for the one-bill table (goodsname, amount) and
            // multifields lists bill fields for the table shown when several bills are sent.
            mail.set("itemmultifields", "goodsname,amount");
            mail.set("multifields", "number,redreason,totalamount");
            mail.set("sendemail", "sender@seller.example");
            mail.set("username", "sender");
            mail.set("password", "pw-1");
            mail.set("serveraddress", "127.0.0.1");
            mail.set("port", smtp.getSmtp().getPort());
            ImcSaveServiceHelper.save(mail);
            DynamicObject one = redBill("RC001", "02");
            DynamicObject two = redBill("RC002", "04");
            Object id = mail.getPkValue();

            // Error code "0000" is the success result the helper returns here; the first received
            // message is the one it sent.
            assertEquals("0000", SendMsgEmailService.redConfirmBillEmailOneDefaultOrBySelf(Arrays.asList(one, two),
                    "a@buyer.example", String.valueOf(id), "默认标题").getErrorCode());
            MimeMessage sent = smtp.getReceivedMessages()[0];
            assertEquals("默认标题", sent.getSubject());
            String body = String.valueOf(sent.getContent());
            // The entering-party text comes from enteridentity "0" on both bills, and the upload
            // date is formatted with date and time to the second.
            assertTrue(body.contains("RC001") && body.contains("RC002") && body.contains("销方录入"), body);
            assertTrue(body.contains("2024-03-05 10:20:30"), body);

            // Switching to the custom template with a single bill takes the one-bill path:
            // [&红字确认单编号&] in the title becomes RC001.
            mail.set("mailtempoption", "1");
            ImcSaveServiceHelper.save(mail);
            SendMsgEmailService.redConfirmBillEmailOneDefaultOrBySelf(Collections.singletonList(one),
                    "a@buyer.example", String.valueOf(id), "默认标题");
            sent = smtp.getReceivedMessages()[1];
            assertEquals("确认单RC001待处理", sent.getSubject());
            body = String.valueOf(sent.getContent());
            // The buyer name holds a raw "&", which the body must show HTML-escaped. With
            // enteridentity "0", the entering-party name placeholder is filled from salername.
            assertTrue(body.contains("甲&amp;乙公司，请处理销方公司的申请"), body);
            // The item table takes its header label from the goodsname field and renders amount
            // 100 with two decimals.
            assertTrue(body.contains("<th>商品名称</th>") && body.contains("<td>100.00</td>"), body);

            // Two bills with the custom template take the multi-bill title and body; red reasons
            // "02" and "04" render as their descriptions and totalamount 113 as 113.00.
            SendMsgEmailService.redConfirmBillEmailOneDefaultOrBySelf(Arrays.asList(one, two),
                    "a@buyer.example", String.valueOf(id), "默认标题");
            sent = smtp.getReceivedMessages()[2];
            assertEquals("销方录入的确认单", sent.getSubject());
            body = String.valueOf(sent.getContent());
            assertTrue(body.contains("<p>共多张</p>") && body.contains("销货退回") && body.contains("销售折让")
                    && body.contains("113.00"), body);

            // Turning sending off makes the helper return null; the count of received messages
            // stays at 3, which shows no fourth mail went out.
            mail.set("sendinvoiceoption", "0");
            ImcSaveServiceHelper.save(mail);
            assertNull(SendMsgEmailService.redConfirmBillEmailOneDefaultOrBySelf(Collections.singletonList(one),
                    "a@buyer.example", String.valueOf(id), "默认标题"));
            assertEquals(3, smtp.getReceivedMessages().length);
        } finally {
            smtp.stop();
        }
    }

    /**
     * The no-argument replacePlaceholder fills sample values and accepts both the plain and the
     * escaped placeholder forms; getShowTemplate restyles a bare table with a fixed 670px width.
     */
    @Test
    void templatesFillPlaceholdersFormattedAndEscaped() {
        assertTrue(MailSettingHelper.replacePlaceholder("号码[&发票号码&]，[&amp;购方名称&amp;]")
                .equals("号码10003634，示例购方企业"));
        assertTrue(MailSettingHelper.getShowTemplate("<table border=1><tr><td>[&合计金额&]</td></tr></table>")
                .startsWith("<table style=\" width: 670px;"));

        config("sim_config", "sim_mail_field_config", "remark");
        // The invoice carries characters that need HTML escaping (&, <, >) in buyername, remark
        // and fileurl, and an amount of 1234.5 that needs padding to two decimals.
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("invoiceno", "10000009");
        invoice.set("buyername", "A&B<公司>");
        invoice.set("issuetype", "1");
        invoice.set("invoicetype", "026");
        invoice.set("totalamount", new BigDecimal("1234.5"));
        invoice.set("invoiceamount", new BigDecimal("1234.5"));
        invoice.set("issuetime", DateUtils.stringToDate("2024-03-05 10:20:30"));
        invoice.set("fileurl", "http://files.example/a.ofd?x=1&y=2");
        invoice.set("remark", "备注<1>");
        // With the last argument true, values are inserted raw with no wrapper or escaping, and
        // issuetype "1" renders as its text label.
        assertEquals("A&B<公司> 10000009 红票",
                MailSettingHelper.replacePlaceholder("[&购方名称&] [&发票号码&] [&开票类型&]", invoice, true));
        // With false, the result is wrapped in an 800px div and given inline paragraph styles;
        // values are escaped, 1234.5 becomes 1234.50, issuetime keeps only the date, and the file
        // URL becomes a styled link whose "&" is escaped inside href.
        String body = MailSettingHelper.replacePlaceholder(
                "<p>[&amp;购方名称&amp;]|[&价税合计&]|[&开票日期&]|[&备注&]|[&ofd文件下载地址&]|[&发票类型&]</p>", invoice, false);
        assertTrue(body.startsWith("<div style=\"width: 800px;margin: 0 auto;\"><p style="), body);
        assertTrue(body.contains(">A&amp;B&lt;公司&gt;|1234.50|2024-03-05|备注&lt;1&gt;|<a style=\"color: #3078EC;\" "
                + "href=\"http://files.example/a.ofd?x=1&amp;y=2\">"), body);
        assertTrue(body.contains("|" + kd.imc.bdm.common.constant.InvoiceType.getDescription("026") + "</p>"), body);

        List<DynamicObject> invoices = Collections.singletonList(invoice);
        // The comma-separated field list selects the columns; getSelectMap supplies the header
        // labels, and cell values are escaped and formatted as in the body template.
        String table = MailSettingHelper.generateContentTable("invoiceno,buyername,totalamount", invoices,
                MailSettingHelper.getSelectMap());
        assertTrue(table.contains(">发票号码</th>") && table.contains(">A&amp;B&lt;公司&gt;</td>")
                && table.contains(">1234.50</td>"), table);
        // The default content leaves a zip-link placeholder that replacceKey2Value fills; the
        // assertions check the link was inserted and no placeholder text remains.
        String page = MailSettingHelper.replacceKey2Value(MailSettingHelper.generateDefaultContent(invoices),
                "[&amp;zip文件下载地址&amp;]", "http://files.example/z.zip");
        assertTrue(page.contains("href='http://files.example/z.zip' target=\"_blank\">http://files.example/z.zip</a>"));
        assertTrue(page.contains("<th style=\"width:90px\">1234.50</th>") && !page.contains("zip文件下载地址"));
        // The -1 limit keeps trailing empty pieces, so equal piece counts mean the page has as
        // many <tr> as </tr> tags.
        assertEquals(page.split("<tr>", -1).length, page.split("</tr>", -1).length, page);
    }

    /**
     * Settings are added one by one so each assertion shows which row wins once a new candidate
     * exists.
     */
    @Test
    void settingsFollowTheStrategyOrderAndTheDocumentCondition() {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("orgid", ORG);
        invoice.set("buyername", "甲公司");
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("id", ORG);
        ImcSaveServiceHelper.save(org);
        QFilter orgMails = ImcBaseDataHelper.getBdmMailFilter(ORG);
        // No bdm_mail rows exist yet for the org, so the lookup returns null.
        assertNull(MailSettingHelper.getSettingByCtrlStrategy("bdm_mail", orgMails, invoice));
        setting("bdm_mail", "shared", "5", null, 0);
        setting("bdm_mail", "free-match", "2", buyerIs("甲公司"), 0);
        setting("bdm_mail", "own-other", "7", buyerIs("乙公司"), 0);
        // With the document given, the ctrlstrategy "2" row whose filter matches the buyer wins
        // over the unfiltered "5" row; the "7" row's filter names another buyer, so it does not
        // match.
        assertEquals("free-match", MailSettingHelper.getSettingByCtrlStrategy("bdm_mail", orgMails, invoice).getString("number"));
        // Without a document, filters are not checked, and the "7" row is returned even though its
        // filter names another buyer.
        assertEquals("own-other", MailSettingHelper.getSettingByCtrlStrategy("bdm_mail", orgMails).getString("number"));
        setting("bdm_mail", "own-any", "7", null, 0);
        // Once an unfiltered "7" row exists, it wins over the matching "2" row for the same
        // invoice.
        assertEquals("own-any", MailSettingHelper.getSettingByCtrlStrategy("bdm_mail", orgMails, invoice).getString("number"));

        // Only bdm_batchemail_setting rows count here, so the bdm_mail rows above do not match.
        assertNull(BatchPushMailSettingHelper.matchBatchPushMailSetting(invoice));
        setting("bdm_batchemail_setting", "B-own", "7", null, 1);
        // mailsendtype was set to the row number, so it identifies which batch row was chosen.
        assertEquals("B-own", BatchPushMailSettingHelper.matchBatchPushMailSetting(invoice).getString("mailsendtype"));
        setting("bdm_batchemail_setting", "B-shared", "5", buyerIs("甲公司"), 1);
        // A "5" row at the same priority 1, with a filter matching the buyer, displaces the
        // unfiltered "7" row.
        assertEquals("B-shared", BatchPushMailSettingHelper.matchBatchPushMailSetting(invoice).getString("mailsendtype"));
        setting("bdm_batchemail_setting", "B-free-other", "2", buyerIs("乙公司"), 2);
        // A priority 2 row whose filter names another buyer does not change the result.
        assertEquals("B-shared", BatchPushMailSettingHelper.matchBatchPushMailSetting(invoice).getString("mailsendtype"));
        setting("bdm_batchemail_setting", "B-shared-other", "5", buyerIs("乙公司"), -1);
        setting("bdm_batchemail_setting", "B-shared-first", "5", null, 0);
        // The priority -1 row does not match the buyer and is skipped; the unfiltered priority 0
        // row wins over the matching priority 1 row.
        assertEquals("B-shared-first", BatchPushMailSettingHelper.matchBatchPushMailSetting(invoice).getString("mailsendtype"));

        // Of the rows at priority 1 for ORG, only B-shared is returned besides the B-own row named
        // in the call, and no row uses priority 9.
        DynamicObject[] repeats = BatchPushMailSettingHelper.checkOrgsRepeatPriority("B-own", ORG, 1);
        assertEquals(1, repeats.length);
        assertEquals("B-shared", repeats[0].getString("number"));
        assertEquals(0, BatchPushMailSettingHelper.checkOrgsRepeatPriority("B-own", ORG, 9).length);
    }

    /**
     * Creates an enabled setting owned by ORG; a null filter_tag leaves the row without a document
     * condition. Only batch rows get mailsendtype (copied from number) and priority.
     */
    private static void setting(String entity, String number, String ctrl, String filter, int priority) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        row.set("number", number);
        row.set("createorg", ORG);
        row.set("ctrlstrategy", ctrl);
        row.set("enable", "1");
        row.set("filter_tag", filter);
        if ("bdm_batchemail_setting".equals(entity)) {
            row.set("mailsendtype", number);
            row.set("priority", priority);
        }
        ImcSaveServiceHelper.save(row);
    }

    /**
     * Builds filter JSON with one filterRow comparing buyername against the given name, in the
     * format stored in filter_tag.
     */
    private static String buyerIs(String name) {
        return "{\"filterRow\":[{\"fieldName\":\"buyername\",\"compareType\":\"10\",\"value\":[{\"value\":\"" + name
                + "\"}]}]}";
    }

    /**
     * Saves a bill entered with enteridentity "0", with a fixed upload time, a buyer name
     * containing "&", totals 113 = 100 amount + 13 tax, and one item of amount 100.
     */
    private static DynamicObject redBill(String number, String reason) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_red_confirm_bill");
        bill.set("number", number);
        bill.set("enteridentity", "0");
        bill.set("uploaddate", DateUtils.stringToDate("2024-03-05 10:20:30"));
        bill.set("buyername", "甲&乙公司");
        bill.set("salername", "销方公司");
        bill.set("redreason", reason);
        bill.set("totalamount", new BigDecimal("113"));
        bill.set("invoiceamount", new BigDecimal("100"));
        bill.set("totaltax", new BigDecimal("13"));
        DynamicObject item = bill.getDynamicObjectCollection("items").addNew();
        item.set("goodsname", "货物");
        item.set("amount", new BigDecimal("100"));
        ImcSaveServiceHelper.save(bill);
        return bill;
    }
}
