/*
 * Reads one object property value through a shared instance by passing the key's parts to
 * ObjectPropertiesRepository.
 */
package kd.ebg.egf.common.framework.service.properties;

import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;
import kd.ebg.egf.common.repository.properties.ObjectPropertiesRepository;

public class ObjectPropertyService {

    private static ObjectPropertyService instance = new ObjectPropertyService();

    public static ObjectPropertyService getInstance() {
        return instance;
    }

    /**
     * Null when the object has no such property.
     */
    public String getPropertyValue(ObjectPropertiesKey key) {
        // The attribute key, object name and object ID go to the lookup in that order. A null key
        // throws before any lookup.
        ObjectProperties objectProperties = ObjectPropertiesRepository.getInstance()
                .findByAttrKeyAndObjectNameAndObjectID(key.getAttrKey(), key.getObjectName(), key.getObjectID());
        return objectProperties == null ? null : objectProperties.getAttrValue();
    }
}
