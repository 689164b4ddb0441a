package kd.ebg.egf.common.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 自增序号. 按key和日期分别保存不同的自增序号. 其实就是数据库保存不同key的不重复自增序号.
 */
public class BankIncreasingSequenceRepository {
    private String entityName = "aqap_increasing_sequence";
    private String selectName = "sequence_key,sequence_date,create_time,sequence_no";


    /**
     * Eager singleton. Its fields are never changed after construction.
     */
    private static BankIncreasingSequenceRepository instance = new BankIncreasingSequenceRepository();

    /**
     * Gets the single instance of BankIncreasingSequenceRepository.
     */
    public static BankIncreasingSequenceRepository getInstance() {
        return instance;
    }

    /**
     * Inits the bank serial no. 初次使用时需要初始化建立关系, 往数据库插数据.
     *
     * @param key
     */
    public void init(String key) {
        // Inserts a new row for today with sequence 1 and does not look for an existing row. Call
        // it only when getBankSerialNo found nothing for the key and today's date.
        long bankSerialNo = 1;
        DynamicObject dynamicObject = pack(key, bankSerialNo);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }

    /**
     * Pack dynamic object.
     * 组装一下, 准备存库
     *
     * @param key          the key
     * @param bankSerialNo the bank serial no
     * @return the dynamic object
     */
    private DynamicObject pack(String key, long bankSerialNo) {
        // create_time and sequence_date both come from the system default time zone. The date is
        // stored as eight digits in yyyyMMdd form.
        Date now = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
        dynamicObject.set("create_time", now);
        dynamicObject.set("sequence_key", key);
        dynamicObject.set("sequence_no", bankSerialNo); // 自增
        dynamicObject.set("sequence_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        return dynamicObject;
    }

    /**
     * Update boolean.
     * 更新一下, 主要是自增序号
     *
     * @param dynamicObject the dynamic object
     * @return the boolean
     */
    public boolean update(DynamicObject dynamicObject) {
        // Always returns true. A failing save surfaces as an exception, not as false.
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        return true;
    }

    /**
     * Gets bank serial no.
     * 得到对应key和日期的实体
     *
     * @param key       the key
     * @param queryDate the query date
     * @return the bank serial no
     */
    public DynamicObject getBankSerialNo(String key, String queryDate) {

        // queryDate must be in the yyyyMMdd form written by pack, or no row will match.
        QFilter filter = QFilter.of("sequence_key = ? and sequence_date = ?", key, queryDate);
        return BusinessDataServiceHelper.loadSingle(entityName, selectName, filter.toArray());
    }
}
