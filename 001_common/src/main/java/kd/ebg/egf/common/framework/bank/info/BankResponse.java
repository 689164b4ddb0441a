/*
 * Simple holder for a response code and message, which can be set through the two-argument
 * constructor or through the setters.
 */
package kd.ebg.egf.common.framework.bank.info;

import kd.sdk.annotation.SdkDeprecated;

public class BankResponse {
    private String responseCode;
    private String responseMessage;

    /**
     * The no-argument constructor leaves both fields null until the setters are called.
     */
    public BankResponse() {
    }

    /**
     * Stores both values as given, without any checks, so null or empty values are kept.
     */
    public BankResponse(String responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    @SdkDeprecated
    public String getResponseCode() {
        return responseCode;
    }

    @SdkDeprecated
    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    @SdkDeprecated
    public String getResponseMessage() {
        return responseMessage;
    }

    @SdkDeprecated
    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
