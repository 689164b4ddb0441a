/*
 * Drives FroxyImpl against a local HttpServer that answers in the front proxy's simulator XML.
 * Each test first sets the bank context with ip, timeout and frontProxy_port so that requests
 * reach that server. It then stops the server in finally, so the port is released even when an
 * assertion fails. The tests cover a plain upload, a failed HTTP exchange, and PackerCommon
 * uploading a generated file before packing the message that refers to it.
 */
package kd.ebg.egf.common.codeless.PackerUtil;

import static kd.ebg.egf.common.codeless.CodeLessStore.codeless;
import static kd.ebg.egf.common.codeless.CodeLessStore.request;
import static kd.ebg.egf.common.codeless.CodeLessStore.row;
import static kd.ebg.egf.common.framework.communication.BankFronts.body;
import static kd.ebg.egf.common.framework.communication.BankFronts.context;
import static kd.ebg.egf.common.framework.communication.BankFronts.http;
import static kd.ebg.egf.common.framework.communication.BankFronts.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.ebg.egf.common.exception.EBServiceException;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;

class FroxyImplTest {

    /**
     * DOTALL lets the content group span the line breaks of a multi-line file. Both groups are
     * greedy, so they run to the last closing tags.
     */
    private static final Pattern FILE = Pattern.compile("<file>(.*)</file>\\s*<fileContent>(.*)</fileContent>", Pattern.DOTALL);

