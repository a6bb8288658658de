/*
 * Tests SendMsgEmailService and MailSettingHelper against a local GreenMail SMTP server and the
 * OutsideServer gateway, whose outbox records each post. It covers mail sent from the seller's own
 * mailbox, mail sent through the gateway, SMS refused without permission, choice of SMS template
 * and mail setting, and the push status and push records saved for each invoice. Each test starts
 * a fresh SMTP server and resets the gateway, then saves org 100 linked to an enterprise whose
 * number equals the invoices' seller tax number. Helpers build mail settings, invoices and SMS
 * settings.
 */
package kd.imc.bdm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.dto.MultiSendResponseDTO;
import kd.imc.bdm.common.dto.SendStatusDTO;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.MailSettingHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import standin.OutsideServer;

class SendMsgEmailServiceTest extends HostTestBase {

    /**
     * Org id shared by the saved bdm_org, each invoice's orgid and each mail setting's createorg.
     */
    private static final long ORG = 100L;
    /**
     * Key registered for the gateway client and written to the config, so both ends use the same
     * value.
     */
    private static final String KEY = "1234567890abcdef";

    /**
     * SMTP server started before and stopped after each test; its received messages are what the
     * own-mailbox tests check.
     */
    private GreenMail smtp;

    @BeforeEach
    void servers() {
        // Clears the gateway state so one test's posts are not seen by the next.
        OutsideServer.reset();
        OutsideServer.registerClient("client-1", "secret-1", KEY);
        config("dim_imc_config_fpy", "url", OutsideServer.get().gatewayUrl());
        config("dim_imc_config_fpy", "clientid", "client-1");
        config("dim_imc_config_fpy", "clientsecret", "secret-1");
        config("dim_imc_config_fpy", "encryptkey", KEY);
        // A dynamic port avoids clashes; mailSetting reads the port back from the running server.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        // These credentials match the username and password that mailSetting stores, so changing
        // the stored password makes the login fail.
        smtp.setUser("sender@seller.example", "sender", "pw-1");
        smtp.start();
        DynamicObject ep = BusinessDataServiceHelper.newDynamicObject("bdm_enterprise_baseinfo");
        ep.set("number", "91440300MSG0001");
        ImcSaveServiceHelper.save(ep);
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bdm_org");
        org.set("id", ORG);
        org.set("epinfo", ep.getPkValue());
        ImcSaveServiceHelper.save(org);
    }

    @AfterEach
    void stopSmtp() {
        smtp.stop();
    }

    @Test
    void pushSendsEachMailButRefusesSmsWithoutPermissionAndRecordsTheStatus() throws Exception {
        // Own-mailbox setting with number M71, since mailSetting builds the number as "M" + ctrl +
        // option.
        mailSetting("1", "7", null);
        DynamicObject invoice = invoice("10000001", "甲<乙>公司");
        // Two addresses separated by ";" produce two mails, while the phone number is not sent
        // because SMS is not permitted.
        JSONObject result = SendMsgEmailService.sendMultiMsgJson(invoice, "13800000000",
                "a@buyer.example;b@buyer.example");
        assertEquals("0", result.getString("pushStatus"));
        MimeMessage[] mails = smtp.getReceivedMessages();
        assertEquals(2, mails.length);
        assertEquals("发票10000001", mails[0].getSubject());
        // The buyer name's angle brackets are HTML-escaped, and the amount is formatted to two
        // decimals.
        assertTrue(String.valueOf(mails[0].getContent()).contains("\">甲&lt;乙&gt;公司：100.00</p></div>"));
        assertTrue(OutsideServer.gatewayOutbox().isEmpty());
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
        assertEquals("0", saved.getString("pushstatus"));
        assertEquals("2", saved.getString("pushtype"));
        // The first address of the list is stored as the invoice's buyer email.
        assertEquals("a@buyer.example", saved.getString("buyeremail"));
        DynamicObject record = pushRecord(invoice);
        assertEquals(2, record.getDynamicObjectCollection("entryentity").size());
        // The push record holds one mail entry per address and no SMS entry.
        assertEquals(0, record.getDynamicObjectCollection("entryentity1").size());

        // SMS alone is refused (flag 4: no push); a refused SMS with a failed mail is a failure
        DynamicObject other = invoice("10000002", "丙公司");
        assertEquals("4", SendMsgEmailService.sendMultiMsgJson(other, "13800000000", null).getString("pushStatus"));
        // With the extra "1" argument, the SMS refusal plus a sent mail stores push status "5".
        SendMsgEmailService.sendMultiMsgJson(other, "13800000000", "c@buyer.example", "1");
        assertEquals("5", BusinessDataServiceHelper.loadSingle(other.getPkValue(), "sim_vatinvoice").getString("pushstatus"));
        DynamicObject setting = BusinessDataServiceHelper.loadSingle(mailId(), "bdm_mail");
        // A wrong password makes the SMTP login fail, so the next send fails.
        setting.set("password", "wrong");
        ImcSaveServiceHelper.save(setting);
        JSONObject failed = SendMsgEmailService.sendMultiMsgJson(other, "13800000000", "c@buyer.example");
        assertEquals("3", failed.getString("pushStatus"));
        assertEquals("邮件发送失败", failed.getString("emailErrorMsg"));
        assertEquals("3", BusinessDataServiceHelper.loadSingle(other.getPkValue(), "sim_vatinvoice").getString("pushstatus"));
    }

