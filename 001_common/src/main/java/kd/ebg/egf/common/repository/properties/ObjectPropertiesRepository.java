/*
 * Looks up one attribute value in aqap_object_properties, keyed by attribute key, object name and
 * object id, through the shared instance.
 */
package kd.ebg.egf.common.repository.properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.properties.ObjectProperties;

/**
 * Repository for "aqap_object_properties" rows: one attribute value per object.
 */
public class ObjectPropertiesRepository {

    private static final String ENTITY_KEY = "aqap_object_properties";

    private static ObjectPropertiesRepository instance = new ObjectPropertiesRepository();

    public static ObjectPropertiesRepository getInstance() {
        return instance;
    }

    /**
     * Null when no row matches.
     */
    public ObjectProperties findByAttrKeyAndObjectNameAndObjectID(String attrKey, String objectName, String objectID) {
        QFilter filter = QFilter.of("attr_key=? and object_name=? and object_id=?", attrKey, objectName, objectID);
        // Reads through the platform's cache and selects only attr_value, so the returned
        // ObjectProperties has just that field set; the three keys used in the filter are not
        // copied into it.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(ENTITY_KEY, "attr_value", filter.toArray());
        if (dynamicObject == null) {
            return null;
        }
        ObjectProperties objectProperties = new ObjectProperties();
        objectProperties.setAttrValue(dynamicObject.getString("attr_value"));
        return objectProperties;
    }
}
