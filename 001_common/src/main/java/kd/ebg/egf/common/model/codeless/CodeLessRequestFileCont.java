package kd.ebg.egf.common.model.codeless;

import java.io.Serializable;

/**
 * One column of an uploaded file's content.
 */
public class CodeLessRequestFileCont implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ebgParamSource;
    private String ebgFieldType;
    private String ebgParam;
    private String example;
    private JudgingConditions judgingCondition;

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

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public JudgingConditions getJudgingCondition() {
        return judgingCondition;
    }

    public void setJudgingCondition(JudgingConditions judgingCondition) {
        this.judgingCondition = judgingCondition;
    }
}
