package kd.ebg.egf.common.framework.lock;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBLoginAccessException;

import org.junit.jupiter.api.Test;

class DistributedFepAccessNoConfigTest {

    @Test
    void configUrlWithNoServerMakesTheLockReportTheLostConnection() throws Exception {
        int closedPort;
        // Binding port 0 and closing at once yields a port with no listener when the lock tries
        // it.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("configUrl", "127.0.0.1:" + closedPort);
        // A context is installed before the lock is built, as in the other lock tests.
        EBContext.setContext(EBContext.builder().customID("c1").bankVersionID("BANK1").bankLoginID("login9")
                .bizName("pay").requestSeqID("req-9").build());
        DistributedFepAccess access = new DistributedFepAccess("login9", 1);
        EBLoginAccessException e = assertThrows(EBLoginAccessException.class, access::lock);
        assertTrue(e.getMessage().contains("与zookeeper连接已断开"));
    }
}
