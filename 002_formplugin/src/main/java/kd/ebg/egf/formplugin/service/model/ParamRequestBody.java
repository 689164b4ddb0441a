/*
 * Body of a ParamRequest: one serializable field that names the bank version whose gateway
 * parameters are requested.
 */
package kd.ebg.egf.formplugin.service.model;

import java.io.Serializable;

public class ParamRequestBody implements Serializable {

    private String bankVersionName;

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }
}
