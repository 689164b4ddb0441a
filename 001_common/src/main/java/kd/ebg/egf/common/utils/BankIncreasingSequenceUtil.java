/*
 * Hands out a per-key sequence number that restarts each day, guarded by a distributed lock named
 * by the key. getIncreasingSequence calls getBankSerialNo. That method reads today's record, then
 * either bumps and saves its counter or creates a fresh record and returns 1. A return of 0 means
 * the lock was busy and makes the caller retry.
 */
package kd.ebg.egf.common.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.repository.BankIncreasingSequenceRepository;

public class BankIncreasingSequenceUtil {

    private static BankIncreasingSequenceRepository bankIncreasingSequenceRepository = BankIncreasingSequenceRepository.getInstance();

    /**
     * Returns 0 only when tryLock fails, and any positive value is a real sequence number.
     * Repository failures are rethrown as a service exception.
     */
    private static long getBankSerialNo(String key) {
        DLock lock = DLock.create(key);
        try {
            if (!lock.tryLock()) {
                // 无法加锁时，返回0
                return 0;
            }

            // Records are looked up per key and per yyyyMMdd day string, so the first call on a
            // new day finds no record and takes the else branch.
            String queryDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));

            //查询是否有记录
            DynamicObject dynamicObject = bankIncreasingSequenceRepository.getBankSerialNo(key, queryDate);
            // A stored zero counts the same as no record and yields 1 rather than an increment.
            if (dynamicObject != null && 0L != dynamicObject.getLong("sequence_no")) {
                long sequenceNo = dynamicObject.getLong("sequence_no");
                sequenceNo += 1;
                dynamicObject.set("sequence_no", sequenceNo);
                bankIncreasingSequenceRepository.update(dynamicObject);
                return sequenceNo;
            } else {
                // 这一天没有记录，直接插入一条
                bankIncreasingSequenceRepository.init(key);
                return 1;
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * @param key 序列标识，同时用作锁的键
     */
    public static long getIncreasingSequence(String key) {
        int attempt = 1;
        // Makes up to 50 calls with a 500 ms sleep after each busy result, so about 25 seconds
        // pass before the final exception. The sleep also runs after the 50th failure.
        do {
            long sequenceNo = getBankSerialNo(key);
            if (sequenceNo > 0) {
                return sequenceNo;
            }
            attempt++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw EBExceiptionUtil.serviceException(e.getMessage(), e);
            }
        } while (attempt <= 50);

        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取自增序列号异常，重试50次仍无法获取到结果。",
                "BankIncreasingSequenceUtil_0", "ebg-egf-common", new Object[0]));
    }

}
