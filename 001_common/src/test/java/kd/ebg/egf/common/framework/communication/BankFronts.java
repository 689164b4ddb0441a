/*
 * Helpers shared by the communication tests: context writes a login's parameters and builds the
 * request context from them, while the server helpers start a JDK HTTP server on a free local port
 * and read or answer its exchanges as UTF-8 text.
 */
package kd.ebg.egf.common.framework.communication;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;

/** Test support: bank logins in the store, the request context, and servers on 127.0.0.1. */
public final class BankFronts {
    /**
     * Every row saved by context and every context built here use this customer ID, so proxy rows
     * for these tests must be saved under it too.
     */
    public static final String CUSTOM_ID = "tenant-1";

    /** Stores the login's parameters and loads them into a new context, as a bank request does. */
    public static EBContext context(String bankLoginID, String bankVersionID, Map<String, String> params) {
        // Each entry becomes a text row whose config ID and name are both the key, nullable and
        // not read-only, with an empty config type.
        params.forEach((key, value) -> BankLoginConfigRepository.getInstance()
                .save(key, key, true, false, bankLoginID, bankVersionID, value, CUSTOM_ID, "", "text"));
        // The logger bank number is the login ID, so log rows can be found by login.
        EBContext.setContext(EBContext.builder().customID(CUSTOM_ID).bankVersionID(bankVersionID)
                .bankLoginID(bankLoginID).bizName("pay").loggerBatchNo("batch").loggerBankNo(bankLoginID)
                .loggerDetailNo("detail").build());
        // Parameters are loaded only after the rows are saved and the context is installed.
        EBContext.initParameter();
        MDCUtil.initMDC();
        return EBContext.getContext();
    }

    public static HttpServer start(HttpServer server, HttpHandler handler) {
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static HttpServer http(HttpHandler handler) throws IOException {
        // Port 0 binds a free port; callers read it from getAddress().
        return start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), handler);
    }

    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), UTF_8);
    }

    public static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        // The length sent is the byte count, not the character count; close ends the exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private BankFronts() {
    }
}
