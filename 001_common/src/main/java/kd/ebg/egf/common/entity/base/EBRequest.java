/*
 * A serializable request envelope that pairs one EBHeader with an extension string. Both fields
 * start null and are stored as given, with no copy or check, and the whole class is marked
 * @SdkDeprecated.
 */
package kd.ebg.egf.common.entity.base;

import java.io.Serializable;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class EBRequest implements Serializable {

    private EBHeader header;

    private String extData;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
