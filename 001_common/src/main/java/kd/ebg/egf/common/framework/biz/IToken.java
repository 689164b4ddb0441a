/*
 * Token get-and-clear contract that also reports the bank version ID.
 */
package kd.ebg.egf.common.framework.biz;

/**
 *
 * 如果某些银行存在非密码的隐私数据，类似会话一样 可以调用该接口获取
 *
 */
public interface IToken {

    String getToken();

    void clearToken();

    /**
     * 获取银行版本ID
     */
    String getBankVersion();

}
