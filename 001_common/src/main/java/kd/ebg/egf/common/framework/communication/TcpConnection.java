/*
 * Raw TCP socket connection: openConnection creates and connects the socket, the streams come
 * straight from it, and closing ends it. The response has no protocol framing, and TCP has no
 * status, so the response code is always 0.
 */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import kd.ebg.egf.common.framework.communication.util.IOUtils;

/**
 * TCP 连接，响应读到对端关闭为止。
 */
public class TcpConnection implements IConnection {

    private final String ip;
    private final int port;
    private final int timeout;
    private Socket socket;

    /**
     * @param timeout read timeout in minutes
     */
    public TcpConnection(String ip, int port, int timeout) {
        this.ip = ip;
        this.port = port;
        this.timeout = timeout;
    }

    @Override
    public void openConnection() throws IOException {
        socket = new Socket();
        // Minutes become milliseconds; a timeout of 3 gives 180000 ms before a blocked read fails.
        socket.setSoTimeout(timeout * 60 * 1000);
        // The connect timeout comes from IOUtils and is separate from the read timeout set above.
        socket.connect(new InetSocketAddress(ip, port), IOUtils.getConnectionTimeout());
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    /**
     * TCP has no response code.
     */
    @Override
    public int getResponseCode() {
        return 0;
    }

    @Override
    public void closeConnection() {
        // Close errors are swallowed, so closeConnection never throws and can run even when
        // openConnection never ran.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    @Override
    public String getUrl() {
        return "tcp://" + ip + ":" + port;
    }
}
