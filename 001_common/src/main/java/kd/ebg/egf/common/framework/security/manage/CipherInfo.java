/*
 * Carries either one key entry or one parsed cipher string. The key map fills algo, length, group,
 * version, the decoded key text in cipherData and the derived SecretKeySpec.
 * AESCipherSecurity.getCipherInfo(String) fills only cipherData, with the Base64 payload, and
 * cipherVersion.
 */
package kd.ebg.egf.common.framework.security.manage;

import javax.crypto.spec.SecretKeySpec;

import kd.sdk.annotation.SdkDeprecated;

public class CipherInfo {
    private String algo;
    private int length;
    private String group;
    /**
     * Holds the decoded key text for key entries, but the Base64 ciphertext when the object is
     * built from a cipher string.
     */
    private String cipherData;//加密密码
    private int cipherVersion;
    private byte[] fileBytes;

    private SecretKeySpec secretKey;

    @SdkDeprecated
    public String getCipherData() {
        return cipherData;
    }

    public void setCipherData(String cipherData) {
        this.cipherData = cipherData;
    }

    @SdkDeprecated
    public int getCipherVersion() {
        return cipherVersion;
    }

    public void setCipherVersion(int cipherVersion) {
        this.cipherVersion = cipherVersion;
    }

    @SdkDeprecated
    public byte[] getFileBytes() {
        return fileBytes;
    }

    @SdkDeprecated
    public void setFileBytes(byte[] fileByte) {
        this.fileBytes = fileByte;
    }


    public String getAlgo() {
        return algo;
    }

    public void setAlgo(String algo) {
        this.algo = algo;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public SecretKeySpec getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(SecretKeySpec secretKey) {
        this.secretKey = secretKey;
    }
}
