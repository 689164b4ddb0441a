/*
 * A balance-query failure exception carrying only a message, which EBExceiptionUtil formats before
 * construction.
 */
package kd.ebg.egf.common.exception;

public class EBYEFailException extends EBBaseException {

    public EBYEFailException(String message) {
        super(message);
    }

}
