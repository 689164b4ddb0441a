package kd.ebg.egf.formplugin.plugin.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON helpers of the form plug-ins: common's JsonUtil, plus the pretty-printing form.
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return kd.ebg.egf.common.utils.JsonUtil.toJson(object);
    }

    public static String toJson(Object object, boolean prettyFormat) {
        return JSON.toJSONString(object, prettyFormat);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return kd.ebg.egf.common.utils.JsonUtil.fromJson(json, clazz);
    }
}
