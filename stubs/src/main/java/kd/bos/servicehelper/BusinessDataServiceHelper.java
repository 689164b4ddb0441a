// Stand-in for the host platform: loading entity rows from the in-memory store (all properties are returned).
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    /** All matching rows; null filters mean all rows. */
    public static DynamicObject[] load(String entity, String select, QFilter[] filters) {
        // The select list is ignored here, unlike the platform's load, which fills only the listed
        // properties.
        return EntityStore.find(entity, filters).toArray(new DynamicObject[0]);
    }

    /** One page of the matching rows; pageIndex starts at 0. */
    public static DynamicObject[] load(String entity, String select, QFilter[] filters, String orderBy, int pageIndex, int pageSize) {
        // orderBy is ignored, so pages follow the store's order, unlike the platform's load, which
        // sorts by orderBy before paging.
        List<DynamicObject> rows = EntityStore.find(entity, filters);
        int from = Math.min(Math.max(pageIndex, 0) * pageSize, rows.size());
        int to = Math.min(from + pageSize, rows.size());
        return rows.subList(from, to).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return EntityStore.findByPk(entity, pk);
    }

    public static DynamicObject loadSingle(Object pk, String entity, String select) {
        return EntityStore.findByPk(entity, pk);
    }

    public static DynamicObject loadSingle(String entity, String select, QFilter[] filters) {
        List<DynamicObject> rows = EntityStore.find(entity, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * No cache is kept in this stub; every call reads the store again, unlike the platform's
     * cached lookup.
     */
    public static DynamicObject loadSingleFromCache(Object pk, String entity, String select) {
        return loadSingle(pk, entity, select);
    }

    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        return loadSingle(entity, null, filters);
    }

    public static DynamicObject loadSingleFromCache(String entity, String select, QFilter[] filters) {
        return loadSingle(entity, select, filters);
    }

    /** The matching rows keyed by their Long primary key. */
    public static Map<Object, DynamicObject> loadFromCache(String entity, QFilter[] filters) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject row : EntityStore.find(entity, filters)) {
            map.put(EntityStore.key(row.getPkValue()), row);
        }
        return map;
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String select, QFilter[] filters) {
        return loadFromCache(entity, filters);
    }
}
