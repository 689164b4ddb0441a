package kd.ebg.egf.common.model.codeless;

import java.util.List;

/**
 * One condition group: a chain of comparisons and the value it gives when it holds.
 */
public class JudgingCondition1 extends JudgingConditionValue {

    private static final long serialVersionUID = 1L;

    private Long entryID;
    private List<JudgingConditionBody> judgingConditionBodys;

    public Long getEntryID() {
        return entryID;
    }

    public void setEntryID(Long entryID) {
        this.entryID = entryID;
    }

    public List<JudgingConditionBody> getJudgingConditionBodys() {
        return judgingConditionBodys;
    }

    public void setJudgingConditionBodys(List<JudgingConditionBody> judgingConditionBodys) {
        this.judgingConditionBodys = judgingConditionBodys;
    }
}
