package kd.ebg.egf.common.log;

import java.util.regex.Pattern;

/**
 * Hides secrets in a message before it is logged: the values of XML elements, JSON keys and
 * key=value pairs whose name holds password, pwd, secret or token.
 */
public class LogFilterUtil {

    private static final String NAME = "\\w*(?:password|passwd|pwd|secret|token)\\w*";
    private static final Pattern XML = Pattern.compile("(<(" + NAME + ")(?:\\s[^>]*)?>)[^<]*(</\\2>)", Pattern.CASE_INSENSITIVE);
    private static final Pattern JSON = Pattern.compile("(\"" + NAME + "\"\\s*:\\s*\")[^\"]*(\")", Pattern.CASE_INSENSITIVE);
    private static final Pattern PAIR = Pattern.compile("(\\b" + NAME + "=)[^&\\s]*", Pattern.CASE_INSENSITIVE);

    /**
     * Null stays null.
     */
    public static String getSendResult(String msg) {
        if (msg == null) {
            return null;
        }
        String result = XML.matcher(msg).replaceAll("$1******$3");
        result = JSON.matcher(result).replaceAll("$1******$2");
        return PAIR.matcher(result).replaceAll("$1******");
    }
}
