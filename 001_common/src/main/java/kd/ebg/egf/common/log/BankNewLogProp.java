/*
 * Property keys that BaseLog.recordLogInfo passes to DynamicObject.set when it builds either an
 * aqap_new_log index record or an aqap_biz_log content record; each value is used as a field name
 * on those records.
 */
package kd.ebg.egf.common.log;

/**
 * Only index records set BD_BIZ_NAME, BD_BANK_VERSION and SUB_BIZ_TYPE; only content records set
 * LOG_CONTENT and OP_NAME, which is "1" when content over 1000 characters was compressed.
 */
public class BankNewLogProp {

    // 业务类型
    public static final String BIZ_NAME = "biz_name";

    // 业务类型id
    public static final String BD_BIZ_NAME = "bd_biz_name";

    // 账号
    public static final String ACCOUNT = "account";

    // 银行版本
    public static final String BANK_VERSION = "bank_version";

    // 银行版本id
    public static final String BD_BANK_VERSION = "bd_bank_version";

    // 登录标识
    public static final String BANK_LOGIN = "bank_login";

    // logger批次号
    public static final String LOGGER_BATCH_NO = "logger_batch_no";

    // 合并日志
    public static final String BIZ_SEQ = "biz_seq";

    // logger明细号
    public static final String LOGGER_DETAIL_NO = "logger_detail_no";

    // logger银企互联银行版本
    public static final String LOGGER_BANK_NO = "logger_bank_no";

    // 查询时间
    public static final String DT_QUERY = "dt_query";

    // 业务类型
    public static final String LOGGER_TYPE = "logger_type";

    // 日志内容
    public static final String LOG_CONTENT = "log_content_tag";

    // 子业务标识
    public static final String SUB_BIZ_TYPE = "subbiztype";
    // 日志内容是否压缩标识
    public static final String OP_NAME = "opname";
}
