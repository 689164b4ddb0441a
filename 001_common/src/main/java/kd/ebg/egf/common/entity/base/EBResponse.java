/*
 * A serializable response envelope holding an EBHeader, an EBException and an extension string.
 * All three start null and are stored as given.
 */
package kd.ebg.egf.common.entity.base;

import java.io.Serializable;

import kd.sdk.annotation.SdkDeprecated;

public class EBResponse implements Serializable {

    private EBHeader header;

    private EBException exception;

    private String extData;

    @SdkDeprecated
    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }

    @SdkDeprecated
    public EBException getException() {
        return exception;
    }

    public void setException(EBException exception) {
        this.exception = exception;
    }

    @SdkDeprecated
    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
