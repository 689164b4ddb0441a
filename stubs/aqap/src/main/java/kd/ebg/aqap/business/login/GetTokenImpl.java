// Stand-in for the host's aqap application class of this name, which FetchTokenUtils loads by name:
// it issues a session token and keeps it until it is cleared.
package kd.ebg.aqap.business.login;

import java.util.UUID;

import kd.ebg.egf.common.framework.biz.IFetchToken;

public class GetTokenImpl implements IFetchToken {

    private String token;

    @Override
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    @Override
    public synchronized void clearToken() {
        token = null;
    }
}
