package kd.ebg.egf.common.exception;

/**
 * Base of this module's unchecked exceptions.
 */
public class EBBaseException extends RuntimeException {

    public EBBaseException() {
    }

    public EBBaseException(String message) {
        super(message);
    }

    public EBBaseException(Throwable cause) {
        super(cause);
    }

    public EBBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * No error code unless a subclass keeps one.
     */
    public String getErrorCode() {
        return null;
    }
}
