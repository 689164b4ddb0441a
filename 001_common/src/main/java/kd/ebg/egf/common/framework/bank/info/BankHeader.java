/*
 * Mutable holder for per-request header data: client name and version, bank version and login ids,
 * business type and subtype, currency, account, extra data, customer id, and two pairs of sequence
 * ids. It has only plain getters and setters, with no validation or defaults, so every field
 * starts as null and accepts null.
 */
package kd.ebg.egf.common.framework.bank.info;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.sdk.annotation.SdkDeprecated;

public class BankHeader {
    private String clientName;
    private String clientVersion;
    private String bankVersionID;
    private String bankLoginID;
    private String bizType;
    private String subBizType;
    private String bankCurrency;
    private BankAcnt acnt;
    private String extData;
    private String customerID;

    /**
     * Business and request sequence ids, kept separate from the log pair below; nothing in this
     * class copies values from one pair to the other.
     */
    private String bizSeqID;
    private String requestSeqID;

    /**
     * Sequence ids for log correlation; AbstractImpl generates its own log business id through
     * EBContext and does not read this field.
     */
    private String logBizSeqID;
    private String logRequestSeqID;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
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

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public void setBankCurrency(String bankCurrency) {
        this.bankCurrency = bankCurrency;
    }

    /**
     * BankRequest.getAcnt reads the account through this getter.
     */
    @SdkDeprecated
    public BankAcnt getAcnt() {
        return acnt;
    }

    public void setAcnt(BankAcnt acnt) {
        this.acnt = acnt;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getBizSeqID() {
        return bizSeqID;
    }

    public void setBizSeqID(String bizSeqID) {
        this.bizSeqID = bizSeqID;
    }

    public String getRequestSeqID() {
        return requestSeqID;
    }

    public void setRequestSeqID(String requestSeqID) {
        this.requestSeqID = requestSeqID;
    }

    public String getLogBizSeqID() {
        return logBizSeqID;
    }

    public void setLogBizSeqID(String logBizSeqID) {
        this.logBizSeqID = logBizSeqID;
    }

    public String getLogRequestSeqID() {
        return logRequestSeqID;
    }

    public void setLogRequestSeqID(String logRequestSeqID) {
        this.logRequestSeqID = logRequestSeqID;
    }
}
