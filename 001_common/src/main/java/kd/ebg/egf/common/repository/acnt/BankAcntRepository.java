/*
 * Looks up bank account records of the "aqap_bank_acnt" entity and turns them into BankAcnt
 * models, returns raw DynamicObject rows, counts matching records, and can move accounts from one
 * custom id to another. Reads go through QueryCacheUtil, BusinessDataServiceHelper or
 * QueryServiceHelper. Each row is copied field by field into a BankAcnt. Some paths add extra
 * attributes fetched from ObjectPropertiesRepository by account number, and turn the stored
 * address code into a comma-joined chain of administrative division names. Every BankAcnt returned
 * by a find method is passed through MappingAcctRepository.loadProxy before it reaches the caller.
 * Callers share one eagerly built instance, which holds only fixed strings and references to the
 * two helper repositories.
 */
package kd.ebg.egf.common.repository.acnt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageImpl;
import kd.ebg.egf.common.model.data.Pageable;
import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.repository.properties.ObjectPropertiesRepository;
import kd.ebg.egf.common.utils.db.QueryCacheUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Stateless apart from its fixed field values, so the single shared instance can serve every
 * caller.
 */
public class BankAcntRepository {

    /**
     * Entity queried by every method here.
     */
    private String entityName = "aqap_bank_acnt";

    /**
     * Field list used by most loads and queries. The row mappers below read their values by these
     * same keys, including dotted paths such as "bank_login.number" that reach into referenced
     * records.
     */
    private String selectFields = "number,name,bank_name,bank_login.number,group.number,group.bank_name,bank_short_name,currency.number,addr,custom_id,has_receipt,country,province,city,has_note,branch_no,branch_name,cnapname,en_accname,swift_code";

    /**
     * Source of the per-account extra attributes (area code, cnaps, ecny type and level), looked
     * up by account number under object name "BANK_BUSINESS".
     */
    ObjectPropertiesRepository objectPropertiesRepository = ObjectPropertiesRepository.getInstance();

    /**
     * Created during class initialization. The two repository fields are set while this
     * constructor runs, so their getInstance calls happen at that point too.
     */
    private static BankAcntRepository instance = new BankAcntRepository();

    public static BankAcntRepository getInstance() {
        return instance;
    }

    /**
     * Every BankAcnt that a find method builds is handed to loadProxy, and the value it returns is
     * what the caller receives.
     */
    private MappingAcctRepository mappingAcctRepository = MappingAcctRepository.getInstance();


    /**
     * True only when a record has this number and custom id and its enable flag is stored as '1'.
     */
    public boolean isExsist(String accNo, String customID) {
        QFilter filter = QFilter.of("number=? and enable='1' and custom_id=?", new Object[]{accNo, customID});
        return QueryServiceHelper.exists(entityName, filter.toArray());
    }

