package kd.ebg.egf.common.exception;

/**
 * A payment that was already sent is sent again.
 */
public class EBRePayException extends EBBaseException {

    public EBRePayException(String message) {
        super(message);
    }
}
