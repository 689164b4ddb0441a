/*
 * Tests the lease-based front-machine lock against an in-process ZooKeeper started once for the
 * class. Before any lock is built, configUrl and clusterName point ClusterManager at that server
 * and dubbo.consumer.timeout caps how long a balance query waits. lock records the request's
 * business type and login from the EBContext installed on the calling thread, so each thread
 * installs its own first; a held lease has a row in DistributedFepAccess.entityName. The tests
 * cover contention for a single lease, cleanup of an expired lease, and plain node operations.
 */
package kd.ebg.egf.common.framework.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.zookeeper.cluster.ClusterManager;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DistributedFepAccessTest {
    private static TestingServer zk;

    @BeforeAll
    static void startZooKeeper() throws Exception {
        // true starts the server at once, so its connect string is valid for the properties below.
        zk = new TestingServer(true);
        System.setProperty("configUrl", zk.getConnectString());
        System.setProperty("clusterName", "egf");
        // a balance query waits at most this many ms for a lease
        System.setProperty("dubbo.consumer.timeout", "300");
    }

    @AfterAll
    static void stopZooKeeper() throws Exception {
        // The cluster client is closed before the server it connects to.
        ClusterManager.getInstance().close();
        zk.close();
    }

    /**
     * Called on each pool thread as well as the test thread, so every lock call finds its own
     * login, business name and request ID.
     */
    private static void request(String bankLogin, String bizName, String requestID) {
        EBContext.setContext(EBContext.builder().customID("c1").bankVersionID("BANK1").bankLoginID(bankLogin)
                .bizName(bizName).requestSeqID(requestID).build());
    }

    /**
     * Counts the rows whose field equals value.
     */
    private static int rows(String entity, String field, String value) {
        return QueryServiceHelper.query(entity, field, QFilter.of(field + "=?", value).toArray()).size();
    }

    @Test
    void secondRequestWaitsOrTimesOutWhileTheLeaseIsTaken() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        request("login1", "balance", "req-1");
        DistributedFepAccess first = new DistributedFepAccess("login1", 1);
        first.lock();
        assertFalse(first.isFree());
        // The held lease has one row under login1.
        assertEquals(1, rows(DistributedFepAccess.entityName, "bank_login", "login1"));

        // Balance request req-2 asks for the single taken lease and fails within the 300 ms cap;
        // the error is returned rather than thrown so the test thread can read it.
        Future<Throwable> timedOut = pool.submit(() -> {
            request("login1", "balance", "req-2");
            try {
                new DistributedFepAccess("login1", 1).lock();
                return null;
            } catch (Throwable e) {
                return e;
            }
        });
        // The timeout text is on the cause of what lock threw.
        assertTrue(timedOut.get(10, TimeUnit.SECONDS).getCause().getMessage().contains("等待前置机锁超时"));

        // A pay request calling lock(10) is not bound by the balance cap: after 500 ms it still
        // waits, and it finishes only after first.release().
        Future<?> waiting = pool.submit(() -> {
            request("login1", "pay", "req-3");
            DistributedFepAccess second = new DistributedFepAccess("login1", 1);
            second.lock(10);
            second.release();
            return null;
        });
        Thread.sleep(500);
        assertFalse(waiting.isDone());
        first.release();
        waiting.get(10, TimeUnit.SECONDS);
        pool.shutdown();

        assertTrue(first.isFree());
        // Both releases removed their rows, leaving none for login1.
        assertEquals(0, rows(DistributedFepAccess.entityName, "bank_login", "login1"));
        // The record for req-1 keeps the business type and login from that thread's context.
        DynamicObject record = QueryServiceHelper.queryOne("aqap_bank_req_record", "biz_type,bank_login",
                QFilter.of("request_id=?", "req-1").toArray());
        assertEquals("balance", record.getString("biz_type"));
        assertEquals("login1", record.getString("bank_login"));
    }

    @Test
    void expiredLeaseIsCleanedUpBeforeTheNextRequest() {
        ClusterManager clusterManager = ClusterManager.getInstance();
        // A lease node under login2 that no lock holds, plus a row stamped 31 * 60 * 1000 ms = 31
        // minutes before now, which this test treats as expired.
        String stale = ClusterManager.getSemaphoreNodePath() + "/login2/leases/stale-lease";
        clusterManager.createNode(stale);
        TestRows.save(DistributedFepAccess.entityName, "time_stamp", String.valueOf(System.currentTimeMillis() - 31 * 60 * 1000L),
                "bank_login", "login2", "lock_path", stale);

        // the stale lease holds the only lease: lock() times out unless it is cleaned up
        request("login2", "balance", "req-4");
        DistributedFepAccess access = new DistributedFepAccess("login2", 1);
        access.lock();
        // Cleanup removed both the node and its row before the new lease was taken.
        assertFalse(clusterManager.isExistedNode(stale));
        assertEquals(0, rows(DistributedFepAccess.entityName, "lock_path", stale));
        access.release();
    }

    @Test
    void clusterManagerNodeCalls() {
        ClusterManager clusterManager = ClusterManager.getInstance();
        // isConnection is true once the client has reached the test server.
        assertTrue(clusterManager.isConnection());
        String path = ClusterManager.getSemaphoreNodePath() + "/node-test";
        assertFalse(clusterManager.checkNodeExist(path));
        clusterManager.createNode(path);
        clusterManager.setNodeValue(path, "{\"a\":1}");
        assertEquals("{\"a\":1}", clusterManager.getNodeValue(path));
        // setNodeValue without a value stores a positive number, read back as a long.
        clusterManager.setNodeValue(path);
        assertTrue(Long.parseLong(clusterManager.getNodeValue(path)) > 0);
        assertTrue(clusterManager.deleteNode(path));
        assertFalse(clusterManager.isExistedNode(path));
        // Deleting a node that is gone returns false rather than throwing.
        assertFalse(clusterManager.deleteNode(path));
    }
}
