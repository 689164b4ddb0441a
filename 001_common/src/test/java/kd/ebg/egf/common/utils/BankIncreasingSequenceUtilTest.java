package kd.ebg.egf.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

import kd.bos.dlock.DLock;
import kd.ebg.egf.common.TestRows;

class BankIncreasingSequenceUtilTest {

    @Test
    void countsPerKeyAndStartsAgainEachDay() {
        TestRows.save("aqap_increasing_sequence", "sequence_key", "SEQ_A", "sequence_no", 41L, "sequence_date", "20200101");
        assertEquals(1, BankIncreasingSequenceUtil.getIncreasingSequence("SEQ_A"));
        assertEquals(2, BankIncreasingSequenceUtil.getIncreasingSequence("SEQ_A"));
        assertEquals(1, BankIncreasingSequenceUtil.getIncreasingSequence("SEQ_B"));
        assertEquals(3, BankIncreasingSequenceUtil.getIncreasingSequence("SEQ_A"));
    }

    @Test
    void waitsWhileAnotherHolderHasTheKeyLocked() throws Exception {
        CountDownLatch locked = new CountDownLatch(1);
        Thread holder = new Thread(() -> {
            DLock lock = DLock.create("SEQ_L");
            lock.tryLock();
            locked.countDown();
            try {
                Thread.sleep(800);
            } catch (InterruptedException ignored) {
                // released below
            }
            lock.unlock();
        });
        holder.start();
        locked.await();
        long start = System.currentTimeMillis();
        assertEquals(1, BankIncreasingSequenceUtil.getIncreasingSequence("SEQ_L"));
        assertTrue(System.currentTimeMillis() - start >= 500);
        holder.join();
    }
}
