/*
 * Stores and retrieves bank login configuration rows of the aqap_bank_login_config entity, where a
 * row is picked out by bank login (kept in number), customer ID (custom_id) and config ID, plus
 * bank version in findById. Save methods either build a new record field by field or write record
 * lists handed in. Find and load methods filter on combinations of these columns and return query
 * rows, loaded records, cached records or BankLoginConfig models. Delete methods remove every
 * matching row, and update moves all rows of one customer ID to another by loading, editing and
 * resaving them.
 */
package kd.ebg.egf.common.repository.bank.login;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;

public class BankLoginConfigRepository {

    /**
     * Other methods use this name, while findById spells the same entity name out in a local
     * variable.
     */
    public String ENTITY_KEY = "aqap_bank_login_config";//银企直连标准银行登录配置

    private static BankLoginConfigRepository instance = new BankLoginConfigRepository();

    public static BankLoginConfigRepository getInstance() {
        return instance;
    }


    /**
     * 未实现，始终返回空列表
     */
    public List<BankLoginConfig> findAllByBankVersionIdAndCustomID(String bankVersionId, String customerId) {
        return new ArrayList<>(1);
    }

    /**
     * 未实现，始终返回空列表
     */
    public List<BankLoginConfig> findByBankVersionIdAndCustomIDAndBankLoginId(String bankVersionId, String customId, String bankLoginId) {
        return new ArrayList<>(1);
    }


    /**
     * 根据 bankLogin 和 BANK_CONFIG_TYPE  删除对应全部银行登录信息配置
     *
     * @param bankLogin
     * @param configType
     */
    public void delete(String bankLogin, String configType) {
        // Removes every row matching both the login and the config type; no other column narrows
        // it.
        DeleteServiceHelper.delete(ENTITY_KEY, new QFilter[]{
                new QFilter("number", QCP.equals, bankLogin),
                new QFilter("config_type", QCP.equals, configType),
        });
    }


    /*
      保存
    **/
    public OperationResult save(String bankConfigId,
                                String bankConfigName,
                                boolean isNullable,
                                boolean isReadOnly,
                                String bankLogin,
                                String bankVersion,
                                String value,
                                String customID,
                                String configType
    ) {
        // Delegates to the ten-argument save with a single space as the input type.
        return save(bankConfigId, bankConfigName, isNullable, isReadOnly, bankLogin, bankVersion, value, customID, configType, " ");

    }

