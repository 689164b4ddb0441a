/*
 * Unchecked exception for a failed database save; its error code stays null, as in
 * EBBaseException.
 */
package kd.ebg.egf.common.exception;

/**
 * Saving to the database failed.
 */
public class EBDbSaveException extends EBBaseException {

    public EBDbSaveException(String message) {
        super(message);
    }

    public EBDbSaveException(String message, Throwable cause) {
        super(message, cause);
    }
}
