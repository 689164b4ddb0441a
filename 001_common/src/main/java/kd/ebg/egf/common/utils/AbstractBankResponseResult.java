/*
 * Wraps a bank response code together with the lists of codes counted as success and as failure,
 * and keeps two flags that isSuccess, isFailed and isUnkown read back. Each constructor stores the
 * code and any non-null code lists first and only then calls excuteResult, so the lists are in
 * place before that call. Changing either list through its setter resets both flags and runs
 * excuteResult again.
 */
package kd.ebg.egf.common.utils;

import kd.ebg.egf.common.framework.biz.IBankResponseResult;
import kd.sdk.annotation.SdkDeprecated;

public abstract class AbstractBankResponseResult implements IBankResponseResult {
    /**
     * 本次交易的代码
     */
    private String responseCode;

    /**
     * Starts as an empty string rather than null, so getId returns "" until setId is called.
     */
    private String id = "";
    private String bankMessage;
    /**
     * 是否本次执行是否成功
     */
    protected boolean isSuccess = false;

    /**
     * 是否本次执行是否失败
     */
    protected boolean isFailed = false;

    /**
     * 成功代码，默认为1
     */
    protected String[] successCodes = new String[]{"1"};
    /**
     * 失败代码
     */
    protected String[] failedCodes = new String[]{"0"};

    public AbstractBankResponseResult(String bankResponseCode) {
        this.responseCode = bankResponseCode;
        excuteResult();
    }

    /**
     * Puts both flags back to false so that a rerun of excuteResult starts from the unknown state,
     * not from flags left by the old code lists.
     */
    private void initFlags() {
        this.isSuccess = false;
        this.isFailed = false;
    }

    public AbstractBankResponseResult(String bankResponseCode, String[] bankSuccessCodes, String[] bankFailedCodes) {
        this.responseCode = bankResponseCode;
        // A null array keeps the default list: success {"1"}, failure {"0"}.
        if (null != bankSuccessCodes)
            this.successCodes = bankSuccessCodes;
        if (null != bankFailedCodes)
            this.failedCodes = bankFailedCodes;
        excuteResult();
    }

    @Override
    @SdkDeprecated
    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    @SdkDeprecated
    public boolean isUnkown() {
        // Derived rather than stored: true exactly when both isSuccess and isFailed are false.
        return !isSuccess && !isFailed;
    }

    public String[] getSuccessCodes() {
        return successCodes;
    }

    public void setSuccessCodes(String[] successCodes) {
        this.successCodes = successCodes;
        initFlags();
        excuteResult();
    }

    public String[] getFailedCodes() {
        return failedCodes;
    }

    public void setFailedCodes(String[] failedCodes) {
        this.failedCodes = failedCodes;
        initFlags();
        excuteResult();
    }

    @Override
    @SdkDeprecated
    public boolean isFailed() {
        return isFailed;
    }

    @SdkDeprecated
    public String getResponseCode() {
        return responseCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankMessage() {
        return bankMessage;
    }

    public void setBankMessage(String bankMessage) {
        this.bankMessage = bankMessage;
    }
}
