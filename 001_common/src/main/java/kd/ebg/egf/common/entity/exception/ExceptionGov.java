package kd.ebg.egf.common.entity.exception;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A display rule for error messages (aqap_gov_exception): when a raw message matches value, it is
 * shown through pattern, whose "{}" stands for the raw message.
 */
public class ExceptionGov {

    private String value;
    private String pattern;

    public static ExceptionGov transFromDObject(DynamicObject dynamicObject) {
        ExceptionGov exceptionGov = new ExceptionGov();
        exceptionGov.value = dynamicObject.getString("value");
        exceptionGov.pattern = dynamicObject.getString("pattern");
        return exceptionGov;
    }

    /**
     * True when the message contains value, or value as a regular expression is found in it.
     */
    public boolean match(String exceptionMsg) {
        if (exceptionMsg.contains(value)) {
            return true;
        }
        try {
            return Pattern.compile(value).matcher(exceptionMsg).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    public String getValue() {
        return value;
    }

    public String getPattern() {
        return pattern;
    }
}
