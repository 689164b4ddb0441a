/*
 * Lists the bank logins a customer sends through its proxy. It loads the matching rows through
 * BusinessDataServiceHelper and copies each bank_login_id into a new ProxyBankLogin. It holds no
 * state and is shared as one eagerly created instance.
 */
package kd.ebg.egf.common.repository.bank.login;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.bank.login.ProxyBankLogin;

/**
 * Repository for "aqap_proxy_bank_login" rows: the bank logins (bank_login_id) of a customer
 * (custom_id) that send through the customer's proxy.
 */
public class ProxyBankLoginRepository {

    private static final String ENTITY_KEY = "aqap_proxy_bank_login";

    private static ProxyBankLoginRepository instance = new ProxyBankLoginRepository();

    public static ProxyBankLoginRepository getInstance() {
        return instance;
    }

    /**
     * Returns a new list, empty when the customer has no rows. The order follows what load
     * returns, because no sort is applied.
     */
    public List<ProxyBankLogin> findByKey_CustomId(String customId) {
        QFilter filter = QFilter.of("custom_id=?", customId);
        List<ProxyBankLogin> logins = new ArrayList<>();
        for (DynamicObject dynamicObject : BusinessDataServiceHelper.load(ENTITY_KEY, "bank_login_id", filter.toArray())) {
            ProxyBankLogin login = new ProxyBankLogin();
            // Only bank_login_id is loaded, so every other field of ProxyBankLogin stays unset.
            login.setBankLoginId(dynamicObject.getString("bank_login_id"));
            logins.add(login);
        }
        return logins;
    }
}
