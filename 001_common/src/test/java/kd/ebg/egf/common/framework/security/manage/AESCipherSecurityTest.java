/*
 * Checks that values are encrypted as Base64 text followed by "|" and the key version and decrypt
 * back, and that a certificate password under an older key version is stored again under the
 * newest one when read.
 */
package kd.ebg.egf.common.framework.security.manage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.utils.CipherCertUtil;

class AESCipherSecurityTest {

    @Test
    void encryptsAndDecryptsUnderTheStoredKey() {
        AESCipherSecurity security = TestRows.cipherKey(1, "first-key");
        String cipher = CipherCertUtil.encrypt("密码 pass");
        // The ciphertext ends with |1 for key version 1, and the part before the bar differs from
        // the plain text.
        assertTrue(cipher.endsWith("|" + security.getVersion()));
        assertNotEquals("密码 pass", cipher.split("\\|")[0]);
        assertEquals("密码 pass", security.decrypt(cipher));
        // desEncrypt returns the plain text for the cipher made above, given cert ID 1.
        assertEquals("密码 pass", CipherCertUtil.desEncrypt(cipher, 1L));
        // A single space comes back unchanged rather than encrypted.
        assertEquals(" ", CipherCertUtil.encrypt(" "));
    }

    @Test
    void certPasswordUnderAnOlderKeyIsDecryptedAndStoredUnderTheNewest() {
        TestRows.cipherKey(2, "old-key");
        AESCipherSecurity security = TestRows.cipherKey(3, "new-key");
        // Encrypts "ab" with version 2 explicitly and appends |2, giving a row stored under the
        // older key.
        byte[] bytes = security.encryptToByte("ab".getBytes(StandardCharsets.UTF_8), security.getCipherInfo(2));
        String old = Base64.encodeBase64String(bytes) + "|2";
        long certId = TestRows.save("aqap_bd_cert", "cert_password", old).getLong("id");

        // Reading by cert ID decrypts with version 2 and writes the value back under version 3,
        // the newest key, as the next lines check.
        assertEquals("ab", CipherCertUtil.desEncrypt(old, certId));
        String stored = BusinessDataServiceHelper.loadSingle(certId, "aqap_bd_cert").getString("cert_password");
        assertTrue(stored.endsWith("|3"));
        assertEquals("ab", security.decrypt(stored));
    }
}
