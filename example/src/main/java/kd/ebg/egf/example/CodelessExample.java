/*
 * Runs the codeless flow end to end on stored data. It sets the context of a bank call, then saves
 * a payment definition with request and response field trees, a judging condition and
 * response-code mappings. It then packs a request from two data rows and parses a fixed XML
 * response. The steps must run in run's order, because packing and parsing read the context and
 * definition stored before them. Field rows form trees through entry_id and parent_entry_id, with
 * parent 0 at the top. Results are only printed.
 */
package kd.ebg.egf.example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.codeless.PackerUtil.CodeLessUtil;
import kd.ebg.egf.common.codeless.PackerUtil.PackerCommon;
import kd.ebg.egf.common.codeless.PackerUtil.ResponseCode;
import kd.ebg.egf.common.codeless.ParserUtil.ParseUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;

/**
 * Stores a small codeless definition of a payment, packs its request from data rows and parses a
 * sample bank response into rows and results.
 */
public class CodelessExample {

    private static final String BANK_VERSION = "EXAMPLE_BANK";
    /**
     * Two Row elements sit under Root/Body/Rows, where the response repeat node is defined. Their
     * RetCodes 0 and E1 match the inner codes stored below, and Head/Code 0000 matches the outer
     * code.
     */
    private static final String RESPONSE = "<Root><Head><Code>0000</Code><Msg>accepted</Msg></Head><Body><Rows>"
            + "<Row><RetCode>0</RetCode><Acct>6222001</Acct><Amt>100.00</Amt></Row>"
            + "<Row><RetCode>E1</RetCode><Acct>6222002</Acct><Amt>25000.00</Amt></Row>"
            + "</Rows></Body></Root>";

    public static void run() throws Exception {
        setUpContext();
        storeDefinition();
        pack();
        parse();
    }

    /** The context of a bank call: bank version and login, whose settings initParameter loads. */
    private static void setUpContext() {
        // The UTF-8 charset setting for example_login of this bank version is saved before
        // initParameter runs, so it is there to load.
        BankLoginConfigRepository.getInstance().save("charset", "charset", false, false, "example_login",
                BANK_VERSION, "UTF-8", "example_tenant", "", "text");
        // bizName pay is the same value as the definition's biz_type.
        EBContext.setContext(EBContext.builder().bankVersionID(BANK_VERSION).bankLoginID("example_login")
                .customID("example_tenant").bizName("pay").build());
        EBContext.initParameter();
    }

    private static void storeDefinition() {
        // Urgent: "1" when the amount is above 10000, else "0"
        long urgent = row("aqap_judging_condition", "number", "URGENT", "name", "urgent",
                "else_param_source", "default", "else_value", "0");
        long group = row("aqap_judging_condition_group", "condition_id", urgent, "seq", 1,
                "ebg_param_source", "default", "value", "1");
        // The body compares each row's amount with 10000: 100.00 gives Urgent 0, and 25000.00
        // gives 1.
        row("aqap_judging_condition_body", "group_id", group, "seq", 1, "ebg_param_source", "NOTE_METADATA",
                "ebg_param", "amount", "filter_compare", ">", "value", "10000");

        // interface_code pay is also the key of the response-code rows stored below.
        long id = row("aqap_codeless", "number", "EXAMPLE_PAY", "bank_version_id", BANK_VERSION,
                "biz_type", "pay", "interface_code", "pay", "content_type", "xml");
        // Request tree: Root holds Head, with BatchNo and TranDate, and the repeat node Detail.
        // Detail's children read acct and amount from NOTE_METADATA, and Urgent from the judging
        // condition.
        field("aqap_codeless_request", id, 1, 0, "Root", "nested_node", "", "", 0L);
        field("aqap_codeless_request", id, 2, 1, "Head", "nested_node", "", "", 0L);
        // The public source reads batchNo, which pack puts in the shared map as B20260001; the
        // data rows do not supply it.
        field("aqap_codeless_request", id, 3, 2, "BatchNo", "business_node", "public", "batchNo", 0L);
        field("aqap_codeless_request", id, 4, 2, "TranDate", "business_node", "public", "util_yyyyMMdd", 0L);
        field("aqap_codeless_request", id, 5, 1, "Detail", "repeat_node", "", "", 0L);
        field("aqap_codeless_request", id, 6, 5, "Acct", "business_node", "NOTE_METADATA", "acct", 0L);
        field("aqap_codeless_request", id, 7, 5, "Amount", "business_node", "NOTE_METADATA", "amount", 0L);
        field("aqap_codeless_request", id, 8, 5, "Urgent", "business_node", "judging_condition", "", urgent);

        // Response tree: in the code_field column, Code and Msg are the outer code and message.
        // Each Row's RetCode is an inner code, and json_map fields go into that row's jsonMap
        // under acct and amount.
        field("aqap_codeless_response", id, 1, 0, "Root", "nested_node", "", "", 0L);
        field("aqap_codeless_response", id, 2, 1, "Head", "nested_node", "", "", 0L);
        field("aqap_codeless_response", id, 3, 2, "Code", "business_node", "out_code", "", 0L);
        field("aqap_codeless_response", id, 4, 2, "Msg", "business_node", "out_msg", "", 0L);
        field("aqap_codeless_response", id, 5, 1, "Body", "nested_node", "", "", 0L);
        field("aqap_codeless_response", id, 6, 5, "Rows", "nested_node", "", "", 0L);
        field("aqap_codeless_response", id, 7, 6, "Row", "repeat_node", "", "", 0L);
        field("aqap_codeless_response", id, 8, 7, "RetCode", "business_node", "inner_code", "retCode", 0L);
        field("aqap_codeless_response", id, 9, 7, "Acct", "business_node", "json_map", "acct", 0L);
        field("aqap_codeless_response", id, 10, 7, "Amt", "business_node", "json_map", "amount", 0L);

        // 接口和响应码对照: the bank's codes and the platform result each stands for
        row("aqap_codeless_rsp_code", "bank_version_id", BANK_VERSION, "interface_code", "pay", "out_code", "0000", "result", "success");
        row("aqap_codeless_rsp_code", "bank_version_id", BANK_VERSION, "interface_code", "pay", "inner_code", "0", "result", "success");
        row("aqap_codeless_rsp_code", "bank_version_id", BANK_VERSION, "interface_code", "pay", "inner_code", "E1", "result", "fail");
    }

