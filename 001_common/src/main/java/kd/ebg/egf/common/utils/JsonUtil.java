package kd.ebg.egf.common.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to and from objects (fastjson).
 */
public class JsonUtil {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
