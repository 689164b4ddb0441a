package kd.ebg.egf.formplugin.exception;

/**
 * A business failure of the note-interface service calls.
 */
public class EBBizException extends RuntimeException {

    public EBBizException(String message) {
        super(message);
    }

    public EBBizException(Throwable cause) {
        super(cause);
    }
}
