/*
 * Carries the per-request state of one bank call: request and bank sequence IDs, bank interface
 * and business names, the bank account, parameters, connection, proxy and signing objects, locale,
 * test flags and logging keys. Most members are plain getters and setters that callers fill in as
 * a request proceeds. Error reporting is the one linked path: setThrowableAfterSend or a
 * setExceptionMsg overload records a raw message, and processFlag selects an EBExceptionEnum.
 * getExceptionMsg then turns these, together with bizName, into display text, either from
 * governance records loaded by findByBizTypeAndExpType or from a built-in fallback, and caches the
 * result in showExpMsg.
 */
package kd.ebg.egf.common.context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.ebg.egf.common.entity.exception.ExceptionGov;
import kd.ebg.egf.common.exception.EBExceptionEnum;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.ProxySignature;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.model.proxy.BankLoginProxyConfig;
import kd.sdk.annotation.SdkDeprecated;

public class BaseContext implements Serializable {
    /**
     * 该字段为预留扩展字段，用于传递运行参数
     */
    private Map<String, String> runningParams;
    /**
     * 业务管理系统生成的唯一业务标识
     */
    private String requestSeqID;
    /**
     * 用于日志标识
     */
    private String logRequestSeqID;
    /**
     * 用于标识与银行之间的唯一标识
     */
    private String bizSeqID;
    /**
     * 用于日志标识
     */
    private String logBizSeqID;
    /**
     * 请求创建时间
     */
    private long createTime;

    /**
     * 参数信息
     */
    private IParameter parameter;
    /**
     * 银行接口唯一标识
     */
    private String bankVersionID;
    /**
     * 银企直联登录ID
     */
    private String bankLoginID;
    /**
     * 银行账号唯一标识
     */
    private String customID;
    /**
     * 请求编码
     */
    private String bizName;
    /**
     * 请求编码中文名称
     */
    private String bizNameCN;
    /**
     * 银行接口名称
     */
    private String subBizName;
    /**
     * 类型，与具体主表绑定
     */
    private String type;
    /**
     * 错误处理相关的业务类型
     */
    private String businessType;
    /**
     * 银行接口中文名称
     */
    private String subBizNameCN;

    /**
     * 接口编码
     */
    private String charsetName;

    /**
     * 银行账户对象
     */
    private BankAcnt bankAcnt;
    /**
     * 创建银企直联Connection异常信息
     */
    private Throwable throwableAfterSend;
    /**
     * 自定义异常信息
     */
    private String exceptionMsg;
    /**
     * 展示的异常信息
     */
    private String showExpMsg;
    /**
     * 代理类型
     */
    private Integer proxyType;
    /**
     * 连接对象
     */
    private IConnection connection;
    /**
     * 前置机代理对象
     */
    private BankLoginProxyConfig proxyConfig;
    /**
     * 是否强制查询明细
     */
    private boolean forceQueryDetail;

    private ProxySignature signature;

    private ProxySignature verifySignature;
    /**
     * 语种设置，主要用于国际化处理
     */
    private Locale locale;
    /**
     * 优先级，加急还是普通
     */
    private String priority;
    /**
     * 用于标识是否做了测试
     */
    private boolean isUnitTest = false;
    /**
     * 用于标识定时器触发的请求
     */
    private boolean scheduleJob;
    /**
     * 导入的测试数据全名
     */
    private String unitTestData;
    /**
     * 测试实现
     */
    private String unitTestImpl;
    /**
     * 处理异常的标识
     *
     * @see kd.ebg.egf.common.exception.EBExceptionEnum
     */
    private int processFlag;

    /**
     * Flag for callers that log errors, deciding whether the stack is written; this class only
     * stores it.
     */
    private boolean logErrorStack;
    /**
     * 去掉完整响应日志
     */
    private boolean isRemoveWriteResponseLog;

    public String getUnitTestImpl() {
        return unitTestImpl;
    }

    public void setUnitTestImpl(String unitTestImpl) {
        this.unitTestImpl = unitTestImpl;
    }

    public String getUnitTestData() {
        return unitTestData;
    }

