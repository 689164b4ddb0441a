// Stand-in for the host platform: the metadata of an entity (its name and its primary key "id").
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

public class MainEntityType {
    private final String name;
    private final PrimaryKey primaryKey = new PrimaryKey();

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    /** The primary-key property. */
    public static class PrimaryKey {

        public String getName() {
            return "id";
        }

        public void setValueFast(DynamicObject obj, Object value) {
            obj.set(getName(), value);
        }
    }
}
