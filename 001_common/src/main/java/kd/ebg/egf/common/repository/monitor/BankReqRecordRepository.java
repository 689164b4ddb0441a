/*
 * Persists one monitoring row per bank request: save copies each field of a MonitorRequestInfo
 * onto a new aqap_bank_req_record row and inserts it with a single save call. The two lock times
 * arrive as LocalDateTime values and pass through toDate before being set.
 */
package kd.ebg.egf.common.repository.monitor;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.monitor.MonitorRequestInfo;

/**
 * 银行请求记录：每笔银行请求的监控信息。
 */
public class BankReqRecordRepository {
    private static final String ENTITY_NAME = "aqap_bank_req_record";

    private static BankReqRecordRepository instance = new BankReqRecordRepository();

    public static BankReqRecordRepository getInstance() {
        return instance;
    }

    /**
     * Always inserts a new row, because no existing row is looked up, so calling it twice with the
     * same request id stores two rows.
     */
    public void save(MonitorRequestInfo info) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
        dynamicObject.set("request_id", info.getRequestID());
        dynamicObject.set("custom_id", info.getCustomID());
        dynamicObject.set("bank_version", info.getBankVersionID());
        dynamicObject.set("bank_login", info.getBankLoginID());
        dynamicObject.set("biz_type", info.getType());
        dynamicObject.set("status", info.getStatus());
        dynamicObject.set("ext_data", info.getExtData());
        dynamicObject.set("block_flag", info.isBlockFlag());
        dynamicObject.set("block_millis", info.getBlockMillis());
        dynamicObject.set("process_millis", info.getProcessMillis());
        dynamicObject.set("wait_lock_time", toDate(info.getWaitLockTime()));
        dynamicObject.set("get_lock_time", toDate(info.getGetLockTime()));
        dynamicObject.set("login_lock_num", info.getLoginLockNum());
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }

    private static Date toDate(LocalDateTime time) {
        // The wall time is read in the JVM's default zone, so the stored instant depends on the
        // server's zone setting; a null time stays null and that column is set to null.
        return time == null ? null : Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }
}
