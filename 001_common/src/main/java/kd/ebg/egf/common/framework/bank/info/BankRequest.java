/*
 * Request wrapper that carries only a BankHeader, with the account read through that header.
 */
package kd.ebg.egf.common.framework.bank.info;

import java.util.Objects;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.sdk.annotation.SdkDeprecated;

public class BankRequest {
    private BankHeader header;

    /**
     * Returns null instead of throwing when no header is set, and also returns null when the
     * header has no account.
     */
    @SdkDeprecated
    public BankAcnt getAcnt() {
        BankHeader header = getHeader();
        if (Objects.nonNull(header)) {
            return header.getAcnt();
        }
        return null;
    }

    public BankHeader getHeader() {
        return header;
    }

    @SdkDeprecated
    public void setHeader(BankHeader header) {
        this.header = header;
    }
}