    /**
     * With no SMS permission, no message is posted, pushtype stays "0" on the object, and no push
     * record is saved.
     */
    @Test
    void smsIsBehindThePermissionAndTheTemplateIsTheFirstMatchingAuditedSetting() {
        DynamicObject invoice = invoice("10000003", "甲公司");
        MultiSendResponseDTO phones = SendMsgEmailService.sendMultiPhone(invoice, "13800000000;13900000000");
        assertEquals("4", phones.getFlag());
        assertTrue(phones.getPhonesStatus().isEmpty());
        assertEquals("0", invoice.getString("pushtype"));
        assertTrue(OutsideServer.gatewayOutbox().isEmpty());
        assertNull(BusinessDataServiceHelper.loadSingle("sim_vat_push_record", "id",
                new QFilter("invoiceid", "=", invoice.getPkValue()).toArray()));

        // With no SMS settings saved, a fixed default template code comes back.
        assertEquals("11886", SendMsgEmailService.getSmsCode(invoice));
        // Only settings with billstatus "3" and status "1" are used. T-OTHER is skipped because
        // its buyer filter does not match, T-UNAUDITED despite priority 0, and T-OFF for its
        // status "0".
        smsSetting("3", "1", 2, null, "T-ALL");
        smsSetting("3", "1", 1, buyerIs("乙公司"), "T-OTHER");
        smsSetting("2", "1", 0, null, "T-UNAUDITED");
        smsSetting("3", "0", 0, null, "T-OFF");
        assertEquals("T-ALL", SendMsgEmailService.getSmsCode(invoice));
        smsSetting("3", "1", 1, buyerIs("甲公司"), "T-BUYER");
        // Among matching settings, the lower priority number wins: T-BUYER at 1 beats T-ALL at 2.
        assertEquals("T-BUYER", SendMsgEmailService.getSmsCode(invoice));
    }

