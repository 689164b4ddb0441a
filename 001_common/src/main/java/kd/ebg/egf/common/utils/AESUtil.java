package kd.ebg.egf.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Reads stored bank-login config values ("base64|version", or plain in records not yet encrypted).
 */
public class AESUtil {
    static EBGLogger logger = EBGLogger.getInstance().getLogger(AESUtil.class);

    /**
     * The plain value. A plain stored value, or one under an older key version, is written back to
     * the config record with this id, encrypted under the current key.
     */
    public static String unencryptedDesEncrypt(String data, String id) {
        if (StringUtils.isEmptyExcludeSpace(data)) {
            return data;
        }
        AESCipherSecurity cipherSecurity = AESCipherSecurity.getInstance();
        String[] parts = data.split("\\|");
        if (parts.length == 2 && StringUtils.isNumeric(parts[1])) {
            int version = Integer.parseInt(parts[1]);
            String plainData = cipherSecurity.decrypt(parts[0], version);
            if (version != cipherSecurity.getVersion()) {
                updateConfigValue(cipherSecurity, id, plainData);
            }
            return plainData;
        }
        updateConfigValue(cipherSecurity, id, data);
        return data;
    }

    private static void updateConfigValue(AESCipherSecurity cipherSecurity, String id, String plainData) {
        // A failed write-back is only logged; the plain value is still returned.
        try {
            String cipherData = cipherSecurity.encrypt(plainData);
            QFilter filter = QFilter.of("id=?", Long.valueOf(id));
            DynamicObject object = BusinessDataServiceHelper.loadSingle("aqap_bank_login_config", "bank_config_value", filter.toArray());
            object.set("bank_config_value", cipherData);
            SaveServiceHelper.update(new DynamicObject[]{object});
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
    }
}
