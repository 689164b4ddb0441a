/*
 * Loads tenant CA authentication rows of aqap_tenant_auth as TenantAuth models. findAll and
 * findByCustomID differ only in the filter array they hand to find, which copies the public key,
 * expiry time, common name and organization of each row.
 */
package kd.ebg.egf.common.repository.tenant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.tenant.TenantAuth;

/**
 * 租户CA鉴权记录（aqap_tenant_auth）。
 */
public class TenantAuthRepository {

    private static final String ENTITY_NAME = "aqap_tenant_auth";
    private static final String SELECT_PROPERTIES = "public_key,expire_time,common_name,organization";

    private static TenantAuthRepository instance = new TenantAuthRepository();

    public static TenantAuthRepository getInstance() {
        return instance;
    }

    public List<TenantAuth> findAll() {
        // Passes a null filter array to the same load that findByCustomID calls with its custom_id
        // filter.
        return find(null);
    }

    public List<TenantAuth> findByCustomID(String customID) {
        return find(QFilter.of("custom_id=?", customID).toArray());
    }

    private List<TenantAuth> find(QFilter[] filters) {
        List<TenantAuth> tenantAuths = new ArrayList<>(1);
        for (DynamicObject dynamicObject : BusinessDataServiceHelper.load(ENTITY_NAME, SELECT_PROPERTIES, filters)) {
            TenantAuth tenantAuth = new TenantAuth();
            tenantAuth.setPublicKey(dynamicObject.getString("public_key"));
            // The stored value is cast, not converted, so a value that is not a Date throws
            // ClassCastException, while null passes through as null.
            tenantAuth.setExpireTime((Date) dynamicObject.get("expire_time"));
            tenantAuth.setCommonName(dynamicObject.getString("common_name"));
            tenantAuth.setOrganization(dynamicObject.getString("organization"));
            tenantAuths.add(tenantAuth);
        }
        return tenantAuths;
    }
}
