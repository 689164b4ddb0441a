/*
 * Immutable holder of ZooKeeper connection settings read by CuratorZookeeperClient: host becomes
 * the connect string, path becomes the namespace, and username with password become digest
 * authorization. Values are stored as given, without checks, so any of them may be null.
 */
package kd.ebg.egf.common.zookeeper.cluster;

import java.util.Map;

/**
 * zookeeper连接地址：用户、密码、主机（host:port，可逗号分隔多个）和根路径。
 */
public class URL {
    private final String username;
    private final String password;
    private final String host;
    private final String path;

    /**
     * parameters: no caller passes any, and none is read.
     */
    public URL(String username, String password, String host, String path, Map<String, String> parameters) {
        this.username = username;
        this.password = password;
        this.host = host;
        this.path = path;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }
}
