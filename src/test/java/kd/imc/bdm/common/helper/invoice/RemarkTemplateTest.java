/*
 * Tests RemarkTemplateHelper, which builds invoice remark text, and the InvoiceUtils checks and
 * cuts that shorten remarks. The first test feeds one invoice record and then the same values as
 * plain arguments, expecting red-invoice and deduction lines to come before the original remark,
 * joined by a line separator. The second saves an issue setting for org 100, checks how its flags
 * switch cutting and the price tip on and off, then cuts remarks to a GBK byte limit.
 */
package kd.imc.bdm.common.helper.invoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.IssueInvSettingHelper;
import kd.imc.bdm.common.util.InvoiceUtils;

class RemarkTemplateTest extends HostTestBase {

    /**
     * The platform line separator, because the expected remarks join the generated line and the
     * original remark with it.
     */
    private static final String NL = System.lineSeparator();
    /**
     * Red-invoice line for original code 044031900104 and number 1001, trailing space included,
     * reused by several expected strings.
     */
    private static final String RED = "对应正数发票代码:044031900104号码:1001 ";

    @Test
    void putsTheRedDeductionOrRedInfoLineBeforeTheRemark() {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("remark", "备注");
        invoice.set("issuetype", "1");
        invoice.set("taxedtype", "2");
        invoice.set("totalamount", new BigDecimal("-113"));
        invoice.set("deduction", new BigDecimal("50.00"));
        invoice.set("originalinvoicecode", "044031900104");
        invoice.set("originalinvoiceno", "1001");
        invoice.set("invoicetype", "004");
        // Issuetype 1 with taxedtype 2 and deduction 50.00 gives the deduction line followed
        // directly by the red line, then the separator and the remark.
        assertEquals("差额征税：50.00。" + RED + NL + "备注", RemarkTemplateHelper.generateRemark(invoice));
        // Once infocode is set the result switches to the red-info form: info code, original code
        // and number without colons, and no remark at all.
        invoice.set("infocode", "4403000000000001");
        assertEquals("开具红字增值税专用发票信息表编号4403000000000001。对应正数发票代码044031900104号码1001 ",
                RemarkTemplateHelper.generateRemark(invoice));
        // With invoicetype 026 and iselepaper 1, and again with 08xdp and iselepaper 0, the remark
        // comes out empty; a blank sim_red_info record also gives an empty string.
        invoice.set("invoicetype", "026");
        invoice.set("iselepaper", "1");
        assertEquals("", RemarkTemplateHelper.generateRemark(invoice));
        invoice.set("invoicetype", "08xdp");
        invoice.set("iselepaper", "0");
        assertEquals("", RemarkTemplateHelper.generateRemark(invoice));
        assertEquals("", RemarkTemplateHelper.generateRemark(BusinessDataServiceHelper.newDynamicObject("sim_red_info")));

        BigDecimal zero = BigDecimal.ZERO;
        // The arguments mirror the record fields above: remark, issuetype, taxedtype, total
        // amount, deduction, original code and original number. The red line appears for issuetype
        // 1 and also for 0 when the total is negative and a code is given; an empty code drops it.
        assertEquals(RED + NL + "备注",
                RemarkTemplateHelper.generateRemark("备注", "1", 0, new BigDecimal("-113"), zero, "044031900104", "1001"));
        assertEquals(RED + NL + "备注",
                RemarkTemplateHelper.generateRemark("备注", "0", 0, new BigDecimal("-113"), zero, "044031900104", "1001"));
        assertEquals("备注", RemarkTemplateHelper.generateRemark("备注", "1", 0, new BigDecimal("-113"), zero, "", "1001"));
        // Taxedtype 2 with deduction 12.5 gives the deduction line at two decimals, 12.50.
        assertEquals("差额征税：12.50。" + NL + "备注",
                RemarkTemplateHelper.generateRemark("备注", "0", 2, new BigDecimal("113"), new BigDecimal("12.5"), "", ""));
        // Taxedtype 0 still adds the line because the deduction is non-zero, and 12.345 becomes
        // 12.35, so halves round up rather than to even.
        assertEquals("差额征税：12.35。" + NL + "备注",
                RemarkTemplateHelper.generateRemark("备注", "0", 0, new BigDecimal("113"), new BigDecimal("12.345"), "", ""));
        // A positive total with zero deduction gives just the remark, even with an original code
        // and number set.
        assertEquals("备注", RemarkTemplateHelper.generateRemark("备注", "0", 0, new BigDecimal("113"), zero, "C", "N"));

        assertEquals(RED, RemarkTemplateHelper.getRedInvoiceRemarkTemplate("044031900104", "1001"));
        assertEquals("差额征税：5.00。" + RED,
                RemarkTemplateHelper.getRedInvoiceWithDeductionRemarkTemplate(new BigDecimal("5.00"), "044031900104", "1001"));
        DynamicObject redInfo = BusinessDataServiceHelper.newDynamicObject("sim_red_info");
        redInfo.set("originalinvoicecode", "044031900104");
        redInfo.set("originalinvoiceno", "1001");
        // With no infocode on the record, nothing stands between the info-table prefix and the
        // original-invoice part.
        assertEquals("开具红字增值税专用发票信息表编号对应正数发票代码044031900104号码1001 ",
                RemarkTemplateHelper.generateRedInfoRemark(redInfo));
        // The output puts the second argument first, then two spaces, then the confirmation number
        // given as the first argument.
        assertEquals("被红冲蓝字数电票号码：24440000000000000001  红字发票信息确认单编号：RC1",
                RemarkTemplateHelper.generateRedAllEleRemark("RC1", "24440000000000000001"));
    }