    /**
     * Builds a BankAcnt only when exactly one enabled record has this number. With zero or several
     * matches, bankAcnt stays null and that null is passed to loadProxy.
     */
    public BankAcnt findEnableByAccNo(String account) {
        BankAcnt bankAcnt = null;
        QFilter filter = QFilter.of("number=? and enable='1'", new Object[]{account});
        // Goes through the query cache helper, unlike the uncached loads further down.
        List<DynamicObject> collections = QueryCacheUtil.getDynamicObjectList(entityName, selectFields, filter.toArray());
        if (collections.size() == 1) {
            bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(account);
            bankAcnt.setCustomID(collections.get(0).getString("custom_id"));
            bankAcnt.setAccName(collections.get(0).getString("name"));
            bankAcnt.setBankLoginId(collections.get(0).getString("bank_login.number"));
            bankAcnt.setBankName(collections.get(0).getString("bank_name"));
            bankAcnt.setBankShortName(collections.get(0).getString("bank_short_name"));
            bankAcnt.setBankVersionId(collections.get(0).getString("group.number"));
            bankAcnt.setCurrency(collections.get(0).getString("currency.number"));
            // Stores the division names from the top level down, for example
            // "province,city,district", or "" when the record has no address code.
            bankAcnt.setBankAddress(getDomainFullName(collections.get(0).getString("addr")));
            // Each extra attribute is a separate lookup keyed by the account number. When an
            // attribute is missing, the field becomes "" rather than null.
            ObjectProperties objectProperties = objectPropertiesRepository.
                    findByAttrKeyAndObjectNameAndObjectID("bank_area_code", "BANK_BUSINESS", account);
            bankAcnt.setAreaCode(objectProperties == null ? "" : objectProperties.getAttrValue());
            objectProperties = objectPropertiesRepository.
                    findByAttrKeyAndObjectNameAndObjectID("bank_cnap", "BANK_BUSINESS", account);
            bankAcnt.setCnaps(objectProperties == null ? "" : objectProperties.getAttrValue());
            bankAcnt.setCountry(collections.get(0).getString("country"));
            bankAcnt.setProvince(collections.get(0).getString("province"));
            bankAcnt.setCity(collections.get(0).getString("city"));
            bankAcnt.setBranchNo(collections.get(0).getString("branch_no"));
            bankAcnt.setBranchName(collections.get(0).getString("branch_name"));
            bankAcnt.setCnapname(collections.get(0).getString("cnapname"));
            bankAcnt.setEnAccName(collections.get(0).getString("en_accname"));
            bankAcnt.setSwiftCode(collections.get(0).getString("swift_code"));
            objectProperties = objectPropertiesRepository.
                    findByAttrKeyAndObjectNameAndObjectID("bank_ecny_type", "BANK_BUSINESS", bankAcnt.getAccNo());
            bankAcnt.setAccEcnyType(objectProperties == null ? "" : objectProperties.getAttrValue());
            objectProperties = objectPropertiesRepository.
                    findByAttrKeyAndObjectNameAndObjectID("bank_ecny_level", "BANK_BUSINESS", bankAcnt.getAccNo());
            bankAcnt.setAccEcnyLevel(objectProperties == null ? "" : objectProperties.getAttrValue());
            // When province or city is blank, they are taken from the resolved address. Example:
            // with address "P,C,D" and both blank, province becomes "P" and city "C". With an
            // empty address, split gives [""], so only province is set, to "".
            String[] domains = bankAcnt.getBankAddress().split(",");
            if (StringUtils.isEmpty(bankAcnt.getProvince()) && domains.length > 0) {
                bankAcnt.setProvince(domains[0]);
            }
            if (StringUtils.isEmpty(bankAcnt.getCity()) && domains.length > 1) {
                bankAcnt.setCity(domains[1]);
            }
        }
        return mappingAcctRepository.loadProxy(bankAcnt);
    }

    /**
     * Same mapping as findEnableByAccNo, but the record must also match the custom id. It needs
     * exactly one enabled match, otherwise null goes to loadProxy.
     */
    @SdkDeprecated
    public BankAcnt findByAccNoAndCustomID(String account, String customID) {
        BankAcnt bankAcnt = null;
        QFilter filter = QFilter.of("number=? and custom_id=? and enable='1'", new Object[]{account, customID});
        List<DynamicObject> collections = QueryCacheUtil.getDynamicObjectList(entityName, selectFields, filter.toArray());
        if (collections.size() == 1) {
            bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(account);
            bankAcnt.setCustomID(collections.get(0).getString("custom_id"));
            bankAcnt.setAccName(collections.get(0).getString("name"));
            bankAcnt.setBankLoginId(collections.get(0).getString("bank_login.number"));
            bankAcnt.setBankName(collections.get(0).getString("bank_name"));
            bankAcnt.setBankShortName(collections.get(0).getString("bank_short_name"));
            bankAcnt.setBankVersionId(collections.get(0).getString("group.number"));
            bankAcnt.setCurrency(collections.get(0).getString("currency.number"));
            bankAcnt.setBankAddress(getDomainFullName(collections.get(0).getString("addr")));
            ObjectProperties objectProperties = objectPropertiesRepository.
                    findByAttrKeyAndObjectNameAndObjectID("bank_area_code", "BANK_BUSINESS", account);
            bankAcnt.setAreaCode(objectProperties == null ? "" : objectProperties.getAttrValue());
            objectProperties = objectPropertiesRepository.
                    findByAttrKeyAndObjectNameAndObjectID("bank_cnap", "BANK_BUSINESS", account);
            bankAcnt.setCnaps(objectProperties == null ? "" : objectProperties.getAttrValue());
            bankAcnt.setCountry(collections.get(0).getString("country"));
            bankAcnt.setProvince(collections.get(0).getString("province"));
            bankAcnt.setCity(collections.get(0).getString("city"));
            bankAcnt.setBranchNo(collections.get(0).getString("branch_no"));
            bankAcnt.setBranchName(collections.get(0).getString("branch_name"));
            bankAcnt.setCnapname(collections.get(0).getString("cnapname"));
            bankAcnt.setEnAccName(collections.get(0).getString("en_accname"));
            bankAcnt.setSwiftCode(collections.get(0).getString("swift_code"));
            objectProperties = objectPropertiesRepository.
                    findByAttrKeyAndObjectNameAndObjectID("bank_ecny_type", "BANK_BUSINESS", bankAcnt.getAccNo());
            bankAcnt.setAccEcnyType(objectProperties == null ? "" : objectProperties.getAttrValue());
            objectProperties = objectPropertiesRepository.
                    findByAttrKeyAndObjectNameAndObjectID("bank_ecny_level", "BANK_BUSINESS", bankAcnt.getAccNo());
            bankAcnt.setAccEcnyLevel(objectProperties == null ? "" : objectProperties.getAttrValue());
            String[] domains = bankAcnt.getBankAddress().split(",");
            if (StringUtils.isEmpty(bankAcnt.getProvince()) && domains.length > 0) {
                bankAcnt.setProvince(domains[0]);
            }
            if (StringUtils.isEmpty(bankAcnt.getCity()) && domains.length > 1) {
                bankAcnt.setCity(domains[1]);
            }
        }
        return mappingAcctRepository.loadProxy(bankAcnt);
    }

