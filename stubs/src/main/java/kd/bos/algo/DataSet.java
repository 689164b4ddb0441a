// Stand-in for the host platform: a query result set.
package kd.bos.algo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements AutoCloseable {
    private final List<DynamicObject> rows;

    public DataSet(List<DynamicObject> rows) {
        this.rows = rows;
    }

    /** The number of rows, or of distinct non-null values of the field. */
    public int count(String field, boolean distinct) {
        if (!distinct) {
            return rows.size();
        }
        Set<Object> values = new HashSet<>();
        for (DynamicObject row : rows) {
            if (row.get(field) != null) {
                values.add(row.get(field));
            }
        }
        return values.size();
    }

    @Override
    public void close() {
    }
}
