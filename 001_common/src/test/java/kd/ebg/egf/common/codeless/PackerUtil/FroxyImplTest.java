package kd.ebg.egf.common.codeless.PackerUtil;

import static kd.ebg.egf.common.framework.communication.BankFronts.body;
import static kd.ebg.egf.common.framework.communication.BankFronts.context;
import static kd.ebg.egf.common.framework.communication.BankFronts.http;
import static kd.ebg.egf.common.framework.communication.BankFronts.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.jupiter.api.Test;

class FroxyImplTest {

    private static final Pattern FILE = Pattern.compile("<file>(.*)</file>\\s*<fileContent>(.*)</fileContent>", Pattern.DOTALL);

    /** The front proxy stores the file under a dated folder and answers with the stored name. */
    @Test
    void uploadReturnsTheStoredName() throws Exception {
        AtomicReference<String> stored = new AtomicReference<>();
        HttpServer frontProxy = http(exchange -> {
            Matcher m = FILE.matcher(body(exchange));
            boolean ok = m.find() && !m.group(1).isEmpty();
            if (ok) {
                stored.set(m.group(2));
            }
            reply(exchange, "<simulator><head><rspcode>BIZ_SUCCESS</rspcode><rspMsg>ok</rspMsg></head><body><rspPara>"
                    + "<status><code>" + (ok ? "SUCCESS" : "NO_FILE") + "</code><msg>file name</msg></status>"
                    + "<fileContent>" + (ok ? "20261217/" + m.group(1) : "") + "</fileContent></rspPara></body></simulator>");
        });
        try {
            context("froxy-login", "h4-bank", Map.of("ip", "127.0.0.1", "timeout", "1",
                    "frontProxy_port", String.valueOf(frontProxy.getAddress().getPort())));
            String content = String.join("\n", "acc1|100.00|CNY", "acc2|25.50|CNY");
            FroxyImpl froxy = new FroxyImpl();
            assertEquals("20261217/pay_0001.txt", froxy.uploadFile("seq1", "pay_0001.txt", content, "uploadFile"));
            assertEquals(content, stored.get().replace("\r\n", "\n"));

            EBServiceException e = assertThrows(EBServiceException.class, () -> froxy.uploadFile("seq2", "", content, "uploadFile"));
            assertTrue(e.getMessage().contains("NO_FILE"));
        } finally {
            frontProxy.stop(0);
        }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FroxyImpl.getMD5("abc", "UTF-8"));
        assertNull(FroxyImpl.getMD5("", "UTF-8"));
    }
}
