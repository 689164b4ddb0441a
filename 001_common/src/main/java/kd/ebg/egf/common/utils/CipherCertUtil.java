/*
 * Encrypts certificate passwords with AESCipherSecurity and decrypts them, moving stored values to
 * the current cipher version on read. Stored text may carry a "|version" suffix, which desEncrypt
 * reads through getCipherInfo. When that version differs from the current one, desEncrypt recovers
 * the plain text, re-encrypts it and writes it back to the cert_password column of aqap_bd_cert
 * for the given id.
 */
package kd.ebg.egf.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class CipherCertUtil {
    static EBGLogger logger = EBGLogger.getInstance().getLogger(CipherCertUtil.class);
    public static String encrypt(String data) {
        if (StringUtils.isEmptyExcludeSpace(data)) {
            return data;
        }
        AESCipherSecurity security=AESCipherSecurity.getInstance();
        return security.encrypt(data);
    }

    /**
     * 获取解密后的数据
     */
    public static String desEncrypt(String data,Long id) {
        if (StringUtils.isEmptyExcludeSpace(data)) {
            return data;
        }
        AESCipherSecurity cipherSecurity = AESCipherSecurity.getInstance();
        CipherInfo cipherInfo = getCipherInfo(data);
        int version = cipherInfo.getCipherVersion();
        String plainData = "";
        if (cipherSecurity.getVersion() != version) {
            if (version == 0) {
                plainData = data;
            } else {
                /**
                 * 先解密，再和新版本结果规则加密
                 */
                plainData = cipherSecurity.decrypt(data,version);
            }
            updateCipherData(cipherSecurity, plainData, id);
        }
        else{
            plainData=cipherSecurity.decrypt(data);
        }
        return plainData;
    }

    /**
     * Exactly two parts give the version from the second part, which must parse as an int. No bar,
     * or more than one bar, leaves version 0.
     */
    private static CipherInfo getCipherInfo(String cipherData) {
        CipherInfo cInfo=new CipherInfo();
        int version = 0;
        String[] parts = cipherData.split("\\|");
        if (parts.length == 2) {
            version = Integer.parseInt(parts[1]);
        }
        cInfo.setCipherData(parts[0]);
        cInfo.setCipherVersion(version);
        return cInfo;
    }

    private static void updateCipherData(AESCipherSecurity cipherSecurity, String plainData, Long id) {
        /**
         * 先解密，再和新版本结果规则加密
         */
        String toUpdateCipherData = cipherSecurity.encrypt(plainData);
        updateCipher("aqap_bd_cert", id, "cert_password", toUpdateCipherData);
    }

    /**
     * Loads only the one column for the id, sets it and saves. Any exception here is logged and
     * swallowed, so the caller carries on.
     */
    private static void updateCipher(String entity, Long id, String column, String toUpdateCipherData) {
        try {
            QFilter filter = QFilter.of("id=?", new Object[]{id});
            DynamicObject object = BusinessDataServiceHelper.loadSingle(entity, column, filter.toArray());
            object.set(column, toUpdateCipherData);
            SaveServiceHelper.update(new DynamicObject[]{object});
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
    }
}
