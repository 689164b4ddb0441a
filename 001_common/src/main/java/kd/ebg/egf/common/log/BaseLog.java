package kd.ebg.egf.common.log;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logorm.LogORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ConfigurationUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.file.WriteFileUtil;
import kd.ebg.egf.common.framework.biz.BizTypeEnum;
import kd.ebg.egf.common.framework.frame.BusinessTypeUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zip.StringCompressor;
import kd.sdk.annotation.SdkDeprecated;

import org.slf4j.MDC;

public class BaseLog {

    private Log logger;
    private String className;
    public static final String DEBUG = "DEBUG";
    public static final String INFO = "INFO";
    public static final String WARN = "WARN";
    public static final String ERROR = "ERROR";

    public String getCloudAppName() {
        return "";
    }

    public String getAppName() {
        return "";
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setLogger(Log logger) {
        this.logger = logger;
    }

    private void init() {
        MDC.put(getCloudAppName(), getAppName());
    }

    private boolean isAppStarting() {
        RequestContext context = RequestContext.get();
        if (context != null) {
            String accountId = context.getAccountId();
            return StringUtils.isEmpty(accountId);
        }
        return true;
    }

    public void monitorInfo(String msg) {
        if (logger.isInfoEnabled()) {
            logger.info(msg);
        }
    }

    public void monitorInfo(String msg, Object... obj) {
        String logStr = format(msg, obj);
        if (logger.isInfoEnabled()) {
            init();
            logger.info(logStr);
        }
    }

    public void monitorError(String msg, Throwable t) {
        if (logger.isErrorEnabled()) {
            logger.error(msg, t);
            logger.error(EBExceiptionUtil.stackTraceString(t.getStackTrace()));
        }
    }

    @SdkDeprecated
    public void info(String msg) {
        if (logger.isInfoEnabled() && isAppStarting()) {
            logger.info(msg);
        }
        sendLogToMQ(msg, INFO);
    }

    @SdkDeprecated
    public void info(String msg, Object obj) {
        String logStr = format(msg, obj);
        if (logger.isInfoEnabled() && isAppStarting()) {
            logger.info(logStr);
        }
        sendLogToMQ(logStr, INFO);
    }

    @SdkDeprecated
    public void info(String msg, Object... obj) {
        String logStr = format(msg, obj);
        if (logger.isInfoEnabled() && isAppStarting()) {
            init();
            logger.info(logStr);
        }
        sendLogToMQ(logStr, INFO);
    }

    public void debug(String msg) {
        if (logger.isInfoEnabled() && isAppStarting()) {
            logger.info(msg);
        }
        sendLogToMQ(msg, DEBUG);
    }

    public void debug(String msg, Object obj) {
        String logStr = format(msg, obj);
        if (logger.isInfoEnabled() && isAppStarting()) {
            logger.info(logStr);
        }
        sendLogToMQ(logStr, DEBUG);
    }

    public void debug(String msg, Object... obj) {
        String logStr = format(msg, obj);
        if (logger.isInfoEnabled() && isAppStarting()) {
            init();
            logger.info(logStr);
        }
        sendLogToMQ(logStr, DEBUG);
    }

    @SdkDeprecated
    public void warn(String msg) {
        if (logger.isWarnEnabled() && isAppStarting()) {
            logger.warn(msg);
        }
        sendLogToMQ(msg, WARN);
    }

    @SdkDeprecated
    public void warn(String msg, Object... obj) {
        String logStr = format(msg, obj);
        if (logger.isWarnEnabled() && isAppStarting()) {
            logger.warn(logStr);
        }
        sendLogToMQ(logStr, WARN);
    }

    @SdkDeprecated
    public void error(String msg) {
        if (logger.isErrorEnabled() && isAppStarting()) {
            logger.error(msg);
        }
        sendLogToMQ(msg, ERROR);
    }

    @SdkDeprecated
    public void error(String msg, Object... obj) {
        String logStr = format(msg, obj);
        if (logger.isErrorEnabled() && isAppStarting()) {
            logger.error(logStr);
        }
        sendLogToMQ(logStr, ERROR);
    }

    @SdkDeprecated
    public void error(String errorMsg, Throwable t) {
        if (logger.isErrorEnabled() && isAppStarting()) {
            logger.error(errorMsg, t);
            logger.error(EBExceiptionUtil.stackTraceString(t.getStackTrace()));
        }

        if (errorMsg == null) {
            errorMsg = "null";
        }
        int length = errorMsg.length();
        if (length > 100) {
            errorMsg = errorMsg.substring(0, 100) + "...";
        }

        EBContext context = EBContext.getContext();
        boolean isLog = false;
        if (context != null) {
            isLog = context.isLogErrorStack();
        }
        if (!isLog) {
            if (StringUtils.isNotEmpty(errorMsg)) {
                StringBuilder sb = new StringBuilder();
                sb.append("ERROR MSG：");
                sb.append(errorMsg);
                sendLogToMQ(sb.toString(), ERROR);
            }
            sendLogToMQ(getStackTraceString(t), ERROR);
            if (context != null) {
                context.setLogErrorStack(true);
            }
        }
    }

    private String getStackTraceString(Throwable t) {
        StringBuilder sb = new StringBuilder();
        sb.append("\r\n").append(t.toString());
        sb.append("\r\n").append(EBExceiptionUtil.stackTraceString(t.getStackTrace()));
        return sb.toString();
    }

    private Throwable getInnerCause(Throwable t) {
        Throwable innerCause = t.getCause();
        Throwable cause = null;
        if (innerCause != null) {
            do {
                cause = innerCause;
                innerCause = cause.getCause();
            } while (innerCause != null);
        }

        if (cause == null) {
            return t;
        } else {
            return cause;
        }
    }

    private String format(String msg, Object... objs) {
        String result = String.copyValueOf(msg.toCharArray());
        try {
            for (Object obj : objs) {
                int index = result.indexOf("{}");
                if (index == -1) {
                    return result;
                } else {
                    String before = result.substring(0, index);
                    String after = result.substring(index + 2);
                    result = before + obj + after;
                }
            }
        } catch (Exception e) {
            return msg;
        }
        return result;
    }

    /**
     * 0: 通用业务
     * 1: 发请求
     * 2：收结果
     *
     * @param logType
     * @param msg
     * @param obj
     */
    @SdkDeprecated
    public void info(int logType, String msg, Object obj) {
        if (MDCConstant.BUSSINESS_REQUEST_TYPE == logType) {
            infoRequest(msg, obj);
        } else if (MDCConstant.BUSSINESS_RESPONSE_TYPE == logType) {
            infoResponse(msg, obj);
        } else {
            info(msg, obj);
        }
    }

    public void infoRequest(String msg, Object obj) {
        MDC.put("bussiness_type", "bussiness_request");
        String logStr = format(msg, obj);
        if (logger.isInfoEnabled() && isAppStarting()) {
            logger.info(logStr);
        }
        sendLogToMQ(logStr, "bussiness_request");
        MDC.put("bussiness_type", "bussiness_process");
    }


    public void infoRequest(String msg) {
        MDC.put("bussiness_type", "bussiness_request");
        if (logger.isInfoEnabled() && isAppStarting()) {
            logger.info(msg);
        }
        sendLogToMQ(msg, "bussiness_request");
        MDC.put("bussiness_type", "bussiness_process");
    }

    public void infoResponse(String msg, Object obj) {

        MDC.put("bussiness_type", "bussiness_response");
        String logStr = format(msg, obj);
        if (logger.isInfoEnabled() && isAppStarting()) {
            logger.info(logStr);
        }
        sendLogToMQ(logStr, "bussiness_response");
        MDC.put("bussiness_type", "bussiness_process");
    }


    public void infoResponse(String msg) {
        MDC.put("bussiness_type", "bussiness_response");
        if (logger.isInfoEnabled() && isAppStarting()) {
            logger.info(msg);
        }
        sendLogToMQ(msg, "bussiness_response");
        MDC.put("bussiness_type", "bussiness_process");
    }


    /**
     * 通用处理过程类型日志
     *
     * @param msg
     * @param obj
     */
    public void infoProcess(String msg, Object... obj) {
        String logStr = format(msg, obj);
        MDC.put("bussiness_type", "bussiness_process");
        if (logger.isInfoEnabled() && isAppStarting()) {
            logger.info(logStr);
        }
        sendLogToMQ(logStr, INFO);
    }


    public void infoProcess(String msg) {
        MDC.put("bussiness_type", "bussiness_process");
        if (logger.isInfoEnabled() && isAppStarting()) {
            logger.info(msg);
        }
        sendLogToMQ(msg, INFO);
    }




    public void infoIndex(String msg) {
        MDC.put("bussiness_type", "bussiness_index");
        if (logger.isInfoEnabled() && isAppStarting()) {
            logger.info(msg);
        }
        sendLogToMQ(msg, "bussiness_index");
        MDC.put("bussiness_type", "bussiness_process");
    }

    public void infoIndex(String msg, Object obj) {
        MDC.put("bussiness_type", "bussiness_index");
        String logStr = format(msg, obj);
        if (logger.isInfoEnabled() && isAppStarting()) {
            logger.info(logStr);
        }
        sendLogToMQ(logStr, "bussiness_index");
        MDC.put("bussiness_type", "bussiness_process");
    }

    private void sendLogToMQ(String msg, String logLevel) {

        try {
            LogInfo logInfo = new LogInfo();
            logInfo.setBussiness_type(transFormat(MDC.get("bussiness_type")));
            logInfo.setAccount(transFormat(MDC.get("account")));
            logInfo.setBizName(transFormat(MDC.get("bizName")));
            logInfo.setBankVersionID(transFormat(MDC.get("bankVersionID")));
            logInfo.setBankLoginID(transFormat(MDC.get("bankLoginID")));
            logInfo.setCustomerID(transFormat(MDC.get("customerID")));
            logInfo.setCloudAppName(transFormat(MDC.get("cloudAppName")));
            logInfo.setSubBizName(transFormat(MDC.get("subBizName")));
            logInfo.setLogger_bank_no(transFormat(MDC.get("logger_bank_no")));
            logInfo.setLogger_batch_no(transFormat(MDC.get("logger_batch_no")));
            logInfo.setLogger_detail_no(transFormat(MDC.get("logger_detail_no")));
            if (StringUtils.isNotEmpty(msg)
                    && StringUtils.isNotEmpty(logInfo.getLogger_bank_no())
                    && StringUtils.isNotEmpty(logInfo.getLogger_batch_no())
                    && StringUtils.isNotEmpty(logInfo.getLogger_detail_no())) {

                logInfo.setMsg(getMsg(msg, this.className, logLevel));

                logInfo.setTime(System.currentTimeMillis());

                logInfo.setTraceID(RequestContext.get().getTraceId());

                String subBizName = MDC.get("subBizName");
                if (subBizName != null) {
                    logInfo.setSubBizName(subBizName);
                }

                String bizName = MDC.get("bizName");

                recordLog(logInfo, bizName, logLevel);

            }

        } catch (Throwable t) {
            // sendLogToMQ日志自己不能再影响业务
            logger.error("Invoke sendLogToMQ() error", t);
        }
    }

    /**
     * 按照日志类型做一些判断：
     * 0：如果是DEBUG，则判断debug开关打开后才记录日志
     * 1：其余级别直接进入按业务类型的判断
     *
     * @param logInfo
     * @param bizName
     * @param logLevel
     */
    private void recordLog(LogInfo logInfo, String bizName, String logLevel) {

        if (DEBUG.equalsIgnoreCase(logLevel)) {
            boolean isDebugMode = Boolean.parseBoolean(ConfigurationUtil.getString("ebg.log.debug", Boolean.FALSE.toString()));
            if (isDebugMode) {
                recordLog(logInfo, bizName);
            }
        } else {
            recordLog(logInfo, bizName);
        }
    }

    private void recordLog(LogInfo logInfo, String bizName) {
        BizTypeEnum bizTypeEnum = BizTypeEnum.getBizTypeEnumByName(bizName);
        if (!bizTypeEnum.isNeedBizLog()) {

            if ("COSMIC-EBG".equalsIgnoreCase(MDC.get("clientName"))) {
                // COSMIC-EBG发起的，全部记录
                recordLogInfo(logInfo);
            } else {
                // 非COSMIC-EBG发起的，除了银行请求、响应日志和明细业务，其他都记录
                if (!"bussiness_bank".equalsIgnoreCase(logInfo.getBussiness_type())
                        && !"bussiness_response".equalsIgnoreCase(logInfo.getBussiness_type())
                        && bizTypeEnum != BizTypeEnum.DETAIL) {
                    recordLogInfo(logInfo);
                }
            }
        } else {
            // 定时单独开关
            if (bizTypeEnum == BizTypeEnum.QUERY_PAY || bizTypeEnum == BizTypeEnum.QUERY_LINK_PAY) {
                if (isOpenQueryPayLog()) {
                    recordLogInfo(logInfo);
                }
            } else {
                // 回单类业务的日志单独开关
                if (!isAppStarting() && "receipt".equalsIgnoreCase(bizTypeEnum.getAppId())) {
                    if (isPrintReceiptLogger()) {
                        recordLogInfo(logInfo);
                    }
                } else {
                    if (bizTypeEnum == BizTypeEnum.QUERY_NOTE_DETAIL) {
                        if ("reply".equals(logInfo.getSubBizName())) {
                            if (isOpenQueryReplyNoteDetailLog()) {
                                recordLogInfo(logInfo);
                            }
                        } else {
                            if ("hold".equals(logInfo.getSubBizName())) {
                                if (isOpenHoldNoteDetailLog()) {
                                    recordLogInfo(logInfo);
                                }
                            } else {
                                recordLogInfo(logInfo);
                            }
                        }
                    } else {
                        recordLogInfo(logInfo);
                    }
                }
            }
        }
    }

    private boolean getValueAsBoolean(String attrKey, boolean defaultValue) {
        boolean result = defaultValue;
        String objectId = "common_business";
        String selectFields = "attr_value";
        QFilter filter = QFilter.of("object_id=?  and attr_key=?", objectId, attrKey);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("aqap_object_properties", selectFields, filter.toArray());
        if (dynamicObject != null) {
            result = "on".equalsIgnoreCase(dynamicObject.getString("attr_value"))
                    || "true".equalsIgnoreCase(dynamicObject.getString("attr_value"));
        }
        return result;
    }

    /**
     * 查询支付结果和状态在定时任务中开关
     * 1：默认打开
     * 2：关闭后，支付结果查询和支付状态查询的支付日志都不打印
     *
     * @return
     */
    private boolean isOpenQueryPayLog() {
        return getValueAsBoolean("OPEN_QUERY_PAY_LOG", true);
    }

    /**
     * 查询回单簿单独的开关
     * 1：默认打开
     * 2：关闭后，日志不打印
     *
     * @return
     */
    private boolean isOpenQueryReplyNoteDetailLog() {
        return getValueAsBoolean("OPEN_QUERY_PNOTE_DETAIL_LOG", true);
    }

    /**
     * 查询冻结回单簿单独的开关
     * 1：默认打开
     * 2：关闭后，日志不打印
     *
     * @return
     */
    private boolean isOpenHoldNoteDetailLog() {
        return getValueAsBoolean("OPEN_QUERY_PNOTE_DETAIL_HOLD_LOG", true);
    }

    /**
     * 回单类业务日志开关
     * 1：默认关闭
     * 2：打开后，日志打印，记录日志
     *
     * @return
     */
    private boolean isPrintReceiptLogger() {
        return getValueAsBoolean("isPrintReceiptLogger", false);
    }

    /**
     * 按业务类型写日志文件，或保存为索引日志、业务日志
     *
     * @param log
     */
    private void recordLogInfo(LogInfo log) {

        List<DynamicObject> logList = new ArrayList(1);

        BizLogType bizLogType = BizLogType.getEnumByID(MDC.get("bizName"));
        if (bizLogType != BizLogType.DEFAULT) {
            String fileName = bizLogType.getName();
            WriteFileUtil.writeLog(fileName, log.getMsg().replace("\0", "").replace("\\u0000", ""));
            return;
        }

        if ("bussiness_index".equals(log.getBussiness_type())) {

            DynamicObject logRecord = BusinessDataServiceHelper.newDynamicObject("aqap_new_log");
            logRecord.set(BankNewLogProp.BIZ_NAME, log.getBizName());
            logRecord.set(BankNewLogProp.BD_BIZ_NAME, getBusinessTypeID(log.getBizName()));
            logRecord.set(BankNewLogProp.BANK_LOGIN, log.getBankLoginID());
            logRecord.set(BankNewLogProp.LOGGER_BANK_NO, log.getLogger_bank_no());
            logRecord.set(BankNewLogProp.BANK_VERSION, log.getBankVersionID());
            logRecord.set(BankNewLogProp.BD_BANK_VERSION, getBankVersionID(log.getBankVersionID()));
            logRecord.set(BankNewLogProp.ACCOUNT, log.getAccount());
            logRecord.set(BankNewLogProp.DT_QUERY, log.getTime());
            logRecord.set(BankNewLogProp.LOGGER_BATCH_NO, log.getLogger_batch_no());
            logRecord.set(BankNewLogProp.LOGGER_DETAIL_NO, log.getLogger_detail_no());
            logRecord.set(BankNewLogProp.LOGGER_TYPE, getBusinessType(log));
            logRecord.set(BankNewLogProp.BIZ_SEQ, log.getTraceID());
            if (StringUtils.isNotEmpty(MDC.get("subBizType"))) {
                logRecord.set(BankNewLogProp.SUB_BIZ_TYPE, getSubBizTypeID(MDC.get("subBizType")));
            }

            logList.add(logRecord);

            SaveServiceHelper.save(logList.toArray(new DynamicObject[]{}));
        } else {
            MainEntityType entityType = EntityMetadataCache.getDataEntityType("aqap_biz_log");
            DynamicObject logRecord = new DynamicObject(entityType);
            logRecord.getDataEntityType().getPrimaryKey().setValueFast(logRecord, ID.genLongId());

            logRecord.set(BankNewLogProp.BIZ_NAME, log.getBizName());
            logRecord.set(BankNewLogProp.BANK_LOGIN, log.getBankLoginID());
            logRecord.set(BankNewLogProp.LOGGER_BANK_NO, log.getLogger_bank_no());
            logRecord.set(BankNewLogProp.BANK_VERSION, log.getBankVersionID());
            logRecord.set(BankNewLogProp.ACCOUNT, log.getAccount());
            logRecord.set(BankNewLogProp.DT_QUERY, log.getTime());
            logRecord.set(BankNewLogProp.LOGGER_BATCH_NO, log.getLogger_batch_no());
            logRecord.set(BankNewLogProp.LOGGER_DETAIL_NO, log.getLogger_detail_no());
            logRecord.set(BankNewLogProp.LOGGER_TYPE, log.getBussiness_type());
            logRecord.set(BankNewLogProp.BIZ_SEQ, ID.genLongId() + "");
            // 去掉内容中的\0
            String msg = log.getMsg().replace("\0", "").replace("\\u0000", "");
            if (StringUtils.isNotEmpty(msg)) {
                // 超过1000字符的内容压缩保存
                if (msg.length() > 1000) {
                    try {
                        msg = StringCompressor.compressString(msg);
                        logRecord.set(BankNewLogProp.OP_NAME, "1");
                    } catch (Throwable t) {
                        // 压缩报错也不影响
                        logRecord.set(BankNewLogProp.OP_NAME, "");
                    }
                }
            }
            logRecord.set(BankNewLogProp.LOG_CONTENT, msg);
            List<DynamicObject> objects = new ArrayList(16);
            objects.add(logRecord);

            LogORM logORM = LogORM.create();

            logORM.insert(objects);
        }
    }

    private long getBusinessTypeID(final String bizName) {

        long id = 0L;
        QFilter filter = QFilter.of("number=?", bizName);
        Map<Object, DynamicObject> map = BusinessDataServiceHelper.loadFromCache("aqap_business_type", filter.toArray());
        if (!map.isEmpty()) {
            for (Map.Entry<Object, DynamicObject> entry : map.entrySet()) {
                id = (Long) entry.getKey();
            }
        }
        return id;
    }

    private long getSubBizTypeID(final String number) {

        long id = 0L;
        QFilter filter = QFilter.of("number=?", number);
        Map<Object, DynamicObject> map = BusinessDataServiceHelper.loadFromCache("aqap_sub_biz_type", filter.toArray());
        if (!map.isEmpty()) {
            for (Map.Entry<Object, DynamicObject> entry : map.entrySet()) {
                id = (Long) entry.getKey();
            }
        }
        return id;
    }

    private long getBankVersionID(final String bankVersion) {

        long id = 0L;
        QFilter filter = QFilter.of("number=?", bankVersion);
        Map<Object, DynamicObject> map = BusinessDataServiceHelper.loadFromCache("aqap_bank", filter.toArray());
        if (!map.isEmpty()) {
            for (Map.Entry<Object, DynamicObject> entry : map.entrySet()) {
                id = (Long) entry.getKey();
            }
        }
        return id;
    }

    private String getBusinessType(LogInfo info) {
        // 批次号与明细号相同且为单笔或同步业务时为"0"，否则为"1"
        String businessType = "";
        if (StringUtils.equals(info.getLogger_batch_no(), info.getLogger_detail_no())) {
            if (BusinessTypeUtil.INSTANCE.isOnlyBusiness(info.getBizName())
                    || BusinessTypeUtil.INSTANCE.isSynBusiness(info.getBizName())) {
                businessType = "0";
            } else {
                businessType = "1";
            }
        } else {
            businessType = "1";
        }
        return businessType;
    }

    private String transFormat(String value) {

        if (StringUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    private String getMsg(String msg, String className, String logLevel) {

        StringBuilder sb = new StringBuilder();
        String time = LocalDateTime
                .now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
        sb.append('[').append(time).append(' ');
        if (StringUtils.isNotEmpty(className)) {
            sb.append(getSimpleClassName(className)).append(' ');
        }
        if (StringUtils.isNotEmpty(logLevel)) {
            if (WARN.equalsIgnoreCase(logLevel) || ERROR.equalsIgnoreCase(logLevel)) {
                sb.append(logLevel);
            } else {
                sb.append(INFO);
            }
        }
        sb.append(']').append(": ");
        sb.append(msg);
        return sb.toString();
    }

    private String getSimpleClassName(String className) {
        StringBuilder sb = new StringBuilder();
        String[] classNameCollection = className.split("\\.");
        for (int i = 0; i < classNameCollection.length; i++) {
            if (i < classNameCollection.length - 1) {
                sb.append(classNameCollection[i].substring(0, 1)).append('.');
            } else {
                sb.append(classNameCollection[i]);
            }
        }

        return sb.toString();
    }

    public void infoPrivacy(String msg) {
        msg = LogPrivacyUtil.getSendResult(msg);
        msg = LogFilterUtil.getSendResult(msg);
        sendLogToMQ(msg, INFO);
    }

    public void infoFilerLog(String msg) {
        msg = LogFilterUtil.getSendResult(msg);
        sendLogToMQ(msg, INFO);
    }

    public void monitorFeature(final String featureNumber, final String formid, final String action,
                               final String method) {
        JSONObject object = new JSONObject();
        object.put("keyword", "POA-FEATURE-MONITOR");
        object.put("featureNumber", featureNumber);
        object.put("count", "1");
        object.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        object.put("formid", formid);

        JSONObject var = new JSONObject();
        object.put("var", var);
        var.put("action", action);
        var.put("method", method);

        logger.info(object.toString());
    }
}