    @Test
    void cloudMailIsSentWithLinksThroughTheMatchedSettingAndFailuresAreLogged() {
        // Preset gateway setting with control strategy "5" and attachments on. It is saved again
        // after its number and flag are changed.
        DynamicObject preset = mailSetting("0", "5", null);
        preset.set("number", "YZYXSZ01_s");
        preset.set("attachementsend", true);
        ImcSaveServiceHelper.save(preset);
        DynamicObject invoice = invoice("10000004", "甲公司");
        mailSetting("0", "7", buyerIs("乙公司"));
        // The "M70" setting filters on a different buyer, so the preset is the one matched.
        assertEquals(String.valueOf(preset.getPkValue()), SendMsgEmailService.matchMailSettingByInvoice(invoice));

        MsgResponse sent = SendMsgEmailService.emailOneDefaultOrBySelf(invoice, "a@buyer.example");
        assertEquals("0000", sent.getErrorCode(), sent.getErrorMsg());
        // The gateway post carries the address, invoice data, file type, the invoice's file url,
        // an attachment flag Y and the amount to two decimals.
        JSONObject body = OutsideServer.gatewayOutbox().get(0).getJSONObject("body");
        assertEquals("a@buyer.example", body.getString("email"));
        JSONObject data = body.getJSONObject("data");
        assertEquals("10000004", data.getString("invoiceno"));
        assertEquals("ofd", data.getString("filetype"));
        assertEquals("http://files.example/10000004.ofd", data.getString("ofdurl"));
        assertEquals("Y", data.getString("attachedFlag"));
        assertEquals("100.00", data.getString("totalamount"));

        // With one good and one malformed address, the result is the FAIL code with a
        // partial-success message.
        MsgResponse bad = SendMsgEmailService.emailMultiDefaultOrBySelf(invoice, "b@buyer.example;not-an-address");
        assertEquals(ErrorType.FAIL.getCode(), bad.getErrorCode());
        assertEquals("部分推送成功", bad.getErrorMsg());
        List<String> states = pushRecord(invoice).getDynamicObjectCollection("entryentity").stream()
                .map(e -> e.getString("epushstatus")).collect(Collectors.toList());
        // The push record now has three mail entries: the earlier single send and the good address
        // as Y, the bad address as N.
        assertEquals(Arrays.asList("Y", "Y", "N"), states);
        DynamicObject[] fails = BusinessDataServiceHelper.load("bdm_fail_push_sms_email", "type,sendobj",
                new QFilter("invoiceid", "=", invoice.getPkValue()).toArray());
        assertEquals(1, fails.length);
        // Only the failed address is logged in bdm_fail_push_sms_email, with type email.
        assertEquals("not-an-address", fails[0].getString("sendobj"));
        assertEquals("email", fails[0].getString("type"));

        MultiSendResponseDTO multi = SendMsgEmailService.sendMultiEmail(invoice, null, "c@buyer.example;not-an-address");
        // sendMultiEmail reports overall flag "x" with per-address flags "0" for sent and "1" for
        // failed.
        assertEquals("x", multi.getFlag());
        assertEquals(Arrays.asList("0", "1"), multi.getPhonesStatus().stream().map(SendStatusDTO::getFlag)
                .collect(Collectors.toList()));

        DynamicObject elsewhere = invoice("10000005", "甲公司");
        // The org id is changed only on the object after saving, and org 999 has no enterprise
        // link, so no mail setting is found and the send returns "0005".
        elsewhere.set("orgid", 999L);
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bdm_org");
        org.set("id", 999L);
        ImcSaveServiceHelper.save(org);
        MsgResponse none = SendMsgEmailService.emailOneDefaultOrBySelf(elsewhere, "a@buyer.example");
        assertEquals("0005", none.getErrorCode());
    }

    @Test
    void ownMailboxSendsHtmlAndAttachmentsAndTheServerTestTellsAuthFromConnection() throws Exception {
        // The setting is changed below only in memory, and the send and server test read that
        // object directly.
        DynamicObject setting = mailSetting("1", "7", null);
        MsgResponse plain = SendMsgEmailService.sendEmailBySelf("<p>正文</p>", "a@buyer.example", setting, "标题");
        assertEquals("0000", plain.getErrorCode());
        MimeMessage mail = smtp.getReceivedMessages()[0];
        // The sender shown is the setting's client name with its send address, and the HTML body
        // and subject are passed through unchanged.
        assertEquals("示例销方", ((InternetAddress) mail.getFrom()[0]).getPersonal());
        assertEquals("sender@seller.example", ((InternetAddress) mail.getFrom()[0]).getAddress());
        assertEquals("<p>正文</p>", mail.getContent());
        assertEquals("标题", mail.getSubject());

        // The server test returns an empty string on success, an authentication message on a bad
        // password and a connection message on an unreachable port.
        assertEquals("", MailSettingHelper.testMailServer(setting));
        setting.set("password", "wrong");
        assertEquals("用户验证失败", MailSettingHelper.testMailServer(setting));
        assertEquals("0005", SendMsgEmailService.sendEmailBySelf("x", "a@buyer.example", setting, "t").getErrorCode());
        setting.set("port", 1);
        assertEquals("无法连接到服务器", MailSettingHelper.testMailServer(setting));
    }

