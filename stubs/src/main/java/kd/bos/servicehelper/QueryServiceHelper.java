// Stand-in for the host platform: flat queries over the in-memory store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private static final Pattern ALIAS = Pattern.compile("(?is)(.+?)\\s+as\\s+(\\w+)");
    private static final Pattern COUNT = Pattern.compile("(?is)count\\s*\\(\\s*(.*?)\\s*\\)");
    private static final Pattern SUM_CASE = Pattern.compile(
            "(?is)sum\\s*\\(\\s*case\\s+when\\s+([\\w.]+)\\s*=\\s*'([^']*)'\\s+then\\s+1\\s+else\\s+0\\s+end\\s*\\)");

    public static boolean exists(String entity, QFilter[] filters) {
        return !EntityStore.find(entity, filters).isEmpty();
    }

    /** Flat rows holding the selected names, dotted names included. */
    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject row : EntityStore.find(entity, filters)) {
            rows.add(flat(row, select));
        }
        return rows;
    }

    /**
     * The first matching row, flat; a select list with count(..) or
     * sum(case when p = 'v' then 1 else 0 end) gives one row of aggregates over all matches.
     */
    public static DynamicObject queryOne(String entity, String select, QFilter[] filters) {
        List<DynamicObject> rows = EntityStore.find(entity, filters);
        if (select == null || !select.toLowerCase(Locale.ROOT).matches("(?s).*\\b(count|sum)\\s*\\(.*")) {
            return rows.isEmpty() ? null : flat(rows.get(0), select);
        }
        DynamicObject result = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (String item : select.split(",")) {
            Matcher alias = ALIAS.matcher(item.trim());
            String expr = alias.matches() ? alias.group(1).trim() : item.trim();
            String name = alias.matches() ? alias.group(2) : expr;
            Matcher count = COUNT.matcher(expr);
            Matcher sum = SUM_CASE.matcher(expr);
            if (count.matches()) {
                String field = count.group(1);
                int n = 0;
                for (DynamicObject row : rows) {
                    if (field.equals("1") || field.equals("*") || row.get(field) != null) {
                        n++;
                    }
                }
                result.set(name, n);
            } else if (sum.matches()) {
                int n = 0;
                for (DynamicObject row : rows) {
                    if (QFilter.compare(row.get(sum.group(1)), sum.group(2)) == 0) {
                        n++;
                    }
                }
                result.set(name, n);
            } else {
                // Any other select expression throws here, unlike the platform's query engine,
                // which takes general expressions.
                throw new IllegalArgumentException("unsupported select: " + item);
            }
        }
        return result;
    }

    /**
     * algoKey and orderBy are ignored, so the rows keep store order, unlike the platform's
     * queryDataSet, which sorts by orderBy.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String select, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : EntityStore.find(entity, filters)) {
            rows.add(flat(row, select));
        }
        return new DataSet(rows);
    }

    private static DynamicObject flat(DynamicObject row, String select) {
        if (select == null || select.trim().isEmpty()) {
            return row;
        }
        DynamicObject flat = new DynamicObject(row.getDataEntityType());
        for (String name : select.split(",")) {
            name = name.trim();
            if (!name.isEmpty()) {
                Object v = row.get(name);
                flat.set(name, v != null ? v : row.get(name.toLowerCase(Locale.ROOT)));
            }
        }
        return flat;
    }
}
