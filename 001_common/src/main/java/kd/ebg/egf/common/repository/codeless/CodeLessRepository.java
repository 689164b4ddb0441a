/*
 * Assembles a CodeLess definition from one header row plus its request, response, file-name and
 * file-content rows, all sorted by seq. Each row that links a judging condition set also gets that
 * set, its groups and their comparisons. Because every child load goes through rows() and every
 * text read through text(), children arrive in seq order and their text fields are never null.
 * findResponseResult separately scans the response-code mapping and returns the result of the
 * first row whose four codes all match. The class holds no state and is one eager singleton.
 */
package kd.ebg.egf.common.repository.codeless;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.model.codeless.CodeLessRequestBody;
import kd.ebg.egf.common.model.codeless.CodeLessRequestFileCont;
import kd.ebg.egf.common.model.codeless.CodeLessRequestFileName;
import kd.ebg.egf.common.model.codeless.CodeLessRespResultParam;
import kd.ebg.egf.common.model.codeless.CodeLessResponseBody;
import kd.ebg.egf.common.model.codeless.JudgingCondition1;
import kd.ebg.egf.common.model.codeless.JudgingConditionBody;
import kd.ebg.egf.common.model.codeless.JudgingConditionValue;
import kd.ebg.egf.common.model.codeless.JudgingConditions;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Repository for the codeless definitions ("aqap_codeless") with their field rows, judging
 * conditions and response-code mapping. Field rows point to their definition by codeless_id and
 * are kept in seq order; a field's judging_condition holds the id of its condition set.
 */
public class CodeLessRepository {

    /**
     * Entity keys of the header table and each child table; child rows point to their parent
     * through the property name passed to rows().
     */
    private static final String ENTITY_KEY = "aqap_codeless";
    private static final String REQUEST = "aqap_codeless_request";
    private static final String RESPONSE = "aqap_codeless_response";
    private static final String FILE_NAME = "aqap_codeless_filename";
    private static final String FILE_CONT = "aqap_codeless_filecont";
    private static final String CONDITION = "aqap_judging_condition";
    private static final String CONDITION_GROUP = "aqap_judging_condition_group";
    private static final String CONDITION_BODY = "aqap_judging_condition_body";
    private static final String RSP_CODE = "aqap_codeless_rsp_code";

    private static CodeLessRepository instance = new CodeLessRepository();

    public static CodeLessRepository getInstance() {
        return instance;
    }

    /**
     * The definition of a bank version, business type and interface code; app is matched only when
     * given. Null when none is stored.
     */
    public CodeLess findByBankVersionIDAndInterfaceCode(String bankVersionID, String bizType, String interfaceCode, String app) {
        // All three keys are bound parameters. The app filter is added with and() only when app is
        // non-empty, so a null or "" app matches definitions of any app.
        QFilter filter = QFilter.of("bank_version_id=? and biz_type=? and interface_code=?", bankVersionID, bizType, interfaceCode);
        if (StringUtils.isNotEmpty(app)) {
            filter.and(QFilter.of("app=?", app));
        }
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY_KEY, "", filter.toArray());
        if (row == null) {
            return null;
        }
        // The primary key of this header links every child table to it through codeless_id.
        Object id = row.getPkValue();
        CodeLess codeLess = new CodeLess();
        codeLess.setNumber(text(row, "number"));
        codeLess.setBankVersionID(text(row, "bank_version_id"));
        codeLess.setInterfaceCode(text(row, "interface_code"));
        codeLess.setContentType(text(row, "content_type"));
        // Boolean.parseBoolean ignores case, so only the text true in any case gives true; the ""
        // that text() returns for an empty column gives false.
        codeLess.setFileUpload(Boolean.parseBoolean(text(row, "file_upload")));
        codeLess.setFileBizType(text(row, "file_biz_type"));
        codeLess.setFileHead(text(row, "file_head"));
        codeLess.setFilecontSplit(text(row, "filecont_split"));
        codeLess.setFilenameSplit(text(row, "filename_split"));
        codeLess.setFilenameSuffix(text(row, "filename_suffix"));

        List<CodeLessRequestBody> requestBodys = new ArrayList<>();
        // Entry and parent ids are copied as stored, so the request tree is kept through these ids
        // rather than through nested lists.
        for (DynamicObject field : rows(REQUEST, "codeless_id", id)) {
            CodeLessRequestBody body = new CodeLessRequestBody();
            body.setEntryID(field.getLong("entry_id"));
            body.setParentEntryID(field.getLong("parent_entry_id"));
            body.setParamName(text(field, "param_name"));
            body.setParamNode(text(field, "param_node"));
            body.setEbgParamSource(text(field, "ebg_param_source"));
            body.setEbgFieldType(text(field, "ebg_field_type"));
            body.setEbgParam(text(field, "ebg_param"));
            body.setExample(text(field, "example"));
            body.setMust(field.getInt("must"));
            // An id of 0 yields null from findJudgingConditions. Every linked field costs its own
            // loads, because condition sets are neither cached nor shared between fields.
            body.setJudgingCondition(findJudgingConditions(field.getLong("judging_condition")));
            requestBodys.add(body);
        }
        codeLess.setRequestBodys(requestBodys);

