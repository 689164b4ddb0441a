/*
 * Validates and normalises string input fields, raising EBPreCheckException or EBServiceException
 * with a localized message that names the field. The required-value checks trim and return the
 * value. checkBigDecimal and checkInt run them first, so blank input fails before any parsing. The
 * boolean checks only match patterns and leave the reporting to the caller.
 */
package kd.ebg.egf.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.StringUtils;
import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.exception.EBServiceException;

public class CheckUtil {
    private static final BigDecimal ZERO = new BigDecimal("0.00");

    /**
     * 特殊字符的正则表达式
     */
    private static final String ILLEAGE_WORD_REGEXT = "[.~!@#$%\\^\\+\\*&\\\\\\/\\?\\|:\\.{}()';=\"～！＠＃＄％＾＆＊（）＿－＋＝，．？／]";
    /**
     * Same set as ILLEAGE_WORD_REGEXT except that half-width and full-width parentheses are
     * absent, so checkIlleageWords lets them through.
     */
    private static final String ILLEAGE_WORD_REG = "[.~!@#$%\\^\\+\\*&\\\\\\/\\?\\|:\\.{}';=\"～！＠＃＄％＾＆＊＿－＋＝，．？／]";
    /**
     * A word character first, then optional runs that each hold a hyphen and at least one word
     * character. "AB-12-C" matches, while "-AB", "A-" and "A--B" do not.
     */
    private static final String NUMBER_REG = "^\\w(\\w*-\\w+)*\\w*$";
    private static final String NUMBER_WORD = "^\\w+$";

    /**
     * Requires exactly two characters after the first dot of the trimmed value. "12.50" returns
     * 12.50, "12.5" and "12" fail as too imprecise, and "12.345" fails as too precise. "1..2"
     * passes the count but then fails parsing as not a number.
     */
    public static BigDecimal checkBigDecimal(String value, String name) {
        value = checkStringNotNull(value, name);
        int index = value.indexOf(".");
        if (-1 != index) {
            if (value.length() - 1 - index > 2) {
                // 如果 小数点 后位数大于2位 抛异常
                throw new EBPreCheckException(
                    String.format(ResManager.loadKDString("非法输入:%1$s;%2$s的值过于精确，而银企中间件只支持精确到小数点后两位的金额",
                        "CheckUtil_1", "ebg-egf-common", new Object[0]), value, name));
            } else if (value.length() - 1 - index < 2) {
                // 如果 小数点 后位数小于2位 抛异常
                throw new EBPreCheckException(String.format(
                    ResManager.loadKDString("非法输入:%1$s;%2$s的值精确度不够，银企中间件要求金额数据精确到小数点后两位",
                        "CheckUtil_2", "ebg-egf-common", new Object[0]),
                    value, name));
            } else {
                BigDecimal amount = null;
                try {
                    // With at most two decimals already present, raising the scale to 2 never
                    // rounds the value.
                    amount = new BigDecimal(value).setScale(2, RoundingMode.DOWN);
                } catch (Throwable t) {
                    throw new EBPreCheckException(String.format(
                        ResManager.loadKDString("非法输入:%1$s;%2$s的值不是数字", "CheckUtil_3",
                            "ebg-egf-common", new Object[0]),
                        value, name), t);
                }
                return amount;
            }
        }
        // 如果不含有小数点 抛异常
        else {
            throw new EBPreCheckException(String.format(
                ResManager.loadKDString("非法输入:%1$s;%2$s的值精确度不够，银企中间件要求金额数据精确到小数点后两位",
                    "CheckUtil_2", "ebg-egf-common", new Object[0]),
                value, name));
        }
    }

    /**
     * serialIndex is zero-based and printed one-based, and a negative index is left out. For index
     * 2 and parent "Payee" the position text is "serialNo = 3'Payee'", with no space before the
     * quote.
     */
    public static String checkStringNotNull(String value, String name, String parentName, int serialIndex) {
        StringBuilder sb = new StringBuilder();
        if (serialIndex >= 0) {
            // 序号有效时，在位置信息中带上序号
            sb.append("serialNo = ");
            sb.append(serialIndex + 1);
        }
        sb.append("'");
        sb.append(parentName);
        sb.append("'");
        String position = sb.toString();
        return checkStringNotNull(value, name, position);
    }

    /**
     * Input that StringUtils.isEmpty reports as empty throws with the position in the message, and
     * anything else comes back trimmed.
     */
    private static String checkStringNotNull(String value, String name, String position) {
        if (StringUtils.isEmpty(value)) {
            throw new EBPreCheckException(String.format(
                ResManager.loadKDString("非法输入:'%1$s' ; 在%2$s中,'%3$s'的值为空。", "CheckUtil_6",
                    "ebg-egf-common", new Object[0]),
                value, position, name));
        }
        return value.trim();
    }

    /**
     * Form without a position, used by checkBigDecimal and checkInt.
     */
    private static String checkStringNotNull(String value, String name) {
        if (StringUtils.isEmpty(value)) {
            throw new EBPreCheckException(String.format(
                ResManager.loadKDString("非法输入:'%1$s' ;  %2$s的值为空", "CheckUtil_9", "ebg-egf-common",
                    new Object[0]),
                value, name));
        }
        return value.trim();
    }

    public static boolean checkNumber(String value) {
        // Zero-width spaces are stripped first, so a value pasted with them can still match. An
        // empty result never matches, because the pattern needs at least one word character.
        return value.replaceAll("\u200B", "").matches(NUMBER_REG);
    }

    /**
     * Null gives EBServiceException, not the pre-check exception the string checks use, and the
     * object is returned unchanged so calls can be chained.
     */
    public static Object checkObjectNotNull(Object object, String name) {
        if (Objects.isNull(object)) {
            throw new EBServiceException(
                String.format(ResManager.loadKDString("输入错误：%s。", "CheckUtil_10",
                    "ebg-egf-common", new Object[0]),
                    name));
        }
        return object;
    }

    public static boolean checkIlleageWordsExt(String value) {
        // false when any listed character occurs in the value.
        return !Pattern.compile(ILLEAGE_WORD_REGEXT).matcher(value).find();
    }

    public static boolean checkNumberWord(String value) {
        // One or more word characters with no hyphens or spaces, so an empty value fails.
        return value.matches(NUMBER_WORD);
    }

    public static boolean checkIlleageWords(String value) {
        return !Pattern.compile(ILLEAGE_WORD_REG).matcher(value).find();
    }

    /**
     * Blank input fails as a pre-check. Text that parseInt rejects, including values beyond the
     * int range, fails as a service exception.
     */
    public static int checkInt(String value, String name) {
        value = checkStringNotNull(value, name);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new EBServiceException(
                String.format(ResManager.loadKDString("输入错误：%1$s，%2$s的值不是数字。", "CheckUtil_12",
                    "ebg-egf-common", new Object[0]), value, name), e);
        }
    }

    /**
     * Lenient counterpart of the required checks: empty input yields "" instead of an exception.
     */
    public static String formatStringMaybeNull(String value) {
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        return value.trim();
    }

}
