/*
 * Tests ParseUtil and CodeLessUtil reading bank responses in XML and JSON against response
 * definitions stored through CodeLessStore. A response node row lists id, parent id, node name,
 * node type, value source, mapped key and a condition id. out_code and out_msg nodes give the
 * outer code, inner_code and inner_msg give the code of each row, and rows in
 * aqap_codeless_rsp_code map codes to a result. Each test stores its definition and then calls
 * contextFor, so the parse runs for that bank version.
 */
package kd.ebg.egf.common.codeless.ParserUtil;

import static kd.ebg.egf.common.codeless.CodeLessStore.body;
import static kd.ebg.egf.common.codeless.CodeLessStore.codeless;
import static kd.ebg.egf.common.codeless.CodeLessStore.condition;
import static kd.ebg.egf.common.codeless.CodeLessStore.context;
import static kd.ebg.egf.common.codeless.CodeLessStore.group;
import static kd.ebg.egf.common.codeless.CodeLessStore.response;
import static kd.ebg.egf.common.codeless.CodeLessStore.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.codeless.PackerUtil.CodeLessUtil;
import kd.ebg.egf.common.codeless.PackerUtil.PackerCommon;
import kd.ebg.egf.common.codeless.PackerUtil.ResponseCode;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.jupiter.api.Test;

class ParseUtilTest {

    /**
     * Row 1 is refused with code E1, a negative amount and state R. Row 2 succeeds with a positive
     * amount and state S.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root>"
            + "<Head><Code>0000</Code><Msg>ok</Msg></Head><Body><Rows>"
            + "<Row id=\"1\"><RetCode>E1</RetCode><RetMsg>refused</RetMsg><Acct>A1</Acct><Amt>-10.5</Amt><State>R</State></Row>"
            + "<Row id=\"2\"><RetCode>0</RetCode><RetMsg>done</RetMsg><Acct>A2</Acct><Amt>20</Amt><State>S</State></Row>"
            + "</Rows></Body></Root>";

    /**
     * The inner code sits once under body, while list holds the repeated records.
     */
    private static final String JSON = "{\"head\":{\"code\":\"0000\",\"msg\":\"ok\"},"
            + "\"body\":{\"retCode\":\"E1\",\"list\":[{\"acct\":\"A1\"},{\"acct\":\"A2\"}]}}";

    /** The batch payment query of bankVersion: outer codes in Head, one Row per payment with its inner code. */
    private static void storeQueryPay(String bankVersion) {
        // amount: the absolute value when negative and in CNY, the value itself when not negative, else an error
        long amount = condition("AMOUNT", "error", null, null);
        // Group 1 applies abs to the amount when both comparisons hold; the && on the first
        // comparison joins it to the second.
        long negative = group(amount, 1, "abs", null, "amount");
        body(negative, 1, "node", "Amt", "<", "0", "&&");
        body(negative, 2, "ebg_field", "currency", "=", "CNY", "");
        // Group 2 keeps the amount as it is when Amt is zero or more.
        body(group(amount, 2, "origin", null, "amount"), 1, "node", "Amt", ">=", "0", "");
        // status: rejected rows (state R) pass, others default to "unknown"
        long status = condition("STATUS", "default", "unknown", "status");
        // The pass group marks a row as passing when State is R.
        body(group(status, 1, "pass", null, "status"), 1, "node", "State", "=", "R", "");
        long id = codeless(bankVersion, "pay", "queryPay", "xml");
        // Amt and State carry the ids of the two conditions in the last column, so their mapped
        // values go through those conditions. The id node is read as an attribute of Row.
        response(id,
                new Object[]{1L, 0L, "Root", "nested_node", "", "", 0L},
                new Object[]{2L, 1L, "Head", "nested_node", "", "", 0L},
                new Object[]{3L, 2L, "Code", "business_node", "out_code", "", 0L},
                new Object[]{4L, 2L, "Msg", "business_node", "out_msg", "", 0L},
                new Object[]{5L, 1L, "Body", "nested_node", "", "", 0L},
                new Object[]{6L, 5L, "Rows", "nested_node", "", "", 0L},
                new Object[]{7L, 6L, "Row", "repeat_node", "", "", 0L},
                new Object[]{8L, 7L, "id", "attribute_node", "", "rowId", 0L},
                new Object[]{9L, 7L, "RetCode", "business_node", "inner_code", "", 0L},
                new Object[]{10L, 7L, "RetMsg", "business_node", "inner_msg", "", 0L},
                new Object[]{11L, 7L, "Acct", "business_node", "json_map", "accNo", 0L},
                new Object[]{12L, 7L, "Amt", "business_node", "json_map", "amount", amount},
                new Object[]{13L, 7L, "State", "business_node", "json_map", "state", status});
        // Outer code 0000 maps to success, and inner code E1 maps to fail.
        row("aqap_codeless_rsp_code", "bank_version_id", bankVersion, "interface_code", "queryPay",
                "out_code", "0000", "result", "success");
        row("aqap_codeless_rsp_code", "bank_version_id", bankVersion, "interface_code", "queryPay",
                "inner_code", "E1", "result", "fail");
    }

