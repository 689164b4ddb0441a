package kd.ebg.egf.common.framework.security.manage;

/**
 * Encrypts and decrypts text under a versioned key.
 */
public interface ICipherSecurity {

    String encrypt(String plainData);

    String decrypt(String cipherData);

    String decrypt(String cipherData, int version);

    int getVersion();
}
