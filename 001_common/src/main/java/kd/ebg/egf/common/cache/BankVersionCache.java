/*
 * Holds bank version records in memory, keyed by their "number" field, and looks up display names
 * by that number. The shared instance loads the repository once, when the class is first used.
 * Each call to the public constructor loads it again into a separate map.
 */
package kd.ebg.egf.common.cache;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BankVersionCache {
    private static BankVersionCache instance = new BankVersionCache();

    public static BankVersionCache getInstance() {
        return instance;
    }

    private Map<String, DynamicObject> cacheMap = new HashMap<>(16);

    public BankVersionCache() {

        initCache();
    }

    /**
     * Falls back to the given id when it is empty or not cached, so callers never get null for a
     * non-null id.
     */
    public String getBankName(String bankVersionID) {
        String bankName = bankVersionID;
        if (StringUtils.isNotEmpty(bankVersionID))
            if (cacheMap.containsKey(bankVersionID)) {
                DynamicObject dynamicObject = cacheMap.get(bankVersionID);
                bankName = dynamicObject.getString("bank_name");
            }
        return bankName;
    }

    /**
     * Same lookup and fallback as getBankName, but reads the "name" field.
     */
    public String getBankVersionName(String bankVersionID) {
        String bankVersionName = bankVersionID;
        if (StringUtils.isNotEmpty(bankVersionID))
            if (cacheMap.containsKey(bankVersionID)) {
                DynamicObject dynamicObject = cacheMap.get(bankVersionID);
                bankVersionName = dynamicObject.getString("name");
            }
        return bankVersionName;
    }

    private void initCache() {
        DynamicObject[] dynamicObjects = BankVersionRepository.getInstance().loadDynamicObjects();
        for (DynamicObject dynamicObject : dynamicObjects) {
            // Records with the same number overwrite each other, so the last one loaded is kept.
            String id = dynamicObject.getString("number");
            cacheMap.put(id, dynamicObject);
        }
    }
}