    private static void storeJson(String bankVersion) {
        long id = codeless(bankVersion, "pay", "queryPay", "json");
        response(id,
                new Object[]{1L, 0L, "head", "nested_node", "", "", 0L},
                new Object[]{2L, 1L, "code", "business_node", "out_code", "", 0L},
                new Object[]{3L, 1L, "msg", "business_node", "out_msg", "", 0L},
                new Object[]{4L, 0L, "body", "nested_node", "", "", 0L},
                new Object[]{5L, 4L, "retCode", "business_node", "inner_code", "", 0L},
                new Object[]{6L, 4L, "list", "repeat_node", "", "", 0L},
                new Object[]{7L, 6L, "acct", "business_node", "json_map", "accNo", 0L});
        // This result row is bound to the note app, which getInnerCode selects through its second
        // argument.
        row("aqap_codeless_rsp_code", "bank_version_id", bankVersion, "interface_code", "queryPay",
                "inner_code", "E1", "app", "note", "result", "fail");
    }

    private static void contextFor(String bankVersion) {
        context(bankVersion, "queryPay", "UTF-8");
        // Every parse in these tests follows this pair of calls for its bank version.
        PackerCommon.changeContext("queryPay", "pay", null);
    }

    @Test
    void readsXmlCodesAndTheirResults() throws Exception {
        storeQueryPay("PARSE_CODE");
        contextFor("PARSE_CODE");
        // Reads the out_code and out_msg nodes of Head.
        ResponseCode out = CodeLessUtil.getResponseCodeNode(XML);
        assertEquals("0000", out.getCode());
        assertEquals("ok", out.getMsg());
        // The outer code 0000 resolves to success through the first rsp_code row.
        assertEquals("success", ParseUtil.getResult(out, null, null, null));

        // This definition has inner codes inside a repeat node, and the test expects both checks
        // to report true for it.
        assertTrue(ParseUtil.isNeedInner());
        assertTrue(ParseUtil.isBatchParser());
        // The inner code is taken from the first Row: E1 with message refused, which the second
        // rsp_code row maps to fail.
        ResponseCode inner = ParseUtil.getInnerCode(XML, null);
        assertEquals("E1", inner.getCode());
        assertEquals("refused", inner.getMsg());
        assertEquals("fail", inner.getResult());
    }

    @Test
    void readsJsonCodesAndTheResultOfTheApp() throws Exception {
        storeJson("PARSE_JSON");
        contextFor("PARSE_JSON");
        ResponseCode out = CodeLessUtil.getResponseCodeNode(JSON);
        assertEquals("0000", out.getCode());
        assertEquals("ok", out.getMsg());
        // With app note, the result row stored for that app applies, so E1 resolves to fail.
        ResponseCode inner = ParseUtil.getInnerCode(JSON, "note");
        assertEquals("E1", inner.getCode());
        assertEquals("fail", inner.getResult());
    }

