/*
 * Declares one method that returns a node ID as text.
 */
package kd.ebg.egf.common.zookeeper.node;

/**
 * 节点ID获取
 */
public interface NodeIDGetter {

    String nodeID();
}
