/*
 * Gives the 4.0 licence snapshot by delegating straight to LicenseCache.getTenant.
 */
package kd.ebg.egf.common.license.old;

import kd.ebg.egf.common.license.LicenseCache;
import kd.ebg.egf.common.license.TenantInfo;

/**
 * 4.0许可快照。4.0许可文件上传到平台后，数量和到期时间同样由平台许可服务给出。
 */
public class OldLicenseCache {

    public static TenantInfo getTenant() {
        return LicenseCache.getTenant();
    }
}
