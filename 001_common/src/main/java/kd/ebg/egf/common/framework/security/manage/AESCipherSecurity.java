/*
 * Encrypts and decrypts data with AES in GCM mode, using the versioned keys loaded into the
 * inherited key map. Encryption uses the key of the current version and builds a message of a
 * 12-byte IV followed by the ciphertext and its 16-byte tag. The string form Base64-encodes that
 * message and appends "|" and the version. Decryption splits the version back off, picks the key
 * for that version and reverses the layout, so text encrypted under an older version still
 * decrypts while that version stays in the map.
 */
package kd.ebg.egf.common.framework.security.manage;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.codec.binary.Base64;

public class AESCipherSecurity extends AbstractCipherSecurity {

    /**
     * Shared instance created when the class loads, so the key map is read at that point; later
     * key changes need a call to updateKeyMap.
     */
    private static AESCipherSecurity instance = new AESCipherSecurity();

    public static AESCipherSecurity getInstance() {
        return instance;
    }

    /**
     * By the time this body runs, the superclass fields, including the key map and the AES-256
     * probe result, are already initialized, so updateKeyMap can use them.
     */
    public AESCipherSecurity() {
        updateKeyMap();
    }


    /**
     * Example: a 5-byte plaintext gives a 33-byte message, which is Base64-encoded and followed by
     * "|2" when the current version is 2.
     */
    @Override
    public String encrypt(String PlainData) {

        CipherInfo cipherInfo = getCipherInfo();
        byte[] bytes = encryptToByte(PlainData, cipherInfo);
        if (bytes != null) {
            int version = getVersion();
            StringBuilder sb = new StringBuilder();
            sb.append(Base64.encodeBase64String(bytes));
            sb.append('|');
            sb.append(version);
            return sb.toString();
        }
        return "";
    }

    public String encrypt(byte[] PlainData) {

        CipherInfo cipherInfo = getCipherInfo();
        byte[] bytes = encryptToByte(PlainData, cipherInfo);
        if (bytes != null) {
            int version = getVersion();
            StringBuilder sb = new StringBuilder();
            sb.append(Base64.encodeBase64String(bytes));
            sb.append('|');
            sb.append(version);
            return sb.toString();
        }
        return "";
    }

    public byte[] encryptToByte(byte[] PlainData) {
        CipherInfo cipherInfo = getCipherInfo();
        return encryptToByte(PlainData, cipherInfo);
    }


    /**
     * String.getBytes without a charset uses the platform default encoding, so the resulting bytes
     * depend on the JVM's settings.
     */
    public byte[] encryptToByte(String content, CipherInfo cipherInfo) {
        return encryptToByte(content.getBytes(), cipherInfo);
    }

    public byte[] encryptToByte(byte[] content, CipherInfo cipherInfo) {
        try {
            // AES/GCM/NoPadding 此算法的IV固定为12byte
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            // No IV is supplied, so the provider generates a fresh one on each call, and it is
            // read back with getIV.
            cipher.init(Cipher.ENCRYPT_MODE, cipherInfo.getSecretKey());
            //获得GCM initialization vector
            byte[] iv = cipher.getIV();
            // Assertions run only when the JVM enables them; otherwise the fixed sizes of 12 and
            // 16 bytes are simply assumed below.
            assert iv.length == 12;
            // 密文=明文长度+认证标签16byte
            byte[] encryptData = cipher.doFinal(content);
            assert encryptData.length == content.length + 16;
            // Bytes 0 to 11 hold the IV and the rest holds the ciphertext plus tag, which is
            // exactly the layout decryptToByte reads.
            byte[] message = new byte[12 + content.length + 16];
            System.arraycopy(iv, 0, message, 0, 12);
            System.arraycopy(encryptData, 0, message, 12, encryptData.length);
            return message;
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
            logger.monitorError("ebg APICipherSecurity encryptToByte error: " + e.toString(), e);
        }
        return content;

    }


    @Override
    public String decrypt(String cipherData) {
        // Input without a "|" suffix is treated as version 1.
        CipherInfo cipherInfo = getCipherInfo(cipherData);
        String data = cipherInfo.getCipherData();
        int version = cipherInfo.getCipherVersion();
        return decrypt(data, getCipherInfo(version));
    }

    public byte[] decryptToBytes(byte[] cipherData, int version) {
        CipherInfo cipherInfo = getCipherInfo(version);
        return decryptToByte(cipherData, cipherInfo);
    }

    @Override
    public String decrypt(String cipherData, int version) {
        CipherInfo cipherInfo = getCipherInfo(version);
        return decrypt(cipherData, cipherInfo);
    }

    private String decrypt(String base64Content, CipherInfo cipherInfo) {
        byte[] bytes = decryptBase64ToByte(base64Content, cipherInfo);
        if (bytes != null) {
            return StringUtils.byteToString(bytes);
        }
        return "";
    }

    private byte[] decryptBase64ToByte(String base64Content, CipherInfo cipherInfo) {
        byte[] content = Base64.decodeBase64(base64Content);
        return decryptToByte(content, cipherInfo);
    }

    public byte[] decryptToByte(byte[] content, CipherInfo cipherInfo) {

        // 28 bytes is the smallest valid message: the 12-byte IV plus the 16-byte tag of an empty
        // plaintext.
        if (content.length < 12 + 16) {
            throw new IllegalArgumentException();
        }

        // Tag length is 128 bits, and the IV is taken from the first 12 bytes of the message.
        GCMParameterSpec params = new GCMParameterSpec(128, content, 0, 12);
        try {
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, cipherInfo.getSecretKey(), params);

            // doFinal verifies the tag. A wrong key or altered data ends in a BadPaddingException,
            // which is rethrown as IllegalStateException.
            return cipher.doFinal(content, 12, content.length - 12);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            logger.monitorError("ebg APICipherSecurity decryptToByte error: " + e.toString(), e);
            throw new IllegalStateException("ebg APICipherSecurity decryptToByte error", e);
        }
    }


    @SdkDeprecated
    public CipherInfo getCipherInfo(String cipherData) {
        CipherInfo cInfo = new CipherInfo();

        int version = 1;
        String[] data = cipherData.split("\\|");
        if (data.length == 2) {
            version = Integer.parseInt(data[1]);
        }
        cInfo.setCipherData(data[0]);
        cInfo.setCipherVersion(version);
        return cInfo;
    }

}
