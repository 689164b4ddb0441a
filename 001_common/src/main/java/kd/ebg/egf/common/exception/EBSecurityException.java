package kd.ebg.egf.common.exception;

/**
 * A security check failed.
 */
public class EBSecurityException extends EBBaseException {

    public EBSecurityException(String message) {
        super(message);
    }
}
