package kd.ebg.egf.common.codeless;

import kd.ebg.egf.common.TestRows;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;

/**
 * Stores codeless definitions row by row and sets up the request context as a bank call does.
 */
public class CodeLessStore {

    /** Saves one row of the entity from property/value pairs and returns its id. */
    public static long row(String entity, Object... props) {
        return ((Number) TestRows.save(entity, props).getPkValue()).longValue();
    }

    public static long codeless(String bankVersion, String bizType, String interfaceCode, String contentType, Object... props) {
        Object[] all = new Object[props.length + 10];
        System.arraycopy(new Object[]{"number", interfaceCode + "_" + contentType, "bank_version_id", bankVersion,
                "biz_type", bizType, "interface_code", interfaceCode, "content_type", contentType}, 0, all, 0, 10);
        System.arraycopy(props, 0, all, 10, props.length);
        return row("aqap_codeless", all);
    }

    /** Request fields: entry, parent, name, node, source, field type, param, example, must, condition id. */
    public static void request(long codeless, Object[]... fields) {
        for (int i = 0; i < fields.length; i++) {
            Object[] f = fields[i];
            row("aqap_codeless_request", "codeless_id", codeless, "seq", i, "entry_id", f[0], "parent_entry_id", f[1],
                    "param_name", f[2], "param_node", f[3], "ebg_param_source", f[4], "ebg_field_type", f[5],
                    "ebg_param", f[6], "example", f[7], "must", f[8], "judging_condition", f[9]);
        }
    }

    /** Response fields: entry, parent, name, node, code field, param, condition id. */
    public static void response(long codeless, Object[]... fields) {
        for (int i = 0; i < fields.length; i++) {
            Object[] f = fields[i];
            row("aqap_codeless_response", "codeless_id", codeless, "seq", i, "entry_id", f[0], "parent_entry_id", f[1],
                    "param_name", f[2], "param_node", f[3], "code_field", f[4], "ebg_param", f[5], "judging_condition", f[6]);
        }
    }

    /** A condition set whose not-matched value comes from elseSource (with value and inject field). */
    public static long condition(String number, String elseSource, String elseValue, String elseInject) {
        return row("aqap_judging_condition", "number", number, "name", number, "else_param_source", elseSource,
                "else_value", elseValue, "else_inject_field", elseInject);
    }

    /** A group giving value (source default) or the node transformed by source, into injectField. */
    public static long group(long condition, int seq, String source, String value, String injectField) {
        return row("aqap_judging_condition_group", "condition_id", condition, "seq", seq, "ebg_param_source", source,
                "value", value, "inject_field", injectField);
    }

    /** A comparison: source (ebg_field reads the data row's param, node the response node), compare, value, link. */
    public static void body(long group, int seq, String source, String paramOrNode, String compare, String value, String link) {
        row("aqap_judging_condition_body", "group_id", group, "seq", seq, "ebg_param_source", source,
                "ebg_field_type", "NOTE_METADATA", "ebg_param", paramOrNode, "node", paramOrNode,
                "filter_compare", compare, "value", value, "filter_link", link);
    }

    /**
     * The context of a call for bankVersion: login settings (charset, corpNo) and the account
     * 6222 with its property bank_area_code, loaded by initParameter.
     */
    public static EBContext context(String bankVersion, String bizName, String charset) {
        String login = bankVersion + "_login";
        BankLoginConfigRepository configs = BankLoginConfigRepository.getInstance();
        configs.save("charset", "charset", false, false, login, bankVersion, charset, "t1", "", "text");
        configs.save("corpNo", "corpNo", false, false, login, bankVersion, "C001", "t1", "", "text");
        row("aqap_object_properties", "object_name", "BANK_BUSINESS", "object_id", "6222",
                "attr_key", "bank_area_code", "attr_value", "0571");
        EBContext context = EBContext.builder().bankVersionID(bankVersion).bankLoginID(login).customID("t1")
                .bizName(bizName).build();
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("6222");
        context.setBankAcnt(acnt);
        EBContext.setContext(context);
        EBContext.initParameter();
        return context;
    }
}
