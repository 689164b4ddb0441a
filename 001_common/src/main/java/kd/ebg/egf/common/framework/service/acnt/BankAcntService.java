/*
 * Reads bank-account properties from the object-properties entity through one shared instance,
 * querying the store on each call.
 */
package kd.ebg.egf.common.framework.service.acnt;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BankAcntService {

    private static BankAcntService instance = new BankAcntService();

    public static BankAcntService getInstance() {
        return instance;
    }

    /**
     * The account's properties (aqap_object_properties under "BANK_BUSINESS"), each with attr_key
     * and attr_value.
     */
    public DynamicObject[] getAccnoProperty(String accno) {
        // Rows match the object name BANK_BUSINESS with the account number as the object ID, and
        // only attr_key and attr_value are loaded.
        QFilter filter = QFilter.of("object_name=? and object_id=?", "BANK_BUSINESS", accno);
        return BusinessDataServiceHelper.load("aqap_object_properties", "attr_key,attr_value", filter.toArray());
    }
}
