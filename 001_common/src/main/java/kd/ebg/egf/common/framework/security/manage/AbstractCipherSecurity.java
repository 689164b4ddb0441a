/*
 * Holds the versioned AES keys used by the cipher classes and tracks which version is current.
 * updateKeyMap loads enabled AES keys of group USER from the aqap_cipher cache, derives a
 * SecretKeySpec from each stored key text and its length, and stores it under its version. The
 * current version becomes the highest version seen, counting 256-bit keys only when
 * isSupportAES256 allows them. Subclasses read the current key through getCipherInfo() and older
 * keys through getCipherInfo(int). The encrypt and decrypt methods here return empty strings, and
 * AESCipherSecurity overrides them.
 */
package kd.ebg.egf.common.framework.security.manage;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.BASE64Util;
import kd.sdk.annotation.SdkDeprecated;

public class AbstractCipherSecurity implements ICipherSecurity {
    public static EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractCipherSecurity.class);
    // 版本1: AES 128 还是 AES 256 版本

    private int version = 1;
    public static final int DEFAULT_LENGTH = 128;
    public static final String ALGORITHM_AES = "AES";
    static final String DEFAULT_CIPHER_ALGORITHM = ALGORITHM_AES + "/GCM/NoPadding";

    /**
     * Maps each key version to its CipherInfo and is written only by addKeyMap. Entries remain
     * across later reloads unless a key with the same version replaces them.
     */
    private Map<Integer, CipherInfo> keyMap = new HashMap<Integer, CipherInfo>(16);

    /**
     * Probed once per instance during field initialization, before any subclass constructor body
     * runs.
     */
    boolean isJDKSupportAES256 = testAES256();


    // 拼接的口令当前未被使用，始终返回true
    protected boolean updateCipherPD() {
        StringBuilder sb = new StringBuilder();
        sb.append(RequestContext.get().getTenantId());
        sb.append(ID.genStringId());
        sb.toString();
        String rootPD = "";
        return true;
    }

    /**
     * Example: enabled rows of version 2 with length 128 and version 3 with length 256, on a
     * system where isSupportAES256 is false, leave the current version at 2. Both keys still go
     * into the map, so data under version 3 can be decrypted.
     */
    public void updateKeyMap() {
        // Restarts from 1 because setVersion only ever raises the value.
        resetVersion();
        QFilter filter = QFilter.of("algo=? and group=? and enable=?", new Object[]{ALGORITHM_AES, "USER", "1"});
        Map<Object, DynamicObject> map = BusinessDataServiceHelper.loadFromCache("aqap_cipher", filter.toArray());
        if (!map.isEmpty()) {
            for (Map.Entry<Object, DynamicObject> entry : map.entrySet()) {
                DynamicObject dynamicObject = entry.getValue();

                int version = dynamicObject.getInt("version");
                String key = dynamicObject.getString("key");
                // The stored key text is Base64. The decoded text is both the seed for the key and
                // the value kept as the CipherInfo's cipher data.
                key = BASE64Util.decodeBase64(key);
                String group = dynamicObject.getString("group");
                String algo = dynamicObject.getString("algo");
                int length = dynamicObject.getInt("length");
                SecretKeySpec secretKey = createSecretKey(key, length);
                if (length == 256) {
                    if (isSupportAES256()) {
                        setVersion(version);
                    }
                } else
                    setVersion(version);

                addKeyMap(key, version, algo, group, length, secretKey);
            }
        }
    }

    private void addKeyMap(String key, int version, String algo, String group, int length, SecretKeySpec secretKey) {
        CipherInfo cipherInfo = new CipherInfo();
        cipherInfo.setCipherData(key);
        cipherInfo.setCipherVersion(version);
        cipherInfo.setAlgo(algo);
        cipherInfo.setGroup(group);
        cipherInfo.setLength(length);
        cipherInfo.setSecretKey(secretKey);
        keyMap.put(version, cipherInfo);
    }

    /**
     * Tries a real 256-bit GCM encryption and checks that the 16-byte tag was added; any Throwable
     * yields false.
     */
    private boolean testAES256() {
        byte[] content = "test AES 256".getBytes();
        String pass = "test_pass";
            // AES/GCM/NoPadding 使用256bit密钥试加密，此算法的IV固定为12byte
            KeyGenerator kg = null;
            try {
                kg = KeyGenerator.getInstance(ALGORITHM_AES);
                SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");

                secureRandom.setSeed(pass.getBytes());
                kg.init(256, secureRandom);
                SecretKey secretKey = kg.generateKey();
                SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), ALGORITHM_AES);
                Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                //获得GCM initialization vector
                byte[] iv = cipher.getIV();
                assert iv.length == 12;
                // 密文=明文长度+认证标签16byte
                byte[] encryptData = cipher.doFinal(content);
                return encryptData.length == content.length + 16;
            } catch (Throwable e) {
                logger.monitorError("ebg AbstractCipherSecurity test AES 256 error, jdk not support AES 256", e);
            }
            return false;
    }

    /**
     * True only when the JDK can do 256-bit AES and the AES_KEY_SIZE property of common_business
     * is "256" or absent; any other stored value, such as "128", turns it off.
     */
    public boolean isSupportAES256() {
        String value = "128";
        if (isJDKSupportAES256) {
            String selectFields = "attr_value";
            QFilter filter = QFilter.of("object_id=? and attr_key=?", new Object[]{"common_business", "AES_KEY_SIZE"});
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("aqap_object_properties", selectFields, filter.toArray());
            if (dynamicObject != null) {
                value = dynamicObject.getString("attr_value");
            } else
                value = "256";

        }
        return "256".equals(value);
    }

    /**
     * Seeding SHA1PRNG before its first output makes it deterministic on the standard provider, so
     * the same key text and length give the same key after every reload. Returns null when the
     * algorithm is unavailable.
     */
    private SecretKeySpec createSecretKey(String encryptPass, int length) {
        KeyGenerator kg;
        try {
            // 以口令为种子生成指定长度的AES密钥
            kg = KeyGenerator.getInstance(ALGORITHM_AES);
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");

            secureRandom.setSeed(encryptPass.getBytes());
            kg.init(length, secureRandom);
            SecretKey secretKey = kg.generateKey();
            return new SecretKeySpec(secretKey.getEncoded(), ALGORITHM_AES);

        } catch (NoSuchAlgorithmException e) {
            logger.monitorError("ebg AbstractCipherSecurity createSecretKey error, NoSuchAlgorithmException", e);
            return null;
        }
    }

    private SecretKeySpec getSecretKey(int version) {
        CipherInfo cipherInfo = keyMap.get(version);
        if (cipherInfo != null) {
            return cipherInfo.getSecretKey();
        }
        return null;
    }

    public String getAESCipherPD() {
        int version = getVersion();
        return getAESCipherPD(version);
    }

    /**
     * Returns the decoded key text stored for that version; the version must be present in the
     * map.
     */
    public String getAESCipherPD(int version) {
        CipherInfo cipherInfo = keyMap.get(version);
        return cipherInfo.getCipherData();
    }

    @SdkDeprecated
    public CipherInfo getCipherInfo() {
        return getCipherInfo(getVersion());
    }

    @SdkDeprecated
    public CipherInfo getCipherInfo(int version) {
        return keyMap.get(version);
    }

    @Override
    public String encrypt(String PlainData) {
        return "";
    }


    @Override
    public String decrypt(String cipherData) {
        return "";
    }

    @Override
    public String decrypt(String cipherData, int version) {
        return "";
    }

    @Override
    public int getVersion() {
        return version;
    }

    /**
     * Only raises the value, so the order of rows in the loaded map does not affect which version
     * ends up current.
     */
    public void setVersion(int version) {
        if (version > this.version)
            this.version = version;
    }

    private void resetVersion() {
        this.version = 1;
    }

    /**
     * Falls back to 128 when no key is stored for the current version, for example before any key
     * has been loaded.
     */
    public int getCipherLength() {
        CipherInfo cipherInfo = keyMap.get(getVersion());
        if (cipherInfo != null)
           return cipherInfo.getLength();
        else return DEFAULT_LENGTH;
    }
}
