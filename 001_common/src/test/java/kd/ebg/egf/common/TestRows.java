package kd.ebg.egf.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;

/** Test data: rows saved through the stand-in's ORM. */
public final class TestRows {

    /** Saves a row of the entity from name/value pairs and returns it with its id. */
    public static DynamicObject save(String entity, Object... nameValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < nameValues.length; i += 2) {
            row.set((String) nameValues[i], nameValues[i + 1]);
        }
        return SaveServiceHelper.save(new DynamicObject[]{row})[0];
    }

    /** Stores an AES key row of aqap_cipher and has the cipher read the stored keys again. */
    public static AESCipherSecurity cipherKey(int version, String seed) {
        save("aqap_cipher", "algo", "AES", "group", "USER", "enable", "1", "version", version, "length", 128,
                "key", Base64.getEncoder().encodeToString(seed.getBytes(StandardCharsets.UTF_8)));
        AESCipherSecurity security = AESCipherSecurity.getInstance();
        security.updateKeyMap();
        return security;
    }

    private TestRows() {
    }
}
