/*
 * Null-tolerant checks and conversions on Strings, so callers need no separate null test.
 */
package kd.ebg.egf.common.utils.string;

import java.nio.charset.StandardCharsets;

/**
 * Null-safe String helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Null, "" or only blanks.
     */
    public static boolean isEmptyExcludeSpace(String str) {
        // trim drops every char up to U+0020, so tabs and newlines count as blank but a full-width
        // space U+3000 does not.
        return str == null || str.trim().isEmpty();
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Digits only; null and "" are not numeric.
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit accepts any Unicode decimal digit, so "12" is numeric while "-1",
            // "1.5" and " 1" are not.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bytes as UTF-8 text.
     */
    public static String byteToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