        List<CodeLessResponseBody> responseBodys = new ArrayList<>();
        // Rows arrive already sorted, so stored seq values 5, 10, 15 become 1, 2, 3 below; the
        // stored numbers themselves are not kept.
        for (DynamicObject field : rows(RESPONSE, "codeless_id", id)) {
            CodeLessResponseBody body = new CodeLessResponseBody();
            body.setEntryID(field.getLong("entry_id"));
            body.setParentEntryID(field.getLong("parent_entry_id"));
            body.setParamName(text(field, "param_name"));
            body.setParamNode(text(field, "param_node"));
            body.setCodeField(text(field, "code_field"));
            body.setEbgParam(text(field, "ebg_param"));
            body.setRspMatch(text(field, "rsp_match"));
            // seq is the 1-based position in the list
            body.setSeq(responseBodys.size() + 1);
            body.setJudgingCondition(findJudgingConditions(field.getLong("judging_condition")));
            responseBodys.add(body);
        }
        codeLess.setResponseBodys(responseBodys);

        // Both lists go through fileFields. The bound on T accepts CodeLessRequestFileCont::new
        // only because CodeLessRequestFileCont is a subtype of CodeLessRequestFileName.
        codeLess.setFileNameBodys(fileFields(FILE_NAME, id, CodeLessRequestFileName::new));
        codeLess.setFileContBodys(fileFields(FILE_CONT, id, CodeLessRequestFileCont::new));
        return codeLess;
    }

    /** The file name or file content parts of the definition with that id. */
    private <T extends CodeLessRequestFileName> List<T> fileFields(String entity, Object codelessId, Supplier<T> newField) {
        List<T> fields = new ArrayList<>();
        for (DynamicObject row : rows(entity, "codeless_id", codelessId)) {
            T field = newField.get();
            field.setEbgParamSource(text(row, "ebg_param_source"));
            field.setEbgFieldType(text(row, "ebg_field_type"));
            field.setEbgParam(text(row, "ebg_param"));
            field.setExample(text(row, "example"));
            field.setJudgingCondition(findJudgingConditions(row.getLong("judging_condition")));
            fields.add(field);
        }
        return fields;
    }

    /**
     * The condition set with that id, its groups and their comparisons; null for id 0 or none. The
     * not-matched value is null when it has no source.
     */
    private JudgingConditions findJudgingConditions(long id) {
        // The 0 check skips the store call altogether; a non-zero id goes to loadSingle, and the
        // null check below covers a missing row.
        DynamicObject row = id == 0L ? null : BusinessDataServiceHelper.loadSingle(id, CONDITION);
        if (row == null) {
            return null;
        }
        JudgingConditions conditions = new JudgingConditions();
        conditions.setNumber(text(row, "number"));
        conditions.setName(text(row, "name"));
        // The other else_ columns are read only when else_param_source is non-empty, so a row with
        // an else_value but a blank source gets no fallback.
        if (StringUtils.isNotEmpty(text(row, "else_param_source"))) {
            JudgingConditionValue notValidValue = new JudgingConditionValue();
            notValidValue.setEbgParamSource(text(row, "else_param_source"));
            notValidValue.setEbgFieldType(text(row, "else_field_type"));
            notValidValue.setEbgParam(text(row, "else_param"));
            notValidValue.setValue(text(row, "else_value"));
            notValidValue.setInjectField(text(row, "else_inject_field"));
            conditions.setNotValidValue(notValidValue);
        }
        List<JudgingCondition1> groups = new ArrayList<>();
        // Groups and bodies both come back sorted by seq, which fixes the order in which groups
        // are tried and comparisons are chained.
        for (DynamicObject groupRow : rows(CONDITION_GROUP, "condition_id", row.getPkValue())) {
            JudgingCondition1 group = new JudgingCondition1();
            // The group's entryID comes from the row's id property, not from an entry_id column as
            // in the field rows.
            group.setEntryID(groupRow.getLong("id"));
            group.setEbgParamSource(text(groupRow, "ebg_param_source"));
            group.setEbgFieldType(text(groupRow, "ebg_field_type"));
            group.setEbgParam(text(groupRow, "ebg_param"));
            group.setValue(text(groupRow, "value"));
            group.setInjectField(text(groupRow, "inject_field"));
            List<JudgingConditionBody> bodys = new ArrayList<>();
            // Each group triggers one more load for its bodies, so a set with n groups costs n + 2
            // store calls in all; 3 groups cost 5 calls.
            for (DynamicObject bodyRow : rows(CONDITION_BODY, "group_id", groupRow.getPkValue())) {
                JudgingConditionBody body = new JudgingConditionBody();
                body.setEbgParamSource(text(bodyRow, "ebg_param_source"));
                body.setEbgFieldType(text(bodyRow, "ebg_field_type"));
                body.setEbgParam(text(bodyRow, "ebg_param"));
                body.setNode(text(bodyRow, "node"));
                body.setFilterCompare(text(bodyRow, "filter_compare"));
                body.setValue(text(bodyRow, "value"));
                body.setFilterLink(text(bodyRow, "filter_link"));
                bodys.add(body);
            }
            group.setJudgingConditionBodys(bodys);
            groups.add(group);
        }
        conditions.setJudgingConditionList(groups);
        return conditions;
    }

    /** A text property, "" when empty, as the platform gives it. */
    private static String text(DynamicObject row, String property) {
        // Only null is replaced; any other value, spaces included, is returned untrimmed.
        String value = row.getString(property);
        return value == null ? "" : value;
    }

    /**
     * Loads every row of the entity whose parent property equals parentId and sorts the array in
     * place by its integer seq, ascending. Arrays.sort on objects is stable, so rows with equal
     * seq keep their load order.
     */
    private DynamicObject[] rows(String entity, String parentProperty, Object parentId) {
        // The property name is joined into the filter text while the id stays a bound parameter,
        // so parentProperty must be one of the literal column names used in this class.
        DynamicObject[] rows = BusinessDataServiceHelper.load(entity, "", QFilter.of(parentProperty + "=?", parentId).toArray());
        Arrays.sort(rows, Comparator.comparingInt(row -> row.getInt("seq")));
        return rows;
    }

    /**
     * 接口和响应码对照: the result mapped to the outer code and the inner codes of a bank version
     * and interface; a code not given matches an empty one, app is matched only when given. Null
     * when nothing maps.
     */
    public String findResponseResult(CodeLessRespResultParam param, String app) {
        // Bank version and interface narrow the rows in the store; the four codes are then
        // compared in Java on each loaded row.
        QFilter filter = QFilter.of("bank_version_id=? and interface_code=?", param.getBankVersionID(), param.getInterfaceCode());
        if (StringUtils.isNotEmpty(app)) {
            filter.and(QFilter.of("app=?", app));
        }
        // Rows are checked in load order with no sort by seq, and the first full match wins, so
        // when two rows match the result depends on that order.
        for (DynamicObject row : BusinessDataServiceHelper.load(RSP_CODE, "", filter.toArray())) {
            // Example: codes ("E01", null, null, null) match a row with out_code E01 and all three
            // inner codes empty, but not a row whose inner_code is X.
            if (sameCode(row, "out_code", param.getOutCodeValue())
                    && sameCode(row, "inner_code", param.getInnerCodeValue())
                    && sameCode(row, "inner_code2", param.getInnerCodeValue2())
                    && sameCode(row, "inner_code3", param.getInnerCodeValue3())) {
                // The result is read directly, not through text(), so it is not turned into "".
                return row.getString("result");
            }
        }
        return null;
    }

    /**
     * Both sides are normalised so that null and "" are equal: the stored value through text() and
     * the given code through the ternary. The comparison is exact and case-sensitive, with no
     * trimming.
     */
    private static boolean sameCode(DynamicObject row, String property, String given) {
        return text(row, property).equals(given == null ? "" : given);
    }

    /**
     * Counts the different bank_version_id values among the definitions with those ids, using a
     * HashSet to drop repeats. Ids without a stored row add nothing, so three ids spread over two
     * versions give 2.
     */
    public int countDistinctBankVersionIDByIds(List<Long> ids) {
        Set<String> bankVersionIDs = new HashSet<>();
        // The whole id list is bound as one parameter of the in-filter.
        for (DynamicObject row : BusinessDataServiceHelper.load(ENTITY_KEY, "bank_version_id", QFilter.of("id in (?)", ids).toArray())) {
            bankVersionIDs.add(row.getString("bank_version_id"));
        }
        return bankVersionIDs.size();
    }

    /**
     * The bank version of the definition with that id, or "" when there is none.
     */
    public String findBankVersionNumberByID(Long id) {
        // Only bank_version_id is loaded for the row with that primary key.
        DynamicObject row = BusinessDataServiceHelper.loadSingle(id, ENTITY_KEY, "bank_version_id");
        // A found row returns getString directly, not through text(), so a null stored value is
        // not turned into "" here.
        return row == null ? "" : row.getString("bank_version_id");
    }
}
