// Stand-in for the host platform: saving entity rows to the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.EntityStore;

public class SaveServiceHelper {

    /** Inserts new rows (new id, createtime, modifytime) and updates stored ones; returns the saved objects. */
    public static DynamicObject[] save(DynamicObject[] objs) {
        return EntityStore.save(objs, false);
    }

    /** Writes the properties of stored rows, found by primary key. */
    public static void update(DynamicObject... objs) {
        EntityStore.save(objs, true);
    }

    public static OperationResult saveOperate(String entity, DynamicObject[] objs, OperateOption option) {
        EntityStore.save(objs, false);
        return new OperationResult();
    }
}
