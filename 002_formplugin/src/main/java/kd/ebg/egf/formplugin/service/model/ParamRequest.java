package kd.ebg.egf.formplugin.service.model;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * The "ebgParam" request: the common header plus the bank version asked for.
 */
public class ParamRequest extends EBRequest {

    private ParamRequestBody body;

    public ParamRequestBody getBody() {
        return body;
    }

    public void setBody(ParamRequestBody body) {
        this.body = body;
    }
}
