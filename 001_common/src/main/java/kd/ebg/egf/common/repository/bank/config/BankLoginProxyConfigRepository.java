/*
 * Reads a customer's proxy address from the platform's business data store and copies the row into
 * a BankLoginProxyConfig. It holds no state and is shared as one eagerly created instance.
 */
package kd.ebg.egf.common.repository.bank.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.proxy.BankLoginProxyConfig;

/**
 * Repository for "aqap_bank_login_proxy" rows: a customer's proxy server (custom_id, ip, port).
 */
public class BankLoginProxyConfigRepository {

    private static final String ENTITY_KEY = "aqap_bank_login_proxy";

    private static BankLoginProxyConfigRepository instance = new BankLoginProxyConfigRepository();

    public static BankLoginProxyConfigRepository getInstance() {
        return instance;
    }

    /**
     * Null when the customer has no proxy.
     */
    public BankLoginProxyConfig findById(String customID) {
        // The customer id is bound as a parameter rather than joined into the filter text.
        QFilter filter = QFilter.of("custom_id=?", customID);
        // Only ip and port are requested, so these are the only properties read from the loaded
        // row.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY_KEY, "ip,port", filter.toArray());
        if (dynamicObject == null) {
            return null;
        }
        BankLoginProxyConfig proxyConfig = new BankLoginProxyConfig();
        proxyConfig.setIp(dynamicObject.getString("ip"));
        proxyConfig.setPort(dynamicObject.getString("port"));
        return proxyConfig;
    }
}
