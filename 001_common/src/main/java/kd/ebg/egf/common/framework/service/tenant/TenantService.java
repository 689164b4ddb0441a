/*
 * Decides a customer's tenant type from a stored object property, through one shared instance.
 */
package kd.ebg.egf.common.framework.service.tenant;

import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.repository.properties.ObjectPropertiesRepository;

/**
 * 租户信息：租户类型记在对象属性 tenant_type（对象 TENANT，对象ID为客户号）。
 */
public class TenantService {

    private static TenantService instance = new TenantService();

    public static TenantService getInstance() {
        return instance;
    }

    public boolean isJDY(String customerID) {
        ObjectProperties objectProperties = ObjectPropertiesRepository.getInstance()
                .findByAttrKeyAndObjectNameAndObjectID("tenant_type", "TENANT", customerID);
        // Only a stored value of JDY, in any letter case, gives true; a missing property or any
        // other value gives false.
        return objectProperties != null && "JDY".equalsIgnoreCase(objectProperties.getAttrValue());
    }
}
