package kd.ebg.egf.common.framework.communication.util;

/**
 * Signs messages to the front proxy and verifies its signatures.
 */
public interface ProxySignature {
}
