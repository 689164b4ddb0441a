/*
 * Mutable bean with no logic that gathers the facts of one bank request for monitoring. It records
 * who sent it (customer, bank version, bank login), its business type, status and extra data, and
 * the timing around the front-end machine lock. The timing fields are independent of each other.
 * Nothing here derives blockFlag, blockMillis or processMillis from waitLockTime and getLockTime,
 * so whoever fills the record must set them consistently.
 */
package kd.ebg.egf.common.model.monitor;

import java.time.LocalDateTime;

/**
 * 单笔银行请求的监控记录：等锁、处理耗时和结果。
 */
public class MonitorRequestInfo {
    private String requestID;
    private String customID;
    private String bankVersionID;
    private String bankLoginID;
    // 业务类型
    private String type;
    private String status;
    private String extData;
    // 等待前置机锁超过3秒
    private boolean blockFlag;
    /**
     * Durations are plain long millisecond counts that stay 0 until set, so a 0 cannot be told
     * apart from a value that was never measured.
     */
    private long blockMillis;
    private long processMillis;
    /**
     * LocalDateTime carries no zone, so waitLockTime and getLockTime can only be compared
     * meaningfully when both were set from the same clock and zone.
     */
    private LocalDateTime waitLockTime;
    private LocalDateTime getLockTime;
    // 银行登录配置的前置机并发锁数量
    private int loginLockNum;

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public boolean isBlockFlag() {
        return blockFlag;
    }

    public void setBlockFlag(boolean blockFlag) {
        this.blockFlag = blockFlag;
    }

    public long getBlockMillis() {
        return blockMillis;
    }

    public void setBlockMillis(long blockMillis) {
        this.blockMillis = blockMillis;
    }

    public long getProcessMillis() {
        return processMillis;
    }

    public void setProcessMillis(long processMillis) {
        this.processMillis = processMillis;
    }

    public LocalDateTime getWaitLockTime() {
        return waitLockTime;
    }

    public void setWaitLockTime(LocalDateTime waitLockTime) {
        this.waitLockTime = waitLockTime;
    }

    public LocalDateTime getGetLockTime() {
        return getLockTime;
    }

    public void setGetLockTime(LocalDateTime getLockTime) {
        this.getLockTime = getLockTime;
    }

    public int getLoginLockNum() {
        return loginLockNum;
    }

    public void setLoginLockNum(int loginLockNum) {
        this.loginLockNum = loginLockNum;
    }
}
