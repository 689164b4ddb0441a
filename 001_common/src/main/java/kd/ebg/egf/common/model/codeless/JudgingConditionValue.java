/*
 * Describes a result of a condition set: its source, field type, parameter, literal value and
 * injectField. JudgingCondition1 extends it so each group carries its own result, and
 * JudgingConditions holds one more instance as the fallback.
 */
package kd.ebg.egf.common.model.codeless;

import java.io.Serializable;

/**
 * A value of a condition set: of a group that holds, or of the set when no group holds.
 */
public class JudgingConditionValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * For the fallback, the repository creates this object only when else_param_source is
     * non-empty, so a blank source leaves the fallback null even if the other else_ columns hold
     * text.
     */
    private String ebgParamSource;
    private String ebgFieldType;
    private String ebgParam;
    private String value;
    private String injectField;

    public String getEbgParamSource() {
        return ebgParamSource;
    }

    public void setEbgParamSource(String ebgParamSource) {
        this.ebgParamSource = ebgParamSource;
    }

    public String getEbgFieldType() {
        return ebgFieldType;
    }

    public void setEbgFieldType(String ebgFieldType) {
        this.ebgFieldType = ebgFieldType;
    }

    public String getEbgParam() {
        return ebgParam;
    }

    public void setEbgParam(String ebgParam) {
        this.ebgParam = ebgParam;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getInjectField() {
        return injectField;
    }

    public void setInjectField(String injectField) {
        this.injectField = injectField;
    }
}
