/*
 * Decides whether the current customer and bank may use a bank-interface function, returning null
 * when allowed and a localized failure message otherwise. The general entry points skip all checks
 * when the domain URL is a test domain. Otherwise they take the legacy path when a license file
 * record exists for the customer, and the new path when it does not; the note entry always uses
 * its own tenant data. Each path checks the total count, the expiry day and the unused count, then
 * whether the module is already occupied for this bank version and customer. If it is not, and a
 * slot is free, the path records an occupation through saveLicenseDetail under a distributed lock.
 * The bank version is read from EBContext, so callers must have that context set.
 */
package kd.ebg.egf.common.license;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.url.UrlService;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.service.license.LicenseDetailService;
import kd.ebg.egf.common.license.old.OldLicenseCache;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.license.LicenseDetail;
import kd.ebg.egf.common.model.license.LicenseFile;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.repository.license.LicenseFileRepository;

public class EbgLicenseUtil {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(EbgLicenseUtil.class);
    /**
     * These group ids are public so that LicenseTask queries the platform for the same groups that
     * this class checks.
     */
    public static final String LICENSE_EBG_GROUP_ID = "523";
    public static final String LICENSE_EBG_NOTE_GROUP_ID = "522";
    public static final String LICENSE_EBG_GROUP_ID_XK_KIT = "2050115096541137920";
    /**
     * Resolved once when the class initializes, so every later new-path failure returns that same
     * string instead of loading it again per request.
     */
    private static final String LICENSE_COUNT_ZERO = getLICENSE_COUNT_ZERO();

    private static String getLICENSE_COUNT_ZERO() {
        return ResManager.loadKDString("检测到平台返回的银企服务分组数量为0，请确认是否有对应许可。",
                "EbgLicenseUtil_0", "ebg-egf-common");
    }

    public static String getLicenseCountZeroForNote() {
        return ResManager.loadKDString("检测到平台返回的银企电子商业汇票接口分组数量为0，请确认是否有对应许可。",
                "EbgLicenseUtil_9", "ebg-egf-common");
    }

    /**
     * Uses substring matching on the domain context URL, so any URL containing either fixed host
     * string counts as a test environment and bypasses licensing.
     */
    public static boolean isTestEnv() {
        String clientUrl = UrlService.getDomainContextUrl();
        if(clientUrl.contains("https://feature.vendor.example:1024")){
            return true;
        }
        if(clientUrl.contains("https://feature.vendor.example:2019")){
            return true;
        }
        return false;
    }

    /**
     * Behaves like the four-argument overload with isNeedCheckBrLicense false, so
     * balance-reconciliation calls pass without a check on the new path.
     */
    public static String checkLicenseValid(String customId, String subBizType, String bankLoginId) {
        // 开发环境不校验
        if(isTestEnv()){
            return null;
        }
        LicenseFileRepository licenseFileRepository = LicenseFileRepository.getInstance();
        LicenseFile licenseFile = licenseFileRepository.findByCustomId(customId);
        // A license file record for the customer is what selects the old path, whatever the
        // subBizType or flag.
        if(licenseFile!=null){
            // 老版本授权
            return checkOldLicense(customId, subBizType, bankLoginId);
        }
        // 新版本授权
        return checkNewLicense(customId, subBizType, bankLoginId, false);
    }

    /**
     * The flag matters only on the new path; the old path rejects balance-reconciliation modules
     * regardless of it.
     */
    public static String checkLicenseValid(String customId, String subBizType, String bankLoginId, boolean isNeedCheckBrLicense) {
        // 开发环境不校验
        if(isTestEnv()){
            return null;
        }
        LicenseFileRepository licenseFileRepository = LicenseFileRepository.getInstance();
        LicenseFile licenseFile = licenseFileRepository.findByCustomId(customId);
        if(licenseFile!=null){
            // 老版本授权
            return checkOldLicense(customId, subBizType, bankLoginId);
        }
        // 新版本授权
        return checkNewLicense(customId, subBizType, bankLoginId,isNeedCheckBrLicense);
    }

