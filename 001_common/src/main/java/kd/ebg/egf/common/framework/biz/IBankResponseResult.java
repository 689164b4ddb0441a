package kd.ebg.egf.common.framework.biz;

/**
 * Classifies a bank response code as success, failure or unknown.
 */
public interface IBankResponseResult {

    boolean isSuccess();

    boolean isUnkown();

    boolean isFailed();

    /**
     * Sets the success and failure flags from the response code.
     */
    void excuteResult();
}
