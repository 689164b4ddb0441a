/*
 * Exposes a session-like token and a way to discard it.
 */
package kd.ebg.egf.common.framework.biz;

/**
 *
 * 如果某些银行存在非密码的隐私数据，类似会话一样 可以调用该接口获取
 *
 */
public interface IFetchToken {

    String getToken();

    void clearToken();

}
