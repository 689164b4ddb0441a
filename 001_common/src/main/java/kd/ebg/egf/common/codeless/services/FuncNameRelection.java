package kd.ebg.egf.common.codeless.services;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a condition operator or a value-transform key to the name of the method of Function that
 * carries it out.
 */
public class FuncNameRelection {

    private static final Map<String, String> RELATION = new HashMap<>();

    static {
        RELATION.put("=", "isEqual");
        RELATION.put("!=", "isNotEqual");
        RELATION.put("is null", "isNull");
        RELATION.put("is not null", "isNotNull");
        RELATION.put(">", "isGreater");
        RELATION.put(">=", "isGreaterOrEqual");
        RELATION.put("<", "isLess");
        RELATION.put("<=", "isLessOrEqual");
        RELATION.put("like", "isContains");
        RELATION.put("not like", "isNotContains");
        RELATION.put("origin", "origin");
        RELATION.put("abs", "abs");
    }

    /**
     * An unknown or null key gives "", which names no method.
     */
    public static String getValue(String key) {
        return RELATION.getOrDefault(key, "");
    }
}
