// Stand-in for the host platform: the licence server; it always refuses (holds no licence).
package kd.bos.servicehelper.license;

import java.util.Date;
import java.util.Map;

public class LicenseServiceHelper {

    /** No product info. */
    public static Map<String, String> getProductInfo() {
        return null;
    }

    /** No time range. */
    public static Map<String, Date> getGroupTimeRange(long groupId) {
        return null;
    }

    /** No licences in any group. */
    public static int getTotalNumber(String groupId) {
        return 0;
    }

    /** No licence file version. */
    public static String getProductVersion() {
        return null;
    }
}
