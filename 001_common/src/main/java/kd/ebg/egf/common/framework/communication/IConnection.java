/*
 * Abstraction over one client connection to a server: open it, stream bytes out and in, read a
 * response code, close it, and report its URL. ConnectionFactory creates these and wraps them in
 * decorators.
 */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 表示一条到服务端的连接
 *
 */
public interface IConnection {

    /**
     * 打开通信连接
     */
    @SdkDeprecated
    void openConnection() throws IOException;

    /**
     * 获取输入流
     */
    InputStream getInputStream() throws IOException;

    /**
     * 获取输出流
     */
    OutputStream getOutputStream() throws IOException;

    /**
     * 获取应答码
     */
    int getResponseCode() throws IOException;

    /**
     * 关闭通信连接
     */
    void closeConnection();

    String getUrl();

}
