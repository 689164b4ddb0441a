/*
 * Opens an HttpURLConnection in the constructor and then exposes that connection's output stream,
 * response code, input stream and disconnect to the caller. The first constructor treats "GET"
 * specially: the host argument is used as the complete URL, and port and uri are ignored. Any
 * other method builds an http URL from host, port and uri. The second constructor always sends
 * POST through an HTTP proxy, with a Basic Proxy-Authorization header. Both constructors connect
 * at once, so a caller writes the body, reads the response code or input stream, and then calls
 * closeConnection.
 */
package kd.ebg.egf.common.framework.communication.protocol;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class HttpClient {

    private EBGLogger log = EBGLogger.getInstance().getLogger(HttpClient.class);

    /**
     * Set by whichever constructor runs, and used by every accessor below; a constructor that
     * throws leaves no usable instance.
     */
    private HttpURLConnection connection;

    private URL url;

    public HttpClient(final String host,
                      final int port,
                      String uri,
                      Map<String, String> header,
                      int timeout,
                      String method)
            throws IOException {
        // A null uri becomes "" so the URL constructor in the non-GET branch gets a path; the GET
        // branch never reads uri.
        if (Strings.isNullOrEmpty(uri)) {
            uri = "";
        }
        // 获取配置的连接超时时间
        int connectionTimeout = IOUtils.getConnectionTimeout();
        // The match is case-sensitive, so "get" goes to the else branch and is sent through
        // setRequestMethod with host:port:uri instead.
        if("GET".equals(method)) {
            url = new URL(host);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(connectionTimeout);
            // The timeout argument is in minutes, computed in int arithmetic; for example, 3 gives
            // 3*60*1000 = 180000 ms.
            connection.setReadTimeout(timeout * 60 * 1000);
            if (Objects.nonNull(header)) {
                log.info("创建GET请求，请求地址：{}，header参数：{}", host, header.toString());
                header.forEach((key, value) -> {
                    connection.setRequestProperty(key, value);
                });
            }
            connection.setRequestMethod("GET");

            try {
                connection.connect();
            } catch (IOException e) {
                log.error("与前置机建立http连接异常，", e);
                // The connect failure is logged and rethrown as a service exception that carries
                // the host and the original cause.
                throw EBExceiptionUtil.serviceException(
                        String.format(
                                ResManager.loadKDString(
                                        "与前置机建立http连接异常，%s",
                                        "HttpClient_0",
                                        "ebg-egf-common",
                                        new Object[0]),
                                host),
                        e);
            }
        }else{
            url = new URL("http", host, port, uri);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // Only POST, in any letter case, enables output, so getOutputStream on other methods
            // fails with the connection's protocol error.
            if("POST".equalsIgnoreCase(method)){
                connection.setDoOutput(true);
            }
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(timeout * 60 * 1000);
            try{
                // A "timeout" running parameter replaces the minute-based read timeout and is
                // taken as milliseconds. If it is not numeric, the error is only logged and the
                // earlier value stays.
                String reTimeOut = RequestContextUtils.getRunningParam("timeout");
                if(StringUtils.isNotEmpty(reTimeOut)){
                    connection.setReadTimeout(Integer.parseInt(reTimeOut));
                }
            }catch (Exception e){
                log.error("设置自定义超时时间异常",e);
            }
            if (Objects.nonNull(header)) {
                header.forEach((key, value) -> {
                    connection.setRequestProperty(key, value);
                    log.info("http header: " + key + "=" + value);
                });
            }
            connection.setRequestMethod(method);
            try {
                connection.connect();
            } catch (IOException e) {
                // Unlike the GET branch, the failure surfaces as a ConnectException naming
                // host:port, without the original cause attached.
                throw new ConnectException(
                        String.format(
                                ResManager.loadKDString(
                                        "与前置机建立http连接异常，%s。",
                                        "HttpClient_0",
                                        "ebg-egf-common",
                                        new Object[0]),
                                host + ":" + port));
            }
        }
    }

    /**
     * 通过代理请求url
     */
    public HttpClient(final String host,
                      final int port,
                      String uri,
                      Map<String, String> header,
                      int timeout,
                      String proxyHost,
                      int proxyPort,
                      String proxyUserName,
                      String proxyCipherPd
    )
            throws IOException {
        if (Strings.isNullOrEmpty(uri)) {
            uri = "";
        }
        // 获取配置的连接超时时间
        int connectionTimeout = IOUtils.getConnectionTimeout();
        //设置proxy
        url = new URL("http", host, port, uri);
        SocketAddress address = new InetSocketAddress(proxyHost, proxyPort);
        Proxy proxy = new Proxy(Proxy.Type.HTTP, address);
        // Credentials are joined as "user:password" and Base64-encoded using the platform default
        // charset.
        String authString = proxyUserName + ":" + proxyCipherPd;
        String authStringEnc = Base64.getEncoder().encodeToString(authString.getBytes()).replaceAll("\n", "");
        connection = (HttpURLConnection) url.openConnection(proxy);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(timeout * 60 * 1000);
        if (Objects.nonNull(header)) {
            header.forEach((key, value) -> {
                connection.setRequestProperty(key, value);
                log.info("http header: " + key + "=" + value);
            });
        }
        connection.setRequestMethod("POST");
        // 设置代理验证
        connection.setRequestProperty("Proxy-Authorization", "Basic " + authStringEnc);
        // Connect failures propagate unchanged as IOException here, with no wrapping or logging.
        connection.connect();
    }

    /**
     * Usable only when output was enabled: POST in the first constructor, or always in the proxy
     * constructor.
     */
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    /**
     * Sends the request if it has not been sent yet, so any body must already be written.
     */
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public void closeConnection() {
        connection.disconnect();
    }
}
