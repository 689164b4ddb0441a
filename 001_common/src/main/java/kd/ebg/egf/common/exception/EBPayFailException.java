/*
 * Unchecked exception for a failed payment; its error code stays null, as in EBBaseException.
 */
package kd.ebg.egf.common.exception;

/**
 * The payment failed.
 */
public class EBPayFailException extends EBBaseException {

    public EBPayFailException(String message) {
        super(message);
    }

    public EBPayFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
