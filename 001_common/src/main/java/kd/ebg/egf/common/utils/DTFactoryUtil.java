package kd.ebg.egf.common.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Parses a date-time written in one of the usual forms.
 */
public class DTFactoryUtil {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss"};

    /**
     * A date alone gives its start of day; text in no known form throws DateTimeParseException.
     */
    public static LocalDateTime parseDateTime(String text) {
        String value = text.trim();
        for (String pattern : PATTERNS) {
            try {
                return LocalDateTime.parse(value, DateTimeFormatter.ofPattern(pattern));
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return LocalDate.parse(value).atStartOfDay();
    }
}
