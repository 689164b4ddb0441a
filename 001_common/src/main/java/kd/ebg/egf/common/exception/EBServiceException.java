/*
 * A service-level exception marked @SdkDeprecated that adds a mutable error code on top of
 * EBBaseException and returns it from the overridden getErrorCode.
 */
package kd.ebg.egf.common.exception;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class EBServiceException extends EBBaseException {

    /**
     * Stays "biz_error" unless setErrorCode is called. setErrorCode(null) makes getErrorCode
     * return null.
     */
    private String errorCode = "biz_error";

    public EBServiceException() {
    }

    public EBServiceException(String message) {
        super(message);
    }

    public EBServiceException(Throwable cause) {
        super(cause);
    }

    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
