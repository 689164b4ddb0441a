/*
 * Formats Dates with SimpleDateFormat, building a new formatter on each call; formatDate and
 * formatTime fix the pattern and set the zone.
 */
package kd.ebg.egf.common.utils.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * java.util.Date to text.
 */
public class DateTimeUtils {

    /**
     * Formats in the JVM's default zone, unlike formatDate and formatTime, which take a zone.
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * yyyyMMdd in the given zone.
     */
    public static String formatDate(Date date, TimeZone timeZone) {
        return format(date, "yyyyMMdd", timeZone);
    }

    /**
     * HHmmss in the given zone.
     */
    public static String formatTime(Date date, TimeZone timeZone) {
        return format(date, "HHmmss", timeZone);
    }

    private static String format(Date date, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}
