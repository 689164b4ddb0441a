/*
 * Wraps one Curator client for a ZooKeeper ensemble. The constructor builds it from a URL, using
 * the host as the connect string, the path as the namespace and any username for digest
 * credentials, then starts it and waits briefly for a connection. The other methods act on that
 * one started client, and close ends it. checkNodeExist and create turn Curator's checked
 * exceptions into results: the first returns false and the second throws a service exception.
 */
package kd.ebg.egf.common.zookeeper.client;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.cluster.URL;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.zookeeper.CreateMode;

/**
 * Curator客户端：连接 url 的主机，用户和密码作 digest 认证，url 的路径作命名空间。
 */
public class CuratorZookeeperClient {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CuratorZookeeperClient.class);
    private static final int CONNECT_WAIT_SECONDS = 10;

    private final CuratorFramework client;

    /**
     * Starts the client and waits up to 10 seconds for the first connection; without one it keeps
     * retrying in the background and isConnected() stays false.
     */
    public CuratorZookeeperClient(URL url) {
        CuratorFrameworkFactory.Builder builder = CuratorFrameworkFactory.builder()
                .connectString(url.getHost())
                .retryPolicy(new ExponentialBackoffRetry(1000, 3))
                .namespace(url.getPath());
        if (StringUtils.isNotEmpty(url.getUsername())) {
            // Digest credentials take the form "user:password", so user "u" with a null password
            // gives the bytes "u:"; with no username, no authorization is added.
            String auth = url.getUsername() + ':' + (url.getPassword() == null ? "" : url.getPassword());
            builder.authorization("digest", auth.getBytes(StandardCharsets.UTF_8));
        }
        client = builder.build();
        client.start();
        try {
            if (!client.blockUntilConnected(CONNECT_WAIT_SECONDS, TimeUnit.SECONDS)) {
                logger.error("连接zookeeper超时：" + url.getHost());
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can see it; the client stays started, and
            // the timeout message is not logged on this path.
            Thread.currentThread().interrupt();
        }
    }

    public CuratorFramework getCuratorFramework() {
        return client;
    }

    public boolean isConnected() {
        return client.getZookeeperClient().isConnected();
    }

    public void close() {
        client.close();
    }

    /** Any failure counts as "not existing". */
    public boolean checkNodeExist(String path) {
        try {
            return client.checkExists().forPath(path) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Creates the node and any missing parents. */
    public void create(String path, String data, boolean ephemeral) {
        try {
            // Parents are created persistent even when the leaf is ephemeral. An existing node and
            // null data (whose getBytes throws inside the try) both end in the wrapped service
            // exception, whose message names the path.
            client.create().creatingParentsIfNeeded()
                    .withMode(ephemeral ? CreateMode.EPHEMERAL : CreateMode.PERSISTENT)
                    .forPath(path, data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("创建zookeeper节点失败：%s",
                    "CuratorZookeeperClient_0", "ebg-egf-common"), path), e);
        }
    }
}
