/*
 * An HTTP connection that reaches the bank's front machine through the proxy held in the context.
 * openConnection builds an HttpClient with the target and the proxy address, adding a user name
 * and password when proxy authentication is on. Messages are sent and read as UTF-8. getUrl
 * reports the wrapped raw connection's URL.
 */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.protocol.HttpClient;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.framework.frontProxy.ParamUtil;
import kd.ebg.egf.common.model.proxy.BankLoginProxyConfig;

/**
 * 代理连接：经上下文中客户的代理服务器（HTTP 代理，按开关带用户名和密码）访问银行前置机，报文按 UTF-8 收发。
 */
public class SSLConnection extends HttpConnection {

    private final IConnection raw;
    private final String protocol;
    private final EBContext context;

    public SSLConnection(IConnection raw, String protocol, String ip, int port, int timeout,
                         Map<String, String> protocolKey, Map<String, String> httpHeaders, String charset,
                         EBContext context) {
        // The path comes from the "uri" entry of protocolKey; a missing entry gives a null uri.
        super(ip, port, protocolKey.get("uri"), httpHeaders, timeout);
        this.raw = raw;
        this.protocol = protocol;
        this.context = context;
    }

    /**
     * Only HTTP goes through the proxy.
     */
    @Override
    public void openConnection() throws IOException {
        // The comparison ignores case, so "http" passes and "HTTPS" is rejected.
        if (!"HTTP".equalsIgnoreCase(protocol)) {
            throw EBExceiptionUtil.connectionException(String.format(ResManager.loadKDString("代理不支持的协议类型 %s", "SSLConnection_0", "ebg-egf-common", new Object[0]), protocol));
        }
        BankLoginProxyConfig proxyConfig = context.getProxyConfig();
        String userName = "";
        String cipher = "";
        // With authentication off, the user name and password stay empty strings.
        if (ParamUtil.isOpenProxyAuthor()) {
            userName = ParamUtil.proxyAuthorName();
            cipher = ParamUtil.proxyAuthorPwd();
        }
        // The proxy port is stored as text and parsed here; non-numeric text throws
        // NumberFormatException.
        client = new HttpClient(ip, port, uri, headers, timeout,
                proxyConfig.getIp(), Integer.parseInt(proxyConfig.getPort()), userName, cipher);
    }

    public void sendMsg(OutputStream outputStream, String request) {
        // Always UTF-8, whatever charset the constructor was given.
        IOUtils.sendFully(outputStream, request, "UTF-8");
    }

    public String getResponse(InputStream inputStream) {
        return IOUtils.readFully(inputStream, "UTF-8");
    }

    @Override
    public String getUrl() {
        // Logs and callers see the bank address of the raw connection, not the proxy.
        return raw.getUrl();
    }
}