    @Test
    void refusesAnEmptyOuterCode() {
        storeQueryPay("PARSE_EMPTY");
        contextFor("PARSE_EMPTY");
        // Removing 0000 leaves Code empty, and the exception message must carry the fixed
        // outer-code text.
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> CodeLessUtil.getResponseCodeNode(XML.replace("0000", "")));
        assertTrue(e.getMessage().contains("外层响应码"), e.getMessage());
    }

    @Test
    void parsesXmlRows() {
        storeQueryPay("PARSE_ROWS");
        contextFor("PARSE_ROWS");
        // Without attributes, each Row becomes a map keyed by child node name.
        List<Map<String, Object>> plain = ParseUtil.getRepeaterData(XML);
        assertEquals(2, plain.size());
        assertEquals("A2", plain.get(1).get("Acct"));

        // With attributes, a row also holds the id attribute, and jsonMap gathers the json_map
        // nodes keyed by node name.
        List<Map<String, Object>> rows = ParseUtil.getRepeaterDataWithAttr(XML);
        assertEquals(2, rows.size());
        assertEquals("1", rows.get(0).get("id"));
        assertEquals("A1", rows.get(0).get("Acct"));
        Map<?, ?> jsonMap = (Map<?, ?>) rows.get(1).get("jsonMap");
        assertEquals("A2", jsonMap.get("Acct"));
        assertEquals("20", jsonMap.get("Amt"));
    }

    @Test
    void parsesJsonRows() {
        storeJson("PARSE_JSON_ROWS");
        contextFor("PARSE_JSON_ROWS");
        List<Map<String, Object>> rows = ParseUtil.getRepeaterDataWithAttr(JSON);
        assertEquals(2, rows.size());
        assertEquals("A2", ((Map<?, ?>) rows.get(1).get("jsonMap")).get("acct"));
        // no records returned
        assertTrue(ParseUtil.getRepeaterDataWithAttr("{\"body\":{\"retCode\":\"0\"}}").isEmpty());
    }

    /** A node beside the repeat node whose name begins with it is read once for every row. */
    @Test
    void readsASiblingNamedLikeTheRepeatNode() {
        long id = codeless("PARSE_SIBLING", "pay", "queryPay", "xml");
        response(id,
                new Object[]{1L, 0L, "Root", "nested_node", "", "", 0L},
                new Object[]{2L, 1L, "RowCount", "business_node", "", "count", 0L},
                new Object[]{3L, 1L, "Row", "repeat_node", "", "", 0L},
                new Object[]{4L, 3L, "Acct", "business_node", "json_map", "accNo", 0L});
        contextFor("PARSE_SIBLING");
        // RowCount is copied into every row, so the second row holds the count along with its own
        // Acct.
        List<Map<String, Object>> rows = ParseUtil.getRepeaterDataWithAttr(
                "<Root><RowCount>2</RowCount><Row><Acct>A1</Acct></Row><Row><Acct>A2</Acct></Row></Root>");
        assertEquals(2, rows.size());
        assertEquals("2", rows.get(1).get("RowCount"));
        assertEquals("A2", rows.get(1).get("Acct"));
    }

    @Test
    void parsesTwoRepeatLevelsIntoOneRowPerDetail() {
        long id = codeless("PARSE_TWO", "pay", "queryPay", "xml");
        response(id,
                new Object[]{1L, 0L, "Root", "nested_node", "", "", 0L},
                new Object[]{2L, 1L, "Batch", "repeat_node", "", "", 0L},
                new Object[]{3L, 2L, "BatchNo", "business_node", "", "batchNo", 0L},
                new Object[]{4L, 2L, "Detail", "repeat_node", "", "", 0L},
                new Object[]{5L, 4L, "Amt", "business_node", "json_map", "amount", 0L});
        contextFor("PARSE_TWO");
        String xml = "<Root><Batch><BatchNo>B1</BatchNo><Detail><Amt>1</Amt></Detail><Detail><Amt>2</Amt></Detail></Batch>"
                + "<Batch><BatchNo>B2</BatchNo><Detail><Amt>3</Amt></Detail></Batch></Root>";
        // Each Detail becomes a row carrying the fields of its Batch. B1 gives rows for amounts 1
        // and 2, and B2 gives one row for 3, three rows in all.
        List<Map<String, Object>> rows = ParseUtil.getRepeaterDataWithAttr(xml);
        assertEquals(3, rows.size());
        assertEquals("B1", rows.get(1).get("BatchNo"));
        assertEquals("2", rows.get(1).get("Amt"));
        assertEquals("B2", rows.get(2).get("BatchNo"));
        assertEquals("3", ((Map<?, ?>) rows.get(2).get("jsonMap")).get("Amt"));
        // no first-level rows returned
        contextFor("PARSE_TWO");
        assertTrue(ParseUtil.getRepeaterDataWithAttr("<Root><Other>1</Other></Root>").isEmpty());
    }

    @Test
    void mapsFieldsByConditionsAndThePassRule() {
        storeQueryPay("PARSE_MAP");
        contextFor("PARSE_MAP");
        List<Map<String, Object>> rows = ParseUtil.getRepeaterDataWithAttr(XML);
        Map<String, String> cny = new HashMap<>();
        cny.put("currency", "CNY");

        // Row 1 has Amt -10.5 in CNY: both comparisons of group 1 hold, so abs gives 10.5. State R
        // meets the pass group, so the row passes.
        Map<String, String> refused = ParseUtil.getParseResultMap(rows.get(0), cny);
        assertEquals("10.5", refused.get("amount"));
        assertTrue(ParseUtil.isPassing(rows.get(0), cny));

        // Row 2 has Amt 20: group 1 fails, and group 2 holds and keeps 20. State S meets no group,
        // so status is unknown and the row does not pass.
        Map<String, String> done = ParseUtil.getParseResultMap(rows.get(1), cny);
        assertEquals("20", done.get("amount"));
        assertEquals("unknown", done.get("status"));
        assertFalse(ParseUtil.isPassing(rows.get(1), cny));
        // a negative amount in another currency meets no group: the condition set throws
        Map<String, String> usd = new HashMap<>();
        usd.put("currency", "USD");
        // Group 1 fails on the currency, and group 2 fails because -10.5 is below zero.
        assertThrows(EBServiceException.class, () -> ParseUtil.getParseResultMap(rows.get(0), usd));
    }

    /** A comparison that cannot be judged matches nothing, so the not-matched value is taken. */
    @Test
    void anUnjudgedConditionMatchesNothing() {
        long status = condition("STATUS", "default", "unknown", "status");
        body(group(status, 1, "pass", null, "status"), 1, "node", "State", "between", "R", "");
        long id = codeless("PARSE_UNJUDGED", "pay", "queryPay", "xml");
        response(id,
                new Object[]{1L, 0L, "Root", "nested_node", "", "", 0L},
                new Object[]{2L, 1L, "Row", "repeat_node", "", "", 0L},
                new Object[]{3L, 2L, "State", "business_node", "json_map", "state", status});
        contextFor("PARSE_UNJUDGED");
        Map<String, Object> row = ParseUtil.getRepeaterDataWithAttr("<Root><Row><State>R</State></Row><Row><State>S</State></Row></Root>").get(0);
        // Row 1 has State R, yet the between comparison does not match, so the row does not pass
        // and status stays unknown.
        assertFalse(ParseUtil.isPassing(row, new HashMap<>()));
        assertEquals("unknown", ParseUtil.getParseResultMap(row, new HashMap<>()).get("status"));
    }
}