    @Test
    void zipLinkMailIsPostedAndMarksThePushRecords() throws Exception {
        DynamicObject invoice = invoice("10000006", "甲公司");
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("sim_vat_push_record");
        record.set("invoiceid", invoice.getPkValue());
        record.getDynamicObjectCollection("entryentity").addNew().set("email", "a@buyer.example");
        ImcSaveServiceHelper.save(record);
        // The record is passed in memory, so the first send's Y mark is read from the same object
        // without reloading.
        ArrayList<DynamicObject> invoices = new ArrayList<>(Collections.singletonList(invoice));
        SendMsgEmailService.sendEmailZip("a@buyer.example", "http://files.example/z.zip", invoices, true,
                new DynamicObject[] {record});
        JSONObject body = OutsideServer.gatewayOutbox().get(0).getJSONObject("body");
        assertEquals("http://files.example/z.zip", body.getString("zipFileUrl"));
        assertEquals("Y", body.getString("attachedFlag"));
        JSONObject sent = body.getJSONArray("invoiceData").getJSONObject(0);
        // The issue time is posted as yyyy-MM-dd text, and the amount as a number.
        assertEquals("2024-03-05", sent.getString("issuetime"));
        assertEquals(0, new BigDecimal("100").compareTo(sent.getBigDecimal("totalamount")));
        assertEquals("Y", entry(record).getString("epushstatus"));

        // The "bad" entry is added only in memory. After the exception, the reloaded record shows
        // it was saved as N with the exception message as reason.
        record.getDynamicObjectCollection("entryentity").addNew().set("email", "bad");
        KDBizException e = assertThrows(KDBizException.class, () -> SendMsgEmailService.sendEmailZip("bad",
                "http://files.example/z.zip", invoices, false, new DynamicObject[] {record}));
        DynamicObject failed = entry(BusinessDataServiceHelper.loadSingle(record.getPkValue(), "sim_vat_push_record"));
        assertEquals("N", failed.getString("epushstatus"));
        assertEquals(e.getMessage(), failed.getString("ereason"));
    }

    /**
     * Returns the last mail entry, which is the one the latest send marks.
     */
    private static DynamicObject entry(DynamicObject record) {
        List<DynamicObject> rows = record.getDynamicObjectCollection("entryentity");
        return rows.get(rows.size() - 1);
    }

    /**
     * Saves an enabled mail setting for ORG. Option "1" is used by the own-mailbox tests and "0"
     * by the gateway tests, ctrl is the control strategy and filter an optional buyer filter.
     * Template option "1" fills the [&…&] placeholders of the title and body; the SMTP host, port
     * and account point at the GreenMail server.
     */
    private DynamicObject mailSetting(String option, String ctrl, String filter) {
        DynamicObject mail = BusinessDataServiceHelper.newDynamicObject("bdm_mail");
        mail.set("number", "M" + ctrl + option);
        mail.set("createorg", ORG);
        mail.set("ctrlstrategy", ctrl);
        mail.set("enable", "1");
        mail.set("filter_tag", filter);
        mail.set("sendinvoiceoption", option);
        mail.set("mailtempoption", "1");
        mail.set("mailtitle", "发票[&发票号码&]");
        mail.set("mailbody_tag", "<p>[&购方名称&]：[&价税合计&]</p>");
        mail.set("clientname", "示例销方");
        mail.set("sendemail", "sender@seller.example");
        mail.set("username", "sender");
        mail.set("password", "pw-1");
        mail.set("serveraddress", "127.0.0.1");
        mail.set("port", smtp.getSmtp().getPort());
        ImcSaveServiceHelper.save(mail);
        return mail;
    }

    /**
     * Loads the id of the setting saved with ctrl "7" and option "1"; it fails with an index error
     * if that setting was not saved.
     */
    private static Object mailId() {
        return BusinessDataServiceHelper.load("bdm_mail", "id", new QFilter("number", "=", "M71").toArray())[0]
                .getPkValue();
    }

