/*
 * Checks that DataBaseCustomerInfoProvider builds CustomerInfo from an aqap_tenant_auth row, that
 * a JDY tenant reads the shared record, and how the two lookups differ when no row exists.
 */
package kd.ebg.egf.common.framework.security.factory;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Base64;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.exception.EBSecurityException;
import kd.ebg.egf.common.model.tenant.CustomerInfo;

class DataBaseCustomerInfoProviderTest {

    @Test
    void looksUpCustomerCertificateInformation() {
        Date expire = new Date(4102444800000L);
        // The public key is stored as Base64 text and must come back as the decoded bytes {1, 2,
        // 3}.
        TestRows.save("aqap_tenant_auth", "custom_id", "C9", "public_key", Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}),
                "expire_time", expire, "common_name", "CN C9", "organization", "Org C9");

        DataBaseCustomerInfoProvider provider = new DataBaseCustomerInfoProvider();
        CustomerInfo info = provider.getCustomerInfoByID("C9");
        assertEquals("C9", info.getCustomerID());
        assertArrayEquals(new byte[]{1, 2, 3}, info.getPublicKey());
        assertEquals(expire, info.getExpireDate());
        assertEquals("CN C9", info.getCommonName());
        // The organization column is returned as the organizational unit.
        assertEquals("Org C9", info.getOrganizationalUnit());
        // a JDY tenant reads the shared record
        TestRows.save("aqap_object_properties", "attr_key", "tenant_type", "attr_value", "JDY", "object_name", "TENANT",
                "object_id", "T7");
        // T7 has no auth row of its own, yet gets C9's common name once marked JDY.
        assertEquals("CN C9", provider.getCustomerInfoByCustomID("T7").getCommonName());

        // By custom ID a missing customer gives a CustomerInfo with no ID; by ID the same miss
        // throws EBSecurityException.
        assertNull(provider.getCustomerInfoByCustomID("C404").getCustomerID());
        assertThrows(EBSecurityException.class, () -> provider.getCustomerInfoByID("C404"));
    }
}
