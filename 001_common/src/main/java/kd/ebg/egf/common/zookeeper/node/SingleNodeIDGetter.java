/*
 * Builds this machine's node identifier as the local host string, a colon and the web port, for
 * example "host:8080" when JETTY_WEB_PORT is unset. The identifier is computed once in the
 * constructor of the eager singleton and returned by nodeID; initNodeId can recompute it.
 */
package kd.ebg.egf.common.zookeeper.node;

import kd.bos.util.ConfigurationUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.net.NetUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 单机节点ID：本机ip加端口
 */
public class SingleNodeIDGetter implements NodeIDGetter {
    EBGLogger logger = EBGLogger.getInstance().getLogger(SingleNodeIDGetter.class);
    private static SingleNodeIDGetter instance = new SingleNodeIDGetter();
    /**
     * Volatile so a value recomputed by initNodeId is visible to threads calling nodeID.
     */
    private volatile String nodeId;

    public static SingleNodeIDGetter getInstance() {
        return instance;
    }

    public SingleNodeIDGetter() {
        initNodeId();
    }

    public void initNodeId() {
        nodeId = NetUtil.getLocalhostStr()  + ':' + getLocalPort();
    }

    public String getLocalPort() {
        String port = ConfigurationUtil.getString("JETTY_WEB_PORT");
        if (StringUtils.isEmpty(port)) {
            port = "8080";
        }
        return port;
    }

    @Override
    public String nodeID() {
        return nodeId;
    }
}
