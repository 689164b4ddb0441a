/*
 * Mutable bean with no logic for a customer's certificate details.
 */
package kd.ebg.egf.common.model.tenant;

import java.util.Date;

/**
 * 客户的认证信息（CA证书）。
 */
public class CustomerInfo {

    private String customerID;
    /**
     * The same array reference is stored and returned, so changing its bytes after setPublicKey or
     * getPublicKey changes this object's key.
     */
    private byte[] publicKey;
    /**
     * java.util.Date is mutable and is shared by reference here, not copied.
     */
    private Date expireDate;
    private String commonName;
    private String organizationalUnit;

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getOrganizationalUnit() {
        return organizationalUnit;
    }

    public void setOrganizationalUnit(String organizationalUnit) {
        this.organizationalUnit = organizationalUnit;
    }
}
