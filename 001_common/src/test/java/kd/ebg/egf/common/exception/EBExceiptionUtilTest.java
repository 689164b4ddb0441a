/*
 * Checks the exception factory methods: default and explicit error codes, wrapping of a cause,
 * pre-check exceptions, and the texts built for failures.
 */
package kd.ebg.egf.common.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.framework.lang.MultiLang;

class EBExceiptionUtilTest {

    @Test
    void buildsTheModuleExceptionsWithTheirCodesAndTexts() {
        IllegalStateException cause = new IllegalStateException("timeout");
        // Without a code, or with an empty one as two lines below, the code falls back to
        // biz_error; E1 is kept as given.
        assertEquals("biz_error", EBExceiptionUtil.serviceException("m").getErrorCode());
        assertEquals("E1", EBExceiptionUtil.serviceException("m", "E1").getErrorCode());
        assertEquals("biz_error", EBExceiptionUtil.serviceException("m", "", cause).getErrorCode());
        EBServiceException wrapped = EBExceiptionUtil.serviceException(cause);
        assertEquals(MultiLang.getExceptionTip("timeout"), wrapped.getMessage());
        assertSame(cause, wrapped.getCause());

        EBPreCheckException preCheck = EBExceiptionUtil.preCheckException("P01", "amount missing");
        assertEquals("P01", preCheck.getErrorCode());
        assertEquals("amount missing", preCheck.getMessage());

        // identifyYEException fills the failure template with the cause's message, so "timeout" is
        // found under the wrapping exception; for an EBConnection it returns that exception's own
        // message.
        assertEquals(String.format(EBExceiptionUtil.yeFailTemplate(), "timeout"),
                EBExceiptionUtil.identifyYEException(new RuntimeException("wrap", cause)));
        EBConnection yeConnection = EBExceiptionUtil.yeConnectionException("BL9", cause);
        assertEquals(yeConnection.getMessage(), EBExceiptionUtil.identifyYEException(yeConnection));
        // An empty text with a cause gives the request-fail template as its message.
        assertEquals(EBExceiptionUtil.yeRequestFailTemplate(), EBExceiptionUtil.balFailException("", cause).getMessage());
    }
}