    public void setUnitTestData(String unitTestData) {
        this.unitTestData = unitTestData;
    }

    public boolean isUnitTest() {
        return isUnitTest;
    }

    /**
     * The unit-test flag, test data name and test implementation name are kept together for test
     * runs; isUnitTest starts as false.
     */
    public void setUnitTest(boolean unitTest) {
        isUnitTest = unitTest;
    }

    // 日志用字段
    private String formId;
    /**
     * Batch, bank and detail numbers plus a sub type kept for log records; they are only stored
     * here, and their getters and setters carry the same underscore names.
     */
    private String logger_batch_no;
    private String logger_bank_no;
    private String logger_detail_no;
    private CodeLess codeLess;
    private String logger_sub_type;

    public String getLogger_sub_type() {
        return logger_sub_type;
    }

    public void setLogger_sub_type(String logger_sub_type) {
        this.logger_sub_type = logger_sub_type;
    }

    public CodeLess getCodeLess() {
        return codeLess;
    }

    public void setCodeLess(CodeLess codeLess) {
        this.codeLess = codeLess;
    }

    public String getLogger_batch_no() {
        return logger_batch_no;
    }

    public void setLogger_batch_no(String logger_batch_no) {
        this.logger_batch_no = logger_batch_no;
    }

    public String getLogger_bank_no() {
        return logger_bank_no;
    }

    public void setLogger_bank_no(String logger_bank_no) {
        this.logger_bank_no = logger_bank_no;
    }

    public String getLogger_detail_no() {
        return logger_detail_no;
    }

    public void setLogger_detail_no(String logger_detail_no) {
        this.logger_detail_no = logger_detail_no;
    }

    /**
     * Alias of getBankAcnt, returning the same bankAcnt field.
     */
    public BankAcnt getAcnt() {
        return bankAcnt;
    }

    /**
     * Alias of getBizSeqID: the bank-facing sequence number is the bizSeqID field.
     */
    public String getBankRequestSeq() {
        return bizSeqID;
    }

    /**
     * 获取运行参数
     * 该字段为预留扩展字段
     *
     * @return 运行参数
     */
    public Map<String, String> getRunningParams() {
        return runningParams;
    }

    public void setRunningParams(Map<String, String> runningParams) {
        this.runningParams = runningParams;
    }

    /**
     * 获取请求标志，当前为业务管理系统生成的唯一标识
     *
     * @return 请求标志
     */
    public String getRequestSeqID() {
        return requestSeqID;
    }

    /**
     * 设置请求标志，当前为业务管理系统生成的唯一标识
     *
     * @param requestSeqID 请求标志
     */
    public void setRequestSeqID(String requestSeqID) {
        this.requestSeqID = requestSeqID;
    }

    /**
     * 用于日志管理标识
     *
     * @return 日志管理标识
     */
    public String getLogRequestSeqID() {
        return logRequestSeqID;
    }

    /**
     * 用于日志管理标识
     *
     * @param logRequestSeqID 日志管理标识
     */
    public void setLogRequestSeqID(String logRequestSeqID) {
        this.logRequestSeqID = logRequestSeqID;
    }

    /**
     * 获取银行接口唯一标识
     *
     * @return 银行接口唯一标识
     */
    public String getBizSeqID() {
        return bizSeqID;
    }

    /**
     * 设置银行接口唯一标识
     *
     * @param bizSeqID 银行接口唯一标识
     */
    public void setBizSeqID(String bizSeqID) {
        this.bizSeqID = bizSeqID;
    }


    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * 不向银行请求的唯一标识，用于辅助判断是处理成功，还是处理失败
     *
     * @return 当前执行的批次序号
     */
    public String getLogBizSeqID() {
        return logBizSeqID;
    }

    /**
     * 不向银行请求的唯一标识，用于辅助判断是处理成功，还是处理失败
     *
     * @param logBizSeqID 日志标识
     */
    public void setLogBizSeqID(String logBizSeqID) {
        this.logBizSeqID = logBizSeqID;
    }