    public OperationResult save(String bankConfigId,
                                String bankConfigName,
                                boolean isNullable,
                                boolean isReadOnly,
                                String bankLogin,
                                String bankVersion,
                                String value,
                                String customID,
                                String configType,
                                String inputType) {
        // Each call builds a new record instead of looking up one with the same login, config ID
        // and customer, so repeated calls with the same keys do not edit an earlier row.
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY);
        // The bank login ID goes into the number column, which the find and delete methods later
        // filter on as the login.
        dataEntity.set("number", bankLogin);
        dataEntity.set("bank_config_id", bankConfigId);
        dataEntity.set("name", bankConfigName);
        dataEntity.set("bank_version_id", bankVersion);
        dataEntity.set("bank_config_value", value);
        dataEntity.set("nullable", isNullable);
        dataEntity.set("readonly", isReadOnly);
        dataEntity.set("custom_id", customID);
        dataEntity.set("config_type", configType);
        dataEntity.set("input_type", inputType);
        // Runs the platform save operation with default options and hands its result back to the
        // caller.
        return SaveServiceHelper.saveOperate(ENTITY_KEY, new DynamicObject[]{dataEntity}, OperateOption.create());
    }

    /*
      未实现，始终返回 0
     */
    public int deleteByCustomID(String customId) {
        return 0;
    }


    public BankLoginConfig findById(BankLoginConfigKey key) {
        BankLoginConfig bankLoginConfig = null;
        String entityName = "aqap_bank_login_config";
        String selectFields = "id,name,bank_config_value,nullable,readonly,input_type";
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
        // Matches on bank version, login, customer and config ID through the cache.
        QFilter filter = QFilter.of("bank_version_id=? and number=? and custom_id=? and bank_config_id=?", key.getBankVersionId(), key.getBankLoginId(), key.getCustomID(), key.getBankConfigId());
        // Cached read on all four key values; when nothing matches, the method returns null rather
        // than an empty model.
        dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(entityName, selectFields, filter.toArray());

        if (dynamicObject != null) {
            bankLoginConfig = new BankLoginConfig();
            bankLoginConfig.setId(dynamicObject.getString("id"));
            bankLoginConfig.setBankConfigName(dynamicObject.getString("name"));
            bankLoginConfig.setBankConfigValue(dynamicObject.getString("bank_config_value"));
            // The model holds the caller's key object as given.
            bankLoginConfig.setKey(key);
            // readonly and nullable are read as strings and parsed, so only "true" in any letter
            // case becomes true and any other text becomes false.
            bankLoginConfig.setReadOnly(Boolean.parseBoolean(dynamicObject.getString("readonly")));
            bankLoginConfig.setNullable(Boolean.parseBoolean(dynamicObject.getString("nullable")));
            bankLoginConfig.setInputType(dynamicObject.getString("input_type"));
        }

        return bankLoginConfig;
    }


    public void save(BankLoginConfig bankLoginConfig) {

    }

    public OperationResult saveOperate(List<DynamicObject> dynamicObjects) {
        // Converts the list to an array and saves all records in one save operation.
        return SaveServiceHelper.saveOperate(ENTITY_KEY, dynamicObjects.toArray(new DynamicObject[dynamicObjects.size()]), OperateOption.create());
    }

    public void save(List<DynamicObject> dynamicObjects) {
        // The entity type is taken from the first element, so the list must not be empty; every
        // record is written directly through BusinessDataWriter with that type.
        BusinessDataWriter.save(dynamicObjects.get(0).getDataEntityType(), dynamicObjects.toArray(new DynamicObject[dynamicObjects.size()]));
    }

    /**
     * 根据bankLoginID和customID 查询登录配置
     *
     * @param bankLoginID
     * @param customID
     * @return
     */
    public DynamicObjectCollection findByBankLoginIDAndCustomID(String bankLoginID, String customID) {
        String selectFields = "number, name, bank_config_id, bank_config_value, nullable, readonly";
        QFilter filter = QFilter.of("number=? and custom_id=?", bankLoginID, customID);
        // Returns plain query rows for the login and customer, fetched through QueryServiceHelper
        // rather than loaded as business data objects.
        return QueryServiceHelper.query(ENTITY_KEY, selectFields, filter.toArray());
    }

    /**
     * 根据bankLoginID和customID和bankConfigID唯一确定一条配置信息
     *
     * @param bankLoginID
     * @param customID
     * @param bankConfigID
     * @return
     */
    public DynamicObject findByBankLoginIDAndCustomIDAndBankConfigID(String bankLoginID, String customID, String bankConfigID) {
        String selectFields = "number, name, bank_config_id, bank_config_value, nullable, readonly";
        QFilter filter = QFilter.of("number=? and custom_id=? and bank_config_id=?", bankLoginID, customID, bankConfigID);
        // Returns a single query row; the three filter columns are expected to pick out one
        // configuration.
        return QueryServiceHelper.queryOne(ENTITY_KEY, selectFields, filter.toArray());//查询一个单据头
    }

    /**
     * 根据bankLoginID和customID和bankConfigID唯一确定一条配置信息
     *
     * @param bankLoginID
     * @param customID
     * @param bankConfigID
     * @return
     */
    public DynamicObject loadByBankLoginIDAndCustomIDAndBankConfigID(String bankLoginID, String customID, String bankConfigID) {
        String selectFields = "number, name, bank_config_id, bank_config_value, nullable, readonly";
        QFilter filter = QFilter.of("number=? and custom_id=? and bank_config_id=?", bankLoginID, customID, bankConfigID);
        // Same filter as findByBankLoginIDAndCustomIDAndBankConfigID, but the record is loaded as
        // a business data object through BusinessDataServiceHelper.
        return BusinessDataServiceHelper.loadSingle(ENTITY_KEY, selectFields, filter.toArray());
    }

    public int deleteByBankLoginIDAndCustomID(String bankLoginID, String customID) {
        // Returns the number of rows deleted, covering every config ID under the login and
        // customer.
        return DeleteServiceHelper.delete(ENTITY_KEY, QFilter.of("number=? and custom_id=?", bankLoginID, customID).toArray());
    }

    public int deleteByBankLoginIDAndCustomIDAndBankConfigID(String bankLoginID, String customID, String bankConfigID) {
        return DeleteServiceHelper.delete(ENTITY_KEY, QFilter.of("number=? and custom_id=? and bank_config_id=?", bankLoginID, customID, bankConfigID).toArray());
    }


    public void update(String accountID, String newAccountID) {
        // Loads every row with the old customer ID so all of that customer's configurations move
        // together; for example update("A", "B") rewrites custom_id from A to B on each row found.
        DynamicObject[] dynamicObjects = findOneById(accountID);
        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set("custom_id", newAccountID);
        }
        // Writes back only the loaded rows; with no rows found the array is empty.
        SaveServiceHelper.update(dynamicObjects);
    }


    /**
     * Filters on custom_id alone, so it can return many rows, each carrying just id and custom_id.
     */
    public DynamicObject[] findOneById(String customID) {
        String selectProperties = "id, custom_id";
        QFilter filter = QFilter.of("custom_id=?", customID);
        return BusinessDataServiceHelper.load(ENTITY_KEY, selectProperties, filter.toArray());
    }

    public List<BankLoginConfig> getBankLoginConfigByBankLogin(String bankLoginID, String customID) {
        List<BankLoginConfig> bankLoginConfigList = new ArrayList<>(16);
        QFilter filter = QFilter.of("number=? and custom_id=?", bankLoginID, customID);
        // Reads from the cache by login and customer, and each cached entry becomes one model.
        Map<Object, DynamicObject> dynamicObjectMap = BusinessDataServiceHelper.loadFromCache(ENTITY_KEY, filter.toArray());
        for (Map.Entry<Object, DynamicObject> entry : dynamicObjectMap.entrySet()) {
            BankLoginConfig bankLoginConfig = new BankLoginConfig();
            DynamicObject dynamicObject = entry.getValue();
            BankLoginConfigKey key = new BankLoginConfigKey();
            key.setBankConfigId(dynamicObject.getString("bank_config_id"));
            // The login and customer in the key come from the arguments, while the config ID comes
            // from each row.
            key.setBankLoginId(bankLoginID);
            key.setCustomID(customID);
            bankLoginConfig.setKey(key);
            bankLoginConfig.setId(dynamicObject.getString("id"));
            bankLoginConfig.setBankConfigValue(dynamicObject.getString("bank_config_value"));
            bankLoginConfig.setInputType(dynamicObject.getString("input_type"));
            bankLoginConfigList.add(bankLoginConfig);
        }

        return bankLoginConfigList;
    }

    public DynamicObject[] loadByCustomID(String customID) {
        QFilter filter = QFilter.of("custom_id = ?", customID);
        // Loads full records for a customer across all its logins, including the flags and
        // custom_id.
        String selectFields = " id, number, name, bank_config_id, bank_config_value, nullable, readonly, custom_id";
        return BusinessDataServiceHelper.load(ENTITY_KEY, selectFields, filter.toArray());

    }
}
