// Stand-in for the host platform: a query result set.
package kd.bos.algo;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements AutoCloseable {
    private final List<DynamicObject> rows;

    public DataSet(List<DynamicObject> rows) {
        this.rows = rows;
    }

    /** The number of rows; the callers pass distinct false. */
    public int count(String field, boolean distinct) {
        return rows.size();
    }

    @Override
    public void close() {
    }
}
