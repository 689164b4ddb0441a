package kd.ebg.egf.common.framework.security.factory;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Base64;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.exception.EBSecurityException;
import kd.ebg.egf.common.model.tenant.CustomerInfo;

class DataBaseCustomerInfoProviderTest {

    @Test
    void looksUpCustomerCertificateInformation() {
        Date expire = new Date(4102444800000L);
        DynamicObject auth = BusinessDataServiceHelper.newDynamicObject("aqap_tenant_auth");
        auth.set("custom_id", "C9");
        auth.set("public_key", Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        auth.set("expire_time", expire);
        auth.set("common_name", "CN C9");
        auth.set("organization", "Org C9");
        SaveServiceHelper.save(new DynamicObject[]{auth});

        DataBaseCustomerInfoProvider provider = new DataBaseCustomerInfoProvider();
        CustomerInfo info = provider.getCustomerInfoByID("C9");
        assertEquals("C9", info.getCustomerID());
        assertArrayEquals(new byte[]{1, 2, 3}, info.getPublicKey());
        assertEquals(expire, info.getExpireDate());
        assertEquals("CN C9", info.getCommonName());
        assertEquals("Org C9", info.getOrganizationalUnit());
        // a JDY tenant reads the shared record
        DynamicObject type = BusinessDataServiceHelper.newDynamicObject("aqap_object_properties");
        type.set("attr_key", "tenant_type");
        type.set("attr_value", "JDY");
        type.set("object_name", "TENANT");
        type.set("object_id", "T7");
        SaveServiceHelper.save(new DynamicObject[]{type});
        assertEquals("CN C9", provider.getCustomerInfoByCustomID("T7").getCommonName());

        assertNull(provider.getCustomerInfoByCustomID("C404").getCustomerID());
        assertThrows(EBSecurityException.class, () -> provider.getCustomerInfoByID("C404"));
    }
}
