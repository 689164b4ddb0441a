/*
 * Maps the two logical link symbols "&&" and "||" to localized display names, and resolves a
 * stored symbol back to its name through a linear scan of the constants.
 */
package kd.ebg.egf.formplugin.plugin.util;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * @Description 逻辑关系选择
 */
public enum FilterLinkEnum {
    is_and("&&", new MultiLangEnumBridge("并且", "FilterLinkEnum_0", "ebg-egf-formplugin")),
    is_or("||", new MultiLangEnumBridge("或者", "FilterLinkEnum_1", "ebg-egf-formplugin"));

    private String key;
    private MultiLangEnumBridge name;

    FilterLinkEnum(String key, MultiLangEnumBridge name) {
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
     * Returns "" when StringUtils.isEmpty reports the key empty or no constant's key matches; the
     * match is exact and case-sensitive, so "||" yields the "or" label while "OR" yields "".
     */
    public static String getNameByKey(String key){
        if (StringUtils.isEmpty(key)){
            return "";
        }
        for (FilterLinkEnum filterLink : values()) {
            if (filterLink.getKey().equals(key)){
                return filterLink.getName();
            }
        }
        return "";
    }
}