    /**
     * Saving and re-saving one setting record for org 100 switches the flags; the GBK cuts below
     * keep a remark within 230 bytes without splitting a two-byte character.
     */
    @Test
    void cutsRemarksByTheIssueSettingAndGbkBytes() {
        // With no setting saved for org 100, remark cutting, field cutting and the price tip are
        // all off.
        assertFalse(InvoiceUtils.isCutRemark(100L));
        assertFalse(InvoiceUtils.isCutStr(100L));
        assertFalse(InvoiceUtils.isPriceTip(IssueInvSettingHelper.getIssueInvSetting(100L)));
        DynamicObject setting = BusinessDataServiceHelper.newDynamicObject("bdm_issue_inv_setting");
        setting.set("org", 100L);
        // Value 2 in remarktolong and fieldtolong turns both cut flags on, and with pricetolong
        // unset the price tip is on as well.
        setting.set("remarktolong", "2");
        setting.set("fieldtolong", "2");
        ImcSaveServiceHelper.save(setting);
        assertTrue(InvoiceUtils.isCutRemark(100L));
        assertTrue(InvoiceUtils.isCutStr(100L));
        assertTrue(InvoiceUtils.isPriceTip(IssueInvSettingHelper.getIssueInvSetting(100L)));
        // Remarktolong 1, a blank fieldtolong and pricetolong 2 turn all three off; a null setting
        // counts as a price tip, and so does pricetolong 1 on the unsaved record.
        setting.set("remarktolong", "1");
        setting.set("fieldtolong", "");
        setting.set("pricetolong", "2");
        ImcSaveServiceHelper.save(setting);
        assertFalse(InvoiceUtils.isCutRemark(100L));
        assertFalse(InvoiceUtils.isCutStr(100L));
        assertFalse(InvoiceUtils.isPriceTip(IssueInvSettingHelper.getIssueInvSetting(100L)));
        assertTrue(InvoiceUtils.isPriceTip(null));
        setting.set("pricetolong", "1");
        assertTrue(InvoiceUtils.isPriceTip(setting));

        // cutRemarkChar keeps at most the given number of characters and returns shorter text
        // unchanged.
        assertEquals("一二三", InvoiceUtils.cutRemarkChar("一二三四", 3));
        assertEquals("一二", InvoiceUtils.cutRemarkChar("一二", 3));

        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        String chinese = String.join("", Collections.nCopies(240, "备"));
        invoice.set("remark", "a" + chinese);
        // One ASCII byte plus 240 two-byte characters: the cut keeps 1 + 114 characters, 229
        // bytes, because a 115th character would reach 231 and pass the 230-byte limit.
        InvoiceUtils.cutTaxControlRemark(invoice);
        assertEquals("a" + chinese.substring(0, 114), invoice.getString("remark"));
        invoice.set("remark", chinese.substring(0, 200)); // 200 characters are 400 GBK bytes
        InvoiceUtils.cutTaxControlRemark(invoice);
        // With only two-byte characters, 115 fill the 230 bytes exactly.
        assertEquals(chinese.substring(0, 115), invoice.getString("remark"));
        String ascii = String.join("", Collections.nCopies(231, "r"));
        invoice.set("remark", ascii);
        // 231 ASCII characters are cut to 230, and cutting again leaves text that already fits
        // unchanged.
        InvoiceUtils.cutTaxControlRemark(invoice);
        assertEquals(ascii.substring(0, 230), invoice.getString("remark"));
        InvoiceUtils.cutTaxControlRemark(invoice);
        assertEquals(ascii.substring(0, 230), invoice.getString("remark"));
    }
}
