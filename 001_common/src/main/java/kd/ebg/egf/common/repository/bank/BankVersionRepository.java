/*
 * Reads bank version records of the aqap_bank entity through the platform's data, cache and query
 * helpers, with one eagerly created instance shared by all callers. Lookups by number, which holds
 * the bank version ID, or by id return records directly. Other methods derive values from them: a
 * display name that falls back to the ID, a foreign-bank flag, an enabled count and a map of
 * enabled banks keyed by id. The enabled state is always matched as the string "1".
 */
package kd.ebg.egf.common.repository.bank;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.constant.BankTypeEnum;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BankVersionRepository {

    private String ENTITY_NAME = "aqap_bank";
    private String SELECT_ALL_PROPERTIES = "id, number, name, custom_id, enable, bank_type, bank_name";

    private static BankVersionRepository instance = new BankVersionRepository();

    public static BankVersionRepository getInstance() {
        return instance;
    }

    public DynamicObject loadDynamicObjectByBankVersionID(String bankVersionID) {
        return BusinessDataServiceHelper.loadSingle(ENTITY_NAME, SELECT_ALL_PROPERTIES, new QFilter[]{
                new QFilter("number", QCP.equals, bankVersionID),
        });
    }

    public String getBankLocaleName(String bankVersionID) {
        String bankName = "";
        // Reads through the cache with only id and name; if several records share the number, the
        // name from whichever entry is iterated last is kept.
        Map<Object, DynamicObject> dynamicObjectMap = BusinessDataServiceHelper.loadFromCache(ENTITY_NAME, "id, name", QFilter.of("number=?", bankVersionID).toArray());
        for (Map.Entry<Object, DynamicObject> entry : dynamicObjectMap.entrySet()) {
            DynamicObject dynamicObject = entry.getValue();
            bankName = dynamicObject.getLocaleString("name").getLocaleValue();
        }

        // Falls back to the ID itself when no record matched or its name was empty, so an unknown
        // version "X" yields "X".
        if (StringUtils.isEmpty(bankName)) {
            bankName = bankVersionID;
        }
        return bankName;
    }


    public DynamicObject loadDynamicObjectByID(Long id) {
        return BusinessDataServiceHelper.loadSingle(ENTITY_NAME, "id, number, name, bank_name", new QFilter[]{
                new QFilter("id", QCP.equals, id),
        });
    }

    public DynamicObject[] loadDynamicObjects() {
        // A null filter array applies no condition, so every bank version is loaded.
        return BusinessDataServiceHelper.load(ENTITY_NAME, SELECT_ALL_PROPERTIES, null);
    }


    public DynamicObject[] loadEnableDynamicObjects() {
        return BusinessDataServiceHelper.load(ENTITY_NAME, SELECT_ALL_PROPERTIES, new QFilter[]{
                new QFilter("enable", QCP.equals, "1"),
        });
    }


    public int countEnableBankVersion() {
        try (DataSet ds = QueryServiceHelper.queryDataSet(
                getClass().getName(),
                ENTITY_NAME,
                "id",
                new QFilter[]{
                        new QFilter("enable", QCP.equals, "1"),
                }, "")) {
            return ds.count("id", false);
        }
    }

    public boolean isForeignBank(String bankVersionID) {
        boolean isForeignBank = false;
        DynamicObject data = BusinessDataServiceHelper.loadSingleFromCache(ENTITY_NAME, SELECT_ALL_PROPERTIES, new QFilter[]{
                new QFilter("number", QCP.equals, bankVersionID),
        });
        // With no cached record for the number, the bank is reported as not foreign.
        if (data != null) {
            String bankType = data.getString("bank_type");
            // bank_type is read as text, so the enum value is turned into a string and compared
            // ignoring case.
            if (String.valueOf(BankTypeEnum.waizi.getValue()).equalsIgnoreCase(bankType)) {
                isForeignBank = true;
            }
        }
        return isForeignBank;
    }


    public Map<Long, DynamicObject> getEnableBankMap() {
        Map<Long, DynamicObject> bankMap = new HashMap<>(16);
        Map<Object, DynamicObject> maps = getEnabledBanks();
        for (Map.Entry<Object, DynamicObject> entry : maps.entrySet()) {
            DynamicObject dynamicObject = entry.getValue();
            // Re-keys the cached entries by each record's id read as a Long, so callers can look
            // banks up by numeric id.
            Long id = dynamicObject.getLong("id");
            bankMap.put(id, dynamicObject);
        }
        return bankMap;
    }


    private Map<Object, DynamicObject> getEnabledBanks() {
        QFilter filter = QFilter.of("enable=?", "1");
        Map<Object, DynamicObject> dynamicObjectMap = BusinessDataServiceHelper.loadFromCache(ENTITY_NAME, filter.toArray());
        // Falling back to an empty map keeps the loop in getEnableBankMap from failing when the
        // cache returns null.
        if (dynamicObjectMap == null) {
            dynamicObjectMap = new HashMap<>(1);
        }
        return dynamicObjectMap;
    }


}
