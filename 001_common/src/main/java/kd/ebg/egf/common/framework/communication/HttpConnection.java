/*
 * Plain HTTP connection that holds the target address, headers, timeout and method, and builds its
 * HttpClient only when openConnection runs. After that, every stream, the response code and
 * closing go to that client. The method defaults to POST.
 */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import kd.ebg.egf.common.framework.communication.protocol.HttpClient;

/**
 * HTTP 连接，通过 HttpClient 在 openConnection 时建立。
 */
public class HttpConnection implements IConnection {

    protected final String ip;
    protected final int port;
    protected final String uri;
    protected final Map<String, String> headers;
    protected final int timeout;
    private final String method;
    /**
     * Null until openConnection, so that must run before any stream or response code is requested.
     */
    protected HttpClient client;

    public HttpConnection(String ip, int port, String uri, Map<String, String> headers, int timeout) {
        this(ip, port, uri, headers, timeout, "POST");
    }

    /**
     * @param timeout read timeout in minutes
     */
    public HttpConnection(String ip, int port, String uri, Map<String, String> headers, int timeout, String method) {
        this.ip = ip;
        this.port = port;
        this.uri = uri;
        this.headers = headers;
        this.timeout = timeout;
        this.method = method;
    }

    @Override
    public void openConnection() throws IOException {
        // Each call creates a new client and replaces the earlier one without closing it.
        client = new HttpClient(ip, port, uri, headers, timeout, method);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return client.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return client.getOutputStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        return client.getResponseCode();
    }

    @Override
    public void closeConnection() {
        // The null check lets closeConnection run before openConnection.
        if (client != null) {
            client.closeConnection();
        }
    }

    @Override
    public String getUrl() {
        return "http://" + ip + ":" + port + (uri == null ? "" : uri);
    }
}
