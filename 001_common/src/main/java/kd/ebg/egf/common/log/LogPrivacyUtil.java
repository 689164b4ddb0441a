package kd.ebg.egf.common.log;

import java.util.regex.Pattern;

/**
 * Masks personal data in a request message before it is logged: identity card numbers and mobile
 * phone numbers keep only their first three and last four characters.
 */
public class LogPrivacyUtil {

    private static final Pattern ID_CARD = Pattern.compile("(?<!\\d)(\\d{3})\\d{11}(\\d{3}[\\dXx])(?![\\dXx])");
    private static final Pattern MOBILE = Pattern.compile("(?<!\\d)(1[3-9]\\d)\\d{4}(\\d{4})(?!\\d)");

    /**
     * Null stays null.
     */
    public static String getSendResult(String msg) {
        if (msg == null) {
            return null;
        }
        String result = ID_CARD.matcher(msg).replaceAll("$1***********$2");
        return MOBILE.matcher(result).replaceAll("$1****$2");
    }
}
