/*
 * Converts between text, LocalDate, LocalDateTime and java.util.Date, building a DateTimeFormatter
 * from the given or fixed pattern on each call. Date conversions use the system default zone,
 * except localDateTime2Date, which fixes the offset at +08:00. A round trip through it and
 * date2LocalDateTime therefore shifts the time when the system zone differs. getMonthsBetweenDate
 * reuses formatDate and parserDate from this class.
 */
package kd.ebg.egf.common.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

public class LocalDateUtil {

    @SdkDeprecated
    public static String formatDate(LocalDate date) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        return formatter.format(date);
    }

    /**
     * The day of month is fixed at 1, so a yyyyMM string parses to the first of that month. Other
     * shapes fail with DateTimeParseException.
     */
    public static LocalDate parserMonth(String date) {
        DateTimeFormatter fmt = new DateTimeFormatterBuilder()
                .appendPattern("yyyyMM")
                .parseDefaulting(ChronoField.DAY_OF_MONTH, 1)  // 缺省 日期 设置成 1号
                .toFormatter();
        return LocalDate.parse(date, fmt);
    }

    @SdkDeprecated
    public static String formatDate(LocalDate date, String pattern) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        return formatter.format(date);
    }

    @SdkDeprecated
    public static String formatDate(LocalDateTime date) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        return formatter.format(date);
    }

    @SdkDeprecated
    public static String formatDate(LocalDateTime date, String pattern) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        return formatter.format(date);
    }

    /**
     * yyyy-MM-dd 或者 yyyyMMdd 格式的日期字符串转换为 LocalDate 类型
     * 含有"-"时按 yyyy-MM-dd 格式,否则按 yyyyMMdd 格式
     */
    @SdkDeprecated
    public static LocalDate parserDate(String dateStr) {
        // A dash anywhere selects yyyy-MM-dd, and otherwise the text must be eight-digit yyyyMMdd.
        // Null skips the first branch and fails inside LocalDate.parse with NullPointerException.
        if (StringUtils.isNotEmpty(dateStr) && dateStr.contains("-")) {
            return parserDate(dateStr, "yyyy-MM-dd");
        }
        return LocalDate.parse(dateStr, DateTimeFormatter.BASIC_ISO_DATE);
    }

    @SdkDeprecated
    public static LocalDate parserDate(String dateStr, String pattern) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        return LocalDate.parse(dateStr, formatter);
    }


    /**
     * 以默认系统时区，把LocalDate转换为Date
     *
     * @param localDate 待转的LocalDate
     * @return 转换后的Date
     */
    public static Date localDate2Date(LocalDate localDate) {
        if (null == localDate) {
            return null;
        }
        // Midnight in the system zone, so the resulting instant depends on the server's zone
        // setting.
        ZonedDateTime zonedDateTime = localDate.atStartOfDay(ZoneId.systemDefault());
        return Date.from(zonedDateTime.toInstant());
    }



    /**
     * 以东八区，把LocalDateTime 转换为 Date
     *
     * @param localDateTime 待转的LocalDateTime
     * @return 转换后的Date
     */
    public static Date localDateTime2Date(LocalDateTime localDateTime) {
        if (null == localDateTime) {
            return null;
        }
        // Fixed +08:00 whatever the system zone is, unlike the other converters in this class.
        return Date.from(localDateTime.atZone(ZoneOffset.ofHours(8)).toInstant());
    }

    /**
     * 以默认系统时区，把Date 转换为 LocalDate
     *
     * @param date 待转的Date
     * @return 转后的LocalDate
     */
    public static LocalDate date2LocalDate(Date date) {
        if(date == null) {
            return null;
        } else {
            return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        }
    }

    /**
     *  把Date 转换为 LocalDateTime
     */
    @SdkDeprecated
    public static LocalDateTime date2LocalDateTime(Date date) {
        if (date == null) {
            return null;
        }
        Instant instant = date.toInstant();
        ZoneId zoneId = ZoneId.systemDefault();
        return instant.atZone(zoneId).toLocalDateTime();
    }

    public static LocalDateTime getLastTimeByLocalDate(LocalDate localDate){
        // LocalTime.MAX is 23:59:59.999999999, the last representable moment of the day.
        return LocalDateTime.of(localDate,LocalTime.MAX);
    }

    public static LocalDateTime getFirstTimeByLocalDate(LocalDate localDate){
        return LocalDateTime.of(localDate,LocalTime.MIN);
    }

    /**
     * A null date becomes a null LocalDate, which LocalDateTime.of rejects with
     * NullPointerException. The same holds for getFirstTimeByDate.
     */
    public static LocalDateTime getLastTimeByDate(Date date){
        LocalDate localDate= date2LocalDate(date);
        return LocalDateTime.of(localDate,LocalTime.MAX);
    }

    public static LocalDateTime getFirstTimeByDate(Date date){
        LocalDate localDate= date2LocalDate(date);
        return LocalDateTime.of(localDate,LocalTime.MIN);
    }

    /**
     * 获取 指定日期的 几天后的 日期.
     *
     * @param localDate 指定的日期
     * @param day       指定的天数
     */
    public static LocalDate getDayAfter(LocalDate localDate, int day) {
        // Goes through Date and Calendar in the system zone. A negative count moves backwards, and
        // Calendar.add carries across month and year ends.
        ZoneId zoneId = ZoneId.systemDefault();
        ZonedDateTime zdt = localDate.atStartOfDay(zoneId);
        Date date = Date.from(zdt.toInstant());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, day);
        date = calendar.getTime();
        Instant instant = date.toInstant();
        localDate = instant.atZone(zoneId).toLocalDate();
        return localDate;
    }


    /**
     * 根据起始日期、截止日，获取两个日期之间的月份。(格式：yyyyMM)
     */
    public static List<String> getMonthsBetweenDate(LocalDate startDate, LocalDate endDate) {
        // Lists each yyyyMM from the start month to the end month inclusive. A start in November
        // and an end in February of the next year give four entries. Both dates are moved to the
        // first of their month, so the day of month never adds or drops a month. An end before the
        // start yields only the start month.
        List<String> months = new ArrayList<>(16);
        String startMonth = formatDate(startDate, "yyyyMM");
        String endMonth = formatDate(endDate, "yyyyMM");
        startDate = parserDate(startMonth + "01");
        endDate = parserDate(endMonth + "01");
        months.add(startMonth);
        while (true) {
            if (startDate.isBefore(endDate)) {
                startDate = startDate.plusMonths(1);
                String month = formatDate(startDate, "yyyyMM");
                months.add(month);
            } else {
                break;
            }
        }
        return months;
    }

    /**
     * yyyyMMddHHmmss 格式的 字符串解析为 LocalDateTime
     */
    public static LocalDateTime parseDateTime(String localDateTime) {
        // Input is forced to 14 characters: longer text is cut and shorter text is right-padded
        // with zeros. An eight-character yyyyMMdd becomes midnight, and a nine-character string
        // ending in hour digit 1 becomes hour 10. Text shorter than eight characters gets a zero
        // month or day and fails to parse.
        if (localDateTime == null) {
            throw new EBServiceException("input param 'localDateTime' is null");
        } else if (localDateTime.length() > 14) {
            localDateTime = localDateTime.substring(0, 14);
        } else if (localDateTime.length() < 14) {
            StringBuilder builder = new StringBuilder(localDateTime);
            while (builder.length() < 14) {
                builder.append('0');
            }
            localDateTime = builder.toString();
        }

        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        return LocalDateTime.parse(localDateTime, dateTimeFormatter);
    }

    /**
     * 以pattern格式 字符串 解析为 LocalDateTime
     */
    public static LocalDateTime parseDateTime(String localDateTime, String pattern) {
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(pattern);
        return LocalDateTime.parse(localDateTime, dateTimeFormatter);
    }

    /**
     * LocalDateTime 格式化为 以pattern 结尾的 字符串
     */
    public static String formatLocalDateTime(LocalDateTime localDateTime, String pattern) {
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(pattern);
        return localDateTime.format(dateTimeFormatter);
    }

    /**
     * LocalTime 属性格式化为 指定字符串 HHmmss
     */
    public static String formatLocalTime(LocalTime localTime) {
        // Hours on the 24-hour clock with no separators, giving six digits.
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("HHmmss");
        return localTime.format(dateTimeFormatter);
    }

}
