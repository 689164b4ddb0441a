/*
 * Carries one log entry as a mutable bean. It holds the message, a trace ID, a time, and the
 * context values: business type, account, business and sub-business names, bank version, bank
 * login, customer, cloud app, and the bank, batch and detail numbers. Every field starts null, or
 * 0 for the time, until its setter runs, and no field is checked or derived.
 */
package kd.ebg.egf.common.log;

/**
 * One log entry with the MDC values it was written under.
 */
public class LogInfo {
    /**
     * The underscore spelling carries through to its getter and setter, as it does for the three
     * logger_ fields.
     */
    private String bussiness_type;
    private String account;
    private String bizName;
    private String bankVersionID;
    private String bankLoginID;
    /**
     * customerID and cloudAppName have setters but no getters here, so this class lets them be
     * written but not read back.
     */
    private String customerID;
    private String cloudAppName;
    private String subBizName;
    private String logger_bank_no;
    private String logger_batch_no;
    private String logger_detail_no;
    /**
     * The message is kept exactly as set; nothing in this class masks or trims it.
     */
    private String msg;
    private String traceID;
    /**
     * Stays 0 until setTime runs; this class does not fix its unit.
     */
    private long time;

    public String getBussiness_type() {
        return bussiness_type;
    }

    public void setBussiness_type(String bussiness_type) {
        this.bussiness_type = bussiness_type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public void setCloudAppName(String cloudAppName) {
        this.cloudAppName = cloudAppName;
    }

    public String getSubBizName() {
        return subBizName;
    }

    public void setSubBizName(String subBizName) {
        this.subBizName = subBizName;
    }

    public String getLogger_bank_no() {
        return logger_bank_no;
    }

    public void setLogger_bank_no(String logger_bank_no) {
        this.logger_bank_no = logger_bank_no;
    }

    public String getLogger_batch_no() {
        return logger_batch_no;
    }

    public void setLogger_batch_no(String logger_batch_no) {
        this.logger_batch_no = logger_batch_no;
    }

    public String getLogger_detail_no() {
        return logger_detail_no;
    }

    public void setLogger_detail_no(String logger_detail_no) {
        this.logger_detail_no = logger_detail_no;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTraceID() {
        return traceID;
    }

    public void setTraceID(String traceID) {
        this.traceID = traceID;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
