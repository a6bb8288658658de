/*
 * Tests the constant enums' code-to-label and label-to-code lookups, their status predicates and
 * the fallback each lookup gives for unknown input. It also checks that unsupported file types and
 * unknown SMS audit states throw. Each test runs with the per-test request context and empty store
 * from HostTestBase.
 */
package kd.imc.bdm.common.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.constant.invoice.ReductionTaxTypeEnum;
import kd.imc.bdm.common.constant.table.EnterPriseBaseInfoConstant.CompanyProperty;
import kd.imc.bdm.common.constant.table.OriginalBillConstant;
import kd.imc.bdm.common.constant.table.RedInfoConstant;
import kd.imc.bdm.common.dto.allelespecial.BillCoBuyerItemVo.CoBuyerTypeEnum;
import kd.imc.bdm.common.enums.AsstactTypeEnum;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.enums.PushStatusEnum;
import kd.imc.bdm.common.enums.SmsBillStatusEnum;
import kd.imc.bdm.common.enums.SmsModuleStatusEnum;
import kd.imc.bdm.common.enums.SmsSignatureStatusEnum;
import kd.imc.bdm.common.message.exception.MsgException;

/**
 * Extending HostTestBase gives each test the context that localized messages and lookups may read.
 */
class CodeLabelTest extends HostTestBase {

    /**
     * Lookups run in both directions, e.g. "1" gives "供应商" and "客户" gives "0".
     */
    @Test
    void translatesCodesAndLabelsAndTestsStatuses() {
        assertEquals(ConfirmationEnum.YES, ConfirmationEnum.getByDesc("是"));
        assertEquals("5", EnterpriseConstant.AuthTypeEnum.getByName("乐企平台").getCode());
        assertEquals(2, CompanyProperty.getPropertyCodeMethod("小规模纳税人"));
        assertEquals("2", RedInfoConstant.ApplicantEnum.getCodeByDescribe("销方申请"));
        assertEquals("购方申请-发票已抵扣", RedInfoConstant.ApplicantEnum.getDescribeByCode("0"));
        assertEquals("05", ReductionTaxTypeEnum.getCodeByDesc("住房租赁"));
        assertEquals("供应商", AsstactTypeEnum.getName("1"));
        assertEquals("0", AsstactTypeEnum.getCode("客户"));
        assertEquals("开票失败", IssueStatusEnum.getName("3"));
        assertEquals("部分成功", PushStatusEnum.getName("6"));
        assertEquals("居民身份证", CoBuyerTypeEnum.formatNameByCode("201"));
        assertEquals("红冲", ImcPermItemEnum.SIM_RED.getDescription());
        // These two asserts together show FileType matching "PDF" and "ofd" regardless of case.
        assertEquals(FileType.PDF, FileType.getFileType("PDF"));
        assertEquals(FileType.OFD, FileType.getFileType("ofd"));

        // A and D count as editable while C does not.
        assertTrue(BillStatusEnum.isEditStatus("A"));
        assertTrue(BillStatusEnum.isEditStatus("D"));
        assertFalse(BillStatusEnum.isEditStatus("C"));
        assertTrue(OriginalBillConstant.isSpecialSourcType("B"));
        assertFalse(OriginalBillConstant.isSpecialSourcType("A"));
        // The full code "TZD1000" counts as audit success, while "TZD0500" does not.
        assertTrue(RedInfoConstant.isAuditSuccess("TZD1000"));
        assertFalse(RedInfoConstant.isAuditSuccess("TZD0500"));
        assertEquals("审核成功", SmsBillStatusEnum.getDescription("3"));
        // Status 4 allows submitting for audit and status 2 does not.
        assertTrue(SmsBillStatusEnum.submitAudit("4"));
        assertFalse(SmsBillStatusEnum.submitAudit("2"));
        assertTrue(SmsModuleStatusEnum.validStatus("2"));
        assertTrue(SmsSignatureStatusEnum.validStatus("2"));
        assertTrue(SmsSignatureStatusEnum.cannotSubmit("1"));
        assertFalse(SmsSignatureStatusEnum.cannotSubmit("3"));
    }

    /**
     * Fallbacks differ per lookup: ConfirmationEnum gives NO, CompanyProperty gives 1, name
     * lookups give null, and the AsstactTypeEnum and PushStatusEnum code lookups give "".
     */
    @Test
    void unknownCodesGiveTheDefaultNullOrEmpty() {
        assertEquals(ConfirmationEnum.NO, ConfirmationEnum.getByDesc("maybe"));
        assertNull(EnterpriseConstant.IssueChannelEnum.getByName("maybe"));
        assertEquals(1, CompanyProperty.getPropertyCodeMethod("maybe"));
        assertNull(RedInfoConstant.ApplicantEnum.getCodeByDescribe("maybe"));
        // Both an empty description and an unknown one give null.
        assertNull(ReductionTaxTypeEnum.getCodeByDesc(""));
        assertNull(ReductionTaxTypeEnum.getCodeByDesc("maybe"));
        assertNull(AsstactTypeEnum.getName("9"));
        assertEquals("", AsstactTypeEnum.getCode("maybe"));
        assertNull(IssueStatusEnum.getName("9"));
        assertEquals("", PushStatusEnum.getCode("maybe"));
        assertNull(CoBuyerTypeEnum.formatNameByCode("999"));
        assertFalse(SmsModuleStatusEnum.validStatus("x"));
        // The cast makes the null argument a String, so this checks null input to validStatus.
        assertFalse(SmsModuleStatusEnum.validStatus((String) null));
        assertFalse(SmsSignatureStatusEnum.cannotSubmit(""));
        assertFalse(SmsSignatureStatusEnum.cannotSubmit("x"));
    }

    /**
     * FileType signals refusal with a MsgException read through getErrorMsg, while the SMS status
     * lookup throws KDBizException.
     */
    @Test
    void unsupportedFileTypesAndUnknownSmsStatusesThrow() {
        MsgException file = assertThrows(MsgException.class, () -> FileType.getFileType("doc"));
        assertEquals("对应的文件类型暂不支持", file.getErrorMsg());

        // An unknown status puts the code itself into the message, as "9" and "x" show.
        assertEquals("审核状态:9不存在",
                assertThrows(KDBizException.class, () -> SmsBillStatusEnum.getDescription("9")).getMessage());
        assertEquals("审核状态:x不存在",
                assertThrows(KDBizException.class, () -> SmsBillStatusEnum.getDescription("x")).getMessage());
        // Both an empty string and an Integer-typed null give the same "审核状态为空" message, so blank
        // input is told apart from unknown codes.
        assertEquals("审核状态为空",
                assertThrows(KDBizException.class, () -> SmsBillStatusEnum.getDescription("")).getMessage());
        assertEquals("审核状态为空",
                assertThrows(KDBizException.class, () -> SmsBillStatusEnum.getDescription((Integer) null)).getMessage());
    }
}
