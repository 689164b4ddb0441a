/*
 * Builds IConnection instances for bank traffic. Chained setters fill two per-instance maps,
 * protocol settings and HTTP headers, and one create method then fills in protocol, port and uri
 * from bank parameters in the current EBContext. The private createConnection parses port and
 * timeout and picks an HTTP, TCP or HTTPS connection. It wraps that connection in an SSLConnection
 * when the context has a proxy type, or otherwise in a LoggerConnection when logging is on. A
 * factory is mutable, so a second create call on the same instance sees keys left by the first.
 */
package kd.ebg.egf.common.framework.communication;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.StringUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.sdk.annotation.SdkDeprecated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通信连接工厂类.
 */
public class ConnectionFactory {
    private static Logger logger = LoggerFactory.getLogger(ConnectionFactory.class);

    /**
     * Keys used are uri, ip, port, protocol and timeout, plus the front_proxy_ip, front_proxy_port
     * and front_proxy_protocol overrides written by the setters.
     */
    private Map<String, String> protocolKey = new HashMap<String, String>(16);
    /**
     * Handed to the HTTP and HTTPS connections and to SSLConnection. A "Request Method" entry
     * selects the HTTP verb.
     */
    private Map<String, String> httpHeaders = new HashMap<String, String>(16);
    /**
     * When true, which is the default, non-SSL connections are wrapped in LoggerConnection.
     */
    private boolean isLogging = true;
    private int SSLProxyType = 0;

    /**
     * Returns a fresh, empty factory on every call, so setter state never leaks between callers.
     */
    public static ConnectionFactory getInstance() {
        return new ConnectionFactory();
    }

    /**
     * 使用配置中提供的连接参数
     *
     * @return ConnectionFactory instance
     */
    public static ConnectionFactory getInstanceAutoInit() {
        return new ConnectionFactory().autoInit();
    }

    /**
     * set request uri in request header
     *
     * @param uri uri e.g. "servlet/foo"
     * @return ConnectionFactory instance
     *
     * 使用setIP和setPort
     */
    @SdkDeprecated
    public ConnectionFactory setUri(String uri) {
        // A uri set here survives createValidateConnection and createSignConnection.
        // createExchangeConnection replaces it whenever exchangeUri is non-empty. The front-proxy,
        // front-proxy-ext and file methods overwrite it with an empty string.
        this.protocolKey.put("uri", uri);
        return this;
    }

    /**
     * 设置银行服务器的ip
     *
     * @param ip server ip
     * @return ConnectionFactory instance
     */
    public ConnectionFactory setIp(String ip) {
        // Stored under front_proxy_ip, not ip. Only createExchangeConnection copies it into ip, so
        // the other create methods ignore it.
        this.protocolKey.put("front_proxy_ip", ip);
        return this;
    }

    /**
     * 设置银行服务器的端口
     *
     * @param port server port
     * @return ConnectionFactory instance
     */
    public ConnectionFactory setPort(String port) {
        // Acts as an override in createExchangeConnection and as a fallback in createConnection
        // whenever the chosen port value is empty.
        this.protocolKey.put("front_proxy_port", port);
        return this;
    }

    /**
     * 设置应用层协议
     *
     * @param protocol e.g. "HTTP"/"Tcp"
     * @return ConnectionFactory instance
     */
    public ConnectionFactory setProtocol(String protocol) {
        // Only createExchangeConnection reads this override.
        this.protocolKey.put("front_proxy_protocol", protocol);
        return this;
    }

    /**
     * set http property key and value
     *
     * @param key   header key
     * @param value header value
     * @return ConnectionFactory instance
     *
     * 建议使用addHeaders(Map<String,String>)
     */
    @SdkDeprecated
    public ConnectionFactory setHttpHeader(String key, String value) {

        // Writes into the same map as addHeader. A later put with the same key replaces the
        // earlier value.
        httpHeaders.put(key, value);
        return this;
    }

