/*
 * Unchecked exception for a payment whose result is unknown; its error code stays null, as in
 * EBBaseException.
 */
package kd.ebg.egf.common.exception;

/**
 * The payment's result is unknown.
 */
public class EBPayUnknownException extends EBBaseException {

    public EBPayUnknownException(String message) {
        super(message);
    }

    public EBPayUnknownException(String message, Throwable cause) {
        super(message, cause);
    }
}
