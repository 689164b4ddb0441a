/*
 * HTTPS POST connection built on HttpsURLConnection. The constructor only stores the target.
 * openConnection creates, configures and connects the connection. The stream, response code and
 * disconnect calls then go straight to it, so openConnection must come first.
 */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import kd.ebg.egf.common.framework.communication.util.IOUtils;

/**
 * HTTPS 连接（POST），使用 JDK 默认的证书信任与主机名校验。
 */
public class HttpsConnection implements IConnection {

    private final String ip;
    private final int port;
    private final String uri;
    private final Map<String, String> headers;
    private final int timeout;
    private HttpsURLConnection connection;

    /**
     * @param timeout read timeout in minutes
     */
    public HttpsConnection(String ip, int port, String uri, Map<String, String> headers, int timeout) {
        this.ip = ip;
        this.port = port;
        // A null uri is stored as "", so neither the URL nor getUrl needs a null check.
        this.uri = uri == null ? "" : uri;
        this.headers = headers;
        this.timeout = timeout;
    }

    @Override
    public void openConnection() throws IOException {
        connection = (HttpsURLConnection) new URL("https", ip, port, uri).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        // The connect timeout comes from IOUtils and is shared by all connections, while the read
        // timeout is set per instance.
        connection.setConnectTimeout(IOUtils.getConnectionTimeout());
        // Minutes become milliseconds; a timeout of 2 gives 120000.
        connection.setReadTimeout(timeout * 60 * 1000);
        // Headers may be null, in which case no extra request properties are set.
        if (Objects.nonNull(headers)) {
            headers.forEach(connection::setRequestProperty);
        }
        // The method and headers must be set before connect, because HttpURLConnection refuses
        // such changes once it is connected.
        connection.setRequestMethod("POST");
        connection.connect();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public void closeConnection() {
        if (connection != null) {
            // Skipped when openConnection never ran.
            connection.disconnect();
        }
    }

    @Override
    public String getUrl() {
        return "https://" + ip + ":" + port + uri;
    }
}