    /**
     * 请求创建时间截
     *
     * @return 创建时间
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 请求创建时间截
     *
     * @param createTime 创建时间截
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public IParameter getParameter() {
        return parameter;
    }

    public void setParameter(IParameter parameter) {
        this.parameter = parameter;
    }

    /**
     * 获取银行接口唯一标识
     *
     * @return 银行接口唯一标识
     */
    public String getBankVersionID() {
        return bankVersionID;
    }

    /**
     * 设置银行接口唯一标识
     *
     * @param bankVersionID 银行接口唯一标识
     */
    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    /**
     * 获取银企直联登录信息
     *
     * @return 银企直联登录信息
     */
    @SdkDeprecated
    public String getBankLoginID() {
        return bankLoginID;
    }

    /**
     * 设置银企直联登录信息
     *
     * @param bankLoginID 银企直联登录信息
     */
    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    /**
     * 获取客户支付账号
     *
     * @return 客户支付账号
     */
    @SdkDeprecated
    public String getCustomID() {
        return customID;
    }

    /**
     * 设置客户号
     *
     * @param customID 客户号
     */
    public void setCustomID(String customID) {
        this.customID = customID;
    }

    /**
     * 获取业务编码
     *
     * @return 业务编码
     */
    @SdkDeprecated
    public String getBizName() {
        return bizName;
    }

    /**
     * 设置业务编码
     *
     * @param bizName 业务编码
     */
    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    /**
     * 获取业务中文编码
     *
     * @return 业务中文编码
     */
    public String getBizNameCN() {
        return bizNameCN;
    }

    /**
     * 设置中文业务编码
     *
     * @param bizNameCN 业务名称
     */
    public void setBizNameCN(String bizNameCN) {
        this.bizNameCN = bizNameCN;
    }

    /**
     * 获取银行接口编码
     *
     * @return 银行接口编码
     */
    public String getSubBizName() {
        return subBizName;
    }

    /**
     * 设置银行接口编码
     *
     * @param subBizName 银行接口编码
     */
    public void setSubBizName(String subBizName) {
        this.subBizName = subBizName;
    }

    /**
     * 获取请求类型
     *
     * @return 请求类型
     */
    public String getType() {
        return type;
    }

    /**
     * 设置请求类型
     *
     * @param type 请求类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取银行接口中文编码
     *
     * @return 银行接口中文编码
     */
    public String getSubBizNameCN() {
        return subBizNameCN;
    }

    /**
     * 设置银行接口中文编码
     *
     * @param subBizNameCN 银行接口中文编码
     */
    public void setSubBizNameCN(String subBizNameCN) {
        this.subBizNameCN = subBizNameCN;
    }

    /**
     * 获取接口编码格式
     *
     * @return 接口编码格式
     */
    @SdkDeprecated
    public String getCharsetName() {
        return charsetName;
    }

    /**
     * 设置接口编码格式
     *
     * @param charsetName 接口编码格式
     */
    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    /**
     * 获取银行账号对象
     *
     * @return 银行账号对象
     */
    public BankAcnt getBankAcnt() {
        return bankAcnt;
    }

    /**
     * 设置银行账号对象
     *
     * @param bankAcnt 银行账号对象
     */
    public void setBankAcnt(BankAcnt bankAcnt) {
        this.bankAcnt = bankAcnt;
    }

    /**
     * 创建银企直联Connection异常信息
     *
     * @return 异常信息
     */
    public Throwable getThrowableAfterSend() {
        return throwableAfterSend;
    }

    /**
     * 创建银企直联Connection异常信息
     *
     * @param throwableAfterSend 异常信息
     */
    @SdkDeprecated
    public void setThrowableAfterSend(Throwable throwableAfterSend) {
        // Stores the throwable and at once rebuilds exceptionMsg, overwriting any message set
        // earlier through setExceptionMsg. throwableAfterSend must not be null, since its
        // getMessage is called below and a null would throw NullPointerException.
        this.throwableAfterSend = throwableAfterSend;
        // Reads processFlag as it is now, so setProcessFlag must be called before this setter for
        // the message prefix to name the right failure kind.
        EBExceptionEnum exceptionEnum = EBExceptionEnum.getEnumById(processFlag);
        // Builds the raw message as the enum's Chinese name, a comma, then the throwable message.
        // For example, a message of timeout gives cnName followed by ",timeout". A null throwable
        // message is appended as the text null.
        exceptionMsg = exceptionEnum.getCnName() + "," + throwableAfterSend.getMessage();
    }

