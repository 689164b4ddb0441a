package kd.ebg.egf.common.framework.bank.impl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static kd.ebg.egf.common.framework.communication.BankFronts.body;
import static kd.ebg.egf.common.framework.communication.BankFronts.context;
import static kd.ebg.egf.common.framework.communication.BankFronts.http;
import static kd.ebg.egf.common.framework.communication.BankFronts.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.exception.EBConnection;
import kd.ebg.egf.common.framework.communication.BankFronts;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.frontProxy.ParamUtil;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AbstractImplTest {

    /**
     * PKCS12 store made once in certificate() and loaded again by the HTTPS test as the server's
     * key material.
     */
    private static Path keystore;

    /** The bank front's certificate, generated now; the JVM trusts it through its trust store. */
    @BeforeAll
    static void certificate() throws Exception {
        keystore = Files.createTempDirectory("bank-front").resolve("front.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "front", "-keyalg", "RSA", "-keystore", keystore.toString(), "-storetype", "PKCS12",
                "-storepass", "changeit", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "1")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // The same file is the client trust store, so HTTPS connections made in this JVM accept
        // the front's certificate; it is set here, ahead of every test's connection.
        System.setProperty("javax.net.ssl.trustStore", keystore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // Installs cipher key version 1, which the proxy test uses to encrypt the proxy password.
        TestRows.cipherKey(1, "test-key-1");
    }

    /** The bank front answers with the path, Content-Type and body it received. */
    private static void echo(HttpExchange exchange) throws IOException {
        // A plain post of "<a>1 2</a>" to /bank comes back as
        // "/bank|application/x-www-form-urlencoded|<a>1 2</a>", so one assertion checks all three
        // parts.
        reply(exchange, exchange.getRequestURI() + "|" + exchange.getRequestHeaders().getFirst("Content-Type")
                + "|" + body(exchange));
    }

    private static Map<String, String> bank(String protocol, int port) {
        return Map.of("ip", "127.0.0.1", "timeout", "1", "exchangeProtocol", protocol,
                "exchangePort", String.valueOf(port), "exchangeUri", "/bank", "charset", "UTF-8");
    }

    /** One request as a bank plug-in sends it. */
    private static String exchange(AbstractImpl impl, String request) {
        // The order is the one a plug-in uses: the factory is configured before the connection is
        // made, the output is written and closed before the input is read, and the connection is
        // closed last.
        IConnection connection = impl.getConnection(impl.getConnectionFactory());
        impl.openConnection(connection);
        OutputStream outputStream = impl.getOutputStream(connection);
        impl.send(outputStream, request);
        impl.closeOutputStreamQuietly(outputStream);
        InputStream inputStream = impl.getInputStream(connection);
        String response = impl.recv(inputStream);
        impl.closeInputStreamQuietly(inputStream);
        impl.closeConnection(connection);
        return response;
    }

    @Test
    void httpSendsPlainFormAndMultipartAndLogsTheRequest() throws IOException {
        HttpServer front = http(AbstractImplTest::echo);
        try {
            context("http-login", "bank-1", bank("HTTP", front.getAddress().getPort()));
            // The default AbstractImpl posts the text unencoded though the header says
            // form-urlencoded, so "<a>1 2</a>" arrives as is.
            assertEquals("/bank|application/x-www-form-urlencoded|<a>1 2</a>", exchange(new AbstractImpl(), "<a>1 2</a>"));
            // Sending wrote a log row under the logger bank number, which BankFronts.context sets
            // to the login ID.
            DynamicObject[] logs = BusinessDataServiceHelper.load("aqap_biz_log", "log_content_tag",
                    QFilter.of("logger_bank_no=?", "http-login").toArray());
            assertTrue(Arrays.stream(logs)
                    .anyMatch(log -> log.getString("log_content_tag").contains("<a>1 2</a>")));

            AbstractImpl form = new AbstractImpl() {
                @Override
                public boolean isForm() {
                    return true;
                }
            };
            // With isForm true the body becomes key= plus the URL-encoded text: < is %3C, > is
            // %3E, / is %2F and the space becomes +.
            assertEquals("/bank|application/x-www-form-urlencoded|key=%3Ca%3E1+2%3C%2Fa%3E", exchange(form, "<a>1 2</a>"));

            AbstractImpl file = new AbstractImpl() {
                @Override
                public boolean isFormFile() {
                    return true;
                }

                @Override
                public String fileName() {
                    return "bill.xml";
                }

                @Override
                public void configFactory(ConnectionFactory connectionFactory) {
                    // The multipart body is written with the same boundary this header names, seen
                    // in the expected string as *****sampleuser.
                    connectionFactory.addHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                }
            };
            // One part named key with file name bill.xml and type application/xml, each line ended
            // by CRLF, closed by the boundary followed by --.
            assertEquals("/bank|multipart/form-data; boundary=*****sampleuser|--*****sampleuser\r\n"
                    + "Content-Disposition: form-data; name=\"key\"; filename=\"bill.xml\"\r\n"
                    + "Content-Type: application/xml\r\n\r\n<a>1</a>\r\n--*****sampleuser--\r\n", exchange(file, "<a>1</a>"));
        } finally {
            // stop(0) frees the port at once, even when an assertion above failed.
            front.stop(0);
        }
    }

    @Test
    void httpsExchangesWithATrustedFront() throws Exception {
        // The server's key comes from the store the client already trusts, which is why the
        // handshake succeeds.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore.toFile())) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 asks for a free port, read back below for the login parameters.
        HttpsServer front = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.setHttpsConfigurator(new HttpsConfigurator(ssl));
        BankFronts.start(front, AbstractImplTest::echo);
        try {
            context("https-login", "bank-1", bank("HTTPS", front.getAddress().getPort()));
            assertEquals("/bank|application/x-www-form-urlencoded|<a>s</a>", exchange(new AbstractImpl(), "<a>s</a>"));
        } finally {
            front.stop(0);
        }
    }

    @Test
    void tcpExchangesALine() throws Exception {
        // Backlog 1 and a single accept: the front serves one connection.
        try (ServerSocket front = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread server = new Thread(() -> {
                try (Socket socket = front.accept()) {
                    // The server waits for a newline before answering; its reply has no newline
                    // and is complete when the socket closes at the end of this try block.
                    String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8)).readLine();
                    socket.getOutputStream().write(("TCP:" + line).getBytes(UTF_8));
                } catch (IOException ignore) {
                }
            });
            server.start();
            context("tcp-login", "bank-1", bank("TCP", front.getLocalPort()));
            // The trailing newline is the line end the server waits for.
            assertEquals("TCP:<a>t</a>", exchange(new AbstractImpl(), "<a>t</a>\n"));
            // Waits up to 5 seconds for the server thread before the listening socket is closed.
            server.join(5000);
        }
    }

    /** A context with a proxy type sends through the customer's proxy, with the proxy credentials. */
    @Test
    void proxyPathGoesThroughTheCustomersProxy() throws IOException {
        // The proxy echoes the URI it was asked for, so an absolute URI shows the request went
        // through it, and the Proxy-Authorization header shows the credentials sent.
        HttpServer proxy = http(exchange -> reply(exchange, exchange.getRequestURI() + "|"
                + exchange.getRequestHeaders().getFirst("Proxy-Authorization") + "|" + body(exchange)));
        try {
            // The proxy row uses the customer ID that BankFronts.context puts into every context.
            TestRows.save("aqap_bank_login_proxy", "custom_id", BankFronts.CUSTOM_ID, "ip", "127.0.0.1",
                    "port", String.valueOf(proxy.getAddress().getPort()));
            // "on" switches proxy credentials on; the password is stored encrypted under key
            // version 1 from certificate().
            ParamUtil.setObjectPropValue("open_proxy_author", "on");
            ParamUtil.setObjectPropValue("proxy_user_name", "gw");
            ParamUtil.setObjectPropValue("proxy_user_author", AESCipherSecurity.getInstance().encrypt("s3cret"));

            // Bank port 9 appears only in the absolute URI the proxy receives; the reply comes
            // from the proxy.
            context("proxy-login", "bankLoginProxy_test", bank("HTTP", 9));
            // Basic credentials are the Base64 of name:password, with the stored password
            // decrypted first.
            String auth = "Basic " + Base64.getEncoder().encodeToString("gw:s3cret".getBytes(UTF_8));
            assertEquals("http://127.0.0.1:9/bank|" + auth + "|<a>p</a>", exchange(new AbstractImpl(), "<a>p</a>"));
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    void unsupportedProtocolIsRefused() {
        context("ftp-login", "bank-1", bank("FTP", 21));
        AbstractImpl impl = new AbstractImpl();
        // getConnection refuses the FTP protocol and names it in the message.
        EBConnection e = assertThrows(EBConnection.class, () -> impl.getConnection(impl.getConnectionFactory()));
        assertTrue(e.getMessage().contains("FTP"));
    }
}
