/*
 * Reads a named bank parameter as a string or parses it as an int, float or boolean.
 */
package kd.ebg.egf.common.framework.conf;

import kd.sdk.annotation.SdkDeprecated;

public interface IParameter {
    @SdkDeprecated
    public String getBankParameter(String name);

    public int getBankParameterAsInt(String name);

    public float getBankParameterAsFloat(String name);

    public boolean getBankParameterAsBoolean(String name);

}
