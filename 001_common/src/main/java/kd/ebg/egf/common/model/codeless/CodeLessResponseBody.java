/*
 * Holds one response field of a codeless definition as CodeLessRepository builds it from an
 * aqap_codeless_response row, together with the condition set the row links to. The repository
 * reads rows sorted by their stored seq and then sets seq to the list position, so stored values
 * 10, 20, 30 arrive here as 1, 2, 3.
 */
package kd.ebg.egf.common.model.codeless;

import java.io.Serializable;

/**
 * One response field. Fields form a tree through entryID and parentEntryID; seq is the
 * 1-based position in the definition's response list.
 */
public class CodeLessResponseBody implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The tree links are plain ids copied from the row; a parent is found by looking for the field
     * with that entryID in the same response list.
     */
    private Long entryID;
    private Long parentEntryID;
    private String paramName;
    private String paramNode;
    /**
     * When built by the repository these text fields are never null: an empty column arrives as
     * "".
     */
    private String codeField;
    private String ebgParam;
    private String rspMatch;
    private int seq;
    /**
     * Null when the row links no condition set (id 0) or the linked set is not stored.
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

    public String getCodeField() {
        return codeField;
    }

    public void setCodeField(String codeField) {
        this.codeField = codeField;
    }

    public String getEbgParam() {
        return ebgParam;
    }

    public void setEbgParam(String ebgParam) {
        this.ebgParam = ebgParam;
    }

    public String getRspMatch() {
        return rspMatch;
    }

    public void setRspMatch(String rspMatch) {
        this.rspMatch = rspMatch;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public JudgingConditions getJudgingCondition() {
        return judgingCondition;
    }

    public void setJudgingCondition(JudgingConditions judgingCondition) {
        this.judgingCondition = judgingCondition;
    }
}
