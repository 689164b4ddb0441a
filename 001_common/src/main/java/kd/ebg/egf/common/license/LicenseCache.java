/*
 * Builds a fresh TenantInfo snapshot on every call and keeps nothing between calls. getTenant
 * takes the granted count and expiry from LicenseTask and counts every non-note occupation.
 * getTenantForNote queries the platform licence service for the note group itself and counts only
 * note occupations.
 */
package kd.ebg.egf.common.license;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Map;

import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.ebg.egf.common.framework.service.license.LicenseDetailService;

/**
 * 当前租户的许可快照。每次都向平台许可服务重新查询，已占用数量取自许可占用记录。
 */
public class LicenseCache {

    /** 银企服务分组（5.0及以上） */
    public static TenantInfo getTenant() {
        LicenseTask task = LicenseTask.getTask();
        int used = LicenseDetailService.getInstance().countOccupied(false);
        return new TenantInfo(task.getLicenseCount(), task.getExpiredDate(), used);
    }

    /** 电子商业汇票接口分组，数量和到期时间单独计算 */
    public static TenantInfo getTenantForNote() {
        String groupId = EbgLicenseUtil.LICENSE_EBG_NOTE_GROUP_ID;
        // Same rules as LicenseTask: a total of zero or less is 0, no expiry date keeps 1999-12-31.
        int total = Math.max(LicenseServiceHelper.getTotalNumber(groupId), 0);
        String expiredDate = "1999-12-31 23:59:59";
        // The group id string must parse as a long, or this throws NumberFormatException.
        Map<String, Date> groupTimeRange = LicenseServiceHelper.getGroupTimeRange(Long.parseLong(groupId));
        if (groupTimeRange != null && groupTimeRange.get("expireDate") != null) {
            // The Date is rendered in the server's default time zone, in the same pattern that
            // TenantInfo.getDeadline parses back.
            expiredDate = groupTimeRange.get("expireDate").toInstant().atZone(ZoneId.systemDefault())
                    .toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        int used = LicenseDetailService.getInstance().countOccupied(true);
        return new TenantInfo(total, expiredDate, used);
    }
}
