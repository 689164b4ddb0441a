/*
 * Holds an immutable licence snapshot built by LicenseCache: the granted count, the expiry as
 * formatted text, and the occupied count. getDeadline parses that text again on each call and
 * throws when it does not follow yyyy-MM-dd HH:mm:ss.
 */
package kd.ebg.egf.common.license;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 租户许可快照：平台给出的分组许可数量和到期时间，以及已占用的许可数量。
 */
public class TenantInfo {
    private final int totalLicenseCount;
    // yyyy-MM-dd HH:mm:ss
    private final String expiredDate;
    private final int usedLicenseCount;

    public TenantInfo(int totalLicenseCount, String expiredDate, int usedLicenseCount) {
        this.totalLicenseCount = totalLicenseCount;
        this.expiredDate = expiredDate;
        this.usedLicenseCount = usedLicenseCount;
    }

    public int getTotalLicenseCount() {
        return totalLicenseCount;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public LocalDateTime getDeadline() {
        return LocalDateTime.parse(expiredDate, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Granted minus occupied; negative when more is occupied than granted. */
    public int getUnusedLicenseCount() {
        // For example, 10 granted and 12 occupied gives -2.
        return totalLicenseCount - usedLicenseCount;
    }
}
