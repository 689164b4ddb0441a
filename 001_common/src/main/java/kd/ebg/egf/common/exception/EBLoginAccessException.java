package kd.ebg.egf.common.exception;

/**
 * The bank login's access lock could not be taken.
 */
public class EBLoginAccessException extends EBBaseException {

    public EBLoginAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
