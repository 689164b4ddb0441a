package kd.ebg.egf.formplugin.service.model;

import kd.ebg.egf.common.entity.base.EBResponse;

/**
 * The "ebgParam" answer: the common header and exception plus the parameters.
 */
public class ParamResponse extends EBResponse {

    private ParamResponseBody body;

    public ParamResponseBody getBody() {
        return body;
    }

    public void setBody(ParamResponseBody body) {
        this.body = body;
    }
}
