package kd.ebg.egf.common.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Parses a stored date-time text.
 */
public class DTFactoryUtil {

    /**
     * yyyy-MM-dd HH:mm:ss; other text throws DateTimeParseException.
     */
    public static LocalDateTime parseDateTime(String text) {
        return LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
