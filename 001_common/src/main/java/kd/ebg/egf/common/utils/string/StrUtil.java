package kd.ebg.egf.common.utils.string;

/**
 * Small text helpers: a builder, "{}" templates and blank tests.
 */
public class StrUtil {

    public static StringBuilder builder() {
        return new StringBuilder();
    }

    /**
     * Fills each "{}" with the next argument; extra placeholders stay as they are.
     */
    public static String format(String template, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int index = template.indexOf("{}", from);
            if (index < 0) {
                break;
            }
            sb.append(template, from, index).append(arg);
            from = index + 2;
        }
        return sb.append(template.substring(from)).toString();
    }

    public static boolean isBlank(String str) {
        return StringUtils.isEmptyExcludeSpace(str);
    }

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }
}