    /**
     * Turns an administrative division code into its full name path. The code's record comes from
     * the cache and then from the database. The recursive overload pushes this division's name and
     * then each ancestor's name. Popping the stack reverses the order, so the top level comes
     * first. Example: a district under a city under a level-1 province gives
     * "province,city,district". If neither lookup finds the code, domainObject is null at the
     * getLong call below.
     */
    private String getDomainFullName(String addrCode) {
        if (StringUtils.isEmpty(addrCode)) {
            return "";
        }

        // The code is used as the primary key of the bd_admindivision record.
        DynamicObject domainObject = BusinessDataServiceHelper.loadSingleFromCache(addrCode, "bd_admindivision", "name,level,parent.id");
        if (domainObject == null) {
            domainObject = BusinessDataServiceHelper.loadSingle(addrCode, "bd_admindivision", "name,level,parent.id");
        }

        long level = domainObject.getLong("level");
        long pid = domainObject.getLong("parent.id");
        String domainName = domainObject.getString("name");
        Stack<String> container = new Stack<>();
        getDomainFullName(level, domainName, pid, container);

        StringBuilder sb = new StringBuilder();
        while (!container.empty()) {
            sb.append(container.pop()).append(',');
        }
        String domainFullName = sb.toString();
        // At least one name is always pushed, so the builder always ends with one extra comma,
        // which is removed here.
        if (domainFullName.endsWith(",")) {
            domainFullName = domainFullName.substring(0, domainFullName.length() - 1);
        }
        return domainFullName;
    }

    // Pushes the division names from this node up to the top level (level 1)
    private void getDomainFullName(long level, String name, long parentID, Stack<String> container) {
        // The name is pushed before the level check, so the level-1 name is included and ends up
        // on top of the stack.
        container.push(name);
        if (level == 1) {
            return;
        }
        // Runs one query per ancestor level. If the parent id matches no row, the recursion stops
        // and the path begins at the highest ancestor that was found.
        QFilter filter = QFilter.of("id = ?", parentID);
        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query("bd_admindivision", "name,level,parent.id", filter.toArray());
        if (dynamicObjectCollection.size() > 0) {
            long lv = dynamicObjectCollection.get(0).getLong("level");
            long pid = dynamicObjectCollection.get(0).getLong("parent.id");
            String domainName = dynamicObjectCollection.get(0).getString("name");
            getDomainFullName(lv, domainName, pid, container);
        }

    }

    /**
     * Returns every record for the custom id, enabled or not, or an empty list when none match.
     * Each row goes through packBankAcnt, which makes four attribute lookups and resolves the
     * address, so the cost grows with the number of rows.
     */
    public List<BankAcnt> findByCustomID(String customID) {
        List<BankAcnt> bankAcnts = new ArrayList<>(1);

        QFilter filter = QFilter.of("custom_id = ?", customID);
        List<DynamicObject> dynamicObjects = QueryCacheUtil.getDynamicObjectList(entityName, selectFields, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            bankAcnts.add(packBankAcnt(dynamicObject));
        }
        return bankAcnts;
    }

    /**
     * Like findByCustomID, but also matches the login number. No enable filter is applied.
     */
    public List<BankAcnt> findByCustomIDAndBankLoginID(String customID, String bankLoginID) {
        List<BankAcnt> bankAcnts = new ArrayList<>(1);

        QFilter filter = QFilter.of("custom_id = ? and bank_login.number = ?", customID, bankLoginID);
        List<DynamicObject> dynamicObjects = QueryCacheUtil.getDynamicObjectList(entityName, selectFields, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            bankAcnts.add(packBankAcnt(dynamicObject));
        }
        return bankAcnts;
    }

