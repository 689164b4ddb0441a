/*
 * Enumerates how a source value may be handled: kept as is, made absolute, taken from a
 * bank-enterprise attribute, replaced by a fixed value, rejected with an error, or skipped. Each
 * constant pairs a stored key with a localized label, and getNameByKey maps a key back to that
 * label.
 */
package kd.ebg.egf.formplugin.plugin.util;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

public enum SourceValueEnum {

    origin("origin", new MultiLangEnumBridge("原值", "SourceValueEnum_0", "ebg-egf-formplugin")),
    abs("abs", new MultiLangEnumBridge("取绝对值", "SourceValueEnum_1", "ebg-egf-formplugin")),
    /**
     * The label's resource ID belongs to the NoteCodeLessCommonFormPlugin group, not the
     * SourceValueEnum_n series used by the other constants.
     */
    ebg_field("ebg_field", new MultiLangEnumBridge("银企属性", "NoteCodeLessCommonFormPlugin_1", "ebg-egf-formplugin")),
    /**
     * The stored key is "default", not "fix", so getNameByKey("fix") returns "" while
     * getNameByKey("default") returns the fixed-value label.
     */
    fix("default", new MultiLangEnumBridge("固定值", "SourceValueEnum_2", "ebg-egf-formplugin")),
    error("error", new MultiLangEnumBridge("抛出异常", "SourceValueEnum_3", "ebg-egf-formplugin")),
    pass("pass", new MultiLangEnumBridge("跳过", "SourceValueEnum_4", "ebg-egf-formplugin"));

    private String key;
    private MultiLangEnumBridge name;

    SourceValueEnum(String key, MultiLangEnumBridge name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return this.name.loadKDString();
    }

    /**
     * Returns "" for an empty key or an unmatched one; the match is exact against the keys above.
     */
    public static String getNameByKey(String key){
        if (StringUtils.isEmpty(key)){
            return "";
        }
        for (SourceValueEnum sourceValue : values()) {
            if (sourceValue.getKey().equals(key)){
                return sourceValue.getName();
            }
        }
        return "";
    }
}
