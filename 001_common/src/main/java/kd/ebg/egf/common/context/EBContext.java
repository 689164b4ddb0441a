/*
 * Builds a per-thread request context and fills it with the bank settings one request needs. A
 * caller creates an instance with Builder, binds it to the current thread with setContext, then
 * calls initParameter. initParameter maps the request's bizName to a config type, which may
 * reroute the bank login ID. It then loads that login's configuration items and the account's
 * attributes into a ParameterImpl, attaches proxy settings when they apply, and picks a charset.
 * All static accessors work on the same thread-bound instance, and destroy unbinds it.
 */
package kd.ebg.egf.common.context;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.cache.CosmicConstants;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.conf.ParameterImpl;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.ProxyBankLogin;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.model.proxy.BankLoginProxyConfig;
import kd.ebg.egf.common.repository.bank.config.BankLoginProxyConfigRepository;
import kd.ebg.egf.common.repository.bank.login.ProxyBankLoginRepository;
import kd.ebg.egf.common.utils.AESUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Extends BaseContext, which holds the IDs, parameter, proxy and charset fields that the static
 * methods read and write; this class adds only the two result slots and the thread binding.
 */
public class EBContext extends BaseContext {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(EBContext.class);
    /**
     * One static holder shared by every thread, while each thread sees only the context it set
     * itself; replacing it through setContextThreadLocal affects all threads.
     */
    private static ThreadLocal<EBContext> contextThreadLocal = new ThreadLocal<>();

    /**
     * Free-form result slots that this class only stores and returns; whatever a caller puts here
     * stays with the context until it is unbound.
     */
    private Object result;
    private Object reDevResult;

    @SdkDeprecated
    public static EBContext getContext() {
        Preconditions.checkNotNull(contextThreadLocal,
                ResManager.loadKDString("当前业务上下文对象引用不存在。", "EBContext_0", "ebg-egf-common", new Object[0]));
        return contextThreadLocal.get();
    }

    /**
     * Rejects a null context up front, so a later getContext on this thread returns null only if
     * nothing was ever set or destroy was called.
     */
    public static void setContext(EBContext context) {
        Preconditions.checkNotNull(context,
                ResManager.loadKDString("传入的业务上下文参数为空。", "EBContext_1", "ebg-egf-common", new Object[0]));
        Preconditions.checkNotNull(contextThreadLocal,
                ResManager.loadKDString("当前业务上下文对象引用不存在。", "EBContext_0", "ebg-egf-common", new Object[0]));
        contextThreadLocal.set(context);
    }

    /**
     * Must be called when the request ends, because pooled threads would otherwise keep serving
     * the previous request's context.
     */
    public static void destroy() {
        contextThreadLocal.remove();
    }

    /**
     * Requires setContext to have run on this thread, since it writes the two IDs straight onto
     * the bound context before the full initialisation reads them back.
     */
    public static void initParameter(String bankVersionID,String bankLoginID ) {
        EBContext context = contextThreadLocal.get();
        context.setBankVersionID(bankVersionID);
        context.setBankLoginID(bankLoginID);
        initParameter();
    }

    /**
     * 传入业务标识，获取业务类型
     *
     * @param bizName 业务标识
     * @return 业务类型
     */
    static String getBusinessTypeByBizName(String bizName) {
        // Example: "queryPay" and "updatePayStatus" both give "pay", and "detailAsync" gives
        // "query_detail"; a null bizName matches nothing and falls through to the empty string.
        String businessType;
        if ("pay".equals(bizName) || "queryPay".equals(bizName)
                || "linkpay".equals(bizName) || "queryLinkpay".equals(bizName)
                || "overseaPay".equals(bizName) || "queryOverseaPay".equals(bizName)
                || "updatePayStatus".equals(bizName)) {  //付款业务
            businessType = "pay";
        } else if ("balance".equals(bizName) || "batchBalance".equals(bizName)) { //查余额
            businessType = "query_balance";
        } else if ("detail".equals(bizName) || "detailAsync".equals(bizName)) { //查明细
            businessType = "query_detail";
        } else if ("queryCredit".equals(bizName) || "openCredit".equals(bizName) || "openCreditQuery".equals(bizName) || "queryCreditReceived".equals(bizName)) { //授信
            businessType = "credit";
        } else if ("notePayable".equals(bizName) || "queryNotePayable".equals(bizName) || "noteReceivable".equals(bizName) || "queryNoteReceivable".equals(bizName) || "queryNoteDetail".equals(bizName) || "queryNoteInfo".equals(bizName)) { //票据业务
            businessType = "note";
        } else {
            // Unrecognised names give an empty type, which the next mapping turns into an empty
            // config type.
            businessType = "";
        }
        return businessType;
    }

