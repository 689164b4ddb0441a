// Stand-in for the host platform: the in-memory store behind the ORM helpers, one table per entity name.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

/** Rows are kept as copies: a loaded row changes the store only when saved. */
public class EntityStore {
    private static final int MAX_DEPTH = 4;
    private static final Map<String, Map<Object, DynamicObject>> TABLES = new HashMap<>();

    /** The key of a primary key: a number or numeric text becomes a Long, so 123L and "123" meet. */
    public static Object key(Object pk) {
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        if (pk instanceof String) {
            try {
                return Long.valueOf(((String) pk).trim());
            } catch (NumberFormatException e) {
                return pk;
            }
        }
        return pk;
    }

    /** Copies of the rows that meet all the filters (null filters: all rows), references read fresh. */
    public static synchronized List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : table(entity).values()) {
            DynamicObject copy = copyOut(row, 0);
            if (matches(copy, filters)) {
                result.add(copy);
            }
        }
        return result;
    }

    public static synchronized DynamicObject findByPk(String entity, Object pk) {
        DynamicObject row = pk == null ? null : table(entity).get(key(pk));
        return row == null ? null : copyOut(row, 0);
    }

    /**
     * Inserts new rows (a new Long id, createtime) and merges rows whose id is stored; sets
     * modifytime. With onlyExisting, rows not stored are left out.
     */
    public static synchronized DynamicObject[] save(DynamicObject[] objs, boolean onlyExisting) {
        Date now = new Date();
        for (DynamicObject obj : objs) {
            Map<Object, DynamicObject> table = table(obj.getDataEntityType().getName());
            Object pk = obj.getPkValue();
            DynamicObject stored = pk == null ? null : table.get(key(pk));
            if (stored == null && onlyExisting) {
                continue;
            }
            if (pk == null || "".equals(pk) || (pk instanceof Number && ((Number) pk).longValue() == 0L)) {
                pk = ID.genLongId();
                obj.getDataEntityType().getPrimaryKey().setValueFast(obj, pk);
            }
            if (stored == null && obj.get("createtime") == null) {
                obj.set("createtime", now);
            }
            obj.set("modifytime", now);
            DynamicObject copy = copy(obj, 0);
            if (stored == null) {
                table.put(key(pk), copy);
            } else {
                stored.getValues().putAll(copy.getValues());
            }
        }
        return objs;
    }

    public static synchronized int delete(String entity, QFilter[] filters) {
        int count = 0;
        for (Iterator<DynamicObject> it = table(entity).values().iterator(); it.hasNext(); ) {
            if (matches(copyOut(it.next(), 0), filters)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    private static boolean matches(DynamicObject row, QFilter[] filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Map<Object, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, e -> new LinkedHashMap<>());
    }

    /** A copy whose referenced rows are taken from the store where stored. */
    private static DynamicObject copyOut(DynamicObject row, int depth) {
        DynamicObject copy = new DynamicObject(row.getDataEntityType());
        for (Map.Entry<String, Object> e : row.getValues().entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObject && depth < MAX_DEPTH) {
                DynamicObject ref = (DynamicObject) v;
                Object pk = ref.getPkValue();
                DynamicObject stored = pk == null ? null : TABLES.getOrDefault(ref.getDataEntityType().getName(), Map.of()).get(key(pk));
                v = copyOut(stored != null ? stored : ref, depth + 1);
            } else {
                v = copyValue(v, depth);
            }
            copy.set(e.getKey(), v);
        }
        return copy;
    }

    private static DynamicObject copy(DynamicObject obj, int depth) {
        DynamicObject copy = new DynamicObject(obj.getDataEntityType());
        for (Map.Entry<String, Object> e : obj.getValues().entrySet()) {
            copy.set(e.getKey(), copyValue(e.getValue(), depth));
        }
        return copy;
    }

    private static Object copyValue(Object v, int depth) {
        if (v instanceof DynamicObject) {
            return depth < MAX_DEPTH ? copy((DynamicObject) v, depth + 1) : v;
        }
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection c = new DynamicObjectCollection();
            for (DynamicObject o : (DynamicObjectCollection) v) {
                c.add(copy(o, depth + 1));
            }
            return c;
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        return v;
    }
}