    private static void pack() {
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(payment("6222001", "100.00"));
        rows.add(payment("6222002", "25000.00"));
        Map<String, String> shared = new HashMap<>();
        // Only batchNo is shared; acct and amount come from each row built by payment.
        shared.put("batchNo", "B20260001");
        System.out.println("Request packed from " + rows.size() + " rows:");
        // Both trailing arguments are pay, which is the value of the definition's biz_type and
        // interface_code alike.
        System.out.println(PackerCommon.packerCommon(rows, shared, "pay", "pay"));
    }

    private static void parse() throws Exception {
        System.out.println("Response:");
        System.out.println(RESPONSE);
        // The outer code and message come from Head: 0000 and accepted.
        ResponseCode out = CodeLessUtil.getResponseCodeNode(RESPONSE);
        System.out.println("Outer code " + out.getCode() + " (" + out.getMsg() + "): "
                + ParseUtil.getResult(out, null, null, null));
        // Each map is one Row element: its fields by element name, such as RetCode, plus jsonMap
        // with the json_map fields.
        for (Map<String, Object> row : ParseUtil.getRepeaterDataWithAttr(RESPONSE)) {
            String retCode = (String) row.get("RetCode");
            System.out.println("Row " + row.get("jsonMap") + ", code " + retCode + ": "
                    + ParseUtil.getResult(null, retCode, null, null));
        }
    }

    /**
     * The keys acct and amount are the ebg_param names of the NOTE_METADATA request fields.
     */
    private static Map<String, String> payment(String acct, String amount) {
        Map<String, String> row = new HashMap<>();
        row.put("acct", acct);
        row.put("amount", amount);
        return row;
    }

    /** One request or response field: entry, parent, name, node, value source or code field, param, condition. */
    private static void field(String entity, long codeless, long entry, long parent, String name, String node,
                              String sourceOrCode, String param, long condition) {
        // The name of the fourth property depends on the entity: request fields get
        // ebg_param_source, response fields code_field. seq equals entry_id, and every field is
        // stored with must 1.
        row(entity, "codeless_id", codeless, "seq", entry, "entry_id", entry, "parent_entry_id", parent,
                "param_name", name, "param_node", node, entity.endsWith("request") ? "ebg_param_source" : "code_field",
                sourceOrCode, "ebg_param", param, "must", 1, "judging_condition", condition);
    }

    private static long row(String entity, Object... props) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < props.length; i += 2) {
            obj.set((String) props[i], props[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
        // The key is converted through Number, so this works whether the key is an Integer or a
        // Long.
        return ((Number) obj.getPkValue()).longValue();
    }
}