    /** The front proxy stores the file under a dated folder and answers with the stored name. */
    @Test
    void uploadReturnsTheStoredName() throws Exception {
        AtomicReference<String> stored = new AtomicReference<>();
        // The handler treats a request as valid only when it carries a non-empty file name. It
        // then keeps the content and answers SUCCESS with the name under a date folder; otherwise
        // it answers NO_FILE with an empty fileContent.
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
            // The port is read from the started server, so the test never depends on a fixed port.
            context("froxy-login", "bank-1", Map.of("ip", "127.0.0.1", "timeout", "1",
                    "frontProxy_port", String.valueOf(frontProxy.getAddress().getPort())));
            String content = String.join("\n", "acc1|100.00|CNY", "acc2|25.50|CNY");
            FroxyImpl froxy = new FroxyImpl();
            // uploadFile returns the fileContent text of the reply, which is the folder-prefixed
            // name.
            assertEquals("20261217/pay_0001.txt", froxy.uploadFile("seq1", "pay_0001.txt", content, "uploadFile"));
            // CRLF is folded to LF before comparing, so the check holds whichever line ending the
            // upload writes.
            assertEquals(content, stored.get().replace("\r\n", "\n"));

            // An empty file name makes the server answer NO_FILE. uploadFile must raise and keep
            // that status code in its message.
            EBServiceException e = assertThrows(EBServiceException.class, () -> froxy.uploadFile("seq2", "", content, "uploadFile"));
            assertTrue(e.getMessage().contains("NO_FILE"));
        } finally {
            frontProxy.stop(0);
        }
        // The expected value is the lowercase hex digest of abc in UTF-8, and an empty input gives
        // null.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FroxyImpl.getMD5("abc", "UTF-8"));
        assertNull(FroxyImpl.getMD5("", "UTF-8"));
    }

    /** A front proxy that fails the request is reported, not read as an empty reply. */
    @Test
    void failedExchangeIsRaised() throws Exception {
        HttpServer frontProxy = http(exchange -> {
            // Status 500 with length -1 sends no body at all.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            context("froxy-fail-login", "bank-1", Map.of("ip", "127.0.0.1", "timeout", "1",
                    "frontProxy_port", String.valueOf(frontProxy.getAddress().getPort())));
            // The failed exchange must surface as EBServiceException instead of an empty reply
            // string.
            assertThrows(EBServiceException.class, () -> new FroxyImpl().sendAndRecvMsg("<a/>", "seq3"));
        } finally {
            frontProxy.stop(0);
        }
    }

    /** A file-upload definition uploads the generated file first; the message carries the stored name and MD5. */
    @Test
    void packingUploadsTheGeneratedFile() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        // The handler records the raw request and echoes its first file name back under a date
        // folder, so the packed message can be checked against it.
        HttpServer frontProxy = http(exchange -> {
            received.set(body(exchange));
            Matcher m = Pattern.compile("<file>(.*?)</file>").matcher(received.get());
            reply(exchange, "<simulator><head><rspcode>BIZ_SUCCESS</rspcode></head><body><rspPara><status><code>SUCCESS</code>"
                    + "</status><fileContent>20261217/" + (m.find() ? m.group(1) : "") + "</fileContent></rspPara></body></simulator>");
        });
        try {
            context("froxy-pack-login", "FROXY_PACK", Map.of("ip", "127.0.0.1", "timeout", "1", "charset", "UTF-8",
                    "frontProxy_port", String.valueOf(frontProxy.getAddress().getPort())));
            // The definition marks the interface as a file upload with biz type uploadFile. It
            // uses "|" between content columns, "_" between name parts and a .txt suffix.
            long id = codeless("FROXY_PACK", "pay", "payFile", "xml", "file_upload", true, "file_biz_type", "uploadFile",
                    "filecont_split", "|", "filename_split", "_", "filename_suffix", ".txt");
            // Name part 1 is the fixed text PAY and part 2 the public batchNo, giving
            // PAY_B007.txt.
            row("aqap_codeless_filename", "codeless_id", id, "seq", 1, "ebg_param_source", "default", "example", "PAY");
            row("aqap_codeless_filename", "codeless_id", id, "seq", 2, "ebg_param_source", "public", "ebg_param", "batchNo");
            // The only content column is each row's amount.
            row("aqap_codeless_filecont", "codeless_id", id, "seq", 1, "ebg_param_source", "ebg_field",
                    "ebg_field_type", "NOTE_METADATA", "ebg_param", "amount");
            request(id,
                    new Object[]{1L, 0L, "Root", "nested_node", "", "", "", "", 0, 0L},
                    new Object[]{2L, 1L, "FileName", "business_node", "public", "", "fileName", "", 1, 0L},
                    new Object[]{3L, 1L, "Md5", "business_node", "public", "", "MD5", "", 1, 0L});
            // The map must be mutable, because packing writes fileName, fileContent and MD5 into
            // it, as the asserts below read.
            Map<String, String> map = new HashMap<>(Map.of("batchNo", "B007"));
            String xml = PackerCommon.packerCommon(List.of(Map.of("amount", "12.50"), Map.of("amount", "3.00")), map, "payFile", "pay");

            Element rq = new SAXBuilder().build(new StringReader(received.get())).getRootElement();
            assertEquals("uploadFile", rq.getChild("head").getChildText("bizType"));
            Element reqPara = rq.getChild("body").getChild("reqPara");
            assertEquals("PAY_B007.txt", reqPara.getChildText("file"));
            // Each row ends with the column separator and CRLF, so 12.50 and then 3.00 give this
            // text.
            String content = "12.50|\r\n3.00|\r\n";
            // Both sides are trimmed before comparing the transported content.
            assertEquals(content.trim(), reqPara.getChildText("fileContent").trim());
            String md5 = FroxyImpl.getMD5(content, "UTF-8");
            assertEquals("20261217/PAY_B007.txt", map.get("fileName"));
            assertEquals(content, map.get("fileContent"));
            assertEquals(md5, map.get("MD5"));
            // Whitespace is stripped so that only the FileName and Md5 nodes filled from the map
            // are compared, not the layout.
            assertTrue(xml.replaceAll("\\s", "").contains("<FileName>20261217/PAY_B007.txt</FileName><Md5>" + md5 + "</Md5>"), xml);
        } finally {
            frontProxy.stop(0);
        }
    }
}
