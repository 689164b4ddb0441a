/*
 * A balance-query request exception that carries only a message, passed straight to
 * EBBaseException.
 */
package kd.ebg.egf.common.exception;

public class EBPreYERequestException extends EBBaseException {

    public EBPreYERequestException(String message) {
        super(message);
    }

}
