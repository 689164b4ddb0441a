/*
 * Unchecked exception for a duplicate submission; its error code stays null, as in
 * EBBaseException.
 */
package kd.ebg.egf.common.exception;

/**
 * A duplicate submission.
 */
public class EBDuplicateException extends EBBaseException {

    public EBDuplicateException(String message) {
        super(message);
    }

    public EBDuplicateException(String message, Throwable cause) {
        super(message, cause);
    }
}
