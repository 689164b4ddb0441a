package kd.ebg.egf.common.framework.lock;

/**
 * 前置机访问锁：限制同一银行登录的并发请求数。
 */
public interface FEPAccess {

    /** 获取锁，必要时等待 */
    void lock();

    /** 获取锁，最多等待 seconds 秒 */
    void lock(int seconds);

    /** 是否还有空闲的锁 */
    boolean isFree();

    /** 释放当前线程持有的锁 */
    void release();
}
