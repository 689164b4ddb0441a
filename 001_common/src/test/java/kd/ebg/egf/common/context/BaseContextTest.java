/*
 * Checks BaseContext.getExceptionMsg, which picks an aqap_gov_exception rule by business type,
 * exception type and status. It matches the rule's value as a regular expression against the raw
 * message and fills the rule's pattern. Without a match, it falls back to a fixed layout of
 * business type, exception name and raw text.
 */
package kd.ebg.egf.common.context;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.exception.EBExceptionEnum;

class BaseContextTest {

    private static void rule(DynamicObject bizType, DynamicObject expType, String value, String pattern, String status) {
        TestRows.save("aqap_gov_exception", "number", value, "bd_biz_type", bizType, "bd_exp", expType,
                "value", value, "pattern", pattern, "status", status);
    }

    /**
     * The process flag is the enum ordinal, and the thrown exception's message is the raw text.
     */
    private static BaseContext failed(String bizName, EBExceptionEnum flag, String raw) {
        BaseContext context = new BaseContext();
        context.setBizName(bizName);
        context.setProcessFlag(flag.ordinal());
        context.setThrowableAfterSend(new IllegalStateException(raw));
        return context;
    }

    @Test
    void showsTheFirstMatchingActiveRuleOrFallsBackToTheRawMessage() {
        DynamicObject pay = TestRows.save("aqap_business_type", "number", "pay");
        DynamicObject connection = TestRows.save("aqap_exp_type", "number", EBExceptionEnum.CONNECTION.getEnName());
        DynamicObject response = TestRows.save("aqap_exp_type", "number", EBExceptionEnum.RESPONSE.getEnName());
        // The rule with status A is passed over, and the status C rule below is the one used. The
        // third rule is bound to the response type, so it does not apply to a connection failure.
        rule(pay, connection, "timed out", "draft {}", "A");
        rule(pay, connection, "time(d)? ?out", "Bank slow: {} {}", "C");
        rule(pay, response, "timed out", "wrong type {}", "C");

        BaseContext timeout = failed("pay", EBExceptionEnum.CONNECTION, "Read timed out");
        String prefix = EBExceptionEnum.CONNECTION.getCnName();
        assertEquals("Bank slow: " + prefix + ",Read timed out ", timeout.getExceptionMsg());
        // A $ in the raw message comes through unchanged.
        BaseContext nested = failed("pay", EBExceptionEnum.CONNECTION, "Pay$Job timed out");
        assertEquals("Bank slow: " + prefix + ",Pay$Job timed out ", nested.getExceptionMsg());

        BaseContext other = failed("pay", EBExceptionEnum.CONNECTION, "refused");
        // refused matches no rule, so the fallback layout is used.
        assertEquals("业务类型pay," + prefix + ", " + prefix + ",refused", other.getExceptionMsg());
        // A context with no failure yields an empty string.
        assertEquals("", new BaseContext().getExceptionMsg());
    }
}
