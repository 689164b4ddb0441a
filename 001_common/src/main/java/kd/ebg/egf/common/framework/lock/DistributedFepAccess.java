/*
 * Limits how many threads across a cluster may work with one bank front-end machine at once, using
 * a ZooKeeper-backed Curator InterProcessSemaphoreV2 that hands out concurrencyCount leases under
 * a shared key. lock() first purges stale monitor rows and nodes, then acquires a lease, keeps it
 * both in a map keyed by thread name and in a ThreadLocal, writes JSON details onto the lease node
 * and saves a monitor row. release() returns the lease and removes the monitor row, so lock and
 * release are meant to be called in pairs on the same thread. Around both, record() keeps wait and
 * processing durations in the request running params, and the end of processing triggers store(),
 * which saves a MonitorRequestInfo. When the bank version is EBG_SIM, lock() and release() skip
 * ZooKeeper and only record timing.
 */
package kd.ebg.egf.common.framework.lock;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ConfigurationUtil;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.entity.base.EBException;
import kd.ebg.egf.common.exception.EBConnection;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBExceptionEnum;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;
import kd.ebg.egf.common.model.monitor.MonitorRequestInfo;
import kd.ebg.egf.common.repository.monitor.BankReqRecordRepository;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.cluster.ClusterManager;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

import org.apache.curator.CuratorConnectionLossException;
import org.apache.curator.framework.recipes.locks.InterProcessSemaphoreV2;
import org.apache.curator.framework.recipes.locks.Lease;

/**
 * One instance is bound to one semaphore key; the lease map and semaphore are per instance, while
 * leaseThreadLocal is static and shared by every instance.
 */
