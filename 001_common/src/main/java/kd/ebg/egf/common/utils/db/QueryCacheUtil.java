/*
 * Turns the platform's cached load into a list.
 */
package kd.ebg.egf.common.utils.db;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Cached reads as a list.
 */
public class QueryCacheUtil {

    /**
     * The matching rows, never null.
     */
    public static List<DynamicObject> getDynamicObjectList(String entityName, String selectFields, QFilter[] filters) {
        // The values of the returned map are copied into a new ArrayList and its keys are dropped,
        // so callers may change the list without touching the map.
        return new ArrayList<>(BusinessDataServiceHelper.loadFromCache(entityName, selectFields, filters).values());
    }
}
