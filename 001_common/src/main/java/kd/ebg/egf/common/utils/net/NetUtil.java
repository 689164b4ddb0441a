package kd.ebg.egf.common.utils.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Local network address.
 */
public class NetUtil {

    /**
     * The local host's IP address; 127.0.0.1 when it cannot be resolved.
     */
    public static String getLocalhostStr() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}
