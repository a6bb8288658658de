/*
 * Checks the fixed codes and texts carried by ApiErrCodeEnum and ErrorType, and the envelopes
 * built from them: MsgException, MsgResponse, and ResultResponse with its ApiResult form. The
 * first test pins the success code 0000 and the typed codes. The second pins what a failure gets
 * when no ErrorType is given: 0999 for a wrapped cause, null for a plain message, and
 * ErrorType.FAIL for ResultResponse.valueOfError.
 */
package kd.imc.bdm.common.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.entity.api.ApiResult;
import kd.imc.bdm.common.HostTestBase;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.moduleservice.ResultResponse;

class ErrorCodeTest extends HostTestBase {

    @Test
    void givesErrorTextsAndMessageEnvelopes() {
        assertEquals("10109", ApiErrCodeEnum.INVOICE_OPEN_BUYERNAME.getCode());
        assertEquals("购方名称不能为空", ApiErrCodeEnum.INVOICE_OPEN_BUYERNAME.getMsg());
        // ALLE_NOT_LOGIN's message is a format template, so it must keep one placeholder that
        // String.format fills with the tax number.
        assertEquals("税号91110000X还未登录电子税局，请前往登录",
                String.format(ApiErrCodeEnum.ALLE_NOT_LOGIN.getMsg(), "91110000X"));

        // Built from an ErrorType, the exception takes both the code, 1200, and the text, and the
        // text is also what getMessage() returns.
        MsgException typed = new MsgException(ErrorType.FI_PARAM_ERROR);
        assertEquals("1200", typed.getErrorCode());
        assertEquals("参数错误", typed.getMessage());

        MsgResponse ok = MsgResponse.valueOfSuccess("data");
        assertEquals("0000", ok.getErrorCode());
        assertEquals("data", ok.getRespData());
        // valueOfError takes a code and a message separately, so any ErrorType code, here 0001,
        // can be paired with custom text.
        MsgResponse error = MsgResponse.valueOfError(ErrorType.EMPTY_PARAM.getCode(), "missing");
        assertEquals("0001", error.getErrorCode());
        assertEquals("missing", error.getErrorMsg());

        ResultResponse result = ResultResponse.valueOfSuccess("payload");
        assertEquals("0000", result.getResultCode());
        assertEquals("成功", result.getResultMsg());
        assertEquals("payload", result.getResultData());

        // The ApiResult variant reports success through isSuccess() and carries the same code,
        // message and data as ResultResponse.
        ApiResult api = ResultResponse.valueOfApiResultSuccess("payload");
        assertTrue(api.isSuccess());
        assertEquals("0000", api.getErrorCode());
        assertEquals("成功", api.getMessage());
        assertEquals("payload", api.getData());
    }

    @Test
    void failuresDefaultToTheGenericFailCode() {
        IllegalStateException cause = new IllegalStateException("boom");
        // A cause plus a message with no ErrorType falls back to 0999, and the cause is kept
        // unchanged as the exception cause.
        MsgException wrapped = new MsgException(cause, "wrapped");
        assertEquals("0999", wrapped.getErrorCode());
        assertEquals("wrapped", wrapped.getErrorMsg());
        assertSame(cause, wrapped.getCause());
        // A message-only MsgException has no code at all, unlike the cause constructor above.
        assertNull(new MsgException("plain").getErrorCode());

        // Both asserts on the code keep the enum and the literal 0999 in step, and a failed result
        // carries no data.
        ResultResponse failed = ResultResponse.valueOfError("bad");
        assertEquals(ErrorType.FAIL.getCode(), failed.getResultCode());
        assertEquals("0999", failed.getResultCode());
        assertEquals("bad", failed.getResultMsg());
        assertNull(failed.getResultData());
        // EXCEPTION is a separate code, 0888, from FAIL's 0999.
        assertEquals("0888", ErrorType.EXCEPTION.getCode());
    }
}