    /**
     * 获取代理类型
     *
     * @return 代理类型
     */
    public Integer getProxyType() {
        return proxyType;
    }

    /**
     * 设置代理类型
     *
     * @param proxyType 代理类型
     */
    public void setProxyType(Integer proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * 获取连接对象
     *
     * @return 连接对象
     */
    public IConnection getConnection() {
        return connection;
    }

    /**
     * 连接对象
     *
     * @param connection 连接对象
     */
    public void setConnection(IConnection connection) {
        this.connection = connection;
    }

    public BankLoginProxyConfig getProxyConfig() {
        return proxyConfig;
    }

    public void setProxyConfig(BankLoginProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }

    public boolean isForceQueryDetail() {
        return forceQueryDetail;
    }

    public void setForceQueryDetail(boolean forceQueryDetail) {
        this.forceQueryDetail = forceQueryDetail;
    }

    /**
     * 获取签名接口
     *
     * @return 签名接口
     */
    public ProxySignature getSignature() {
        return signature;
    }

    /**
     * 设置签名接口
     *
     * @param signature 签名接口
     */
    public void setSignature(ProxySignature signature) {
        this.signature = signature;
    }


    /**
     * 获取验签接口
     *
     * @return 验签接口
     */
    public ProxySignature getVerifySignature() {
        return verifySignature;
    }

    /**
     * 设置验签接口
     *
     * @param verifySignature 验签接口
     */
    public void setVerifySignature(ProxySignature verifySignature) {
        this.verifySignature = verifySignature;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * 获取优先级
     *
     * @return 优先级
     */
    public String getPriority() {
        return priority;
    }

    /**
     * 设置优先级
     *
     * @param priority 优先级
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * 获取处理标识
     *
     * @return 处理标识，对应 kd.ebg.egf.common.exception.EBExceptionEnum
     */
    public int getProcessFlag() {
        return processFlag;
    }

    /**
     * Set this before setThrowableAfterSend, which reads processFlag while building the raw
     * message; getExceptionMsg also reads it on its first real lookup.
     */
    public void setProcessFlag(int processFlag) {
        this.processFlag = processFlag;
    }

    public String getShowExpMsg() {
        return showExpMsg;
    }

    /**
     * 获取异常信息，该异常信息可能会转换为更利于理解的带有中文的语句
     *
     * @return 异常信息
     */
    public String getExceptionMsg() {
        // Returns an empty string when no raw message has been recorded, before any database
        // lookup is made.
        if (StringUtils.isEmpty(exceptionMsg)) {
            return "";
        }
        // showExpMsg acts as a cache. Once it is filled, later calls return it unchanged, even if
        // setExceptionMsg or setThrowableAfterSend store a different raw message afterwards.
        if (StringUtils.isEmpty(showExpMsg)) {
            // 根据异常类型和业务类型获取配置的异常信息
            EBExceptionEnum exceptionEnum = EBExceptionEnum.getEnumById(processFlag);
            // Looks up governance records by the business code in bizName and the enum's English
            // name. An empty list sends control straight to the fallback below.
            List<ExceptionGov> exceptionGovList = this.findByBizTypeAndExpType(bizName, exceptionEnum.getEnName());
            // 如果有配置
            for (ExceptionGov exceptionGov : exceptionGovList) {
                // The first record, in load order, whose match accepts the raw message wins; later
                // records are not tried.
                if (exceptionGov.match(exceptionMsg)) {
                    // 展示信息
                    showExpMsg = exceptionGov.getPattern().replaceFirst("\\{}", Matcher.quoteReplacement(exceptionMsg)).replaceAll("\\{}", "");
                    break;
                }
            }
            // Reached when no record matched or none was configured for this business and
            // exception type.
            if (StringUtils.isEmpty(showExpMsg)) {
                StringBuilder sb = new StringBuilder();
                // Fallback text is built in this order: the localized label for business type,
                // then bizName, a comma, the enum's Chinese name, a comma and space, and the raw
                // message. With bizName pay and message timeout, it reads label + "pay," + cnName
                // + ", timeout".
                sb.append(ResManager.loadKDString("业务类型", "BaseContext_0", "ebg-egf-common", new
                        Object[0])).append(bizName).append(',').append(exceptionEnum.getCnName()).append(", ").append(exceptionMsg);
                showExpMsg = sb.toString();
            }
        }
        return showExpMsg;
    }

    /**
     * Loads aqap_gov_exception records whose business type number equals bizType, whose exception
     * number equals expType and whose status is C. Only the fields listed in props are read.
     */
    public List<ExceptionGov> findByBizTypeAndExpType(String bizType, String expType) {
        String entity = "aqap_gov_exception";
        String props = "id,number,name,bd_biz_type,bd_exp,value,desc,pattern";
        // Both values are bound as ? parameters of the filter rather than pasted into the query
        // text.
        QFilter filter = QFilter.of("bd_biz_type.number=? and bd_exp.number=? and status='C'",
                bizType, expType);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(
                entity,
                props,
                filter.toArray());
        // Starts with room for 16 entries and grows if more records qualify. It is returned empty,
        // never null, when nothing is found.
        List<ExceptionGov> exceptionGovList = new ArrayList<>(16);
        for (DynamicObject dynamicObject : dynamicObjects) {
            ExceptionGov exceptionGov = ExceptionGov.transFromDObject(dynamicObject);
            // Records lacking either a value or a pattern are dropped, so every returned record
            // has a pattern for getExceptionMsg to fill.
            if (StringUtils.isNotEmpty(exceptionGov.getValue()) &&
                    StringUtils.isNotEmpty(exceptionGov.getPattern())) {
                exceptionGovList.add(exceptionGov);
            }
        }
        // List order follows the order of the loaded rows, which decides which record
        // getExceptionMsg tries first.
        return exceptionGovList;
    }

    /**
     * 设置异常信息
     *
     * @param exceptionMsg 异常信息
     * @deprecated 该方法接口内部使用，请勿调用
     */
    @SdkDeprecated
    public void setExceptionMsg(String exceptionMsg) {
        // Stores the raw message as given without clearing showExpMsg, so a display text already
        // produced by getExceptionMsg stays in use.
        this.exceptionMsg = exceptionMsg;
    }

    @SdkDeprecated
    public void setExceptionMsg(Exception e) {
        // Keeps only the exception's message, not its type or stack; e must not be null.
        this.exceptionMsg = e.getMessage();
    }

    @SdkDeprecated
    public void setExceptionMsg(Throwable t) {
        // Same as the Exception overload but accepts any Throwable; t must not be null.
        this.exceptionMsg = t.getMessage();
    }

    public boolean isLogErrorStack() {
        return logErrorStack;
    }

    public void setLogErrorStack(boolean logErrorStack) {
        this.logErrorStack = logErrorStack;
    }

    public boolean isRemoveWriteResponseLog() {
        return isRemoveWriteResponseLog;
    }

    public void setRemoveWriteResponseLog(boolean removeWriteResponseLog) {
        isRemoveWriteResponseLog = removeWriteResponseLog;
    }

    /**
     * 获取是否是定时器
     *
     * @return 定时器
     */
    public boolean isScheduleJob() {
        return scheduleJob;
    }

    /**
     * 设置是否是定时器
     *
     * @param scheduleJob 定时器
     */
    public void setScheduleJob(boolean scheduleJob) {
        this.scheduleJob = scheduleJob;
    }

    public String getFormId() {
        return formId;
    }

    /**
     * 设置提供给日志用的动态表用的标识字段
     *
     * @param formId 提供给日志用的动态表用的标识字段
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }
}
