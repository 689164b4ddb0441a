package kd.ebg.egf.formplugin.service.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The gateway parameters of one bank version: parameter id to its name.
 */
public class ParamResponseBody implements Serializable {

    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