    private static String checkOldLicense(String customId, String subBizType, String bankLoginId) {
        TenantInfo tenant = OldLicenseCache.getTenant();
        // 校验分组是否正确
        int totalLicenseCount = tenant.getTotalLicenseCount();
        if (totalLicenseCount==0){
            return ResManager.loadKDString("检测到4.0银企云分组数量为0，请确认许可上传后重试。",
                    "EbgLicenseUtil_1", "ebg-egf-common");
        }
        // 校验许可是否过期
        String expiredDate = tenant.getExpiredDate();
        // The tenant's expiredDate must be exactly in the form yyyy-MM-dd HH:mm:ss, otherwise
        // parse throws DateTimeParseException to the caller.
        LocalDateTime parse = LocalDateTime.parse(expiredDate, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        LocalDate expiredDate1 = parse.toLocalDate();
        // Only the date part is compared, so the license stays valid through its whole expiry day
        // (compare is 0) and fails from the next day (compare is positive).
        int compare = LocalDate.now().compareTo(expiredDate1);
        if (compare>0){
            return ResManager.loadKDString("银企云4.0许可已过期,请重新上传。","EbgLicenseUtil_2", "ebg-egf-common");
        }
        // 获取许可类型对应的模块名，和模块编码
        EbgLicenseModuleEnum ebgLicenseModuleEnum = getEbgLicenseModuleEnum(subBizType);
        // 4.0许可不支持余额对账和中资银行外币支付
        if (EbgLicenseModuleEnum.BR.getModuleCode().equalsIgnoreCase(ebgLicenseModuleEnum.getModuleCode())){
            return ResManager.loadKDString("银企4.0许可不支持余额对账功能，请使用银企云5.0及以上版本许可。",
                    "EbgLicenseUtil_13", "ebg-egf-common");
        }
        if (EbgLicenseModuleEnum.CCY_PAY.getModuleCode().equalsIgnoreCase(ebgLicenseModuleEnum.getModuleCode())){
            return ResManager.loadKDString("银企4.0许可不支持中资银行外币支付功能，请使用银企云5.0及以上版本许可。",
                    "EbgLicenseUtil_14", "ebg-egf-common");
        }
        String moduleName = ebgLicenseModuleEnum.getModuleName();
        String moduleCode = ebgLicenseModuleEnum.getModuleCode();
        int unusedLicenseCount = tenant.getUnusedLicenseCount();
        // A negative unused count means more slots are occupied than the group holds, which blocks
        // even modules already occupied.
        if (unusedLicenseCount<0){
            return ResManager.loadKDString("银企接口4.0许可分组数量小于已占用许可数量，无法进行当前业务，请在银企云4.0许可信息中查看详情。",
                    "EbgLicenseUtil_3", "ebg-egf-common");
        }
        LicenseDetailService licenseDetailService = LicenseDetailService.getInstance();
        EBContext context = EBContext.getContext();
        String bankVersionID = context.getBankVersionID();
        boolean moduleExist = licenseDetailService.isModuleExist(moduleCode, bankVersionID, customId);
        // A module already occupied for this bank version and customer passes without consuming
        // again, so repeated calls for the same bank do not use up slots.
        if (moduleExist){
            // 之前已占用
            return null;
        }
        // Occupying a new module needs at least one free slot; zero is refused here while it
        // passed the negative check above.
        if (tenant.getUnusedLicenseCount()<1){
            return ResManager.loadKDString("银企接口许可数量不足，无法进行当前业务，请在银企云4.0许可信息中查看详情。",
                    "EbgLicenseUtil_4", "ebg-egf-common");
        }
        saveLicenseDetail(customId, bankLoginId, bankVersionID, moduleName, moduleCode, licenseDetailService);
        return null;
    }

    /**
     * The key is "eb_" + customID + "_" + bankVersionID + "_" + the PAY module code, e.g. customer
     * C1 and bank B1 give "eb_C1_B1_" followed by that code. PAY is used for every module, so all
     * modules of one customer and bank version share one lock.
     */
    private static String getCacheKey() {
        String customID = EBContext.getContext().getCustomID();
        String bankVersionID = EBContext.getContext().getBankVersionID();
        String key = "eb_" + customID + "_" + bankVersionID +"_"+ EbgLicenseModuleEnum.PAY.getModuleCode();
        return key;
    }

    private static String checkNewLicense(String customId, String subBizType, String bankLoginId, boolean isNeedCheckBrLicense) {
        // 获取许可类型对应的模块名，和模块编码
        EbgLicenseModuleEnum ebgLicenseModuleEnum = getEbgLicenseModuleEnum(subBizType);
        // 如果不需要校验余额对账，直接返回
        if (!isNeedCheckBrLicense && ebgLicenseModuleEnum.getModuleCode().equalsIgnoreCase(EbgLicenseModuleEnum.BR.getModuleCode())){
            return null;
        }
        // The new path reads a LocalDateTime deadline instead of the formatted string the old path
        // parses.
        TenantInfo tenant = LicenseCache.getTenant();

        // 校验分组是否正确
        int totalLicenseCount = tenant.getTotalLicenseCount();
        if (totalLicenseCount==0){
            return LICENSE_COUNT_ZERO;
        }
        // 校验许可是否过期
        LocalDateTime deadline = tenant.getDeadline();
        LocalDate expiredDate1 = deadline.toLocalDate();
        int compare = LocalDate.now().compareTo(expiredDate1);
        if (compare>0){
            return ResManager.loadKDString("检测到平台返回的银企服务分组许可已过期,请重新上传后再次同步许可。",
                    "EbgLicenseUtil_6", "ebg-egf-common");
        }
        // 未占用的许可数量
        int unusedLicenseCount = tenant.getUnusedLicenseCount();
        if (unusedLicenseCount<0){
            return ResManager.loadKDString("银企接口的许可分组数量小于已占用许可数量，无法进行当前业务，请在许可信息中查看详情。",
                    "EbgLicenseUtil_7", "ebg-egf-common");
        }
        String moduleName = ebgLicenseModuleEnum.getModuleName();
        String moduleCode = ebgLicenseModuleEnum.getModuleCode();
        LicenseDetailService licenseDetailService = LicenseDetailService.getInstance();
        EBContext context = EBContext.getContext();
        String bankVersionID = context.getBankVersionID();
        boolean moduleExist = licenseDetailService.isModuleExist(moduleCode, bankVersionID, customId);
        if (moduleExist){
            // 银行之前已占用
            return null;
        }
        if (tenant.getUnusedLicenseCount()<1){
            return ResManager.loadKDString("银企接口许可数量不足，无法进行当前业务，请在许可信息中查看详情。",
                    "EbgLicenseUtil_8", "ebg-egf-common");
        }
        saveLicenseDetail(customId, bankLoginId, bankVersionID, moduleName, moduleCode, licenseDetailService);
        return null;
    }

    /**
     * Builds the occupation record with the request user as creator. The save is attempted only if
     * tryLock succeeds at once; if the lock is busy nothing is saved. Exceptions from the save are
     * logged and not rethrown, so callers cannot tell whether the record was written.
     */
    private static void saveLicenseDetail(String customId, String bankLoginId, String bankVersionID, String moduleName, String moduleCode, LicenseDetailService licenseDetailService) {
        logger.info("银行:{}，还未占用许可，准备扣减",bankVersionID);
        LicenseDetail licenseDetail = new LicenseDetail();
        licenseDetail.setCustomId(customId);
        licenseDetail.setModuleName(moduleName);
        licenseDetail.setModuleCode(moduleCode);
        licenseDetail.setBankLoginId(bankLoginId);
        licenseDetail.setBankVersion(bankVersionID);
        String userId = RequestContext.get().getUserId();
        licenseDetail.setCreatorid(userId);
        DLock lock = DLock.create(getCacheKey(), ResManager.loadKDString("许可保存分布式锁",
                "EbgLicenseUtil_5", "ebg-egf-common"));
        try {
            if (lock.tryLock()) {
                logger.info("线程:{}成功获取锁，开始保存许可占用",Thread.currentThread().getName());
                licenseDetailService.saveLicenseInfo(licenseDetail);
            }
        }catch (Exception e){
            logger.error("许可占用保存失败",e);
        }finally {
            lock.unlock();
        }
    }

    /**
     * Matching ignores case, and each later test overrides an earlier one; anything unmatched,
     * including null, stays PAY.
     */
    private static EbgLicenseModuleEnum getEbgLicenseModuleEnum(String subBizType) {
        /**
         * 模块编码和模块名称
         */
        EbgLicenseModuleEnum module = EbgLicenseModuleEnum.PAY;
        if("receipt".equalsIgnoreCase(subBizType)){
            module = EbgLicenseModuleEnum.RECEIPT;
        }
        if("balanceStatement".equalsIgnoreCase(subBizType)
                || "balanceReconciliation".equalsIgnoreCase(subBizType)
                || "balanceReconciliate".equalsIgnoreCase(subBizType)
                || "balanceReconciliationQuery".equalsIgnoreCase(subBizType)
                || "queryBalanceReconciliation".equalsIgnoreCase(subBizType)){
            module = EbgLicenseModuleEnum.BR;
        }
        // For overseas payments the module depends on the bank: a foreign bank keeps PAY, any
        // other bank is counted as CCY_PAY.
        if("overseaPay".equalsIgnoreCase(subBizType) || "queryOverseaPay".equalsIgnoreCase(subBizType)){
            // 非外资银行的境外支付按中资银行外币支付模块占用
            EBContext context = EBContext.getContext();
            String bankVersionID = context.getBankVersionID();
            boolean foreignBank = BankVersionRepository.getInstance().isForeignBank(bankVersionID);
            if (!foreignBank){
                module = EbgLicenseModuleEnum.CCY_PAY;
            }
        }
        return module;
    }

    /**
     * 电子票据校验单独校验
     * @param customId 客户ID
     * @param bankLoginId 银行登录ID
     * @return 校验失败信息，通过时为null
     */
    public static String checkLicenseValidForNote(String customId, String bankLoginId) {
        // 开发环境不校验
        if(isTestEnv()){
            return null;
        }
        // Reads the note-specific tenant data, so the counts and deadline here are separate from
        // those of the general group.
        TenantInfo tenant = LicenseCache.getTenantForNote();

        // 校验分组是否正确
        int totalLicenseCount = tenant.getTotalLicenseCount();
        if (totalLicenseCount==0){
            return getLicenseCountZeroForNote();
        }
        // 校验许可是否过期
        LocalDateTime deadline = tenant.getDeadline();
        LocalDate expiredDate1 = deadline.toLocalDate();
        int compare = LocalDate.now().compareTo(expiredDate1);
        if (compare>0){
            return ResManager.loadKDString("检测到平台返回的银企电子商业汇票接口许可已过期,请重新上传后再重试。","EbgLicenseUtil_10", "ebg-egf-common");
        }
        // 未占用的许可数量
        int unusedLicenseCount = tenant.getUnusedLicenseCount();
        if (unusedLicenseCount<0){
            return ResManager.loadKDString("银企的电子商业汇票接口的许可分组数量小于已占用许可数量，无法进行当前业务，请在许可信息中查看详情。",
                    "EbgLicenseUtil_11", "ebg-egf-common");
        }
        EBContext context = EBContext.getContext();
        String bankVersionID = context.getBankVersionID();
        LicenseDetailService licenseDetailService = LicenseDetailService.getInstance();
        // Always checks and occupies the NOTE module, whatever business type the caller is
        // running.
        boolean moduleExist = licenseDetailService.isModuleExist(EbgLicenseModuleEnum.NOTE.getModuleCode(), bankVersionID, customId);
        if (moduleExist){
            // 银行之前已占用
            return null;
        }
        if (tenant.getUnusedLicenseCount()<1){
            return ResManager.loadKDString("银企的电子商业汇票接口许可数量不足，无法进行当前业务，请在许可信息中查看详情。",
                    "EbgLicenseUtil_12","ebg-egf-common");
        }
        // 电子商业汇票模块占用
        saveLicenseDetail(customId, bankLoginId, bankVersionID, EbgLicenseModuleEnum.NOTE.getModuleName(),
                EbgLicenseModuleEnum.NOTE.getModuleCode(), licenseDetailService);
        return null;
    }
}