    /**
     * The caller passes the enable value as the stored string, for example "1".
     */
    public List<BankAcnt> findListByCustomIDAndBankLoginIDAndEnable(String customID, String bankLoginID, String enable) {
        List<BankAcnt> bankAcnts = new ArrayList<>(1);
        QFilter filter = QFilter.of("custom_id = ? and bank_login.number = ? and enable = ?",
                new Object[]{customID, bankLoginID, enable});
        List<DynamicObject> dynamicObjects = QueryCacheUtil.getDynamicObjectList(entityName, selectFields, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            bankAcnts.add(packBankAcnt(dynamicObject));
        }
        return bankAcnts;
    }

    /**
     * Loads only the requested page of rows. The total is computed separately over all matching
     * ids, so the Page can report the full count while holding at most pageSize items.
     */
    public Page<BankAcnt> findByCustomIDAndBankLoginIDAndEnable(String customID, String bankLoginID, String enable,
                                                                Pageable pageRequest) {
        int pageNumber = pageRequest.getPageNumber();
        int pageSize = pageRequest.getPageSize();

        Page<BankAcnt> result = new PageImpl<>();
        List<BankAcnt> bankAcnts = new ArrayList<>(1);
        QFilter filter = QFilter.of("custom_id = ? and bank_login.number = ? and enable = ?",
                new Object[]{customID, bankLoginID, enable});

        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray(), "", pageNumber, pageSize);
        // A second query over the same filter, used only for the total. It is closed in the
        // finally block whether or not mapping succeeds.
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), entityName, "id", filter.toArray(), "");
        try {
            for (DynamicObject dynamicObject : dynamicObjects) {
                bankAcnts.add(packBankAcnt(dynamicObject));
            }
            long total = 0;
            if (ds != null) {
                total = ds.count("id", false);
            }
            // If ds is null, total stays 0 even when rows were loaded.
            result = new PageImpl<>(bankAcnts, pageRequest, total);
        } catch (Throwable e) {
            throw e;
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
        return result;
    }

    /**
     * Same paging and total counting as the method above, with an extra QFilter.like condition on
     * number using acnt. The rows and the total both use the same pair of filters, so they agree.
     */
    public Page<BankAcnt> findByCustomIDAndBankLoginIDAndAcntAndEnable(String customID, String bankLoginID, String acnt,
                                                                        String enable, Pageable pageRequest) {
        int pageNumber = pageRequest.getPageNumber();
        int pageSize = pageRequest.getPageSize();

        Page<BankAcnt> result = new PageImpl<>();
        List<BankAcnt> bankAcnts = new ArrayList<>(1);
        QFilter filter = QFilter.of("custom_id = ? and bank_login.number = ? and enable = ?",
                new Object[]{customID, bankLoginID, enable});
        QFilter numberFilter = QFilter.like("number", acnt);
        String selectF = "name,bank_login, group,currency,addr,custom_id,has_receipt,country,province,city";
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName, selectFields, new QFilter[]{filter, numberFilter}, "", pageNumber, pageSize);
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), entityName, "id", new QFilter[]{filter, numberFilter}, "");
        try {
            for (DynamicObject dynamicObject : dynamicObjects) {
                bankAcnts.add(packBankAcnt(dynamicObject));
            }
            long total = 0;
            if (ds != null) {
                total = ds.count("id", false);
            }
            result = new PageImpl<>(bankAcnts, pageRequest, total);
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
        return result;
    }

    /**
     * Returns the raw row, not a BankAcnt, and applies no enable filter. The custom id condition
     * is added only when customID is non-empty. For example, with customID "" the filter is just
     * number=?.
     */
    public DynamicObject findDataByAccNoAndCustomId(String account, String customID) {
        StringBuilder expression = new StringBuilder();
        expression.append("number=?");
        QFilter filter = QFilter.of(expression.toString(), new Object[]{account});
        if (!StringUtils.isEmpty(customID)) {
            expression.append(" and custom_id=?");
            filter = QFilter.of(expression.toString(), new Object[]{account, customID});
        }
        return BusinessDataServiceHelper.loadSingle(entityName, selectFields, filter.toArray());
    }

    /**
     * Shared row mapper for the list and page queries. It sets hasReceipt from the row and adds
     * the four extra attributes. Country, province and city are selected but not copied, and there
     * is no fallback from the address as in findEnableByAccNo.
     */
    private BankAcnt packBankAcnt(DynamicObject dynamicObject) {
        BankAcnt bankAcnt = new BankAcnt();
        bankAcnt.setAccNo(dynamicObject.getString("number"));
        bankAcnt.setCustomID(dynamicObject.getString("custom_id"));
        bankAcnt.setAccName(dynamicObject.getString("name"));
        bankAcnt.setBankLoginId(dynamicObject.getString("bank_login.number"));
        bankAcnt.setBankName(dynamicObject.getString("bank_name"));
        bankAcnt.setBankShortName(dynamicObject.getString("bank_short_name"));
        bankAcnt.setBankVersionId(dynamicObject.getString("group.number"));
        bankAcnt.setCurrency(dynamicObject.getString("currency.number"));
        // Only the exact string "1" means true. Any other value, including null, gives false.
        String hasReceipt = dynamicObject.getString("has_receipt");

        bankAcnt.setBranchNo(dynamicObject.getString("branch_no"));
        bankAcnt.setBranchName(dynamicObject.getString("branch_name"));
        bankAcnt.setCnapname(dynamicObject.getString("cnapname"));
        bankAcnt.setEnAccName(dynamicObject.getString("en_accname"));
        bankAcnt.setSwiftCode(dynamicObject.getString("swift_code"));
        if (Objects.equals(hasReceipt, "1")) {
            bankAcnt.setHasReceipt(true);
        } else {
            bankAcnt.setHasReceipt(false);
        }
        bankAcnt.setBankAddress(getDomainFullName(dynamicObject.getString("addr")));
        ObjectProperties objectProperties = objectPropertiesRepository.
                findByAttrKeyAndObjectNameAndObjectID("bank_area_code", "BANK_BUSINESS", bankAcnt.getAccNo());
        bankAcnt.setAreaCode(objectProperties == null ? "" : objectProperties.getAttrValue());
        objectProperties = objectPropertiesRepository.
                findByAttrKeyAndObjectNameAndObjectID("bank_cnap", "BANK_BUSINESS", bankAcnt.getAccNo());
        bankAcnt.setCnaps(objectProperties == null ? "" : objectProperties.getAttrValue());

        objectProperties = objectPropertiesRepository.
                findByAttrKeyAndObjectNameAndObjectID("bank_ecny_type", "BANK_BUSINESS", bankAcnt.getAccNo());
        bankAcnt.setAccEcnyType(objectProperties == null ? "" : objectProperties.getAttrValue());
        objectProperties = objectPropertiesRepository.
                findByAttrKeyAndObjectNameAndObjectID("bank_ecny_level", "BANK_BUSINESS", bankAcnt.getAccNo());
        bankAcnt.setAccEcnyLevel(objectProperties == null ? "" : objectProperties.getAttrValue());
        return mappingAcctRepository.loadProxy(bankAcnt);

    }

    /**
     * Loads without the cache and without an enable filter. The boolean becomes 0 or 1 in the
     * filter, and the caller's flag is copied into each result instead of being read from the row.
     * The extra attributes and the English account name are not filled.
     */
    public List<BankAcnt> findByCustomIDAndBankVersionIdAndHasReceipt(String customID, String bankVersion,
                                                                      boolean hasReceipt) {
        int hasReceiptInt = 0;
        if (hasReceipt) {
            hasReceiptInt = 1;
        }
        List<BankAcnt> bankAcntList = new ArrayList<>(1);
        QFilter filter = QFilter.of("custom_id=? and group.number=? and has_receipt=?",
                new Object[]{customID, bankVersion, hasReceiptInt});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray());
        BankAcnt bankAcnt = null;
        for (DynamicObject dynamicObject : dynamicObjects) {
            bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(dynamicObject.getString("number"));
            bankAcnt.setCustomID(dynamicObject.getString("custom_id"));
            bankAcnt.setAccName(dynamicObject.getString("name"));
            bankAcnt.setBankLoginId(dynamicObject.getString("bank_login.number"));
            bankAcnt.setBankName(dynamicObject.getString("bank_name"));
            bankAcnt.setBankShortName(dynamicObject.getString("bank_short_name"));
            bankAcnt.setBankVersionId(dynamicObject.getString("group.number"));
            bankAcnt.setCurrency(dynamicObject.getString("currency.number"));
            bankAcnt.setHasReceipt(hasReceipt);
            bankAcnt.setBankAddress(getDomainFullName(dynamicObject.getString("addr")));
            bankAcnt.setBranchNo(dynamicObject.getString("branch_no"));
            bankAcnt.setBranchName(dynamicObject.getString("branch_name"));
            bankAcnt.setCnapname(dynamicObject.getString("cnapname"));
            bankAcnt.setSwiftCode(dynamicObject.getString("swift_code"));
            bankAcntList.add(mappingAcctRepository.loadProxy(bankAcnt));
        }
        return bankAcntList;
    }

    /**
     * Same mapping as the method above, narrowed further by login number.
     */
    public List<BankAcnt> findByCustomIDAndBankVersionIdAndBankLoginIdAndHasReceipt(String customID, String bankVersion, String bankLoginId, boolean hasReceipt) {
        int hasReceiptInt = 0;
        if (hasReceipt) {
            hasReceiptInt = 1;
        }
        List<BankAcnt> bankAcntList = new ArrayList<>(1);
        QFilter filter = QFilter.of("custom_id=? and group.number=? and has_receipt=? and bank_login.number=?",
                new Object[]{customID, bankVersion, hasReceiptInt, bankLoginId});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray());
        BankAcnt bankAcnt = null;
        for (DynamicObject dynamicObject : dynamicObjects) {
            bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(dynamicObject.getString("number"));
            bankAcnt.setCustomID(dynamicObject.getString("custom_id"));
            bankAcnt.setAccName(dynamicObject.getString("name"));
            bankAcnt.setBankLoginId(dynamicObject.getString("bank_login.number"));
            bankAcnt.setBankName(dynamicObject.getString("bank_name"));
            bankAcnt.setBankShortName(dynamicObject.getString("bank_short_name"));
            bankAcnt.setBankVersionId(dynamicObject.getString("group.number"));
            bankAcnt.setCurrency(dynamicObject.getString("currency.number"));
            bankAcnt.setHasReceipt(hasReceipt);
            bankAcnt.setBankAddress(getDomainFullName(dynamicObject.getString("addr")));
            bankAcnt.setBranchNo(dynamicObject.getString("branch_no"));
            bankAcnt.setBranchName(dynamicObject.getString("branch_name"));
            bankAcnt.setCnapname(dynamicObject.getString("cnapname"));
            bankAcnt.setSwiftCode(dynamicObject.getString("swift_code"));
            bankAcntList.add(mappingAcctRepository.loadProxy(bankAcnt));
        }
        return bankAcntList;
    }

    /**
     * Unlike the sibling methods, the bank name comes from the group's bank_name, not the
     * account's own field. There is no custom id or enable filter.
     */
    public List<BankAcnt> findByBankVersionIdAndBankLoginIdAndHasReceipt(String bankVersion, String bankLoginId,
                                                                         boolean hasReceipt) {
        int hasReceiptInt = 0;
        if (hasReceipt) {
            hasReceiptInt = 1;
        }
        List<BankAcnt> bankAcntList = new ArrayList<>(1);
        // The flag is passed as the string "0" or "1" here, while the customer-scoped variant
        // above passes an int.
        QFilter filter = QFilter.of("group.number=? and has_receipt=? and bank_login.number=?",
                new Object[]{bankVersion, String.valueOf(hasReceiptInt), bankLoginId});

        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray());
        BankAcnt bankAcnt = null;
        for (DynamicObject dynamicObject : dynamicObjects) {
            bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(dynamicObject.getString("number"));
            bankAcnt.setCustomID(dynamicObject.getString("custom_id"));
            bankAcnt.setAccName(dynamicObject.getString("name"));
            bankAcnt.setBankLoginId(dynamicObject.getString("bank_login.number"));
            bankAcnt.setBankName(dynamicObject.getString("group.bank_name"));
            bankAcnt.setBankShortName(dynamicObject.getString("bank_short_name"));
            bankAcnt.setBankVersionId(dynamicObject.getString("group.number"));
            bankAcnt.setCurrency(dynamicObject.getString("currency.number"));
            bankAcnt.setHasReceipt(hasReceipt);
            bankAcnt.setBankAddress(getDomainFullName(dynamicObject.getString("addr")));
            bankAcnt.setBranchNo(dynamicObject.getString("branch_no"));
            bankAcnt.setBranchName(dynamicObject.getString("branch_name"));
            bankAcnt.setCnapname(dynamicObject.getString("cnapname"));
            bankAcnt.setSwiftCode(dynamicObject.getString("swift_code"));
            bankAcntList.add(mappingAcctRepository.loadProxy(bankAcnt));
        }
        return bankAcntList;
    }

    /**
     * A single aggregate query that returns one row, whose count is read by its alias.
     */
    public int countByCustomIDAndBankVersionIdAndHasReceipt(String customID, String bankVersion, boolean hasReceipt) {
        int hasReceiptInt = 0;
        if (hasReceipt) {
            hasReceiptInt = 1;
        }
        QFilter filter = QFilter.of("custom_id=? and group.number=? and has_receipt=?",
                new Object[]{customID, bankVersion, String.valueOf(hasReceiptInt)});
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(entityName, "count(id) as rc_acnt_count", filter.toArray());
        return dynamicObject.getInt("rc_acnt_count");
    }

    /**
     * Same count as the overload above, but the group is matched by its id instead of its number.
     */
    public int countByCustomIDAndBankVersionIdAndHasReceipt(String customID, Long bankVersionID, boolean hasReceipt) {
        int hasReceiptInt = 0;
        if (hasReceipt) {
            hasReceiptInt = 1;
        }
        QFilter filter = QFilter.of("custom_id=? and group.id=? and has_receipt=?",
                new Object[]{customID, bankVersionID, String.valueOf(hasReceiptInt)});
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(entityName, "count(id) as rc_acnt_count", filter.toArray());
        return dynamicObject.getInt("rc_acnt_count");
    }


    /**
     * Cached single load with a short field list of its own, returned as a raw row.
     */
    public DynamicObject findById(Long id) {
        return BusinessDataServiceHelper.loadSingleFromCache(entityName, "id, number, name, group.id, group, bank_login", new QFilter[]{new QFilter("id", "=", id)});
    }

    /**
     * Counts only accounts that are enabled and whose group is also enabled.
     */
    public int countAcnt() {
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), entityName, "id",
                new QFilter[]{new QFilter("enable", "=", "1"), new QFilter("group.enable", "=", "1")}, "");
        try {
            // The count is taken inside try, and the dataset is closed in finally after the return
            // value has been computed.
            return ds.count("id", false);
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    /**
     * Same counting pattern, limited to enabled accounts in enabled groups that have has_receipt
     * set to '1'.
     */
    public int countReceiptAcnt() {
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), entityName, "id",
                new QFilter[]{QFilter.of("enable='1' and has_receipt='1' and group.enable='1'")}, "");
        try {
            return ds.count("id", false);
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    /**
     * Same as countReceiptAcnt, but on the has_note flag.
     */
    public int countNoteAcnt() {
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), entityName, "id",
                new QFilter[]{QFilter.of("enable='1' and has_note='1' and group.enable='1'")}, "");
        try {
            return ds.count("id", false);
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    /**
     * One row with both figures for enabled accounts under the group number. Example: 5 enabled
     * accounts, 2 with has_receipt '1', give acnt_count 5 and rc_acnt_count 2.
     */
    public DynamicObject countReceiptAcntByBankVersionID(String bankVersionID) {
        return QueryServiceHelper.queryOne(entityName,
                "count(1) as acnt_count, sum(case when has_receipt= '1' then 1 else 0 end) as rc_acnt_count",
                new QFilter[]{QFilter.of("enable='1' and group.number=?", new Object[]{bankVersionID})});
    }

    /**
     * Reuses the alias rc_acnt_count, but here it counts accounts whose has_note is '1'.
     */
    public DynamicObject countNoteAcntByBankVersionID(String bankVersionID) {
        return QueryServiceHelper.queryOne(entityName,
                "count(1) as acnt_count, sum(case when has_note= '1' then 1 else 0 end) as rc_acnt_count",
                new QFilter[]{QFilter.of("enable='1' and group.number=?", new Object[]{bankVersionID})});
    }

    /**
     * Matches by number alone, with no enable or custom id filter, and loads without the cache.
     */
    public DynamicObject loadSingleByAccno(String accno) {

        return BusinessDataServiceHelper.loadSingle(entityName, selectFields, new QFilter[]{new QFilter("number", "=", accno)});
    }

    /**
     * Changes custom_id from accountID to newAccountID on every record that currently carries
     * accountID, then saves them all in one update call. If nothing matches, an empty array is
     * passed to the update.
     */
    public void update(String accountID, String newAccountID) {
        DynamicObject[] dynamicObjects = findOneById(accountID);
        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set("custom_id", newAccountID);
        }
        SaveServiceHelper.update(dynamicObjects);

    }

    /**
     * Filters on custom_id, so it can return any number of records, or an empty array.
     */
    public DynamicObject[] findOneById(String customID) {
        QFilter filter = QFilter.of("custom_id=?", new Object[]{customID});
        return BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray());
    }

    /**
     * The reconciliation flag is matched against the has_receipt column, and only enabled records
     * are returned. The caller's flag is stored as hasReceipt on each result. Swift code and
     * English account name are not filled.
     */
    public List<BankAcnt> findByCustomIDAndBankVersionIdAndHasReconciliation(String customID, String bankVersion,
                                                                             boolean hasReconciliation) {
        int hasReceiptInt = 0;
        if (hasReconciliation) {
            hasReceiptInt = 1;
        }
        List<BankAcnt> bankAcntList = new ArrayList<>(16);
        QFilter filter = QFilter.of("custom_id=? and group.number=? and has_receipt=? and enable=?",
                new Object[]{customID, bankVersion, String.valueOf(hasReceiptInt), "1"});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray());
        BankAcnt bankAcnt = null;
        for (DynamicObject dynamicObject : dynamicObjects) {
            bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(dynamicObject.getString("number"));
            bankAcnt.setCustomID(dynamicObject.getString("custom_id"));
            bankAcnt.setAccName(dynamicObject.getString("name"));
            bankAcnt.setBankLoginId(dynamicObject.getString("bank_login.number"));
            bankAcnt.setBankName(dynamicObject.getString("bank_name"));
            bankAcnt.setBankShortName(dynamicObject.getString("bank_short_name"));
            bankAcnt.setBankVersionId(dynamicObject.getString("group.number"));
            bankAcnt.setCurrency(dynamicObject.getString("currency.number"));
            bankAcnt.setHasReceipt(hasReconciliation);
            bankAcnt.setBankAddress(getDomainFullName(dynamicObject.getString("addr")));
            bankAcnt.setBranchNo(dynamicObject.getString("branch_no"));
            bankAcnt.setBranchName(dynamicObject.getString("branch_name"));
            bankAcnt.setCnapname(dynamicObject.getString("cnapname"));
            bankAcntList.add(mappingAcctRepository.loadProxy(bankAcnt));
        }
        return bankAcntList;
    }

    /**
     * Reconciliation counterpart of findByBankVersionIdAndBankLoginIdAndHasReceipt, limited to
     * enabled records. Here the bank name is read from the account's own bank_name.
     */
    public List<BankAcnt> findByBankVersionIdAndBankLoginIdAndHasReconciliation(String bankVersion, String bankLoginId,
                                                                                boolean hasReconciliation) {
        int hasReceiptInt = 0;
        if (hasReconciliation) {
            hasReceiptInt = 1;
        }
        List<BankAcnt> bankAcntList = new ArrayList<>(16);
        QFilter filter = QFilter.of("group.number=? and has_receipt=? and bank_login.number=? and enable=?",
                new Object[]{bankVersion, String.valueOf(hasReceiptInt), bankLoginId, "1"});

        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray());
        BankAcnt bankAcnt = null;
        for (DynamicObject dynamicObject : dynamicObjects) {
            bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(dynamicObject.getString("number"));
            bankAcnt.setCustomID(dynamicObject.getString("custom_id"));
            bankAcnt.setAccName(dynamicObject.getString("name"));
            bankAcnt.setBankLoginId(dynamicObject.getString("bank_login.number"));
            bankAcnt.setBankName(dynamicObject.getString("bank_name"));
            bankAcnt.setBankShortName(dynamicObject.getString("bank_short_name"));
            bankAcnt.setBankVersionId(dynamicObject.getString("group.number"));
            bankAcnt.setCurrency(dynamicObject.getString("currency.number"));
            bankAcnt.setHasReceipt(hasReconciliation);
            bankAcnt.setBankAddress(getDomainFullName(dynamicObject.getString("addr")));
            bankAcnt.setBranchNo(dynamicObject.getString("branch_no"));
            bankAcnt.setBranchName(dynamicObject.getString("branch_name"));
            bankAcnt.setCnapname(dynamicObject.getString("cnapname"));
            bankAcntList.add(mappingAcctRepository.loadProxy(bankAcnt));
        }
        return bankAcntList;
    }

    /**
     * Returns raw rows for the custom id, uncached and with no enable filter, just as findOneById
     * does.
     */
    public DynamicObject[] loadByCustomID(String customID) {
        QFilter filter = QFilter.of("custom_id = ?", customID);
        return BusinessDataServiceHelper.load(entityName, selectFields, filter.toArray());
    }
}
