package kd.ebg.egf.common.model.properties;

/**
 * One property value of an object (aqap_object_properties).
 */
public class ObjectProperties {
    private String attrValue;

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }
}
