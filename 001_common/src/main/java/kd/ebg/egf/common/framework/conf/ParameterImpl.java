/*
 * Keeps bank parameters as a string map and reads them back as String, int, float or boolean. The
 * setters add or overwrite entries. getBankParameter turns a missing or empty value into an empty
 * string, and the typed getters parse that result.
 */
package kd.ebg.egf.common.framework.conf;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.log.EBGLogger;
import kd.sdk.annotation.SdkDeprecated;

public class ParameterImpl implements IParameter {
    private final static EBGLogger logger = EBGLogger.getInstance().getLogger(ParameterImpl.class);
    private Map<String, String> bankParameters = new HashMap<>(20);

    @SdkDeprecated
    public Map<String, String> getBankParameters() {
        // Returns the live map itself, so changes made by callers show up in later reads.
        return this.bankParameters;
    }

    public void setBankParameter(String key, String value) {
        Preconditions.checkNotNull(key, ResManager.loadKDString("银行参数 key 不能为空。", "ParameterImpl_0", "ebg-egf-common", new Object[0]));
        this.bankParameters.put(key, value);
    }

    public void setBankParameters(Map<String, String> parameters) {
        Preconditions.checkNotNull(parameters, ResManager.loadKDString("传入的参数不能为空。", "ParameterImpl_1", "ebg-egf-common", new Object[0]));
        // Merges into the map: existing keys that are not in the argument are kept, and matching
        // keys are overwritten.
        this.bankParameters.putAll(parameters);
    }

    @Override
    public String getBankParameter(String name) {
        Preconditions.checkNotNull(name, ResManager.loadKDString("传入的参数名不能为空。", "ParameterImpl_2", "ebg-egf-common", new Object[0]));
        String value = bankParameters.get(name);
        if (Strings.isNullOrEmpty(value))
            value = "";
        return value;
    }

    @Override
    public int getBankParameterAsInt(String name) {
        // A missing or empty parameter becomes "", so this throws NumberFormatException rather
        // than returning 0; the float getter behaves the same way.
        return Integer.parseInt(getBankParameter(name));
    }

    @Override
    public float getBankParameterAsFloat(String name) {
        return Float.parseFloat(getBankParameter(name));
    }

    @Override
    public boolean getBankParameterAsBoolean(String name) {
        // Returns true only for "true" in any letter case, so a missing parameter reads as false.
        return Boolean.parseBoolean(getBankParameter(name));
    }
}
