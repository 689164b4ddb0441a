/*
 * Builds a snapshot of the current tenant's license state from the platform: version, expiry time,
 * license count of the bank group, and license file type. getTask creates a new instance for the
 * request's tenant and fills it in the order version, count, product info. Each field keeps its
 * default when the platform returns null or a non-positive count. Both the count and the expiry
 * are read from the kit group when isXkKitModel is true, and from the standard group otherwise.
 */
package kd.ebg.egf.common.license;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.license.api.ILicenseService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.ebg.egf.common.log.EBGLogger;

public class LicenseTask {
    /**
     * A fresh random UUID per instance, so every getTask call yields a distinct id.
     */
    private String id = UUID.randomUUID().toString();
    private String tenantId; // 租户Id
    private String version = "1.0"; // 默认老许可
    /**
     * Uses the same yyyy-MM-dd HH:mm:ss pattern that refreshProductInfo writes, so readers see one
     * format either way.
     */
    private String expiredDate = "1999-12-31 23:59:59";
    private int licenseCount = 0;
    private String fileType = ResManager.loadKDString("未知", "LicenseTask_0", "ebg-egf-common");
    private static final Map<String, LicenseTask> tasks = new ConcurrentHashMap<>();
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(LicenseTask.class);

    private LicenseTask(String tenantId) {
        super();
        this.tenantId = tenantId;
    }

    /**
     * Nothing is cached here; each call queries the platform again for the request's tenant.
     */
    public static LicenseTask getTask(){
        RequestContext ctx = RequestContext.get();
        String tenantId = ctx.getTenantId();
        LicenseTask task = new LicenseTask(tenantId);
        task.refreshLicense();
        return task;
    }

    public String getId() { return id; }
    public String getTenantId() {
        return tenantId;
    }

    public String getVersion() {
        return version;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public int getLicenseCount() {
        return licenseCount;
    }

    public String getFileType() {
        return fileType;
    }

    public static Map<String, LicenseTask> getTasks() {
        return tasks;
    }

    /**
     * Only refreshVersion catches exceptions; a failure in the count or product-info step
     * propagates out of getTask.
     */
    private void refreshLicense(){
        refreshVersion();
        refreshLicenseCount();
        refreshProductInfo();
    }

    private void refreshProductInfo() {
        String licenseEbgGroupId = EbgLicenseUtil.LICENSE_EBG_GROUP_ID;
        // 获取许可文件类型
        Map<String, String> productInfo = LicenseServiceHelper.getProductInfo();
        if (productInfo!=null){
            String type = productInfo.get("type");
            if (type!=null){
                fileType = type;
            }
        }
        // 星空小包模式使用对应的许可分组
        if (isXkKitModel()) {
            licenseEbgGroupId = EbgLicenseUtil.LICENSE_EBG_GROUP_ID_XK_KIT;
        }
        // The group id string is parsed to long for this API, while getTotalNumber receives it as
        // a string.
        Map<String, Date> groupTimeRange = LicenseServiceHelper.getGroupTimeRange(Long.parseLong(licenseEbgGroupId));
        if (groupTimeRange!=null){
            Date expireDate = groupTimeRange.get("expireDate");
            if (expireDate!=null){
                // The platform Date is converted in the system default time zone, so the formatted
                // expiry depends on the server's zone.
                this.expiredDate = expireDate.toInstant().atZone(ZoneId.systemDefault())
                        .toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            }
        }
    }

    private void refreshLicenseCount() {
        String groupId = EbgLicenseUtil.LICENSE_EBG_GROUP_ID;
        if (isXkKitModel()) {
            groupId = EbgLicenseUtil.LICENSE_EBG_GROUP_ID_XK_KIT;
        }
        // 根据分组获取许可数量
        int totalNumber = LicenseServiceHelper.getTotalNumber(groupId);
        // A zero or negative total leaves licenseCount at its default of 0.
        if (totalNumber > 0) {
            this.licenseCount = totalNumber;
        }
    }

    private void refreshVersion() {
        try {
            // 获取许可文件版本号
            String productVersion = LicenseServiceHelper.getProductVersion();
            if (null != productVersion) {
                this.version = productVersion;
            }
        } catch (Exception e) {
            logger.error("从平台获取许可版本异常", e);
        }
    }

    /**
     * Returns true only when the platform mode type is 4 and the sys/xkbase license service
     * reports the control model "kit", ignoring case. If that service call fails, the error is
     * logged and the result is false, so the standard group is used.
     */
    private boolean isXkKitModel() {

        boolean flag = false;

        ILicenseService service = (ILicenseService) ServiceFactory.getService(ILicenseService.class);
        int modeType = service.getModeType();

        if (modeType == 4) {

            try {
                String licenseControlModel = (String) DispatchServiceHelper.invokeBizService("sys", "xkbase", "ILicenseService", "getLicenseControlModel", new Object[0]);

                if ("kit".equalsIgnoreCase(licenseControlModel)) {
                    flag = true;
                }
            } catch (Exception e) {
                logger.error("调用星空微服务获取许可控制模式异常", e);
            }
        }

        return flag;

    }
}