public class DistributedFepAccess implements FEPAccess {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DistributedFepAccess.class);
    // 前置机锁状态统计
    public final static String entityName = "aqap_login_lock_monitor";
    /**
     * Columns read back by freeExpiredLock; they match the fields written by saveLockInfo.
     */
    public static final String properties = "time_stamp,thread_name,biz_type,date_time,node,log_no,trace_no,bank_version,bank_login,lock_path";

    private static final Integer TYPE_START = 0;
    private static final Integer TYPE_END = 1;

    /**
     * Business types whose wait for a lease is bounded by timeout; any other bizName, or an empty
     * one, blocks in acquire() until a lease frees up.
     */
    private List<String> toType = Arrays.asList("balance", "batchBalance", "detail", "queryPay", "queryOverseaPay",
            "queryLinkpay");

    // 分布式信号量名称
    private String key;
    // 前置机并发锁超时时间
    private int timeout = 60000;
    // 分布式信号量
    private InterProcessSemaphoreV2 semaphore;
    // 分布式租约
    private ConcurrentMap<String, Lease> leaseConcurrentMap;
    // 并发锁数量
    private int concurrencyCount;

    // 当前线程的租约
    static ThreadLocal<Lease> leaseThreadLocal = new ThreadLocal<>();

    /**
     * Timeout comes from dubbo.consumer.timeout and is used as milliseconds; an unparsable value
     * is logged and the 60000 default stays.
     */
    public DistributedFepAccess(String key, int concurrencyCount) {
        String dubboTimeOut = ConfigurationUtil.getString("dubbo.consumer.timeout");
        if (StringUtils.isNotEmpty(dubboTimeOut)) {
            try {
                this.timeout = Integer.parseInt(dubboTimeOut);
            } catch (NumberFormatException e) {
                logger.error("超时时间格式转换异常", e);
            }
        }
        this.key = key;
        // A count of zero or less is raised to 1, so the semaphore always allows at least one
        // holder.
        if (concurrencyCount > 0) {
            this.concurrencyCount = concurrencyCount;
        } else {
            this.concurrencyCount = 1;
        }

        ClusterManager clusterManager = ClusterManager.getInstance();
        // Without a ClusterManager only an error is logged and semaphore stays null; construction
        // still completes.
        if (clusterManager == null) {
            logger.error("clusterManager为空");
        } else {
            // Every process that builds an instance with the same key shares this semaphore, so
            // the count applies cluster-wide rather than per JVM.
            this.semaphore = clusterManager.getSemaphore(key, this.concurrencyCount);
        }
        // 初始化租约
        leaseConcurrentMap = new ConcurrentHashMap<>(32);
    }

    private String getValue(String nodePath) {
        ClusterManager clusterManager = ClusterManager.getInstance();
        return clusterManager.getNodeValue(nodePath);
    }

    private void setNodeTime(String nodePath) {
        ClusterManager clusterManager = ClusterManager.getInstance();
        clusterManager.setNodeValue(nodePath);
    }

    /**
     * Gathers context about the current holder into one map, written as JSON onto the lease node
     * and persisted as a monitor row. timeStamp is epoch millis and is what freeExpiredLock later
     * uses to judge a row's age.
     */
    private void setNodeInfo(String nodePath) {
        ClusterManager clusterManager = ClusterManager.getInstance();
        EBContext context = EBContext.getContext();
        String bizName = context.getBizName();
        String logNo = context.getLogger_batch_no();
        Map<String, String> map = new HashMap<>(16);
        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        map.put("threadName", Thread.currentThread().getName());
        map.put("bizType", bizName);
        map.put("dateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        map.put("node", SingleNodeIDGetter.getInstance().nodeID());
        map.put("logNo", logNo);
        map.put("traceNo", RequestContext.get().getTraceId());
        map.put("bankVersion", context.getBankVersionID());
        map.put("bankLogin", context.getBankLoginID());
        map.put("lockPath", nodePath);
        String jsonStr = JsonUtil.toJson(map);

        clusterManager.setNodeValue(nodePath, jsonStr);
        saveLockInfo(map);
    }

    /**
     * Returns the cluster manager's result; freeExpiredLock keeps the monitor row when this
     * reports false.
     */
    private boolean deleteNode(String nodePath) {
        ClusterManager clusterManager = ClusterManager.getInstance();
        return clusterManager.deleteNode(nodePath);
    }

    private boolean isExisted(String nodePath) {
        ClusterManager clusterManager = ClusterManager.getInstance();
        return clusterManager.isExistedNode(nodePath);
    }

    private boolean isEBG_SIM() {
        return "EBG_SIM".equals(EBContext.getContext().getBankVersionID());
    }

    /**
     * 获取分布式锁
     */
    @Override
    public void lock() {
        // 当银行版本ID为EBG_SIM的时候，不能连接zookeeper
        if (isEBG_SIM()) {
            // The simulator never touches ZooKeeper; only the processing start is stored, so
            // release() can still compute a duration.
            record("processTime", TYPE_START);
            return;
        }
        // The connection is checked before the try so that a disconnect raises EBConnection inside
        // it and is turned into a login access exception with the connection message.
        boolean isConnected = ClusterManager.getInstance().isConnection();
        try {
            if (!isConnected) {
                throw new EBConnection(ResManager.loadKDString("与zookeeper连接已断开。",
                        "DistributedFepAccess_4", "ebg-egf-common", new Object[0]));
            }
            // Stale leases are cleaned before waiting so that rows and nodes older than 30 minutes
            // do not keep occupying slots.
            logger.debug("准备获取分布式授权，线程：{};\r\n当前业务的前置机并发锁数量为{}", Thread.currentThread().getName(),
                    concurrencyCount);
            // 回收超时锁
            freeExpiredLock();
            EBContext context = EBContext.getContext();
            String bizName = context.getBizName();
            // 记录开始等待获取前置机锁时间
            record("waitTime", TYPE_START);
            // 指定类型信号量设定超时时间
            Lease acquire;
            // With the default 60000 ms timeout, a "balance" request waits at most 60 seconds and
            // then fails, while a type such as "pay" waits without limit.
            if (StringUtils.isNotEmpty(bizName) && toType.contains(bizName)) {
                acquire = semaphore.acquire(timeout, TimeUnit.MILLISECONDS);
                // 超时直接抛出异常
                if (acquire == null) {
                    throw EBExceiptionUtil.serviceException(
                            String.format(ResManager.loadKDString("等待前置机锁超时，超时时间：%s。",
                                    "DistributedFepAccess_1", "ebg-egf-common", new Object[0]),
                                    timeout));
                }
            } else {
                acquire = semaphore.acquire();
            }
            // The unbounded acquire() path gets the same null guard, so a lease is never stored as
            // null.
            if (acquire == null) {
                throw EBExceiptionUtil
                        .serviceException(ResManager.loadKDString("Lease为空值。", "DistributedFepAccess_2", "ebg-egf-common",
                                new Object[0]));
            }
            // 记录当前线程的lease
            leaseConcurrentMap.put(Thread.currentThread().getName(), acquire);
            // The lease is kept twice: release() looks in the map by thread name first and falls
            // back to the ThreadLocal.
            leaseThreadLocal.set(acquire);
            // 记录获取前置机锁结束时间
            record("waitTime", TYPE_END);
            // 设置后续业务需要的参数
            String nodePath = getNodePath(acquire.getNodeName());
            // 记录前置机锁信息
            setNodeInfo(nodePath);

            // Node info is written before the processing timer starts, so processTime excludes
            // both the wait and the bookkeeping.
            String msg = String.format(
                    ResManager.loadKDString("获取分布式授权成功，%s", "DistributedFepAccess_3", "ebg-egf-common", new Object[0]),
                    nodePath);
            // Processing time starts only after the lease is held and recorded; a failure earlier
            // in the method leaves only the wait start recorded.
            logger.debug(msg);
            // 记录方法开始执行时间
            record("processTime", TYPE_START);
        } catch (Throwable e) {
            // 当因为获取超时，获取不到租约或者进行锁操作时，与zk连接断开的异常进行分别处理
            if (e instanceof EBConnection) {
                // Each failure becomes a login access exception. A timeout or a null lease raised
                // above as a service exception lands in the generic branch below, wrapped as its
                // cause.
                throw EBExceiptionUtil.loginAccessException(
                        String.format(
                                ResManager.loadKDString("获取分布式锁失败,连接异常：%s", "DistributedFepAccess_5",
                                        "ebg-egf-common", new Object[0]),
                                e.getMessage()),
                        e);
            } else if (e instanceof CuratorConnectionLossException) {
                throw EBExceiptionUtil.loginAccessException(ResManager.loadKDString("获取分布式锁失败，失去与zookeeper连接。",
                        "DistributedFepAccess_6", "ebg-egf-common", new Object[0]), e);
            }
            throw EBExceiptionUtil.loginAccessException(ResManager.loadKDString("获取分布式锁失败。",
                    "DistributedFepAccess_7", "ebg-egf-common", new Object[0]), e);
        }
    }

    /**
     * 设置超时时间获取分布式锁
     */
    @Override
    public void lock(int time) {
        // Takes its timeout in seconds, unlike lock(), which uses milliseconds. It only acquires
        // and remembers the lease: there is no EBG_SIM shortcut, no stale cleanup, no timing and
        // no node info or monitor row.
        boolean isConnected = ClusterManager.getInstance().isConnection();
        try {
            if (!isConnected) {
                throw new EBConnection(ResManager.loadKDString("与zookeeper连接已断开。",
                        "DistributedFepAccess_4", "ebg-egf-common", new Object[0]));
            }
            logger.debug("准备获取分布式授权，线程：" + Thread.currentThread().getName());
            // 指定超时时间
            Lease acquire = semaphore.acquire(time, TimeUnit.SECONDS);
            // 超时时间过后acquire是null，之后去获取lease报空指针异常
            if (acquire == null) {
                throw EBExceiptionUtil.serviceException(
                        String.format(ResManager.loadKDString("等待前置机锁超时，超时时间：%s。",
                                "DistributedFepAccess_1", "ebg-egf-common", new Object[0]),
                                time));
            }
            if (acquire == null) {
                throw EBExceiptionUtil
                        .serviceException(ResManager.loadKDString("Lease为空值。", "DistributedFepAccess_2", "ebg-egf-common",
                                new Object[0]));
            }
            // 记录当前线程的lease
            leaseConcurrentMap.put(Thread.currentThread().getName(), acquire);
            leaseThreadLocal.set(acquire);
        } catch (Throwable e) {
            // 当因为获取超时，获取不到租约或者进行锁操作时，与zk连接断开的异常进行分别处理
            if (e instanceof EBConnection) {
                throw EBExceiptionUtil.loginAccessException(
                        String.format(
                                ResManager.loadKDString("获取分布式锁失败,连接异常：%s", "DistributedFepAccess_5",
                                        "ebg-egf-common", new Object[0]),
                                e.getMessage()),
                        e);
            } else if (e instanceof CuratorConnectionLossException) {
                throw EBExceiptionUtil.loginAccessException(ResManager.loadKDString("获取分布式锁失败，失去与zookeeper连接。",
                        "DistributedFepAccess_6", "ebg-egf-common", new Object[0]), e);
            }
            throw EBExceiptionUtil.loginAccessException(ResManager.loadKDString("获取分布式锁失败。",
                    "DistributedFepAccess_7", "ebg-egf-common", new Object[0]), e);
        }
    }

    /**
     * 当前锁是否空闲，可以使用分布式锁是否空闲
     *
     */
    @Override
    public boolean isFree() {
        // Compares the semaphore's participant nodes with the lease count; for example, 2
        // participants with a count of 3 gives true. Any error reading participants, including a
        // null semaphore, also returns true.
        try {
            Collection<String> tempNodes = semaphore.getParticipantNodes();
            logger.debug("ZK分布式锁当前临时节点的个数：" + tempNodes.size());
            logger.debug("当前分布式锁个数为：" + concurrencyCount);
            return tempNodes.size() < concurrencyCount;
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * 释放分布式锁
     */
    @Override
    public void release() {
        // Matches the simulator branch of lock(): only the processing end is recorded, which also
        // triggers store().
        if (isEBG_SIM()) {
            record("processTime", TYPE_END);
            return;
        }
        // 根据当前的线程获取租约
        Lease lease = leaseConcurrentMap.get(Thread.currentThread().getName());
        // The map lookup uses the thread name, so it finds the lease only when lock() ran on a
        // thread with the same name.
        if (Objects.nonNull(lease)) {
            // When disconnected, the lease is not returned and stays in both the map and the
            // ThreadLocal; only an error is logged, and the processing end is still recorded
            // below.
            boolean isConnected = ClusterManager.getInstance().isConnection();
            if (isConnected) {
                // 客户端释放lease
                semaphore.returnLease(lease);
                // 在当前的集合中移除节点
                leaseConcurrentMap.remove(Thread.currentThread().getName(), lease);
                // The ThreadLocal is cleared together with the map entry so that a later release()
                // on this thread cannot return the same lease again.
                leaseThreadLocal.remove();
                // 根据归还的lease获取节点路径
                String nodePath = getNodePath(lease.getNodeName());
                // 删除前置机锁状态信息
                deleteLockInfo(nodePath);
                String msg = String.format(
                        ResManager.loadKDString("释放分布式授权成功，%s", "DistributedFepAccess_8", "ebg-egf-common", new Object[0]),
                        nodePath);
                logger.debug(msg);
            } else {
                logger.error("zookeeper连接异常，释放分布式授权失败，" + lease.getNodeName());
            }
        } else {
            // 若当前的线程没有被记录，则从当前线程获取
            lease = leaseThreadLocal.get();
            // Fallback for a lease known only through the ThreadLocal; this path returns it
            // without checking the connection first.
            if (Objects.nonNull(lease)) {
                semaphore.returnLease(lease);
                leaseThreadLocal.remove();
                // 获取路径，删除节点
                String nodePath = getNodePath(lease.getNodeName());
                // 删除前置机锁状态信息
                deleteLockInfo(nodePath);
                logger.debug("释放分布式授权完成");
            } else {
                logger.debug("当前线程没有获取授权");
            }
        }
        // 记录方法执行结束时间
        record("processTime", TYPE_END);
    }

    /**
     * Rebuilds the ZooKeeper path of a lease node as <semaphore root>/<key>/leases/<lease node
     * name>; it is the value stored in lock_path and used to match rows on delete.
     */
    private String getNodePath(String leaseNode) {
        StringBuilder sb = new StringBuilder();
        sb.append(ClusterManager.getSemaphoreNodePath()).append('/').append(key).append("/leases/").append(leaseNode);
        return sb.toString();
    }

    /**
     * 记录方法执行时间
     */
    private void record(String key, int type) {
        // Uses the same key for start and end: START stores the current epoch millis, and END
        // replaces it with the elapsed millis. Both computations go through the fixed +8 offset,
        // so the offset cancels out of the difference.
        LocalDateTime now = LocalDateTime.now();
        Long currentTimeMillis = now.toInstant(ZoneOffset.of("+8")).toEpochMilli();
        if (type == TYPE_START) {
            RequestContextUtils.setRunningParam(key, String.valueOf(currentTimeMillis));
            // 记录等待获取锁前置机的开始时间
            if ("waitTime".equalsIgnoreCase(key)) {
                // Besides the millis, the wall-clock moment waiting began is kept as JSON for the
                // monitor record.
                RequestContextUtils.setRunningParam("waitLockTime", JsonUtil.toJson(now));
            }
        } else if (type == TYPE_END) {
            // 设置业务流程执行时间,第一步：取出开始时间
            String lastTime = RequestContextUtils.getRunningParam(key);
            // 第二步：计算释放时间间隔
            if (lastTime != null) {
                // Example: a start value of 1000 and a current value of 1250 store "250". If no
                // START was recorded, no duration is computed and nothing is logged.
                long time = currentTimeMillis - Long.parseLong(lastTime);
                // 第三步
                RequestContextUtils.setRunningParam(key, String.valueOf(time));

                // 打印日志
                if ("waitTime".equalsIgnoreCase(key)) {
                    logger.info("等待获取前置机锁耗时：{} ms", time);
                } else {
                    logger.info("银行请求处理耗时：{} ms", time);
                }
            }
            // 记录获取到前置机锁的时间
            if ("waitTime".equalsIgnoreCase(key)) {
                // The moment the lease was obtained is stored even when no wait start exists.
                RequestContextUtils.setRunningParam("getLockTime", JsonUtil.toJson(now));
            } else if ("processTime".equalsIgnoreCase(key)) {
                // 存储请求汇总信息
                try {
                    // Statistics failures are only logged, so they never abort lock() or
                    // release().
                    store();
                } catch (Throwable e) {
                    logger.error("记录请求统计信息出现异常：{}", e.getMessage());
                }
            }
        }
    }

    /**
     * Builds the per-request monitor record from the running params left by record(). Durations
     * default to 0 when a key is absent, for example waitTime on the EBG_SIM path, unless it was
     * set elsewhere.
     */
    private void store() {
        EBContext context = EBContext.getContext();
        String requestID = context.getRequestSeqID();
        MonitorRequestInfo monitorRequestInfo = getMonitorRequestInfo(requestID);
        Map<String, String> map = context.getRunningParams();
        long processTime = 0;
        long waitTime = 0;
        if (map.containsKey("processTime")) {
            processTime = Long.parseLong(map.get("processTime"));
        }
        if (map.containsKey("waitTime")) {
            waitTime = Long.parseLong(map.get("waitTime"));
        }

        if (map.containsKey("waitLockTime")) {
            LocalDateTime dateTime = JsonUtil.fromJson(map.get("waitLockTime"), LocalDateTime.class);
            monitorRequestInfo.setWaitLockTime(dateTime);
        }
        if (map.containsKey("getLockTime")) {
            LocalDateTime dateTime = JsonUtil.fromJson(map.get("getLockTime"), LocalDateTime.class);
            monitorRequestInfo.setGetLockTime(dateTime);
        }

        int state = context.getProcessFlag();

        // A connection-type process flag marks the record as a connection exception only when an
        // "Exception" running param carries its detail.
        if (EBExceptionEnum.isConnectionException(state) && map.containsKey("Exception")) {
            monitorRequestInfo.setExtData(map.get("Exception"));
            monitorRequestInfo.setStatus(EBException.CONNECTION_EXCEPTION);
        }
        String bankVersion = context.getBankVersionID();
        BankLoginConfigKey key = new BankLoginConfigKey();
        key.setBankLoginId(context.getBankLoginID());
        key.setBankVersionId(bankVersion);
        key.setCustomID(context.getCustomID());
        // Asks the bank-login configuration for its "leaseNum" entry; this is reported only and
        // does not change concurrencyCount.
        key.setBankConfigId("leaseNum");
        int loginLockNum = getBankLoginLeaseNum(key);
        // Waits over 3000 ms count as blocked; for example, waitTime 3500 gives true and 3000
        // gives false.
        boolean isBlock = waitTime > 3000;
        monitorRequestInfo.setRequestID(requestID);
        monitorRequestInfo.setBlockFlag(isBlock);
        monitorRequestInfo.setBlockMillis(waitTime);
        monitorRequestInfo.setProcessMillis(processTime);
        monitorRequestInfo.setCustomID(context.getCustomID());
        monitorRequestInfo.setBankVersionID(context.getBankVersionID());
        monitorRequestInfo.setBankLoginID(context.getBankLoginID());
        monitorRequestInfo.setType(context.getBizName());
        monitorRequestInfo.setLoginLockNum(loginLockNum);
        BankReqRecordRepository bankReqRecordRepository = BankReqRecordRepository.getInstance();
        bankReqRecordRepository.save(monitorRequestInfo);
    }

    /**
     * The cache holds, per custom ID, request IDs mapped to JSON records; a known ID is resumed
     * from its JSON, and anything else starts from an empty record.
     */
    private MonitorRequestInfo getMonitorRequestInfo(String id) {
        EBContext context = EBContext.getContext();
        // 从缓存获取记录
        Map<String, String> requestMap = CosmicCache.getAll(context.getCustomID());
        // 如果保存这个单笔的requestID，获取这个requestID对应的MonitorRequestInfo
        MonitorRequestInfo monitorRequestInfo;
        if (requestMap != null && requestMap.containsKey(id)) {
            monitorRequestInfo = JsonUtil.fromJson(requestMap.get(id), MonitorRequestInfo.class);
        } else {
            monitorRequestInfo = new MonitorRequestInfo();
        }
        return monitorRequestInfo;
    }

    /**
     * Example: "5" gives 5, while an empty value, "abc" or any lookup exception gives the default
     * of 1.
     */
    private int getBankLoginLeaseNum(BankLoginConfigKey key) {
        try {
            String leaseNumStr = BankLoginConfigService.getInstance().getBankLoginConfigValue(key);
            if (StringUtils.isNotEmpty(leaseNumStr) && StringUtils.isNumeric(leaseNumStr)) {
                return Integer.parseInt(leaseNumStr);
            } else {
                return 1;
            }
        } catch (Throwable ignored) {
            logger.error("查询前置机并发锁出现异常：" + ignored.getMessage(), ignored);
        }
        return 1;
    }

    /**
     * Failures are only logged, so a monitor row that cannot be saved does not fail a lock that
     * was already acquired.
     */
    private void saveLockInfo(Map<String, String> map) {
        try {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
            dynamicObject.set("time_stamp", map.get("timeStamp"));
            dynamicObject.set("thread_name", map.get("threadName"));
            dynamicObject.set("biz_type", map.get("bizType"));
            dynamicObject.set("date_time", map.get("dateTime"));
            dynamicObject.set("node", map.get("node"));
            dynamicObject.set("log_no", map.get("logNo"));
            dynamicObject.set("trace_no", map.get("traceNo"));
            dynamicObject.set("bank_version", map.get("bankVersion"));
            dynamicObject.set("bank_login", map.get("bankLogin"));
            dynamicObject.set("lock_path", map.get("lockPath"));
            dynamicObject.set("status", "A");
            SaveServiceHelper.save(new DynamicObject[] {dynamicObject});
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Removes the monitor row only once the lease node is gone. If the node still exists, it only
     * tries to delete the node and keeps the row, leaving it for freeExpiredLock to clean up once
     * it is older than 30 minutes.
     */
    private void deleteLockInfo(String nodePath) {
        try {
            // 判断zk节点是否存在
            if (!isExisted(nodePath)) {
                // 若没有，则删除记录
                QFilter filter = QFilter.of("lock_path=?", nodePath);
                DeleteServiceHelper.delete(entityName, filter.toArray());
            } else {
                // 若存在，则释放锁出现异常或者没执行到，会导致锁节点未删除
                logger.warn("前置机锁节点未释放，尝试重新释放：" + nodePath);
                deleteNode(nodePath);
            }
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * A DLock named by the semaphore key guards the cleanup; tryLock does not wait, so a caller
     * that loses the race simply skips cleanup and goes on to acquire its lease.
     */
    private void freeExpiredLock() {
        // 需要加分布式锁
        DLock lock = DLock.create(key, "login_lock_monitor");
        // 回收前，前置机获取锁
        if (lock.tryLock()) {
            try {
                EBContext context = EBContext.getContext();
                String bankLoginID = context.getBankLoginID();
                // Only rows for the current bank login are examined, whatever their node or
                // thread.
                QFilter filter = QFilter.of("bank_login=?", bankLoginID);
                DynamicObjectCollection collection =
                        QueryServiceHelper.query(entityName, properties, filter.toArray());
                for (int i = 0; i < collection.size(); i++) {
                    String timeStamp = collection.get(i).getString("time_stamp");
                    String nodePath = collection.get(i).getString("lock_path");
                    // A timestamp that is not a number throws here; the exception passes through
                    // the finally below and makes lock() fail with the generic message.
                    Long ts = Long.valueOf(timeStamp);
                    // Rows older than 30 minutes, that is 1,800,000 ms, count as expired; for
                    // example, a row stamped 31 minutes ago is cleaned, while one from 29 minutes
                    // ago is kept.
                    long timeout = 30;
                    // timeout 单位分钟
                    if (System.currentTimeMillis() - ts > timeout * 60 * 1000) {
                        // 判断zk节点是否存在
                        if (!isExisted(nodePath)) {
                            // 若没有，则删除记录
                            deleteLockInfo(nodePath);
                        } else {
                            // 若存在
                            logger.debug(String.format("前置机锁节点超时%s分钟，准备清理zk节点", timeout));
                            // The row is removed only after the node is deleted; if deletion
                            // fails, both stay and are retried on the next lock().
                            if (deleteNode(nodePath)) {
                                deleteLockInfo(nodePath);
                                logger.debug(String.format("超时zk节点清理完成：%s", nodePath));
                            } else {
                                logger.debug(String.format("超时zk节点清理失败：%s", nodePath));
                            }
                        }
                    }
                }

            } finally {
                // Unlocking in finally frees the cleanup lock even when a row fails to parse or a
                // service call throws.
                lock.unlock();
            }
        }
    }

}
