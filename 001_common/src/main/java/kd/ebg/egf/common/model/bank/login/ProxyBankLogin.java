package kd.ebg.egf.common.model.bank.login;

/**
 * A bank login that sends through its customer's proxy.
 */
public class ProxyBankLogin {
    private String bankLoginId;

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }
}
