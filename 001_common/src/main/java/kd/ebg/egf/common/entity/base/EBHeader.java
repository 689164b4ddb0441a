/*
 * A serializable header bean that carries the metadata of one bank exchange: who is calling
 * (client name, version, identification code, operator), what is being done (business type,
 * sub-type, operation name, bank version), which account and currency, the request and response
 * times, and business, request and log sequence IDs, plus a free-form extension string. It has no
 * logic. Every accessor reads or writes its own field with no checks, so any mix of fields may be
 * null. EBRequest and EBResponse each hold one of these as their header.
 */
package kd.ebg.egf.common.entity.base;

import java.io.Serializable;

import kd.sdk.annotation.SdkDeprecated;

public class EBHeader implements Serializable {

    private String clientName;//客户名

    private String clientVersion;

    private String identificationCode;

    private String bizType;

    private String subBizType;

    private String bankVersion;

    private String accNo;

    private String currency;

    private String customId;

    private String operatorId;

    private String operationName;

    /**
     * Request and response times are plain longs with no unit enforced here. An unset time reads
     * as 0, not null, so a caller cannot tell "never set" from a real zero.
     */
    private long requestTime;

    private long responseTime;

    /**
     * Two pairs of sequence IDs are kept: business and request IDs, and separate log copies of
     * each. Nothing here keeps a pair in step, so each must be set on its own.
     */
    private String bizSeqID;

    private String requestSeqID;

    private String logBizSeqID;

    private String logRequestSeqID;

    /**
     * Free-form extension text for the header. It is separate from the extData fields held
     * directly on EBRequest and EBResponse.
     */
    private String extData;

    public String getClientName() {

        return this.clientName;
    }

    @SdkDeprecated
    public void setClientName(String clientName) {

        this.clientName = clientName;
    }

    public String getClientVersion() {

        return this.clientVersion;
    }

    @SdkDeprecated
    public void setClientVersion(String clientVersion) {

        this.clientVersion = clientVersion;
    }


    public String getIdentificationCode() {

        return this.identificationCode;
    }


    public void setIdentificationCode(String identificationCode) {

        this.identificationCode = identificationCode;
    }

    public String getBizType() {

        return this.bizType;
    }

    @SdkDeprecated
    public void setBizType(String bizType) {

        this.bizType = bizType;
    }

    public String getSubBizType() {

        return this.subBizType;
    }

    @SdkDeprecated
    public void setSubBizType(String subBizType) {

        this.subBizType = subBizType;
    }

    public String getBankVersion() {

        return this.bankVersion;
    }

    public void setBankVersion(String bankVersion) {

        this.bankVersion = bankVersion;
    }

    public String getAccNo() {

        return this.accNo;
    }

    @SdkDeprecated
    public void setAccNo(String accNo) {

        this.accNo = accNo;
    }

    public String getCurrency() {

        return this.currency;
    }

    @SdkDeprecated
    public void setCurrency(String currency) {

        this.currency = currency;
    }

    public String getCustomId() {

        return this.customId;
    }

    @SdkDeprecated
    public void setCustomId(String customId) {

        this.customId = customId;
    }

    public String getOperatorId() {

        return this.operatorId;
    }

    public void setOperatorId(String operatorId) {

        this.operatorId = operatorId;
    }

    public String getOperationName() {

        return this.operationName;
    }

    public void setOperationName(String operationName) {

        this.operationName = operationName;
    }

    public long getRequestTime() {

        return this.requestTime;
    }

    @SdkDeprecated
    public void setRequestTime(long requestTime) {

        this.requestTime = requestTime;
    }

    public long getResponseTime() {

        return this.responseTime;
    }

    public void setResponseTime(long responseTime) {

        this.responseTime = responseTime;
    }

    public String getBizSeqID() {

        return this.bizSeqID;
    }

    public void setBizSeqID(String bizSeqID) {

        this.bizSeqID = bizSeqID;
    }

    public String getRequestSeqID() {

        return this.requestSeqID;
    }

    public void setRequestSeqID(String requestSeqID) {

        this.requestSeqID = requestSeqID;
    }

    public String getLogBizSeqID() {

        return this.logBizSeqID;
    }

    public void setLogBizSeqID(String logBizSeqID) {

        this.logBizSeqID = logBizSeqID;
    }

    @SdkDeprecated
    public String getLogRequestSeqID() {

        return this.logRequestSeqID;
    }

    public void setLogRequestSeqID(String logRequestSeqID) {

        this.logRequestSeqID = logRequestSeqID;
    }

    @SdkDeprecated
    public String getExtData() {

        return this.extData;
    }

    @SdkDeprecated
    public void setExtData(String extData) {

        this.extData = extData;
    }
}