    /**
     * Saves a sim_vatinvoice for ORG whose file url ends with the invoice number, and whose seller
     * tax number equals the enterprise number saved in setup.
     */
    private static DynamicObject invoice(String no, String buyer) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("orgid", ORG);
        invoice.set("orderno", "ORD" + no);
        invoice.set("invoicecode", "044031900111");
        invoice.set("invoiceno", no);
        invoice.set("invoicetype", "026");
        invoice.set("issuesource", "0");
        invoice.set("issuetype", "0");
        invoice.set("issuetime", DateUtils.stringToDate("2024-03-05"));
        invoice.set("salertaxno", "91440300MSG0001");
        invoice.set("salername", "销方公司");
        invoice.set("buyername", buyer);
        invoice.set("totalamount", new BigDecimal("100"));
        invoice.set("invoiceamount", new BigDecimal("88.50"));
        invoice.set("totaltax", new BigDecimal("11.50"));
        invoice.set("fileurl", "http://files.example/" + no + ".ofd");
        invoice.set("snapshoturl", "http://files.example/" + no + ".jpg");
        ImcSaveServiceHelper.save(invoice);
        return invoice;
    }

    /**
     * Loads the invoice's push record with only the mail and SMS entry statuses selected; the
     * result is null when none exists.
     */
    private static DynamicObject pushRecord(DynamicObject invoice) {
        return BusinessDataServiceHelper.loadSingle("sim_vat_push_record", "invoiceid,entryentity.epushstatus,"
                + "entryentity1.ppushstatus", new QFilter("invoiceid", "=", invoice.getPkValue()).toArray());
    }

    /**
     * Filter JSON with a single condition on buyername for the given name; the settings that carry
     * it match only invoices with that buyer.
     */
    static String buyerIs(String name) {
        return "{\"filterRow\":[{\"fieldName\":\"buyername\",\"compareType\":\"10\",\"value\":[{\"value\":\"" + name
                + "\"}]}]}";
    }

    /**
     * Saves an SMS setting; getSmsCode chooses among these by bill status, status, priority and
     * filter.
     */
    private static void smsSetting(String billStatus, String status, int priority, String filter, String template) {
        DynamicObject sms = BusinessDataServiceHelper.newDynamicObject("bdm_sms_setting");
        sms.set("billstatus", billStatus);
        sms.set("status", status);
        sms.set("priority", priority);
        sms.set("filtertag", filter);
        sms.set("dxnrid", template);
        ImcSaveServiceHelper.save(sms);
    }

    @Test
    void attachmentsAreSentWithTheMail() throws Exception {
        DynamicObject setting = mailSetting("1", "7", null);
        // Maps a gateway file url to the attachment name, so the second body part of the mail
        // carries that file name.
        MsgResponse attached = SendMsgEmailService.sendAttachementEmailBySelf("b@buyer.example", "附件", "<p>正文</p>",
                Collections.singletonMap(OutsideServer.get().url("/callback/file.pdf"), "dzfp_1.pdf"), setting);
        assertEquals("0000", attached.getErrorCode());
        MimeMessage[] received = smtp.getReceivedMessages();
        jakarta.mail.Multipart parts = (jakarta.mail.Multipart) received[received.length - 1].getContent();
        assertEquals("dzfp_1.pdf", parts.getBodyPart(1).getFileName());
    }

    @Test
    void ownMailInTheDefaultStyleLinksTheInvoiceFile() throws Exception {
        DynamicObject setting = mailSetting("1", "7", null);
        // Template option "0" uses the default style, whose HTML links the invoice's file url
        // instead of filling the setting's own template.
        setting.set("mailtempoption", "0");
        ImcSaveServiceHelper.save(setting);
        MsgResponse sent = SendMsgEmailService.emailOneDefaultOrBySelf(invoice("10000007", "甲公司"), "a@buyer.example");
        assertEquals("0000", sent.getErrorCode(), sent.getErrorMsg());
        String html = String.valueOf(smtp.getReceivedMessages()[0].getContent());
        assertTrue(html.contains("<a class=\"link_name\" href=http://files.example/10000007.ofd target=\"_blank\">"), html);
    }
}
