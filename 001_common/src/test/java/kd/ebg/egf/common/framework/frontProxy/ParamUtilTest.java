/*
 * Exercises ParamUtil's stored front-proxy settings for the current tenant: plain values, the
 * proxy-authorization switch, and proxy credentials stored encrypted and read back decrypted. The
 * tenant and key version 1 are set first, and every encrypted value below is made with that key.
 */
package kd.ebg.egf.common.framework.frontProxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.bos.context.RequestContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;

import org.junit.jupiter.api.Test;

class ParamUtilTest {

    @Test
    void frontProxySettingsAndDecryptedProxyCredentials() {
        RequestContext tenant = new RequestContext();
        tenant.setTenantId("tenant-1");
        RequestContext.set(tenant);
        TestRows.cipherKey(1, "test-key-1");
        AESCipherSecurity aes = AESCipherSecurity.getInstance();

        // An unset key reads as null; a second set replaces the first value instead of adding one.
        assertNull(ParamUtil.getObjectPropValue("frontProxy_dir"));
        ParamUtil.setObjectPropValue("frontProxy_dir", "/data/upload");
        ParamUtil.setObjectPropValue("frontProxy_dir", "/data/upload2");
        assertEquals("/data/upload2", ParamUtil.getObjectPropValue("frontProxy_dir"));

        assertFalse(ParamUtil.isOpenProxyAuthor());
        // "ON" turns authorization on but "true" does not, so the switch is not read as a boolean.
        ParamUtil.setObjectPropValue("open_proxy_author", "ON");
        assertTrue(ParamUtil.isOpenProxyAuthor());
        ParamUtil.setObjectPropValue("open_proxy_author", "true");
        assertFalse(ParamUtil.isOpenProxyAuthor());

        // Reading the name before it is stored throws instead of returning null.
        assertThrows(EBServiceException.class, ParamUtil::proxyAuthorName);
        ParamUtil.setObjectPropValue("proxy_user_name", "gateway");
        ParamUtil.setObjectPropValue("proxy_user_author", aes.encrypt("pwd-1"));
        // Secret and IV are stored encrypted like the password and come back as the 16-character
        // originals.
        ParamUtil.setObjectPropValue("proxy_secret", aes.encrypt("0123456789abcdef"));
        ParamUtil.setObjectPropValue("proxy_secret_vi", aes.encrypt("fedcba9876543210"));
        assertEquals("gateway", ParamUtil.proxyAuthorName());
        assertEquals("pwd-1", ParamUtil.proxyAuthorPwd());
        assertEquals("0123456789abcdef", ParamUtil.proxySecret());
        assertEquals("fedcba9876543210", ParamUtil.proxySecretVI());
    }
}