    /**
     * 传入业务类型，返回银企联配置业务类型
     *
     * @param businessType 业务类型
     * @return 银企联配置中元数据ID
     */
    static String getBankLoginConfigTypeNameByBusinessType(String businessType) {
        String bankLoginConfigType;
        bankLoginConfigType = "";
        // An empty business type returns right away with no config type, so no routing lookup is
        // keyed on a real type.
        if (StringUtils.isEmpty(businessType)) {
            return bankLoginConfigType;
        }
        switch (businessType) {
            case "pay":
                bankLoginConfigType = CosmicConstants.BANK_LOGIN_REL_CONFIG_TYPE_PAY;
                break;
            case "query_balance":
                bankLoginConfigType = CosmicConstants.BANK_LOGIN_REL_CONFIG_TYPE_BALANCE;
                break;
            case "query_detail":
                bankLoginConfigType = CosmicConstants.BANK_LOGIN_REL_CONFIG_TYPE_DETAIL;
                break;
            case "credit":
                bankLoginConfigType = CosmicConstants.BANK_LOGIN_REL_CONFIG_TYPE_CREDIT;
                break;
            // Note business keeps the initial empty string, so it is treated the same as an
            // unknown type.
            case "note":
                break;
            default:
                bankLoginConfigType = "";
                break;
        }
        return bankLoginConfigType;
    }

    /**
     * 传入业务函数名称，返回银企联配置业务类型
     *
     * @param bizName 业务函数名称
     * @return 银企联配置中元数据ID
     */
    static String getBankLoginConfigTypeNameByBizName(String bizName) {
        // Two-step mapping, for example "balance" to "query_balance" to
        // CosmicConstants.BANK_LOGIN_REL_CONFIG_TYPE_BALANCE.
        String businessType = getBusinessTypeByBizName(bizName); // 根据bizName获得业务类型businessType
        return getBankLoginConfigTypeNameByBusinessType(businessType);
    }