    /**
     * set if output logging, by default all the connection will be added a
     * logging component
     *
     * @param isLogging isLogging
     * @return ConnectionFactory instance
     */
    public ConnectionFactory setLogging(boolean isLogging) {
        this.isLogging = isLogging;
        return this;
    }

    /**
     * add http head
     *
     * @param key   header key
     * @param value header value
     * @return ConnectionFactory instance
     *
     * 建议使用addHeaders(Map<String,String>)
     */
    @SdkDeprecated
    public ConnectionFactory addHeader(String key, String value) {
        httpHeaders.put(key, value);
        return this;
    }

    /**
     * add http heads
     *
     * @param headers http heads
     * @return ConnectionFactory instance
     */
    public ConnectionFactory addHeaders(Map<String, String> headers) {
        // Incoming entries overwrite existing headers with the same key. A null map makes putAll
        // throw NullPointerException.
        httpHeaders.putAll(headers);
        return this;
    }

    /**
     * Seeds ip and timeout from the bank parameters. createFrontProxyExtConnection and
     * createAppointConnection always replace that ip, while createExchangeConnection replaces it
     * only after setIp.
     */
    private ConnectionFactory autoInit() {

        IParameter parameter = EBContext.getContext().getParameter();

        String ip = parameter.getBankParameter("ip");
        String timeOut = parameter.getBankParameter("timeout");
        protocolKey.put("ip", ip);
        protocolKey.put("timeout", timeOut);
        // Asks the HTTP server to close the connection after one exchange rather than keep it
        // alive.
        httpHeaders.put("Connection", "close");
        return this;
    }

    /**
     * 创建交换平台链接
     *
     * @return IConnection instance
     */
    public IConnection createExchangeConnection() {
        IParameter parameter = EBContext.getContext().getParameter();

        // Falls back to protocol http and port "0" when exchangeProtocol or exchangePort is blank.
        if (StringUtils.isEmpty(parameter.getBankParameter("exchangeProtocol"))) {
            protocolKey.put("protocol", "http");
        } else {
            protocolKey.put("protocol", parameter.getBankParameter("exchangeProtocol"));
        }

        if (StringUtils.isEmpty(parameter.getBankParameter("exchangePort"))) {
            protocolKey.put("port", "0");
        } else {
            protocolKey.put("port", parameter.getBankParameter("exchangePort"));
        }

        // Values from setIp, setPort and setProtocol win over the configured exchange values
        // because they are copied in afterwards.
        if (protocolKey.containsKey("front_proxy_ip"))
            protocolKey.put("ip", protocolKey.get("front_proxy_ip"));
        if (protocolKey.containsKey("front_proxy_port"))
            protocolKey.put("port", protocolKey.get("front_proxy_port"));
        if (protocolKey.containsKey("front_proxy_protocol"))
            protocolKey.put("protocol", protocolKey.get("front_proxy_protocol"));

        // Without a prior setUri, exchangeUri is used even when it is empty or null. With one, a
        // non-empty exchangeUri still replaces it.
        if (!protocolKey.containsKey("uri"))
            protocolKey.put("uri", parameter.getBankParameter("exchangeUri"));
        else {
            if (!StringUtils.isEmpty(parameter.getBankParameter("exchangeUri")))
                protocolKey.put("uri", parameter.getBankParameter("exchangeUri"));
        }

        return this.createConnection();
    }

    /**
     * 为前置机直连请求创建链接
     *
     * @return IConnection instance
     */
    public IConnection createFrontProxyConnection() {
        IParameter parameter = EBContext.getContext().getParameter();
        if (StringUtils.isEmpty(parameter.getBankParameter("frontProxyProtocol"))) {
            protocolKey.put("protocol", "http");
        } else {
            protocolKey.put("protocol", parameter.getBankParameter("frontProxyProtocol"));
        }

        // Checks frontProxy_Port first and then frontProxy_port, two differently cased keys. If
        // both are empty the port stays empty here and createConnection tries its own fallbacks.
        if (StringUtils.isEmpty(parameter.getBankParameter("frontProxy_Port"))) {
            protocolKey.put("port", parameter.getBankParameter("frontProxy_port"));
        } else {
            protocolKey.put("port", parameter.getBankParameter("frontProxy_Port"));
        }
        // Overwrites any uri from setUri with an empty string.
        protocolKey.put("uri", "");

        return this.createConnection();
    }

