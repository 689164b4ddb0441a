/*
 * Stores and reads a one-to-many mapping from a parent account to child account rows in the
 * aqap_mapping_acct entity, each row holding a child account, currency, SWIFT code and reserve
 * value. load turns the query results into a MappingTable, and loadProxy turns that table into
 * BankAcnt.Proxy entries on the account. save replaces a parent's rows: it counts them, deletes
 * any that exist, then inserts new entities built by packEntity, whose field values pass through
 * setDynamicParamater. A single shared instance is reached through getInstance.
 */
package kd.ebg.egf.common.repository.acnt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.MappingTable;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 一对多映射关系
 */
public class MappingAcctRepository {

    private static final String ENTITY_NAME = "aqap_mapping_acct";
    private static final String SELECT_PROPERTIES = "ID,parentacct,childacct,currency,swiftcode,reserve";
    private static MappingAcctRepository instance = new MappingAcctRepository();

    public static MappingAcctRepository getInstance() {
        return instance;
    }

    /**
     * Counts the rows whose parentacct matches; the data set is closed in finally, whether count
     * returns or throws.
     */
    public long getCountsByParentAcct(String parent) {
        QFilter qFilter = QFilter.of("parentacct = ?", parent);
        DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), ENTITY_NAME, "id", qFilter.toArray(), "");
        try {
            return dataSet.count("id", false);
        } finally {
            if (dataSet != null) dataSet.close();
        }
    }

    /**
     * 加载代理帐户.  入口
     *
     * @param acnt
     * @return
     */
    public BankAcnt loadProxy(BankAcnt acnt) {
        // A null account gives null, and an account with no child rows comes back unchanged with
        // its proxy list not set.
        if (acnt == null) return null;
        String accNo = acnt.getAccNo();
        MappingTable table = loadByAcc(accNo);
        if (table.getChildAccts().isEmpty()) return acnt;

        List<BankAcnt.Proxy> proxyList = new ArrayList<>(2);
        for (MappingTable.TableStruct childAcct : table.getChildAccts()) {
            BankAcnt.Proxy proxy = new BankAcnt.Proxy();
            // The child account becomes the inquiry account, and the reserve column supplies the
            // account actually debited.
            proxy.setInquiryaccount(childAcct.getAccNo()); // 委托帐号
            proxy.setPayaccount(childAcct.getReserve()); // 真实扣款账号
            proxy.setCurrency(childAcct.getCurrency());
            proxy.setSwiftCode(childAcct.getSwiftCode());
            proxyList.add(proxy);
        }
        // Replaces any proxy list the account already had.
        acnt.setProxy(proxyList);

        return acnt;
    }

    private DynamicObject packEntity(DynamicObject dynamicObject, MappingTable.TableStruct table, String parentAcct) {
        // save always passes null here, so it only ever builds new entities. The else branch
        // copies the id, and Long.parseLong throws NumberFormatException if that id is not
        // numeric.
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
        } else {
            setDynamicParamater(dynamicObject, "id", Long.parseLong(table.getId()));
        }
        setDynamicParamater(dynamicObject, "parentacct", parentAcct);
        setDynamicParamater(dynamicObject, "childacct", table.getAccNo());
        setDynamicParamater(dynamicObject, "currency", table.getCurrency());
        setDynamicParamater(dynamicObject, "swiftcode", table.getSwiftCode());
        setDynamicParamater(dynamicObject, "reserve", table.getReserve());
        return dynamicObject;
    }

    private MappingTable.TableStruct unpackEntity(DynamicObject dynamicObject) {
        // ID and parentacct are not read here; the parent comes from the acc argument in load.
        String childacct = dynamicObject.getString("childacct");
        String currency = dynamicObject.getString("currency");
        String swiftcode = dynamicObject.getString("swiftcode");
        String reserve = dynamicObject.getString("reserve");

        MappingTable.TableStruct tableStruct = new MappingTable.TableStruct();
        tableStruct.setAccNo(childacct);
        tableStruct.setCurrency(currency);
        tableStruct.setSwiftCode(swiftcode);
        tableStruct.setReserve(reserve);

        return tableStruct;
    }

    public MappingTable loadByAccAndCurrency(String acc, String cur) {
        QFilter qFilter = QFilter.of("parentacct = ? and currency = ?", acc, cur);
        return this.load(acc, qFilter);
    }

    public MappingTable loadByAcc(String acc) {
        QFilter qFilter = QFilter.of("parentacct = ?", acc);
        return this.load(acc, qFilter);
    }


    private MappingTable load(String acc, QFilter qFilter) {
        // A null or empty result still yields a table with an empty child list, so getChildAccts
        // never returns null for tables built here.
        Map<Object, DynamicObject> maps = BusinessDataServiceHelper.loadFromCache(ENTITY_NAME, SELECT_PROPERTIES, qFilter.toArray());

        MappingTable mappingTable = new MappingTable();
        List<MappingTable.TableStruct> childAccts = new ArrayList<>(1);
        mappingTable.setChildAccts(childAccts);
        mappingTable.setParentAcct(acc);

        if (maps != null && maps.size() > 0) {
            for (Map.Entry<Object, DynamicObject> entry : maps.entrySet()) {
                DynamicObject dynamicObject = entry.getValue();
                childAccts.add(unpackEntity(dynamicObject));
            }
        }
        return mappingTable;
    }


    /**
     * 删除原来的,保存新的
     *
     * @param mt
     */
    public void save(MappingTable mt) {
        // A null or empty child list returns before the delete, so the rows already stored for
        // that parent are kept.
        if (mt.getChildAccts() == null || mt.getChildAccts().isEmpty()) return;
        List<DynamicObject> dynamicObjects = new ArrayList<>(4);
        String parentAcct = mt.getParentAcct();
        // 是否是第一次所存
        long count = getCountsByParentAcct(parentAcct);
        // Old rows are removed first and the new set is then saved, so for example three stored
        // children followed by a save of two leave exactly two.
        if (count > 0) {
            delete(parentAcct);
        }
        for (MappingTable.TableStruct ts : mt.getChildAccts()) {
            dynamicObjects.add(packEntity(null, ts, parentAcct));
        }
        SaveServiceHelper.save(dynamicObjects.toArray(new DynamicObject[dynamicObjects.size()]));
    }


    public int delete(String parentAcct) {
        QFilter qFilter = QFilter.of("parentacct = ? ", parentAcct);
        // Returns the number of deleted rows that DeleteServiceHelper reports.
        return DeleteServiceHelper.delete(ENTITY_NAME, qFilter.toArray());

    }


    /**
     * 设置字段值, 空字符串存为一个空格.
     */
    public void setDynamicParamater(DynamicObject dynamicObject, String key, Object value) {
        // An empty string is stored as a single space, so a blank swift code is saved as " ". A
        // null value is not a String, so it is set as null.
        if (value instanceof String) {
            if (StringUtils.isEmpty((String) value)) {
                value = " ";
            }
        } else if (value instanceof Integer) {
            if (value == null) {
                value = 0;
            }
        }

        dynamicObject.set(key, value);

    }

}
