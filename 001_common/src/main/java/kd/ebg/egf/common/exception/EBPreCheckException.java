/*
 * Unchecked exception for a failed pre-send check. It is the only one among these that keeps an
 * error code, which getErrorCode returns.
 */
package kd.ebg.egf.common.exception;

/**
 * A check before sending failed.
 */
public class EBPreCheckException extends EBBaseException {

    private String errorCode;

    public EBPreCheckException(String message) {
        super(message);
    }

    /**
     * The error code comes first.
     */
    public EBPreCheckException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public EBPreCheckException(String message, Throwable cause) {
        super(message, cause);
    }

    public EBPreCheckException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Null when a constructor without errorCode was used.
     */
    @Override
    public String getErrorCode() {
        return errorCode;
    }
}