    /**
     * Needs a context bound to this thread with non-null bankVersionID and bankLoginID, or a
     * Preconditions check throws before any lookup is done.
     */
    public static void initParameter() {
        EBContext context = contextThreadLocal.get();
        Preconditions.checkNotNull(context,
                ResManager.loadKDString("当前业务上下文不存在。", "EBContext_2", "ebg-egf-common", new Object[0]));
        String bankVersionID = context.getBankVersionID();
        String bankLoginID = context.getBankLoginID();
        Preconditions.checkNotNull(bankVersionID,
                ResManager.loadKDString("当前上下文中未设置 bankVersionID。", "EBContext_3", "ebg-egf-common", new Object[0]));
        Preconditions.checkNotNull(bankLoginID,
                ResManager.loadKDString("当前上下文中没有设置 bankLoginID。", "EBContext_4", "ebg-egf-common", new Object[0]));

        // 1.获取业务所属类型
        String configType = EBContext.getBankLoginConfigTypeNameByBizName(context.getBizName());
        // 2.查询对应类型业务的银企联ID，有就使用该ID
        String businessBankLoginID = BankLoginConfigService.getInstance().getBankLoginRelPayExclusiveNumberAndConfigType(bankLoginID, configType);
        // When a dedicated login is set up for this config type, the context's bankLoginID is
        // overwritten, and every later step uses the routed ID, including the config lookup and
        // the proxy match.
        if (StringUtils.isNotEmpty(businessBankLoginID)) {
            logger.info(bankLoginID + "的" + configType + "类型接口路由到" + businessBankLoginID + "来发送");
            bankLoginID = businessBankLoginID;
            context.setBankLoginID(bankLoginID);
        }

        // A new ParameterImpl is built each time, so calling this again replaces the context's
        // earlier parameters instead of merging into them.
        ParameterImpl parameter = new ParameterImpl();
        List<BankLoginConfig> configs = BankLoginConfigService.getInstance().getBankLoginConfigByBankLogin(bankLoginID, context.getCustomID());

        // 设置该 parameter 的参数
        if (Objects.nonNull(configs) && !configs.isEmpty()) {
            configs.forEach(config -> {
                String configID = config.getKey().getBankConfigId();
                String configValue = config.getBankConfigValue();
                String id = config.getId();

                // Values with no input type, and values of PASSWORD type, are passed through
                // AESUtil.unencryptedDesEncrypt with the config's own id; all other input types
                // are stored exactly as read.
                if (StringUtils.isEmpty(config.getInputType())) {
                    //启用类型不是可选值，可录入值，就是老的，兼容
                    configValue = AESUtil.unencryptedDesEncrypt(configValue, id);
                } else if (ConfigInputType.PASSWORD.getInputType().equalsIgnoreCase(config.getInputType())) {
                    configValue = AESUtil.unencryptedDesEncrypt(configValue, id);
                }
                parameter.setBankParameter(configID, configValue);
            });
        }
        // 如果设置了代理服务器，并且该 BankLogin 在配置的可用代理范围里，则使用代理
        BankLoginProxyConfig proxyConfig = BankLoginProxyConfigRepository.getInstance().findById(context.getCustomID());
        // Proxy settings are looked up per customID; with none found, the proxy type and proxy
        // config keep whatever values they already had.
        if (proxyConfig != null) {
            // The "bankLoginProxy_test" bank version turns on the proxy without checking the proxy
            // login list.
            if ("bankLoginProxy_test".equalsIgnoreCase(context.getBankVersionID())) {
                context.setProxyType(2);
                context.setProxyConfig(proxyConfig);
            } else {
                List<ProxyBankLogin> proxyLogins = ProxyBankLoginRepository.getInstance().findByKey_CustomId(context.getCustomID());
                if (proxyLogins != null && proxyLogins.size() > 0) {
                    for (final ProxyBankLogin login : proxyLogins) {
                        // The match ignores case and stops at the first hit; a login that is not
                        // in the list gets no proxy.
                        if (bankLoginID.equalsIgnoreCase(login.getBankLoginId())) {
                            context.setProxyType(2);
                            context.setProxyConfig(proxyConfig);
                            break;
                        }
                    }
                }
            }
        }
        //账号属性加入parameter 这样前置机不止获得了之前的配置项，还获得了账号属性
        if (context.getAcnt() != null) {
            BankAcnt acnt = context.getAcnt();
            String accno = acnt.getAccNo();
            DynamicObject[] dynamicObjects = BankAcntService.getInstance().getAccnoProperty(accno);
            if (dynamicObjects != null) {
                for (DynamicObject dynamicObject : dynamicObjects) {
                    String key = (String) dynamicObject.get("attr_key");
                    String value = (String) dynamicObject.get("attr_value");
                    // Null or empty attribute values are stored as "", so a configured key always
                    // appears in the parameters.
                    if (StringUtils.isEmpty(value)) {
                        value = "";
                    }
                    // The "accno_" prefix keeps account attributes apart from login config IDs, so
                    // an attribute "x" is read as "accno_x".
                    parameter.setBankParameter("accno_" + key, value);
                }
            }

        }
        context.setParameter(parameter);
        // Defaults to UTF-8 when no "charset" item is configured, so getCharsetName never returns
        // an empty value after this call.
        if (StringUtils.isEmpty(parameter.getBankParameter("charset"))) {
            context.setCharsetName("UTF-8");
        } else {
            context.setCharsetName(parameter.getBankParameter("charset"));
        }
    }

    public static ThreadLocal<EBContext> getContextThreadLocal() {
        return contextThreadLocal;
    }

