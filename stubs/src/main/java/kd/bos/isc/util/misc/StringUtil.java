// Stand-in for the host platform: string helpers of the integration service.
package kd.bos.isc.util.misc;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
