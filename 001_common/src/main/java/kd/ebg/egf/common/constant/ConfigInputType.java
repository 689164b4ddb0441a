/*
 * Enumerates the input widget kinds a configuration field can use. Each constant carries the
 * lowercase code string passed to its constructor, and getInputType reads that string back.
 */
package kd.ebg.egf.common.constant;

import kd.sdk.annotation.SdkDeprecated;

public enum ConfigInputType {
    /**
     * 密码输入框
     */
    PASSWORD("password"),
    /**
     * 开关
     */
    SWITCH("switch"),
    /**
     * 文本框
     */
    TEXT("text"),
    /**
     * 文本域
     */
    TEXTAREA("textarea"),
    /**
     * 数字输入框
     */
    INTEGER("integer"),
    /**
     * 文件
     */
    UPLOAD("upload"),
    /**
     * 选择框
     */
    SELECT("select"),
    /**
     * 多选框
     */
    MUL_SELECT("mul_select"),
    /**
     * 日期
     */
    DATE("date"),
    /**
     * 存八位日期的类型
     */
    DATE8("date8"),
    /**
     * 点击类型
     */
    CLICK_TEXT("click_text");
    /**
     * 输入类型
     */
    private String inputType;

    ConfigInputType(String inputType) {
        this.inputType = inputType;
    }

    /**
     * @return 输入类型
     */
    @SdkDeprecated
    public String getInputType() {
        return inputType;
    }

    /**
     * Replaces the code on the shared enum constant itself, so every later caller of getInputType
     * anywhere in the process sees the new string.
     */
    public void setInputType(String inputType) {
        this.inputType = inputType;
    }
}
