/*
 * Reads and writes key/value settings kept as rows of the aqap_object_properties entity, all under
 * object_id common_business and looked up by attr_key through a cached single-row load. Public
 * accessors turn fixed keys into typed values: a switch that is true only for the text "on", plain
 * strings that must exist, and secrets passed through the AES cipher singleton before they are
 * returned. setObjectPropValue updates the matching row, or inserts one tagged with the current
 * tenant when none exists.
 */
package kd.ebg.egf.common.framework.frontProxy;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;

public class ParamUtil {
    /**
     * Returns false both when no row matches and when the value is anything but "on" ignoring
     * case, e.g. "ON" gives true while "true" or "1" gives false.
     */
    private static boolean getValueAsBoolean(String attrKey) {
        boolean result = false;
        String objectId = "common_business";
        String selectFields = "attr_value";
        QFilter filter = QFilter.of("object_id=?  and attr_key=?", new Object[]{objectId, attrKey});
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("aqap_object_properties", selectFields, filter.toArray());
        if (dynamicObject != null) {
            result = "on".equalsIgnoreCase(dynamicObject.getString("attr_value"));
        }
        return result;
    }

    /**
     * Unlike getObjectPropValue, a missing row is not passed back as null but raises a service
     * exception whose message names the key.
     */
    private static String getValueAsString(String attrKey) {
        String result = getObjectPropValue(attrKey);
        if (result == null) {
            throw EBExceiptionUtil.serviceException("not find attrKey:" + attrKey);
        }
        return result;
    }

    /**
     * A new row gets object_id common_business so the lookups here can find it, plus object_name
     * and the tenant id from the current RequestContext. An existing row only has attr_value
     * changed before the update.
     */
    public static void setObjectPropValue(String attrKey,String attrValue){
        DynamicObject dynamicObject = getObjectDynamicObject(attrKey);
        if(dynamicObject == null){
            DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject("aqap_object_properties");
            dataEntity.set("attr_key", attrKey);
            dataEntity.set("attr_value", attrValue);
            dataEntity.set("object_id", "common_business");
            dataEntity.set("object_name", "ebg");
            dataEntity.set("custom_id", RequestContext.get().getTenantId());
            SaveServiceHelper.save(new DynamicObject[]{dataEntity});
        }else {
            dynamicObject.set("attr_value",attrValue);
            SaveServiceHelper.update(dynamicObject);
        }
    }

    /**
     * Selects only attr_value and returns null when no row matches the key.
     */
    private static DynamicObject getObjectDynamicObject(String attrKey) {
        String objectId = "common_business";
        String selectFields = "attr_value";
        QFilter filter = QFilter.of("object_id=?  and attr_key=?", new Object[]{objectId, attrKey});
        return BusinessDataServiceHelper.loadSingleFromCache("aqap_object_properties", selectFields, filter.toArray());
    }

    public static String getObjectPropValue(String attrKey) {
        DynamicObject dynamicObject = getObjectDynamicObject(attrKey);
        if (dynamicObject != null) {
            return dynamicObject.getString("attr_value");
        }
        return null;
    }

    public static boolean isOpenProxyAuthor() {
        return getValueAsBoolean("open_proxy_author");
    }

    public static String proxyAuthorName() {
        return getValueAsString("proxy_user_name");
    }

    /**
     * Each secret accessor reads a required key first, so a missing key throws before any
     * decryption is attempted.
     */
    public static String proxyAuthorPwd() {
        return desEncrypt(getValueAsString("proxy_user_author"));
    }

    public static String proxySecret() {
        return desEncrypt(getValueAsString("proxy_secret"));
    }

    public static String proxySecretVI() {
        return desEncrypt(getValueAsString("proxy_secret_vi"));
    }

    // Decrypts a stored value with the AES cipher.
    private static String desEncrypt(String data) {
        AESCipherSecurity cipherSecurity = AESCipherSecurity.getInstance();
        return cipherSecurity.decrypt(data);
    }

}
