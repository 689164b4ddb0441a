/*
 * Holds the four parts that BankLoginConfigService.getBankLoginConfigValue hands to the
 * repository's findById, each settable on its own. The class defines no equals or hashCode, so
 * equality is object identity and two keys with equal parts stay distinct as map keys.
 */
package kd.ebg.egf.common.model.bank.login;

import java.io.Serializable;

/**
 * Identifies one bank-login config value: bank version, bank login, customer and config id.
 */
public class BankLoginConfigKey implements Serializable {
    private String bankVersionId;
    private String bankLoginId;
    private String customID;
    private String bankConfigId;

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankConfigId() {
        return bankConfigId;
    }

    public void setBankConfigId(String bankConfigId) {
        this.bankConfigId = bankConfigId;
    }
}