    /**
     * Replaces the holder for every thread; contexts already set in the old holder can no longer
     * be reached through getContext.
     */
    public static void setContextThreadLocal(ThreadLocal<EBContext> contextThreadLocal) {
        EBContext.contextThreadLocal = contextThreadLocal;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getReDevResult() {
        return reDevResult;
    }

    public void setReDevResult(Object reDevResult) {
        this.reDevResult = reDevResult;
    }

    /**
     * Collects the values for a new context; build copies each one into a fresh EBContext, and the
     * parameters, proxy and account are left for initParameter and other setters to fill.
     */
    public static class Builder {
        String customID;
        String bankVersionID;
        String bankLoginID;

        String requestSeqID;
        String bizSeqID;
        long createTime;
        String bizName;
        String subBizName;

        String logRequestSeqID;
        String logBizSeqID;

        String businessType;


        String logger_batch_no;

        String logger_bank_no;

        String logger_detail_no;
        boolean schedule;

        boolean isRemoveWriteResponseLog;

        // 存储生成记录实体中的CodeLess属性
        private CodeLess codeLess;
        String logger_sub_type;

        public Builder loggerSubType(String loggerSubType) {
            logger_sub_type = loggerSubType;
            return this;
        }

        public Builder codeLess(CodeLess codeLess) {
            this.codeLess = codeLess;
            return this;
        }

        public Builder schedule(boolean schedule) {
            this.schedule = schedule;
            return this;
        }

        public Builder loggerBatchNo(String logger_batch_no) {
            this.logger_batch_no = logger_batch_no;
            return this;
        }

        public Builder loggerBankNo(String logger_bank_no) {
            this.logger_bank_no = logger_bank_no;
            return this;
        }

        public Builder loggerDetailNo(String logger_detail_no) {
            this.logger_detail_no = logger_detail_no;
            return this;
        }


        public Builder customID(String customID) {
            this.customID = customID;
            return this;
        }

        public Builder bankVersionID(String bankVersionID) {
            this.bankVersionID = bankVersionID;
            return this;
        }

        public Builder bankLoginID(String bankLoginID) {
            this.bankLoginID = bankLoginID;
            return this;
        }

        public Builder requestSeqID(String requestSeqID) {
            this.requestSeqID = requestSeqID;
            return this;
        }

        public Builder bizSeqID(String bizSeqID) {
            this.bizSeqID = bizSeqID;
            return this;
        }

        public Builder createTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder bizName(String bizName) {
            this.bizName = bizName;
            return this;
        }

        public Builder subBizName(String subBizName) {
            this.subBizName = subBizName;
            return this;
        }

        public Builder logRequestSeqID(String logRequestSeqID) {
            this.logRequestSeqID = logRequestSeqID;
            return this;
        }

        public Builder logBizSeqID(String logBizSeqID) {
            this.logBizSeqID = logBizSeqID;
            return this;
        }

        public Builder businessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder isRemoveWriteResponseLog(boolean isRemoveWriteResponseLog) {
            this.isRemoveWriteResponseLog = isRemoveWriteResponseLog;
            return this;
        }

        /**
         * Each call gives a separate context that is not yet bound to any thread; the caller still
         * has to pass it to setContext.
         */
        public EBContext build() {
            EBContext ebContext = new EBContext();
            ebContext.setCustomID(customID);
            ebContext.setBankLoginID(bankLoginID);
            ebContext.setBankVersionID(bankVersionID);
            ebContext.setRequestSeqID(requestSeqID);
            ebContext.setBizSeqID(bizSeqID);
            ebContext.setCreateTime(createTime);
            ebContext.setBizName(bizName);
            ebContext.setSubBizName(subBizName);
            ebContext.setLogRequestSeqID(logRequestSeqID);
            ebContext.setLogBizSeqID(logBizSeqID);
            ebContext.setBusinessType(businessType);

            ebContext.setLogger_batch_no(logger_batch_no);
            ebContext.setLogger_detail_no(logger_detail_no);
            ebContext.setLogger_bank_no(logger_bank_no);

            ebContext.setRemoveWriteResponseLog(isRemoveWriteResponseLog);
            ebContext.setCodeLess(codeLess);
            ebContext.setScheduleJob(schedule);
            ebContext.setLogger_sub_type(logger_sub_type);

            return ebContext;
        }
    }
}
