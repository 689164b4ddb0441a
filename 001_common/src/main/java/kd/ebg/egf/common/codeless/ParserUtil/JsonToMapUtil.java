/*
 * Converts a JSON object text into plain Java maps, lists and Strings by parsing it with fastjson
 * and then walking the result recursively, so callers need no fastjson types.
 */
package kd.ebg.egf.common.codeless.ParserUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON response into nested maps: objects become maps, arrays lists and values Strings.
 */
public class JsonToMapUtil {

    public static Map<String, Object> json2map(String json) {
        // The text must be a JSON object, because its top level is turned into a map.
        return toMap(JSON.parseObject(json));
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            // Map order follows the iteration order of the parsed object.
            map.put(entry.getKey(), convert(entry.getValue()));
        }
        return map;
    }

    private static Object convert(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (Object item : (JSONArray) value) {
                list.add(convert(item));
            }
            return list;
        }
        // Numbers and booleans become their text, for example true becomes "true"; JSON null stays
        // null.
        return value == null ? null : value.toString();
    }
}
