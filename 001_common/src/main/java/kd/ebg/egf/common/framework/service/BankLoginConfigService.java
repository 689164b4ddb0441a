/*
 * Answers bank-login config questions through one shared instance. Plain lookups go to
 * BankLoginConfigRepository. The exclusive-login search queries the repository's entity directly
 * in two passes: it first finds the logins that name this login as master for the config type,
 * then checks each one's exclusive flag.
 */
package kd.ebg.egf.common.framework.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Bank-login config lookups, over BankLoginConfigRepository.
 */
public class BankLoginConfigService {

    private static BankLoginConfigService instance = new BankLoginConfigService();

    private BankLoginConfigRepository repository = BankLoginConfigRepository.getInstance();

    public static BankLoginConfigService getInstance() {
        return instance;
    }

    /**
     * The bank login kept exclusively for one business config type of this login: a login whose
     * configs of that type hold master_number = bankLoginID and exclusive = true. "" when there is
     * none.
     */
    public String getBankLoginRelPayExclusiveNumberAndConfigType(String bankLoginID, String configType) {
        // An empty config type returns "" before any query is run.
        if (StringUtils.isEmpty(configType)) {
            return "";
        }
        // Selects config rows of this type whose master_number item holds bankLoginID; the number
        // of each such row names a dependent login.
        QFilter filter = QFilter.of("config_type=? and bank_config_id=? and bank_config_value=?", configType, BankLoginConfigUtil.master_number, bankLoginID);
        DynamicObject[] masters = BusinessDataServiceHelper.load(repository.ENTITY_KEY, "number", filter.toArray());
        for (DynamicObject master : masters) {
            String number = master.getString("number");
            QFilter exclusive = QFilter.of("number=? and config_type=? and bank_config_id=?", number, configType, BankLoginConfigUtil.exclusive);
            DynamicObject flag = BusinessDataServiceHelper.loadSingle(repository.ENTITY_KEY, "bank_config_value", exclusive.toArray());
            // Only a stored "true", in any letter case, counts. A missing row or any other value
            // moves on to the next candidate, and the first match in load order wins.
            if (flag != null && "true".equalsIgnoreCase(flag.getString("bank_config_value"))) {
                return number;
            }
        }
        return "";
    }

    public List<BankLoginConfig> getBankLoginConfigByBankLogin(String bankLoginID, String customID) {
        return repository.getBankLoginConfigByBankLogin(bankLoginID, customID);
    }

    /**
     * "" when the config is absent or empty.
     */
    public String getBankLoginConfigValue(BankLoginConfigKey key) {
        BankLoginConfig config = repository.findById(key);
        return config == null ? "" : config.getBankConfigValue();
    }
}
