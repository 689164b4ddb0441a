// Stand-in for the host platform: a query filter, conditions "prop op value" joined by and.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

public class QFilter {
    private static final Pattern TERM = Pattern.compile(
            "\\s*([\\w.]+)\\s*(=|<|(?i:like)|(?i:in))\\s*(.*?)\\s*");
    private static final Pattern AND = Pattern.compile("\\s+(?i:and)\\s+");

    private final List<Object[]> conditions = new ArrayList<>();

    private QFilter() {
    }

    public QFilter(String property, String cp, Object value) {
        conditions.add(new Object[]{property.trim(), cp.trim().toLowerCase(), value});
    }

    /** Parses "a = ? and b < ? and c = 'x'"; each ? takes the next parameter. */
    public static QFilter of(String expr, Object... params) {
        QFilter filter = new QFilter();
        int next = 0;
        for (String term : AND.split(expr.trim())) {
            Matcher m = TERM.matcher(term);
            if (!m.matches()) {
                throw new IllegalArgumentException("unsupported filter: " + expr);
            }
            String rhs = m.group(3);
            Object value;
            if (rhs.equals("?") || rhs.equals("(?)")) {
                value = params[next++];
            } else if (rhs.length() >= 2 && rhs.startsWith("'") && rhs.endsWith("'")) {
                value = rhs.substring(1, rhs.length() - 1).replace("''", "'");
            } else {
                value = rhs;
            }
            filter.conditions.add(new Object[]{m.group(1), m.group(2).toLowerCase(), value});
        }
        return filter;
    }

    /** SQL like; a value without % or _ matches anywhere in the text. */
    public static QFilter like(String property, String value) {
        return new QFilter(property, "like", value);
    }

    public QFilter and(QFilter other) {
        conditions.addAll(other.conditions);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether the row meets every condition. */
    public boolean test(DynamicObject row) {
        for (Object[] c : conditions) {
            if (!test(row.get((String) c[0]), (String) c[1], c[2])) {
                return false;
            }
        }
        return true;
    }

    private static boolean test(Object actual, String op, Object expected) {
        // Only the =, <, like and in operators are evaluated in this stub, and any other operator
        // throws. The platform's QFilter also takes other operators, such as >.
        switch (op) {
            case "=":
                return compare(actual, expected) == 0;
            case "<":
                return actual != null && compare(actual, expected) < 0;
            case "like":
                return like(actual, expected);
            case "in":
                return in(actual, expected);
            default:
                throw new IllegalArgumentException("unsupported operator: " + op);
        }
    }

    private static boolean in(Object actual, Object expected) {
        Collection<?> values = expected instanceof Collection ? (Collection<?>) expected
                : expected instanceof Object[] ? Arrays.asList((Object[]) expected) : Arrays.asList(expected);
        for (Object v : values) {
            if (compare(actual, v) == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean like(Object actual, Object expected) {
        if (actual == null || expected == null) {
            return false;
        }
        String pattern = String.valueOf(expected);
        if (!pattern.contains("%") && !pattern.contains("_")) {
            return text(actual).contains(pattern);
        }
        StringBuilder regex = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        return text(actual).matches(regex.toString());
    }

    /**
     * Compares two values by value: numbers with numbers or numeric text, dates with dates,
     * booleans with "1"/"0"/"true"/"false", else as text. null equals only null.
     */
    public static int compare(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(bool(a), bool(b));
        }
        Long ta = millis(a);
        Long tb = millis(b);
        if (ta != null && tb != null && (isTime(a) || isTime(b))) {
            return ta.compareTo(tb);
        }
        if (a instanceof Number || b instanceof Number) {
            BigDecimal na = number(a);
            BigDecimal nb = number(b);
            if (na != null && nb != null) {
                return na.compareTo(nb);
            }
        }
        return text(a).compareTo(text(b));
    }

    private static Object plain(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        return v;
    }

    private static boolean isTime(Object v) {
        return v instanceof Date || v instanceof LocalDateTime || v instanceof LocalDate;
    }

    private static Long millis(Object v) {
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof LocalDateTime) {
            return ((LocalDateTime) v).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        if (v instanceof LocalDate) {
            return millis(((LocalDate) v).atStartOfDay());
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            try {
                return millis(LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            } catch (RuntimeException e) {
                try {
                    return millis(LocalDate.parse(s));
                } catch (RuntimeException e2) {
                    return null;
                }
            }
        }
        return null;
    }

    private static boolean bool(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = text(v).trim();
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    private static BigDecimal number(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        try {
            return new BigDecimal(text(v).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(Object v) {
        return String.valueOf(v);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Object[] c : conditions) {
            sb.append(sb.length() == 0 ? "" : " and ").append(c[0]).append(' ').append(c[1]).append(' ').append(c[2]);
        }
        return sb.toString();
    }
}