    /**
     * 直连前置机,ip取自参数配置
     *
     * @return IConnection instance
     */
    public IConnection createFrontProxyExtConnection() {
        IParameter parameter = EBContext.getContext().getParameter();
        if (StringUtils.isEmpty(parameter.getBankParameter("frontProxyProtocol"))) {
            protocolKey.put("protocol", "http");
        } else {
            protocolKey.put("protocol", parameter.getBankParameter("frontProxyProtocol"));
        }

        if (StringUtils.isEmpty(parameter.getBankParameter("frontProxy_Port"))) {
            protocolKey.put("port", parameter.getBankParameter("frontProxy_port"));
        } else {
            protocolKey.put("port", parameter.getBankParameter("frontProxy_Port"));
        }
        // Unlike createFrontProxyConnection, the ip comes from the front_proxy_ip bank parameter
        // rather than from autoInit or setIp.
        protocolKey.put("ip", parameter.getBankParameter("front_proxy_ip"));
        protocolKey.put("uri", "");

        return this.createConnection();
    }

    /**
     * 为文件请求创建链接
     *
     * @return IConnection instance
     */
    public IConnection createFileConnection() {
        IParameter parameter = EBContext.getContext().getParameter();

        // Uses the same http and port "0" defaults as the exchange path, but reads fileProtocol
        // and filePort.
        if (StringUtils.isEmpty(parameter.getBankParameter("fileProtocol"))) {
            protocolKey.put("protocol", "http");
        } else {
            protocolKey.put("protocol", parameter.getBankParameter("fileProtocol"));
        }

        if (StringUtils.isEmpty(parameter.getBankParameter("filePort"))) {
            protocolKey.put("port", "0");
        } else {
            protocolKey.put("port", parameter.getBankParameter("filePort"));
        }
        protocolKey.put("uri", "");
        return this.createConnection();
    }

    /**
     * 按用户给定的协议、地址、端口和超时直接创建链接
     *
     * @return IConnection instance
     */
    public IConnection createUserConfigConnection(String protocol, String ip, int port, int timeout) {
        // Bypasses createConnection, so no SSLConnection or LoggerConnection wrapper is applied
        // and the given ip, port and timeout are used as is. Only uri and headers are still read
        // from the maps, and only for HTTP and HTTPS.
        return this.createDirectConnection(protocol, ip, port, timeout);
    }

    /**
     * 为交易前注册信息获取创建链接
     *
     * @return IConnection instance
     */
    public IConnection createValidateConnection() {
        IParameter parameter = EBContext.getContext().getParameter();
        // No defaults apply here. A blank validateProtocol reaches createDirectConnection and is
        // rejected as unsupported, and a blank validatePort falls through to the port fallbacks in
        // createConnection.
        protocolKey.put("protocol", parameter.getBankParameter("validateProtocol"));
        protocolKey.put("port", parameter.getBankParameter("validatePort"));
        if (!protocolKey.containsKey("uri"))
            protocolKey.put("uri", parameter.getBankParameter("validateUri"));
        return createConnection();
    }

    /**
     * 按指定的协议、地址、端口和超时创建链接
     *
     * @return IConnection instance
     */
    public IConnection createAppointConnection(String protocol, String ip, String port, String timeOut) {
        // Port and timeout stay strings until createConnection parses them. An empty timeout keeps
        // the default, and an empty port triggers the fallbacks.
        protocolKey.put("protocol", protocol);
        protocolKey.put("ip", ip);
        protocolKey.put("port", port);
        protocolKey.put("timeout", timeOut);
        return createConnection();
    }

    /**
     * 为签名服务器创建链接，端口未配置时默认为449
     *
     * @return IConnection instance
     */

