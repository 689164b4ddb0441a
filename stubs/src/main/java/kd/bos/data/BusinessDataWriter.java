// Stand-in for the host platform: writes rows straight to the in-memory store.
package kd.bos.data;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.EntityStore;

public class BusinessDataWriter {

    public static void save(MainEntityType type, DynamicObject[] objs) {
        EntityStore.save(objs, false);
    }
}
