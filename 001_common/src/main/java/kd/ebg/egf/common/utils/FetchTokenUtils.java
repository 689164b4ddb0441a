/*
 * Gets and clears a login token through an IFetchToken implementation that is loaded by class name
 * with reflection on first use and cached statically. Both public methods run init first. A load
 * failure is wrapped in EBServiceException, and the load is tried again on the next call.
 */
package kd.ebg.egf.common.utils;

import java.lang.reflect.Constructor;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.biz.IFetchToken;

/**
 * 通过业务来获取令牌。
 */
public class FetchTokenUtils {

    private static IFetchToken iFetchToken = null;

    private static void init() {
        if (iFetchToken == null) {
            try {
                Class<?> clazz = Class.forName("kd.ebg.aqap.business.login.GetTokenImpl");
                Constructor<?> constructor = clazz.getConstructor();
                iFetchToken = (IFetchToken) constructor.newInstance();
            } catch (Throwable e) {
                throw new EBServiceException("iFetchToken error", e);
            }
        }
    }

    public static String getToken() {
        init();
        return iFetchToken.getToken();
    }

    public static void clearToken() {
        init();
        iFetchToken.clearToken();
    }

}
