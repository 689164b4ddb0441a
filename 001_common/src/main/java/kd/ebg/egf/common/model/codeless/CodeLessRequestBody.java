/*
 * Describes one request field of a codeless definition as a flat record; nesting comes from
 * matching parentEntryID to another field's entryID. Each field records its name and node, where
 * its value comes from, its type, parameter and example, a required marker and an optional
 * condition.
 */
package kd.ebg.egf.common.model.codeless;

import java.io.Serializable;

/**
 * One request field (tag or key). Fields form a tree through entryID and parentEntryID;
 * a parentEntryID of 0 marks a top-level field.
 */
public class CodeLessRequestBody implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * entryID and parentEntryID are boxed Longs, so either may be null. Compare them with equals,
     * because == on Long tests identity outside the cached range of -128 to 127.
     */
    private Long entryID;
    private Long parentEntryID;
    private String paramName;
    private String paramNode;
    private String ebgParamSource;
    private String ebgFieldType;
    private String ebgParam;
    private String example;
    /**
     * A plain int that is 0 until set; this class gives no meaning to its values.
     */
    private int must;
    /**
     * The same condition type is used by file-name and file-content parts.
     */
    private JudgingConditions judgingCondition;

    public Long getEntryID() {
        return entryID;
    }

    public void setEntryID(Long entryID) {
        this.entryID = entryID;
    }

    public Long getParentEntryID() {
        return parentEntryID;
    }

    public void setParentEntryID(Long parentEntryID) {
        this.parentEntryID = parentEntryID;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamNode() {
        return paramNode;
    }

    public void setParamNode(String paramNode) {
        this.paramNode = paramNode;
    }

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

    public int getMust() {
        return must;
    }

    public void setMust(int must) {
        this.must = must;
    }

    public JudgingConditions getJudgingCondition() {
        return judgingCondition;
    }

    public void setJudgingCondition(JudgingConditions judgingCondition) {
        this.judgingCondition = judgingCondition;
    }
}
