/*
 * Exercises PackerCommon's building of request messages from definitions stored through
 * CodeLessStore. The tests cover XML in a configured charset, CDATA, JSON for an app, upload file
 * name and content, and refusal of broken definitions. Each request node row lists id, parent id,
 * node name, node type, value source, field type, parameter, default value, a flag and a condition
 * id. A repeat node produces one copy per input row. Every test sets its own bank version in
 * context before storing, so the definitions of different tests do not meet.
 */
package kd.ebg.egf.common.codeless.PackerUtil;

import static kd.ebg.egf.common.codeless.CodeLessStore.body;
import static kd.ebg.egf.common.codeless.CodeLessStore.codeless;
import static kd.ebg.egf.common.codeless.CodeLessStore.condition;
import static kd.ebg.egf.common.codeless.CodeLessStore.context;
import static kd.ebg.egf.common.codeless.CodeLessStore.group;
import static kd.ebg.egf.common.codeless.CodeLessStore.request;
import static kd.ebg.egf.common.codeless.CodeLessStore.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.service.codeless.CodeLessService;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.model.codeless.JudgingCondition1;
import kd.ebg.egf.common.model.codeless.JudgingConditions;

import org.junit.jupiter.api.Test;

class PackerCommonTest {

    /**
     * Arguments come in amount, payee pairs. An odd count would index past the end when reading
     * the last payee.
     */
    private static List<Map<String, String>> rows(String... amountPayee) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < amountPayee.length; i += 2) {
            Map<String, String> row = new HashMap<>();
            row.put("amount", amountPayee[i]);
            row.put("payee", amountPayee[i + 1]);
            rows.add(row);
        }
        return rows;
    }

    /**
     * A new mutable map is built on each call, so a test may change it without touching others.
     */
    private static Map<String, String> shared() {
        Map<String, String> map = new HashMap<>();
        map.put("batchNo", "B001");
        return map;
    }

    /** The payment request of bank version bankVersion: a head of every value source and one Detail per row. */
    private static void storePay(String bankVersion) {
        // Urgent: "1" above 10000 (function mode), "2" for payee Alice (=== is no function: plain mode), else "0"
        long urgent = condition("URGENT", "default", "0", null);
        // Group 1 returns "1" when the row's amount compares greater than 10000.
        body(group(urgent, 1, "default", "1", null), 1, "ebg_field", "amount", ">", "10000", "");
        // Group 2 returns "2" when payee compares to Alice with the === operator.
        body(group(urgent, 2, "default", "2", null), 1, "ebg_field", "payee", "===", "Alice", "");
        long id = codeless(bankVersion, "pay", "pay", "xml");
        // Memo and Remark differ only in the flag column: Memo with 0 and no value is dropped,
        // while Remark with 1 is written empty, as the test below asserts. Urgent takes its value
        // from the URGENT condition id in the last column.
        request(id,
                new Object[]{1L, 0L, "Root", "nested_node", "", "", "", "", 0, 0L},
                new Object[]{2L, 1L, "Head", "nested_node", "", "", "", "", 0, 0L},
                new Object[]{3L, 2L, "TranDate", "business_node", "public", "", "util_yyyyMMdd", "", 1, 0L},
                new Object[]{4L, 2L, "Channel", "business_node", "default", "", "", "WEB", 1, 0L},
                new Object[]{5L, 2L, "CorpNo", "business_node", "ebg_field", "BANK_LOGIN_CONFIG", "corpNo", "", 1, 0L},
                new Object[]{6L, 2L, "Area", "business_node", "ebg_field", "BANK_ACNT_CONFIG", "bank_area_code", "", 1, 0L},
                new Object[]{7L, 2L, "BatchNo", "business_node", "public", "", "batchNo", "", 1, 0L},
                new Object[]{8L, 2L, "Memo", "business_node", "ebg_field", "NOTE_METADATA", "memo", "", 0, 0L},
                new Object[]{9L, 2L, "Remark", "business_node", "ebg_field", "NOTE_METADATA", "remark", "", 1, 0L},
                new Object[]{10L, 1L, "Detail", "repeat_node", "", "", "", "", 0, 0L},
                new Object[]{11L, 10L, "Amount", "business_node", "ebg_field", "NOTE_METADATA", "amount", "", 1, 0L},
                new Object[]{12L, 10L, "Urgent", "business_node", "judging_condition", "", "", "", 1, urgent});
    }

    @Test
    void packsXmlFromStoredDefinitionAndEverySource() {
        // GBK here must reappear as the encoding in the XML declaration.
        context("PACK_XML", "pay", "GBK");
        storePay("PACK_XML");
        // Tracing Urgent: 20000 is above 10000, so group 1 gives 1. 50 fails that test, but payee
        // Alice gives 2. 5 for Bob meets neither and takes the default 0.
        String xml = PackerCommon.packerCommon(rows("20000", "Bob", "50", "Alice", "5", "Bob"), shared(), "pay", "pay");

        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        assertTrue(xml.contains("encoding=\"GBK\""), xml);
        // CorpNo and Area are expected from the login and account configuration set up by context.
        // BatchNo comes from the shared map and TranDate from today's date.
        for (String part : new String[]{"<TranDate>" + today + "</TranDate>", "<Channel>WEB</Channel>",
                "<CorpNo>C001</CorpNo>", "<Area>0571</Area>", "<BatchNo>B001</BatchNo>", "<Remark></Remark>"}) {
            assertTrue(xml.contains(part), part + " in " + xml);
        }
        assertTrue(!xml.contains("Memo"), xml);
        // Whitespace is removed so the three Detail blocks are compared in row order, regardless
        // of indentation.
        String details = xml.replaceAll("\\s", "");
        assertTrue(details.contains("<Detail><Amount>20000</Amount><Urgent>1</Urgent></Detail>"
                + "<Detail><Amount>50</Amount><Urgent>2</Urgent></Detail>"
                + "<Detail><Amount>5</Amount><Urgent>0</Urgent></Detail>"), xml);
    }

    @Test
    void packsCdataFromTheSameDefinition() {
        context("PACK_CDATA", "pay", "UTF-8");
        storePay("PACK_CDATA");
        CodeLess codeLess = CodeLessService.getInstance().getCodeLessByBankVersionIDAndInterfaceCode("PACK_CDATA", "pay", "pay");
        // The stored definition is reused with its content type switched to xml_cdata, so only the
        // text form of the values changes.
        codeLess.setContentType("xml_cdata");
        Map<String, String> map = shared();
        // A batch number containing < shows that values are wrapped in CDATA instead of being
        // escaped.
        map.put("batchNo", "a<b");
        String xml = PackerCommon.packerCommonByCodeless(rows("1", "Bob"), map, codeLess);
        assertTrue(xml.contains("<BatchNo><![CDATA[a<b]]></BatchNo>"), xml);
    }

    @Test
    void packsJsonOfTheAppWithOneObjectPerRow() {
        context("PACK_JSON", "pay", "UTF-8");
        // The trailing app and note make this a definition for the note app, which
        // packerCommonByApp selects below.
        long id = codeless("PACK_JSON", "pay", "pay", "json", "app", "note");
        request(id,
                new Object[]{1L, 0L, "head", "nested_node", "", "", "", "", 0, 0L},
                new Object[]{2L, 1L, "batchNo", "business_node", "public", "", "batchNo", "", 1, 0L},
                new Object[]{3L, 0L, "details", "repeat_node", "", "", "", "", 0, 0L},
                new Object[]{4L, 3L, "amount", "business_node", "ebg_field", "NOTE_METADATA", "amount", "", 1, 0L});
        // details is a repeat node at the top level, so the JSON gets an array with one object per
        // input row, in input order.
        String json = PackerCommon.packerCommonByApp(rows("1", "A", "2", "B"), shared(), "pay", "pay", "note");

        JSONObject root = JSON.parseObject(json);
        assertEquals("B001", root.getJSONObject("head").getString("batchNo"));
        JSONArray details = root.getJSONArray("details");
        assertEquals(2, details.size(), json);
        assertEquals("1", details.getJSONObject(0).getString("amount"));
        assertEquals("2", details.getJSONObject(1).getString("amount"));
    }

    @Test
    void buildsUploadFileNameAndContent() {
        context("PACK_FILE", "pay", "UTF-8");
        // file_head gives the first line of the file, written before any rows.
        long id = codeless("PACK_FILE", "pay", "payFile", "xml", "file_upload", true, "file_head", "AMT|PAYEE",
                "filecont_split", "|", "filename_split", "_", "filename_suffix", ".txt");
        // Name part 1 is the fixed text PAY, and part 2 is the public batchNo.
        row("aqap_codeless_filename", "codeless_id", id, "seq", 1, "ebg_param_source", "default", "example", "PAY");
        row("aqap_codeless_filename", "codeless_id", id, "seq", 2, "ebg_param_source", "public", "ebg_param", "batchNo");
        row("aqap_codeless_filecont", "codeless_id", id, "seq", 1, "ebg_param_source", "ebg_field",
                "ebg_field_type", "NOTE_METADATA", "ebg_param", "amount");
        row("aqap_codeless_filecont", "codeless_id", id, "seq", 2, "ebg_param_source", "ebg_field",
                "ebg_field_type", "NOTE_METADATA", "ebg_param", "payee");
        CodeLess codeLess = CodeLessService.getInstance().getCodeLessByBankVersionIDAndInterfaceCode("PACK_FILE", "pay", "payFile");
        List<Map<String, String>> rows = rows("1", "A", "2", "B");

        // Parts are joined by "_" and followed by the suffix: PAY, B001 and .txt give
        // PAY_B001.txt.
        assertEquals("PAY_B001.txt", PackerCommon.getFileName(codeLess, shared(), rows));
        // After the head line, each row lists amount then payee, each followed by "|", and the row
        // ends with CRLF.
        assertEquals("AMT|PAYEE\r\n1|A|\r\n2|B|\r\n", PackerCommon.getFileContent(codeLess, shared(), rows));
        // a name part without a value is refused
        assertThrows(EBServiceException.class, () -> PackerCommon.getFileName(codeLess, new HashMap<>(), rows));
    }

    @Test
    void refusesBrokenDefinitions() {
        context("PACK_BAD", "pay", "UTF-8");
        // a definition stored without request fields
        codeless("PACK_BAD", "pay", "empty", "xml");
        // Without request fields, packing is refused with a message containing empty_xml.
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> PackerCommon.packerCommon(rows("1", "A"), shared(), "empty", "pay"));
        assertTrue(e.getMessage().contains("empty_xml"), e.getMessage());
        // no definition at all
        assertThrows(EBServiceException.class, () -> PackerCommon.packerCommon(rows("1", "A"), shared(), "none", "pay"));
        // a condition group without comparisons
        JudgingConditions conditions = new JudgingConditions();
        JudgingCondition1 group = new JudgingCondition1();
        group.setJudgingConditionBodys(Collections.emptyList());
        conditions.setJudgingConditionList(Collections.singletonList(group));
        assertThrows(EBServiceException.class, () -> PackerCommon.getConditionValue(conditions, rows("1", "A").get(0), shared()));
    }
}
