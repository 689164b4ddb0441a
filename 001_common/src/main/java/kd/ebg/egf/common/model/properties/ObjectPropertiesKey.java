/*
 * Mutable bean with no logic. It defines no equals or hashCode, so two keys holding the same three
 * values are different keys in a map and match only by identity.
 */
package kd.ebg.egf.common.model.properties;

/**
 * Identifies one property of an object: attribute key, object id and object name.
 */
public class ObjectPropertiesKey {
    private String attrKey;
    private String objectID;
    private String objectName;

    public String getAttrKey() {
        return attrKey;
    }

    public void setAttrKey(String attrKey) {
        this.attrKey = attrKey;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }
}
