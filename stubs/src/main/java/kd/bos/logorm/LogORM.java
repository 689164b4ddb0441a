// Stand-in for the host platform: the log store, here the same in-memory store.
package kd.bos.logorm;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;

public class LogORM {

    public static LogORM create() {
        return new LogORM();
    }

    public void insert(List<DynamicObject> rows) {
        EntityStore.save(rows.toArray(new DynamicObject[0]), false);
    }
}
