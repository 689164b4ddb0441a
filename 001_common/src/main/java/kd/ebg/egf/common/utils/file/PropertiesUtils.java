package kd.ebg.egf.common.utils.file;

import kd.bos.util.ConfigurationUtil;

/**
 * Reads a setting of this process.
 */
public class PropertiesUtils {

    /**
     * Null when the setting is absent.
     */
    public static String getValue(String key) {
        return ConfigurationUtil.getString(key);
    }
}
