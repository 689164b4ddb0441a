package kd.ebg.egf.common.exception;

/**
 * The connection to the bank or front proxy failed.
 */
public class EBConnection extends EBBaseException {

    public EBConnection(String message) {
        super(message);
    }

    public EBConnection(String message, Throwable cause) {
        super(message, cause);
    }
}
