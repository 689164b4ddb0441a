package kd.ebg.egf.common.entity.base;

import java.io.Serializable;

/**
 * The error part of a response: its message.
 */
public class EBException implements Serializable {

    /**
     * Status of a request that failed to connect to the bank.
     */
    public static final String CONNECTION_EXCEPTION = "connection_exception";

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
