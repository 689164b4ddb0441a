package kd.ebg.egf.common.entity.base;

import java.io.Serializable;

/**
 * The error part of a response: a code and a message.
 */
public class EBException implements Serializable {

    /**
     * Status of a request that failed to connect to the bank.
     */
    public static final String CONNECTION_EXCEPTION = "connection_exception";

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
