/*
 * Mutable bean with no logic. Unlike CustomerInfo, the public key is held as Base64 text rather
 * than bytes, so it must be decoded before it is used as key material.
 */
package kd.ebg.egf.common.model.tenant;

import java.util.Date;

/**
 * 租户的CA鉴权记录：公钥（Base64）、到期时间与证书主体。
 */
public class TenantAuth {

    private String publicKey;
    /**
     * A mutable java.util.Date shared by reference with the caller.
     */
    private Date expireTime;
    private String commonName;
    private String organization;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