    public IConnection createSignConnection() {
        IParameter parameter = EBContext.getContext().getParameter();
        protocolKey.put("protocol", parameter.getBankParameter("signProtocol"));
        logger.info("传入参数名称{},值为{}","protocol",parameter.getBankParameter("signProtocol"));
        String port = parameter.getBankParameter("signPort");
        // A null, empty or whitespace-only signPort becomes 449.
        if (port == null || port.trim().isEmpty()) {
            port = "449";
        }
        protocolKey.put("port", port);
        logger.info("传入参数名称{},值为{}","port",port);
        if(!protocolKey.containsKey("uri")) {
            protocolKey.put("uri", parameter.getBankParameter("signUri"));
            logger.info("传入参数名称{},值为{}","uri",parameter.getBankParameter("signUri"));
        }
        return createConnection();
    }

    /**
     * Resolves the port from port, then front_proxy_port, then frontProxy_port. For example, an
     * empty port with setPort("8443") yields 8443. A value that is still empty or is non-numeric
     * makes parseInt throw NumberFormatException.
     */
    private IConnection createConnection() {
        IConnection connection = null;
        String protocol = protocolKey.get("protocol");
        String ip = protocolKey.get("ip");
        String portValue = protocolKey.get("port");

        if (StringUtils.isEmpty(portValue))
            portValue = protocolKey.get("front_proxy_port");
        if (StringUtils.isEmpty(portValue))
            portValue = protocolKey.get("frontProxy_port");
        int port = Integer.parseInt(portValue);

        // A missing timeout keeps BankLoginConfigUtil.DEAFULT_TIME_OUT, and a non-numeric one
        // throws NumberFormatException.
        int timeout = BankLoginConfigUtil.DEAFULT_TIME_OUT;
        if (!StringUtils.isEmpty(protocolKey.get("timeout")))
            timeout = Integer.parseInt(protocolKey.get("timeout"));
        // The direct connection is built even on the SSL path because SSLConnection takes it as
        // its first argument.
        connection = createDirectConnection(protocol, ip, port, timeout);

        String charset= IOUtils.getCharsetName();

        // The SSL path returns early, so its result is never wrapped in LoggerConnection whatever
        // isLogging says.
        if (isSSLProxyConnection()) {
            return new SSLConnection(connection, protocol, ip, port, timeout, protocolKey, httpHeaders, charset,
                    EBContext.getContext());
        }

        if (isLogging) {
            connection = new LoggerConnection(connection);
        }
        return connection;
    }

    /**
     * Any non-null proxy type in the current context, whatever its value, selects the SSL path.
     */
    private boolean isSSLProxyConnection() {
        return EBContext.getContext().getProxyType() != null;
    }

    /**
     * Matches the protocol ignoring case. Anything other than HTTP, TCP or HTTPS, including null,
     * throws a connection exception. TCP uses neither uri nor headers.
     */
    private IConnection createDirectConnection(String protocol, String ip, int port, int timeout) {
        IConnection connection = null;
        if ("HTTP".equalsIgnoreCase(protocol)) {
            String uri = protocolKey.get("uri");
            String method = httpHeaders.get("Request Method");
            // POST applies when no verb is given. Otherwise the entry is removed from the shared
            // header map, so later HTTP connections from this factory fall back to POST. The HTTPS
            // branch does not read this entry.
            if (StrUtil.isBlank(method)) {
                method = "POST";
            } else {
                httpHeaders.remove("Request Method");
            }
            connection = new HttpConnection(ip, port, uri, httpHeaders, timeout, method);
        } else if ("TCP".equalsIgnoreCase(protocol)) {
            connection = new TcpConnection(ip, port, timeout);
        } else if ("HTTPS".equalsIgnoreCase(protocol)) {
            String uri = protocolKey.get("uri");
            connection = new HttpsConnection(ip, port, uri, httpHeaders, timeout);
        } else {
            throw EBExceiptionUtil.connectionException(String.format(ResManager.loadKDString("不支持的协议类型 %s", "ConnectionFactory_0", "ebg-egf-common", new Object[0]), protocol));
        }

        return connection;
    }
    
}
