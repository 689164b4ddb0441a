package kd.ebg.egf.common.codeless.services;

import java.math.BigDecimal;

/**
 * Comparisons and value transforms of the codeless conditions. A script first stores the values
 * with callBack; the method that FuncNameRelection names then judges or transforms them. The text
 * "null" counts as no value, because callers pass a missing value that way.
 */
public class Function {

    private String judgeValue;
    private String targetValue;
    private String nodeValue;

    public void callBack(String judgeValue, String targetValue) {
        this.judgeValue = judgeValue;
        this.targetValue = targetValue;
    }

    public void callBack(String nodeValue) {
        this.nodeValue = nodeValue;
    }

    public Boolean isEqual() {
        return !isNull() && judgeValue.equals(targetValue);
    }

    public Boolean isNotEqual() {
        return !isEqual();
    }

    public Boolean isNull() {
        return judgeValue == null || judgeValue.isEmpty() || "null".equals(judgeValue);
    }

    public Boolean isNotNull() {
        return !isNull();
    }

    public Boolean isGreater() {
        return !isNull() && compare() > 0;
    }

    public Boolean isGreaterOrEqual() {
        return !isNull() && compare() >= 0;
    }

    public Boolean isLess() {
        return !isNull() && compare() < 0;
    }

    public Boolean isLessOrEqual() {
        return !isNull() && compare() <= 0;
    }

    public Boolean isContains() {
        return !isNull() && targetValue != null && judgeValue.contains(targetValue);
    }

    public Boolean isNotContains() {
        return !isContains();
    }

    /** 原值 */
    public String origin() {
        return nodeValue;
    }

    /** 取绝对值 */
    public String abs() {
        return new BigDecimal(nodeValue.trim()).abs().toPlainString();
    }

    /**
     * Numbers compare by value, other text by character order. A missing value meets no order.
     */
    private int compare() {
        try {
            return new BigDecimal(judgeValue.trim()).compareTo(new BigDecimal(targetValue.trim()));
        } catch (NumberFormatException e) {
            return judgeValue.compareTo(targetValue);
        }
    }
}
