/*
 * Deprecated holder that pairs a BankHeader with an extra-data string, with no logic beyond
 * getters and setters.
 */
package kd.ebg.egf.common.framework.bank.info;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class EBBankResponse {
    private BankHeader header;//Header
    private String extData;

    public BankHeader getHeader() {
        return header;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
