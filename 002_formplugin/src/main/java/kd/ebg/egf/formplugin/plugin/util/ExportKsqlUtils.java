package kd.ebg.egf.formplugin.plugin.util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Writes the KSQL script (delete, then insert, row by row) of codeless definitions with their
 * field rows and the judging conditions these refer to, and hands it to the user as a download.
 */
public class ExportKsqlUtils {

    private static final String CODELESS = "aqap_codeless";
    private static final String CONDITION = "aqap_judging_condition";
    private static final String CONDITION_GROUP = "aqap_judging_condition_group";
    private static final String CONDITION_BODY = "aqap_judging_condition_body";
    private static final String[] FIELD_ENTITIES = {"aqap_codeless_request", "aqap_codeless_response",
            "aqap_codeless_filename", "aqap_codeless_filecont"};
    /** The stored columns of each entity, id first. */
    private static final Map<String, String> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put(CODELESS, "id,number,bank_version_id,biz_type,interface_code,app,content_type,file_upload,"
                + "file_biz_type,file_head,filecont_split,filename_split,filename_suffix");
        COLUMNS.put("aqap_codeless_request", "id,codeless_id,seq,entry_id,parent_entry_id,param_name,param_node,"
                + "ebg_param_source,ebg_field_type,ebg_param,example,must,judging_condition");
        COLUMNS.put("aqap_codeless_response", "id,codeless_id,seq,entry_id,parent_entry_id,param_name,param_node,"
                + "code_field,ebg_param,rsp_match,judging_condition");
        COLUMNS.put("aqap_codeless_filename", "id,codeless_id,seq,ebg_param_source,ebg_field_type,ebg_param,example,"
                + "judging_condition");
        COLUMNS.put("aqap_codeless_filecont", COLUMNS.get("aqap_codeless_filename"));
        COLUMNS.put(CONDITION, "id,number,name,else_param_source,else_field_type,else_param,else_value,else_inject_field");
        COLUMNS.put(CONDITION_GROUP, "id,condition_id,seq,ebg_param_source,ebg_field_type,ebg_param,value,inject_field");
        COLUMNS.put(CONDITION_BODY, "id,group_id,seq,ebg_param_source,ebg_field_type,ebg_param,node,filter_compare,value,"
                + "filter_link");
    }

    public static void exportKsql(List<Long> codeLessIds, IFormView view, String bankVersionNumber) {
        StringBuilder ksql = new StringBuilder();
        Set<Long> conditionIds = new LinkedHashSet<>();
        for (Long id : codeLessIds) {
            append(ksql, CODELESS, "id", id);
            for (String entity : FIELD_ENTITIES) {
                for (DynamicObject row : append(ksql, entity, "codeless_id", id)) {
                    if (row.getLong("judging_condition") != 0L) {
                        conditionIds.add(row.getLong("judging_condition"));
                    }
                }
            }
        }
        for (Long conditionId : conditionIds) {
            append(ksql, CONDITION, "id", conditionId);
            for (DynamicObject group : append(ksql, CONDITION_GROUP, "condition_id", conditionId)) {
                append(ksql, CONDITION_BODY, "group_id", group.getLong("id"));
            }
        }
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(bankVersionNumber + "_codeless.ksql",
                new ByteArrayInputStream(ksql.toString().getBytes(StandardCharsets.UTF_8)), 5000);
        view.download(url);
    }

    /** Appends a delete and an insert for each row of the entity whose property equals the value. */
    private static List<DynamicObject> append(StringBuilder ksql, String entity, String property, Object value) {
        String columns = COLUMNS.get(entity);
        List<DynamicObject> rows = QueryServiceHelper.query(entity, columns, new QFilter[]{new QFilter(property, QCP.equals, value)});
        for (DynamicObject row : rows) {
            ksql.append("DELETE FROM ").append(entity).append(" WHERE id = ").append(row.getLong("id")).append(";\n");
            ksql.append("INSERT INTO ").append(entity).append(" (").append(columns).append(") VALUES (");
            String[] names = columns.split(",");
            for (int i = 0; i < names.length; i++) {
                Object v = row.get(names[i]);
                ksql.append(i == 0 ? "" : ", ");
                if (v == null) {
                    ksql.append("NULL");
                } else if (v instanceof Number) {
                    ksql.append(v);
                } else {
                    ksql.append('\'').append(row.getString(names[i]).replace("'", "''")).append('\'');
                }
            }
            ksql.append(");\n");
        }
        return rows;
    }
}
